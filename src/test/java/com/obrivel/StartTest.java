/*
 * Robolectric tests of app start on a 360x640 dp xhdpi configuration. Each test starts
 * StandInBackend with content altered as it needs, launches the app through Device, and checks the
 * screen reached, the texts shown and what taps on dialog buttons lead to. The @After method stops
 * the back-end, so every test begins with none running, which the load-error tests rely on.
 */
package com.obrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.screens.misc.SplashScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start: launcher, splash screen, the loads from the back-end and the home screen, and what stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest
{
	@After
	public void stopBackend()
	{
		// Runs after every test, including failed ones.
		StandInBackend.stop();
	}

	@Test
	public void startsOnHomeWithTheFirstCategorysMenuInTheThemesColours()
	{
		// Checks that the home menu's text colour is taken from the back-end content.
		StandInBackend.startWithContent("<homescreenmenutextcolor>7FFFFFFF</homescreenmenutextcolor>",
			"<homescreenmenutextcolor>7FFFEE00</homescreenmenutextcolor>");
		Device l_device = new Device().start();

		assertTrue(l_device.current() instanceof HomeScreen);
		assertTrue(l_device.texts().containsAll(java.util.Arrays.asList("News", "Events", "Offers", "Message board")));
		// Settings must be absent, because items of later menu categories are not shown on the
		// home screen.
		assertTrue("only the first category's items", !l_device.texts().contains("Settings"));
		TextView l_news = (TextView) l_device.view("News");
		assertEquals(0xFFFFEE00, l_news.getCurrentTextColor());
	}

	@Test
	public void refusedAccessShowsTheServersMessageAndOkClosesTheApp()
	{
		StandInBackend.startWithContent("<unauthorizedaccessvalue>false</unauthorizedaccessvalue>",
			"<unauthorizedaccessvalue>true</unauthorizedaccessvalue>");
		Device l_device = new Device().start();

		assertTrue(l_device.current() instanceof SplashScreen);
		assertTrue(l_device.texts().contains("This application has been switched off by its publisher."));
		l_device.tap("OK");
		// A null current screen means the app has closed.
		assertNull(l_device.current());
	}

	@Test
	public void aNewerVersionOnTheServerAsksToUpdateAndYesOpensTheStorePage()
	{
		StandInBackend.startWithContent("<mobileappversion>1.0.0</mobileappversion>", "<mobileappversion>1.0.1</mobileappversion>");
		Device l_device = new Device().start();

		assertTrue(l_device.current() instanceof SplashScreen);
		assertTrue(l_device.texts().contains("A new version of Horeca Expo is available. Please update to continue."));
		l_device.tap("Yes");
		// The last intent sent out of the app must open the app's store page.
		assertEquals("https://play.google.com/store/apps/details?id=com.obrivel.horecaexpo",
			l_device.leftTo().get(l_device.leftTo().size() - 1).getDataString());

		// A fresh Device covers the No answer, which closes the app instead.
		l_device = new Device().start().tap("No");
		assertNull(l_device.current());
	}

	@Test
	public void aLoadErrorOffersToTryAgain()
	{
		// With no back-end running the splash screen's loads fail, and it shows a dialog.
		StandInBackend.stop();
		Device l_device = new Device().start();
		assertTrue(l_device.current() instanceof SplashScreen);
		assertTrue(l_device.dialog() != null);

		// Started before Yes is tapped, so the retry succeeds and reaches the home screen.
		StandInBackend.start();
		l_device.tap(l_device.app().getString(com.obrivel.horecaexpo.R.string.str_yes));
		assertTrue(l_device.current() instanceof HomeScreen);
	}

	@Test
	public void noAfterALoadErrorClosesTheApp()
	{
		StandInBackend.stop();
		Device l_device = new Device().start();
		l_device.tap(l_device.app().getString(com.obrivel.horecaexpo.R.string.str_no));
		assertNull(l_device.current());
	}

	@Test
	public void pushRegistrationReachesTheBackendAndNoticesLoad()
	{
		StandInBackend.start();
		Device l_device = new Device().start();

		// A non-empty id read back from GCMRegistrar shows that registration happened during
		// start.
		String l_regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(Device.app());
		assertTrue(l_regId.length() > 0);
		assertTrue(StandInBackend.get("state").contains("<devicetoken>" + l_regId + "</devicetoken>"));
		// Counts the DeviceNotification records the back-end serves: the pieces left after
		// splitting on the opening tag, minus one. The datasource must hold exactly that many,
		// showing all of them were loaded and stored.
		int l_sent = StandInBackend.get("service/devicenotifications?appid=horecaexpo").split("<DeviceNotification>").length - 1;
		assertTrue(l_sent > 0);
		assertEquals(l_sent, MobApplication.Instance().getDatasource().getDeviceNotificationItems().size());
	}
}
