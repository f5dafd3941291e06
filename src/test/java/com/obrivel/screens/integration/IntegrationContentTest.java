/*
 * Drives the app through Device against StandInBackend to check an integration provider reached
 * from the home menu: its login form, a wrong and a right password, its content with child
 * providers, remembered credentials and their expiry, log-out, and a provider that cannot be
 * reached. Each test starts the backend with text replacements given as pairs: the text to find,
 * then the text to put in its place. StandInBackend is stopped after every test, including those
 * that already stopped it.
 */
package com.obrivel.screens.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Integration content from the menu: the provider's login, its content and child providers, remembered logins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IntegrationContentTest
{
	/**
	 * Passed after IN_EXHIBITORS, this moves the Exhibitor portal item from category 3 into
	 * category 1, so that the item can be tapped on the home screen.
	 */
	private static final String ON_HOME = "<categoryid>1</categoryid><name>Exhibitor portal</name>";
	private static final String IN_EXHIBITORS = "<categoryid>3</categoryid><name>Exhibitor portal</name>";
	private static final String CONTENT = "Welcome, exhibitor";

	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	/**
	 * Fills the provider's login form with the user name exhibitor and the given password, then
	 * taps Log in; only stand42 is accepted in these tests. It returns the same device so that
	 * calls can be chained.
	 */
	private static Device logIn(Device a_device, String a_password)
	{
		a_device.type("IntegrationLoginUsername", "exhibitor");
		a_device.type("IntegrationLoginPassword", a_password);
		return a_device.tap("Log in");
	}

	@Test
	public void logsInToTheProviderShowsItsContentAndChildrenAndRemembersTheLogin()
	{
		StandInBackend.startWithContent(IN_EXHIBITORS, ON_HOME);
		Device l_device = new Device().start();

		l_device.tap("Exhibitor portal");
		assertTrue(l_device.current() instanceof IntegrationContentScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Log in with your exhibitor account.", "User name", "Password", "Log in")));

		logIn(l_device, "wrong");
		assertTrue(l_device.texts().contains("The user name or password is wrong."));
		l_device.tap("OK");

		// Once the error dialog is dismissed with OK, the same form takes the right password
		// without the screen being reopened.
		logIn(l_device, "stand42");
		assertTrue(l_device.texts().containsAll(Arrays.asList(CONTENT, "Your stand: hall 2, B14.", "Stand orders", "Badges", "Log out")));
		// Device.keepsReadable reports whether the password can be found as readable text in what
		// the app stored; here it must not be.
		assertFalse("the remembered password is kept sealed", Device.keepsReadable("stand42"));
		// The child provider Badges asks for its own login even though its parent is already
		// logged in.
		l_device.tap("Badges");
		assertTrue(l_device.current() instanceof IntegrationContentScreen);
		assertTrue(l_device.texts().contains("Log in to order badges."));
		logIn(l_device, "stand42");
		assertTrue(l_device.texts().contains("Five badges are ready at the exhibitors' desk."));

		// The first back leaves Badges for the portal, and the second leaves the portal for home.
		l_device.back();
		l_device.back();
		assertTrue(l_device.current() instanceof HomeScreen);
		l_device.tap("Exhibitor portal");
		assertTrue("logged in by the remembered credentials", l_device.texts().contains(CONTENT));
	}

	@Test
	public void logOutForgetsTheCredentials()
	{
		StandInBackend.startWithContent(IN_EXHIBITORS, ON_HOME);
		Device l_device = new Device().start();
		l_device.tap("Exhibitor portal");
		logIn(l_device, "stand42");

		l_device.tap("Log out");
		assertTrue(l_device.current() instanceof HomeScreen);
		l_device.tap("Exhibitor portal");
		assertTrue(l_device.texts().contains("Log in with your exhibitor account."));
	}

	@Test
	public void rememberedCredentialsWithoutAnExpiryTimeDoNotLogInByThemselves()
	{
		// The second pair turns the provider's credential expiry of 60 minutes into 0, so stored
		// credentials no longer log in when the portal is reopened.
		StandInBackend.startWithContent(IN_EXHIBITORS, ON_HOME, "<credentialsexpirationminutes>60</credentialsexpirationminutes>",
			"<credentialsexpirationminutes>0</credentialsexpirationminutes>");
		Device l_device = new Device().start();
		l_device.tap("Exhibitor portal");
		logIn(l_device, "stand42");
		l_device.back();

		l_device.tap("Exhibitor portal");
		assertTrue(l_device.texts().contains("Log in with your exhibitor account."));
	}

	@Test
	public void aProviderThatCannotBeReachedGivesItsGeneralError()
	{
		StandInBackend.startWithContent(IN_EXHIBITORS, ON_HOME);
		Device l_device = new Device().start();
		l_device.tap("Exhibitor portal");

		// The backend is stopped only after the login form has loaded, so the failure comes from
		// the login request itself. The assertion checks that the dialog's message and OK are the
		// only texts on screen.
		StandInBackend.stop();
		logIn(l_device, "stand42");
		assertEquals(Arrays.asList("The exhibitor portal cannot be reached. Please try again later.", "OK"), l_device.texts());
	}
}
