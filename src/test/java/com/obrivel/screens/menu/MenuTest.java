/*
 * Checks how menus look and navigate when the theme's settings are changed through backend text
 * replacements. It covers the row class that draws the home menu for each hometype and a category
 * menu for each menutype, the offline-content offer on a home with no categories, the tab bar and
 * its highlighted tab, the nav bar's title, colours and buttons, and back through the screen stack
 * to the exit prompt. start adds the pair that moves Settings into the first category, so each
 * test reaches a screen with the tab bar from home. Native graphics mode gives bitmaps real
 * pixels, which highlighted compares.
 */
package com.obrivel.screens.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.misc.SettingsScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Menus and navigation: the home menu by hometype, the category menus by menutype, the tab bar, the nav bar and back.
 * The Settings item is moved into the first category, so that a screen with the tab bar is one tap from home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuTest
{
	/**
	 * The five tab texts in bar order; the first returns to the home screen.
	 */
	private static final String[] TABS = { "Home", "Visit", "Exhibitors", "Community", "More" };

	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	/**
	 * Puts the Settings pair in front of the caller's pairs. Arrays.copyOf pads the two-element
	 * array with nulls to the full length, and arraycopy fills it from index 2. For example,
	 * start("a", "b") passes Settings' two strings, then "a" and "b".
	 */
	private static Device start(String... a_replacements)
	{
		String[] l_all = Arrays.copyOf(new String[] { "<categoryid>5</categoryid><name>Settings</name>",
			"<categoryid>1</categoryid><name>Settings</name>" }, 2 + a_replacements.length);
		System.arraycopy(a_replacements, 0, l_all, 2, a_replacements.length);
		StandInBackend.startWithContent(l_all);
		return new Device().start();
	}

	/**
	 * Walks from the view up through its View parents and returns the class of the first
	 * BaseMenuRow it meets. It returns null once a parent is not a View, so a text outside any
	 * menu row gives null.
	 */
	private static Class<?> rowOf(View a_view)
	{
		for (View l_view = a_view; l_view != null; l_view = l_view.getParent() instanceof View ? (View) l_view.getParent() : null)
			if (l_view instanceof BaseMenuRow)
				return l_view.getClass();
		return null;
	}

	private static TextView title(Device a_device)
	{
		return (TextView) a_device.current().findViewById(R.id.NavBarTitle);
	}

	/** Whether the tab shows the theme's highlighted tab image when not pressed. */
	private static boolean highlighted(Device a_device, int a_id)
	{
		// getCurrent picks the drawable for the tab's present state. sameAs then compares its
		// pixels with the theme's button_tabbar_hover image for the tab bar theme type.
		Bitmap l_shown = ((BitmapDrawable) a_device.current().findViewById(a_id).getBackground().getCurrent()).getBitmap();
		return l_shown.sameAs(((BitmapDrawable) MobApplication.Instance().getAppTheme().getImage("button_tabbar_hover",
			MobApplication.Instance().getAppTheme().getTabbarthemetype(), a_device.current())).getBitmap());
	}

	@Test
	public void theHomeMenuOfEachHometypeShowsTheFirstCategoryAndOpensItsItems()
	{
		// Holds the expected row class for each hometype, indexed by the type: 1 and 2 share the
		// large-button row, and 5 and 6 share the horizontal buttons.
		Class<?>[] l_rows = { MenuDefaultRow.class, MenuLargeButtonsRow.class, MenuLargeButtonsRow.class, Menu3TilesRow.class,
			Menu2TilesRow.class, MenuScreenHorizontalButtons.class, MenuScreenHorizontalButtons.class };
		for (int l_type = 0; l_type <= 6; l_type++)
		{
			// Each pass starts a new device with hometype 0 replaced by this pass's type.
			Device l_device = start("<hometype>0</hometype>", "<hometype>" + l_type + "</hometype>");
			assertTrue(l_device.current() instanceof HomeScreen);
			assertTrue(l_device.texts().containsAll(Arrays.asList("News", "Offers", "Message board", "Settings")));
			// Practical info belongs to another category, so its absence shows that home lists
			// only the first category.
			assertFalse(l_device.texts().contains("Practical info"));
			assertEquals("hometype " + l_type, l_rows[l_type], rowOf(l_device.view("Settings")));

			l_device.tap("Settings");
			assertTrue("hometype " + l_type, l_device.current() instanceof SettingsScreen);
		}
	}

	@Test
	public void aHorizontalHomeWithNoMenuCategoriesStillOffersTheOfflineContent()
	{
		for (int l_type = 5; l_type <= 6; l_type++)
		{
			// Renaming the MenuCategory tags leaves the menu with no categories. The empty offline
			// content size becomes 4 KB, which the offer shows in brackets. storageFull(true) is
			// set on the device before it starts.
			StandInBackend.startWithContent("<hometype>0</hometype>", "<hometype>" + l_type + "</hometype>", "<MenuCategory>", "<Unused>", "</MenuCategory>", "</Unused>",
				"<offlinecontentfilesize></offlinecontentfilesize>", "<offlinecontentfilesize>4 KB</offlinecontentfilesize>");
			Device l_device = new Device().storageFull(true).start();
			assertTrue(l_device.current() instanceof HomeScreen);
			assertTrue("hometype " + l_type, l_device.texts().contains("Download the app's content to use it offline? (4 KB)"));
		}
	}

	@Test
	public void aCategoryMenuOfEachMenutypeShowsItsItemsAndOpensThem()
	{
		Class<?>[] l_rows = { MenuDefaultRow.class, MenuLargeButtonsRow.class, MenuLargeButtonsRow.class, Menu3TilesRow.class,
			Menu2TilesRow.class, MenuScreenHorizontalButtons.class, MenuScreenHorizontalButtons.class };
		for (int l_type = 0; l_type <= 6; l_type++)
		{
			// the web link of the last category opens the settings here
			Device l_device = start("<menutype>0</menutype>", "<menutype>" + l_type + "</menutype>", "<code>weblink</code>", "<code>settings</code>");
			// More is the fifth tab, and here it leads to the category that holds Fair website.
			l_device.tap("Settings").tap("More");
			assertTrue(l_device.current() instanceof MenuScreen);
			assertEquals("menutype " + l_type, l_rows[l_type], rowOf(l_device.view("Fair website")));

			l_device.tap("Fair website");
			assertTrue("menutype " + l_type, l_device.current() instanceof SettingsScreen);
			// The nav bar title is the menu item's name, not the screen's own title.
			assertEquals("Fair website", title(l_device).getText().toString());
		}
	}

	@Test
	public void theTabBarShowsTheFirstFiveCategoriesAndOpensThem()
	{
		// Starts with no extra pairs, then taps Settings to reach a screen with the tab bar.
		Device l_device = start();
		l_device.tap("Settings");
		assertTrue(l_device.texts().containsAll(Arrays.asList(TABS)));

		l_device.tap("Visit");
		assertTrue(l_device.current() instanceof MenuScreen);
		// The Visit tab opens category 2, read from the screen parameter catid. Its menu shows a
		// slideshow with two slides, and only its tab button is highlighted.
		assertEquals(2, MobApplication.Instance().getCurrentScreenParameters().get("catid"));
		assertTrue(l_device.texts().containsAll(Arrays.asList("Practical info", "Floor plan", "My bookings")));
		assertFalse(l_device.texts().contains("News"));
		ViewGroup l_slides = (ViewGroup) l_device.current().findViewById(R.id.MenuScreenSlideshowScrollerContainer);
		assertEquals(View.VISIBLE, l_device.current().findViewById(R.id.MenuScreenSlideshowContainer).getVisibility());
		assertEquals(2, l_slides.getChildCount());
		assertTrue(highlighted(l_device, R.id.TabbarButton2));
		assertFalse(highlighted(l_device, R.id.TabbarButton4));

		// Community opens category 4, whose menu has no slideshow, and the highlight moves to its
		// tab.
		l_device.tap("Community");
		assertEquals(4, MobApplication.Instance().getCurrentScreenParameters().get("catid"));
		assertTrue(l_device.texts().containsAll(Arrays.asList("My account", "Visitors", "Private messages")));
		assertEquals(View.GONE, l_device.current().findViewById(R.id.MenuScreenSlideshowContainer).getVisibility());
		assertTrue(highlighted(l_device, R.id.TabbarButton4));
		assertFalse(highlighted(l_device, R.id.TabbarButton2));

		l_device.tap("Home");
		assertTrue(l_device.current() instanceof HomeScreen);
	}

	@Test
	public void theNavBarShowsTheWholeTitleInTheThemesColoursAndTheScreensButtons()
	{
		// These theme colours carry alpha 7F, but the assertions show the replacement colours
		// drawn with full alpha FF: 7F006600 becomes 0xFF006600.
		Device l_device = start("<navbarcolor>7F1B4F8A</navbarcolor>", "<navbarcolor>7F006600</navbarcolor>",
			"<navbartextcolor>7FFFFFFF</navbartextcolor>", "<navbartextcolor>7FFFEE00</navbartextcolor>");
		l_device.tap("Settings");
		TextView l_title = title(l_device);
		assertEquals("Settings", l_title.getText().toString());
		// An ellipsis count of 0 on the first line means the whole title fits.
		assertEquals(0, l_title.getLayout().getEllipsisCount(0));
		assertEquals(0xFFFFEE00, l_title.getCurrentTextColor());
		assertEquals(0xFF006600, ((ColorDrawable) ((View) l_title.getParent()).getBackground()).getColor());
		ViewGroup l_buttons = (ViewGroup) l_device.current().findViewById(R.id.NavBarButtons);
		// The settings screen puts one button, Save, in the nav bar, while the community menu puts
		// none.
		assertEquals(1, l_buttons.getChildCount());
		assertEquals(l_device.current().getString(R.string.str_save), ((TextView) l_buttons.getChildAt(0)).getText().toString());

		l_device.tap("Community");
		assertEquals("Community", title(l_device).getText().toString());
		assertEquals(0, title(l_device).getLayout().getEllipsisCount(0));
		assertEquals(0, ((ViewGroup) l_device.current().findViewById(R.id.NavBarButtons)).getChildCount());
	}

	@Test
	public void backReturnsToEachPreviousScreenWithItsParametersAndAsksToExitOnHome()
	{
		Device l_device = start();
		// Builds the screen stack home, settings, Visit, Community.
		l_device.tap("Settings").tap("Visit").tap("Community");

		// Each back restores the previous screen with its parameters, title and tab highlight.
		l_device.back();
		assertTrue(l_device.current() instanceof MenuScreen);
		assertEquals(2, MobApplication.Instance().getCurrentScreenParameters().get("catid"));
		assertTrue(l_device.texts().contains("Practical info"));
		assertEquals("Visit", title(l_device).getText().toString());
		assertTrue(highlighted(l_device, R.id.TabbarButton2));

		l_device.back();
		assertTrue(l_device.current() instanceof SettingsScreen);
		assertEquals("Settings", title(l_device).getText().toString());

		l_device.back();
		assertTrue(l_device.current() instanceof HomeScreen);
		// Reaching home by back raises no dialog; only a back pressed on home itself asks to exit.
		assertNull(l_device.dialog());

		l_device.back();
		assertTrue(l_device.texts().contains(l_device.current().getString(R.string.str_exitapp)));
		l_device.tap(l_device.current().getString(R.string.str_yes));
		// Answering yes finishes the app and leaves no current screen.
		assertNull(l_device.current());
	}
}
