/*
 * Drives Settings and About under Robolectric, reached from a home-menu item that SETTINGS_ON_HOME
 * places there. The tests check that language, remember-me and welcome-message choices are saved
 * and survive a restart, and that unsaved changes prompt on back. They also check that About shows
 * its version, support and maker lines, and hides the designer block when the reseller name is
 * empty. Choosing Dutch changes the default Locale, so the After method resets it to US for the
 * next test.
 */
package com.obrivel.screens.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Locale;

/** Settings (language, remember me, welcome message) and About, reached from a Settings item on the home menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest
{
	static final String[] SETTINGS_ON_HOME = {"<categoryid>5</categoryid><name>Settings</name>", "<categoryid>1</categoryid><name>Settings</name>"};

	@After
	public void stopBackend()
	{
		StandInBackend.stop();
		Locale.setDefault(Locale.US);
	}

	@Test
	public void theChosenLanguageChangesTheTextsAndTheValuesAreKept()
	{
		StandInBackend.startWithContent(SETTINGS_ON_HOME);
		Device l_device = new Device().start().tap("Settings");
		l_device.tap("Language").tap("Nederlands").tap("Done");
		l_device.tap("Remember me").tap("No").tap("Done");
		l_device.tap("Welcome message on automatic login").tap("Yes").tap("Done");
		l_device.tap("Save");

		assertTrue(l_device.current() instanceof SettingsScreen);
		// The texts are checked in Dutch while still on the same screen, so the language applies
		// right after saving.
		assertTrue(l_device.texts().containsAll(Arrays.asList("Opslaan", "Taal", "Nederlands", "Onthoud mij", "Nee",
			"Welkomstbericht bij automatisch inloggen", "Ja", "Over")));

		// Restarting the same device shows that the saved choices are kept.
		l_device.start().tap("Settings");
		assertTrue(l_device.texts().containsAll(Arrays.asList("Taal", "Nederlands", "Onthoud mij", "Nee", "Ja")));
	}

	@Test
	public void backWithUnsavedChangesAsksAndNoDropsThem()
	{
		StandInBackend.startWithContent(SETTINGS_ON_HOME);
		Device l_device = new Device().start().tap("Settings");
		l_device.tap("Remember me").tap("No").tap("Done").back();

		assertTrue(l_device.texts().contains("Save your changes?"));
		l_device.tap("No");
		assertFalse(l_device.current() instanceof SettingsScreen);
		// The setting still reads 1, the value passed as its default, so the No choice was never
		// written.
		assertEquals("1", MobApplication.Instance().readSetting(Device.app(), "APP_CommunityRememberMe", "1"));
	}

	@Test
	public void aboutShowsTheVersionSupportAndMakersAndTheAddressOpensMail()
	{
		StandInBackend.startWithContent(SETTINGS_ON_HOME);
		Device l_device = new Device().start().tap("Settings").tap("About");

		assertTrue(l_device.current() instanceof AboutScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Version 1.0.0", "Support", "support@horecaexpo.example",
			"Powered by", "http://www.appmaker.example", "Designed by Obrivel", "https://www.example.com/")));
		l_device.tap("support@horecaexpo.example");
		// The last intent recorded by leftTo wraps the mail intent in its EXTRA_INTENT extra, and
		// that inner intent is checked.
		Intent l_mail = l_device.leftTo().get(l_device.leftTo().size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, l_mail.getAction());
		assertEquals("support@horecaexpo.example", l_mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void aboutShowsNoDesignerWithoutAReseller()
	{
		// Besides moving the Settings item, this empties the reseller name, so the designed-by
		// block must be GONE and its link absent.
		StandInBackend.startWithContent(SETTINGS_ON_HOME[0], SETTINGS_ON_HOME[1], "<resellername>Obrivel</resellername>", "<resellername></resellername>");
		Device l_device = new Device().start().tap("Settings").tap("About");

		assertEquals(View.GONE, l_device.current().findViewById(R.id.AboutScreenLayoutDesignedBy).getVisibility());
		assertFalse(l_device.texts().contains("https://www.example.com/"));
	}
}
