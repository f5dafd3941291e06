/*
 * Runs the app through Device against StandInBackend. Each test opens the useful-contacts list
 * from the menu, then checks three things: the order of the list, the texts on a contact's card,
 * and which of the card's buttons work. Button presses go through press, which returns the intent
 * the app sent to another app.
 */
package com.obrivel.screens.usefulcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obrivel.horecaexpo.R;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Useful contacts from the menu: the list under its category titles and a contact's card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsefulContactsTest
{
	/**
	 * Runs after every test, so no test leaves its back-end running for the next.
	 */
	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	private static Device startOnTheList()
	{
		StandInBackend.startWithContent("<categoryid>2</categoryid><name>Useful contacts</name>", "<categoryid>1</categoryid><name>Useful contacts</name>");
		Device l_device = new Device().start();
		// tap settles before it returns, so the list screen is already in front when the caller
		// checks it.
		l_device.tap("Useful contacts");
		return l_device;
	}

	private static Intent press(Device a_device, int a_button)
	{
		// Clicks by resource id rather than by text; settle then records any intent that leaves
		// the app.
		a_device.current().findViewById(a_button).performClick();
		a_device.settle();
		// The newest intent that left the app; if the press sent none, get(-1) throws
		// IndexOutOfBoundsException.
		return a_device.leftTo().get(a_device.leftTo().size() - 1);
	}

	@Test
	public void theListIsGroupedUnderCategoriesAndACardCallsMailsAndGivesDirections()
	{
		Device l_device = startOnTheList();
		assertTrue(l_device.current() instanceof UsefulContactsListScreen);
		// The first nine texts: the screen's title, then each category title followed by its
		// contacts, in the order shown.
		assertEquals(Arrays.asList("Useful contacts", "Emergency", "Emergency services", "Pharmacy on duty", "Transport", "Taxi Central",
			"Train information", "Hotels", "Hotel Central"), l_device.texts().subList(0, 9));

		l_device.tap("Hotel Central");
		assertTrue(l_device.current() instanceof UsefulContactDetailScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Hotels", "Hotel Central", "Three minutes' walk from the halls.",
			"Market Street 10, 1000 Fairtown", "Reception", "+32 9 444 44 44", "Restaurant", "+32 9 444 44 45", "stay@hotelcentral.example.com")));
		assertEquals("tel:+32 9 444 44 45", press(l_device, R.id.UsefulContactScreenButtonTel2).getDataString());
		// The e-mail button's intent carries the send intent under EXTRA_INTENT, so the address is
		// read from that inner intent.
		Intent l_send = (Intent) press(l_device, R.id.UsefulContactScreenButtonEmail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("stay@hotelcentral.example.com", l_send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Only the destination is checked: its two coordinates, six decimals each.
		assertTrue(press(l_device, R.id.UsefulContactScreenButtonAddress).getDataString().contains("daddr=51.025000,3.705000"));

		l_device.back();
		assertTrue(l_device.current() instanceof UsefulContactsListScreen);
	}

	@Test
	public void aCardWithoutASecondPhoneOrAnEmailHasThoseButtonsOff()
	{
		Device l_device = startOnTheList();

		l_device.tap("Taxi Central");
		assertTrue(l_device.current().findViewById(R.id.UsefulContactScreenButtonTel1).isEnabled());
		// Taxi Central has one phone number and no e-mail, so only the first phone button is
		// enabled.
		assertFalse(l_device.current().findViewById(R.id.UsefulContactScreenButtonTel2).isEnabled());
		assertFalse(l_device.current().findViewById(R.id.UsefulContactScreenButtonEmail).isEnabled());
		l_device.back();
		l_device.tap("Emergency services");
		// Emergency services has neither an address nor an e-mail.
		assertFalse(l_device.current().findViewById(R.id.UsefulContactScreenButtonAddress).isEnabled());
		assertFalse(l_device.current().findViewById(R.id.UsefulContactScreenButtonEmail).isEnabled());
	}
}
