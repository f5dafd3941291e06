package com.obrivel.screens.misc;

import static org.junit.Assert.assertTrue;

import com.obrivel.horecaexpo.R;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The in-app browser from a web-link menu item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GlobalWebBrowserTest
{
	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	private static Device startWithTheWebLinkOnHome()
	{
		// The arguments are pairs of content text and its replacement. This pair changes the
		// item's category id from 5 to 1, so the test can tap the item from the first screen.
		StandInBackend.startWithContent("<categoryid>5</categoryid><name>Fair website</name>", "<categoryid>1</categoryid><name>Fair website</name>");
		return new Device().start();
	}

	@Test
	public void aWebLinkLoadsItsAddressAndBackLeaves()
	{
		Device l_device = startWithTheWebLinkOnHome();

		l_device.tap("Fair website");
		assertTrue(l_device.current() instanceof GlobalWebBrowser);
		assertTrue(l_device.texts().contains("Fair website"));
		assertTrue(l_device.texts().contains("https://www.example.com/"));
		l_device.back();
		assertTrue(l_device.current() instanceof HomeScreen);
	}

	@Test
	public void withNoConnectivityItShowsTheNoConnectionText()
	{
		Device l_device = startWithTheWebLinkOnHome();
		l_device.setOnline(false);

		l_device.tap("Fair website");
		assertTrue(l_device.current() instanceof GlobalWebBrowser);
		assertTrue(l_device.texts().contains(Device.app().getString(R.string.str_globalbrowser_noconnection)));
		assertTrue(!l_device.texts().contains("https://www.example.com/"));
	}
}
