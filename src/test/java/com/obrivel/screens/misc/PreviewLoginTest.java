package com.obrivel.screens.misc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrivel.MobApplication;
import com.obrivel.client.client;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The demo build's preview login: the app maker's account check, which the stand-in always refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewLoginTest
{
	@After
	public void stopBackend()
	{
		StandInBackend.stop();
		client.DEMOMODE = false;
	}

	@Test
	public void emptyFieldsAndEachRefusalShowTheirMessage()
	{
		StandInBackend.start();
		client.DEMOMODE = true;
		Device l_device = new Device().start();
		assertTrue(l_device.current() instanceof PreviewLoginScreen);
		// Signing in with both fields empty gives the same message as a wrong password.
		l_device.tap("Sign in");
		assertTrue(l_device.texts().contains("Wrong username or password."));
		l_device.tap("OK");

		String[][] l_refusals = {
			{"nobody@appmaker.example", "preview", "Wrong username or password."},
			{"maker@appmaker.example", "wrong", "Wrong username or password."},
			{"closed@appmaker.example", "preview", "This account is not active."},
			{"new@appmaker.example", "preview", "This account is not active."},
			{"expired@appmaker.example", "preview", "This account is no longer in its trial period."},
			{"draft@appmaker.example", "preview", "This account has not been completed yet."},
			{"maker@appmaker.example", "preview", "Logging in failed. Please try again later."}};
		for (String[] l_refusal : l_refusals)
		{
			l_device.type("PreviewLoginUsername", l_refusal[0]).type("PreviewLoginPassword", l_refusal[1]).tap("Sign in");
			// The username serves as the assertion message, so a failure names its row.
			assertTrue(l_refusal[0], l_device.texts().contains(l_refusal[2]));
			l_device.tap("OK");
			// After OK, the app stays on the login screen for the next attempt, with no restart.
			assertTrue(l_device.current() instanceof PreviewLoginScreen);
		}
	}

	@Test
	public void theSplashScreenReachedWithoutThePreviewLoginLoadsNothing()
	{
		StandInBackend.start();
		client.DEMOMODE = true;
		Device l_device = new Device().start();
		MobApplication.Instance().openPage(l_device.current(), SplashScreen.class);
		l_device.settle();

		assertFalse(l_device.current() instanceof HomeScreen);
		assertTrue("no menu loaded", MobApplication.Instance().getDatasource().getMenuCategories().isEmpty());
	}
}
