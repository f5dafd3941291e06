/*
 * Checks the quick contact screen opened from the home menu: which served texts it shows, and
 * which intents its buttons start. Swapping IN_VISIT for ON_HOME moves the Contact us item into
 * category 1, the home menu. press clicks a button by view id, lets the device settle, and returns
 * the newest intent the device left to. The other tests change one more value in the content to
 * pick the second layout or to remove the coordinates.
 */
package com.obrivel.screens.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.obrivel.horecaexpo.R;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Quick contact from the menu: the organiser's address, phones and e-mail, and what the buttons hand on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickContactTest
{
	private static final String ON_HOME = "<categoryid>1</categoryid><name>Contact us</name>";
	private static final String IN_VISIT = "<categoryid>2</categoryid><name>Contact us</name>";
	/**
	 * Every text the screen must show, in either layout.
	 */
	private static final String[] SHOWN = { "Address", "Expo Square 1, 1000 Fairtown", "Phones", "Information desk", "+32 9 241 92 11",
		"Exhibitor service", "+32 9 241 92 12", "E-mail", "info@fair.example.com" };

	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	/**
	 * settle lets the click's work finish first; otherwise the list read below could still lack
	 * the intent this click starts.
	 */
	private static Intent press(Device a_device, int a_button)
	{
		a_device.current().findViewById(a_button).performClick();
		a_device.settle();
		return a_device.leftTo().get(a_device.leftTo().size() - 1);
	}

	@Test
	public void showsTheServersContactAndDialsMailsAndGivesDirections()
	{
		StandInBackend.startWithContent(IN_VISIT, ON_HOME);
		Device l_device = new Device().start();

		l_device.tap("Contact us");
		assertTrue(l_device.current() instanceof QuickContactScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList(SHOWN)));

		// The second phone button dials the exhibitor service number.
		Intent l_dial = press(l_device, R.id.QuickContactScreenButtonTel2);
		assertEquals(Intent.ACTION_DIAL, l_dial.getAction());
		assertEquals("tel:+32 9 241 92 12", l_dial.getDataString());
		Intent l_mail = press(l_device, R.id.QuickContactScreenButtonEmail);
		// The e-mail button's intent carries the actual send intent in EXTRA_INTENT, as a chooser
		// does, so it is unpacked before its action and address are checked.
		Intent l_send = (Intent) l_mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, l_send.getAction());
		assertEquals("info@fair.example.com", l_send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Intent l_drive = press(l_device, R.id.QuickContactScreenButtonAddress);
		assertEquals(Intent.ACTION_VIEW, l_drive.getAction());
		// The directions use the served coordinates, written with six decimals.
		assertTrue(l_drive.getDataString().contains("daddr=51.023400,3.700500"));
	}

	@Test
	public void theThemesOtherLayoutShowsTheSameWithASectionBackgroundEach()
	{
		// Changing QuickContactType from 0 to 1 switches to the other layout, whose phones section
		// has its own background image.
		StandInBackend.startWithContent(IN_VISIT, ON_HOME, "<QuickContactType>0</QuickContactType>", "<QuickContactType>1</QuickContactType>");
		Device l_device = new Device().start();

		l_device.tap("Contact us");
		assertTrue(l_device.texts().containsAll(Arrays.asList(SHOWN)));
		assertNotNull(((ImageView) l_device.current().findViewById(R.id.quickContack2PhonesBg)).getDrawable());
	}

	@Test
	public void withNoCoordinatesThereAreNoDirections()
	{
		// A latitude of 0 counts as no coordinates, so the address button is disabled while the
		// phone buttons stay usable.
		StandInBackend.startWithContent(IN_VISIT, ON_HOME, "<latitude>51.0234</latitude>", "<latitude>0</latitude>");
		Device l_device = new Device().start();

		l_device.tap("Contact us");
		assertFalse(l_device.current().findViewById(R.id.QuickContactScreenButtonAddress).isEnabled());
		assertTrue(l_device.current().findViewById(R.id.QuickContactScreenButtonTel1).isEnabled());
	}
}
