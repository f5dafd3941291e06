/*
 * Checks the custom pages under Practical info, which is moved to the home menu by swapping its
 * category in the served content. Each page is HTML shown in a WebView. html reads back the data
 * the screen last loaded through the Robolectric shadow, and Device.link follows a link by its
 * text. Links to other pages open a new page that back removes again, and an outside link opens
 * GlobalWebBrowser. When the device is offline, an outside link instead leaves the page in place
 * with a load error toast.
 */
package com.obrivel.screens.custompages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.misc.GlobalWebBrowser;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Custom pages from the menu: a group's first page, its links to other pages and outside, and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomPagesTest
{
	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	private static String html(Device a_device)
	{
		WebView l_view = (WebView) a_device.current().findViewById(R.id.CustomPageScreenWebView);
		// Only loadDataWithBaseURL is recorded here, so this sees the HTML exactly as the screen
		// last set it, including any rewritten image paths.
		return shadowOf(l_view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aGroupsPagesOpenByTheirLinksBackReturnsAndOutsideLinksOpenTheBrowser()
	{
		StandInBackend.startWithContent("<categoryid>2</categoryid><name>Practical info</name>", "<categoryid>1</categoryid><name>Practical info</name>");
		Device l_device = new Device().start();

		l_device.tap("Practical info");
		assertTrue(l_device.current() instanceof CustomPageScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Practical info", "Website", "Welcome to the fair", "Opening hours", "Getting there")));
		// While the image is not cached yet, the page points at its server path.
		assertTrue(html(l_device).contains("/images/info_entrance.png\""));

		// Follows two links deep; the two backs below must retrace the pages in reverse order.
		l_device.link("Getting there");
		assertTrue(l_device.texts().containsAll(Arrays.asList("Getting there", "By train: a shuttle bus leaves the central station every 15 minutes.")));
		l_device.link("By car: parking");
		assertTrue(l_device.texts().containsAll(Arrays.asList("Parking", "Car parks P1 and P2 are next to the halls.")));
		l_device.back();
		assertTrue(l_device.texts().contains("By train: a shuttle bus leaves the central station every 15 minutes."));
		l_device.back();
		assertTrue(l_device.texts().contains("Welcome to the fair"));

		// A link leaving the site opens the in-app browser, which shows the target address, and
		// back returns to the group's first page.
		l_device.link("online");
		assertTrue(l_device.current() instanceof GlobalWebBrowser);
		assertTrue(l_device.texts().contains("https://www.example.com/tickets"));
		l_device.back();
		assertTrue(l_device.current() instanceof CustomPageScreen);
		assertTrue(l_device.texts().contains("Welcome to the fair"));
		// the item's image was fetched meanwhile: the page now shows the cached copy
		assertTrue(new File(MobApplication.Instance().getHtmlImagesCacheDir(), "info_entrance.png").exists());
		assertTrue(html(l_device).contains("file://" + MobApplication.Instance().getHtmlImagesCacheDir() + "info_entrance.png"));
	}

	@Test
	public void anOutsideLinkWithNoConnectivityStaysOnThePage()
	{
		StandInBackend.startWithContent("<categoryid>2</categoryid><name>Practical info</name>", "<categoryid>1</categoryid><name>Practical info</name>");
		Device l_device = new Device().start();
		l_device.tap("Practical info");

		// While offline the outside link must not leave the page: no intent is sent, a load error
		// toast appears, and the same page stays shown.
		l_device.setOnline(false);
		l_device.link("online");
		assertTrue(l_device.current() instanceof CustomPageScreen);
		assertEquals(0, l_device.leftTo().size());
		assertEquals(Device.app().getString(R.string.str_loaddataerror), ShadowToast.getTextOfLatestToast());
		assertTrue(l_device.texts().contains("Welcome to the fair"));
	}
}
