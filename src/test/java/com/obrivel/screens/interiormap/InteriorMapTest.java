/*
 * Checks the floor plan screen reached from home: the first level's image with its point icons
 * placed through the image's view matrix, reuse of a cached level database, level buttons, a
 * point's card and its View more page, the list with its sorting and type filter, opening on a
 * given level and point, and a failed image download. Most tests go through openFloorPlan and then
 * read the icon container and the list by view id. The screen redraws its icons and cards later
 * from its own executor, so every step that changes them is followed by redrawn.
 */
package com.obrivel.screens.interiormap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.horecaexpo.R;
import com.obrivel.imageviewtouch.ImageViewTouch;
import com.obrivel.screens.custompages.CustomPageScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;
import com.obrivel.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The floor plan from the menu: the first level with its point icons (a cached map opens from disk), the levels, a
 * point's card, the type filter and the list, and a given level and point. The Floor plan item is moved into the
 * first category, so that it is one tap from home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InteriorMapTest
{
	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	@Test
	public void showsTheFirstLevelWithItsIconsAtTheirPlacesAndOpensACachedMapFromDisk()
	{
		Device l_device = openFloorPlan();

		assertTrue(l_device.texts().containsAll(Arrays.asList("Ground floor", "Fair Avenue 1, entrance north")));
		// The first level has four points, and each is drawn as one child of the icon container.
		assertEquals(4, icons(l_device).getChildCount());
		// the icon of the point at (200, 150) of the image stands with its bottom centre there
		float[] l_matrix = matrix(l_device);
		assertTrue(hasIconAt(l_device, Math.round(200 * l_matrix[Matrix.MSCALE_X] + l_matrix[Matrix.MTRANS_X] - 25),
			Math.round(150 * l_matrix[Matrix.MSCALE_Y] + l_matrix[Matrix.MTRANS_Y]) - 50));

		// This is the local database file of level 1. Its modification time is set to a known
		// value, so a new download would show up as a changed time when the floor plan is opened
		// again.
		File l_db = new File(InteriorMapLocalDatabase.getDataBaseFullPath(1));
		assertTrue(l_db.setLastModified(1000000L));
		l_device.back().tap("Floor plan");
		assertTrue(l_device.current() instanceof InteriorMapScreen);
		assertEquals("not downloaded again", 1000000L, l_db.lastModified());
		assertEquals(4, icons(l_device).getChildCount());
	}

	@Test
	public void aLevelButtonShowsThatLevel()
	{
		// Tapping the Upper floor button switches levels. redrawn waits for that level's icons
		// before they are counted (two).
		Device l_device = openFloorPlan().tap("Upper floor");
		redrawn(l_device);

		assertTrue(l_device.texts().containsAll(Arrays.asList("Upper floor", "Gallery: workshops and the restaurant.")));
		assertEquals(2, icons(l_device).getChildCount());
	}

	@Test
	public void tappingAnIconShowsItsCardWhoseViewMoreOpensItsPageAndBackShowsTheCardAgain()
	{
		Device l_device = openFloorPlan();
		// Taps the icon of the point at image position (200, 150), which opens that point's card.
		tapPoint(l_device, 200, 150);

		assertTrue(l_device.texts().containsAll(Arrays.asList("Stands", "Stand A1 Roastery", "Coffee roasting live, every hour.",
			"+32 2 555 10 01", "www.roastery.example", "View more")));
		l_device.tap("View more");
		assertTrue(l_device.current() instanceof CustomPageScreen);
		assertTrue(l_device.texts().contains("Practical info"));

		// Coming back from the custom page reopens the floor plan with the point that was left
		// still focused, so its card text shows again.
		l_device.back();
		assertTrue(l_device.current() instanceof InteriorMapScreen);
		assertTrue("the point left is focused again", l_device.texts().contains("Coffee roasting live, every hour."));
	}

	@Test
	public void theListSortsByNameOrTypeARowFocusesItsPointAndTheFilterHidesATypesIcons()
	{
		Device l_device = openFloorPlan();
		// Nav button 1 opens the list, whose rows start in name order.
		tapNavButton(l_device, 1);
		assertEquals(Arrays.asList("Espresso bar", "Stand A1 Roastery", "Stand B4 Kitchenware", "Welcome desk"), rows(l_device));
		assertFalse("the level info stays with the floor plan", l_device.texts().contains("Fair Avenue 1, entrance north"));
		// a tap on the sort button's middle, as a finger gives it
		View l_sort = l_device.current().findViewById(R.id.VerticalListScreenButton);
		int[] l_at = new int[2];
		l_sort.getLocationInWindow(l_at);
		l_device.tapAt(l_at[0] + l_sort.getWidth() / 2, l_at[1] + l_sort.getHeight() / 2);
		// The first tap groups the rows by type: Espresso bar, Welcome desk, then the two stands.
		// A second tap returns to name order, checked on the second row because that row differs
		// between the two orders.
		assertEquals(Arrays.asList("Espresso bar", "Welcome desk", "Stand A1 Roastery", "Stand B4 Kitchenware"), rows(l_device));
		l_device.tapAt(l_at[0] + l_sort.getWidth() / 2, l_at[1] + l_sort.getHeight() / 2);
		assertEquals("by name again", "Stand A1 Roastery", rows(l_device).get(1));

		// Nav button 0 opens the filter, which lists the types in use. Unchecking Stands and
		// confirming with OK drops both stand rows, and the header count becomes 2.
		tapNavButton(l_device, 0);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Filters", "Food and drink", "Information", "Stands")));
		l_device.tap("Stands").tap("OK");
		assertEquals(Arrays.asList("Espresso bar", "Welcome desk"), rows(l_device));
		assertTrue(l_device.texts().contains("Points of interest (2)"));

		// Tapping a row goes back to the map level view with that point focused: only its icon is
		// drawn and its card is shown.
		redrawn(l_device.tap("Welcome desk"));
		assertEquals(View.VISIBLE, l_device.current().findViewById(R.id.InteriorMapScreenMapLevelLayout).getVisibility());
		assertTrue(l_device.texts().contains("Badges, cloakroom and lost property."));
		assertEquals("only the focused point", 1, icons(l_device).getChildCount());

		// Leaving the focused point redraws the filtered icons, so the two stands stay hidden and
		// two of the four icons remain.
		redrawn(l_device.back());
		assertEquals("the stands' icons stay hidden", 2, icons(l_device).getChildCount());
	}

	@Test
	public void opensAGivenLevelWithAGivenPointFocused()
	{
		StandInBackend.start();
		Device l_device = new Device().start();
		// Opens the screen directly, not through the menu, with level entity 2 and point entity 5
		// as parameters. settle is then called so that loading finishes before the texts are read.
		MobApplication.Instance().openPage(l_device.current(), InteriorMapScreen.class,
			Utils.makeParams("APP_InteriorMapLevel_Entity", 2, "APP_InteriorMapPoint_Entity", 5));
		l_device.settle();

		assertTrue(l_device.texts().containsAll(Arrays.asList("Upper floor", "Restaurant Panorama", "Lunch from 12 to 15.")));
		assertFalse("no level info", l_device.texts().contains("Gallery: workshops and the restaurant."));
		assertEquals("only the focused point", 1, icons(l_device).getChildCount());
	}

	@Test
	public void aLevelImageThatCannotBeFetchedSaysSo()
	{
		// The second pair swaps the ground floor's image name for one the backend does not serve.
		// The level image download therefore fails and the screen shows the load-error toast.
		StandInBackend.startWithContent("<categoryid>2</categoryid><name>Floor plan</name>", "<categoryid>1</categoryid><name>Floor plan</name>",
			"<imageurl>hall_ground.png</imageurl>", "<imageurl>hall_gone.png</imageurl>");
		new Device().start().tap("Floor plan");
		assertEquals(Device.app().getString(R.string.str_loaddataerror), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Moves the Floor plan item from category 2 into category 1 so that it shows on home, then
	 * starts the device and taps the item.
	 */
	private static Device openFloorPlan()
	{
		StandInBackend.startWithContent("<categoryid>2</categoryid><name>Floor plan</name>", "<categoryid>1</categoryid><name>Floor plan</name>");
		return new Device().start().tap("Floor plan");
	}

	/**
	 * This container holds one child view per drawn point icon, and the children's left and top
	 * are relative to it.
	 */
	private static RelativeLayout icons(Device a_device)
	{
		return (RelativeLayout) a_device.current().findViewById(R.id.InteriorMapScreenPointContainer);
	}

	/**
	 * Reads the nine values of the ImageViewTouch's current image matrix in Matrix's index order,
	 * so the MSCALE and MTRANS constants pick out scale and translation.
	 */
	private static float[] matrix(Device a_device)
	{
		float[] l_values = new float[9];
		((ImageViewTouch) a_device.current().findViewById(R.id.InteriorMapScreenMap)).getImageViewMatrix().getValues(l_values);
		return l_values;
	}

	/**
	 * Returns true when some icon's left and top, relative to the container, equal these exact
	 * pixel values.
	 */
	private static boolean hasIconAt(Device a_device, int a_left, int a_top)
	{
		for (int i = 0; i < icons(a_device).getChildCount(); i++)
			if (icons(a_device).getChildAt(i).getLeft() == a_left && icons(a_device).getChildAt(i).getTop() == a_top)
				return true;
		return false;
	}

	/** Taps the icon of the point at these image coordinates. */
	private static void tapPoint(Device a_device, float a_x, float a_y)
	{
		// The tap lands on the mapped point plus the container's window position, moved 25 pixels
		// up. That is the middle of an icon whose bottom centre sits on the point.
		float[] l_matrix = matrix(a_device);
		int[] l_at = new int[2];
		icons(a_device).getLocationInWindow(l_at);
		redrawn(a_device.tapAt(l_at[0] + Math.round(a_x * l_matrix[Matrix.MSCALE_X] + l_matrix[Matrix.MTRANS_X]),
			l_at[1] + Math.round(a_y * l_matrix[Matrix.MSCALE_Y] + l_matrix[Matrix.MTRANS_Y]) - 25));
	}

	/** The screen redraws its icons and card from its own executor, 300 ms (and 500 ms for a card from the list) later. */
	private static void redrawn(Device a_device)
	{
		// One second covers both delays, and an interrupt only ends the wait early; settle is
		// called afterwards so that the redrawn views are the ones read.
		try { Thread.sleep(1000); } catch (InterruptedException e) { }
		a_device.settle();
	}

	/**
	 * Returns the titles of the rows currently laid out in the ListView, top to bottom. Rows
	 * scrolled out of view are not children, so they are missed.
	 */
	private static List<String> rows(Device a_device)
	{
		ListView l_list = (ListView) a_device.current().findViewById(R.id.InteriorMapScreenPointsListview);
		List<String> l_rows = new ArrayList<>();
		for (int i = 0; i < l_list.getChildCount(); i++)
			l_rows.add(((TextView) l_list.getChildAt(i).findViewById(R.id.MapPointCellTitle)).getText().toString());
		return l_rows;
	}

	/**
	 * Collects the visible nav bar icon buttons in view tree order and taps the one at this index.
	 * In these tests, 0 is the filter and 1 is the list.
	 */
	private static void tapNavButton(Device a_device, int a_index)
	{
		List<View> l_buttons = new ArrayList<>();
		navButtons(a_device.current().getWindow().getDecorView(), l_buttons);
		a_device.tap(l_buttons.get(a_index));
	}

	/**
	 * Walks depth-first from the window's decor view. A hidden button is skipped, so the indices
	 * count only visible buttons.
	 */
	private static void navButtons(View a_view, List<View> a_buttons)
	{
		if (a_view instanceof NavBarImageButton && a_view.getVisibility() == View.VISIBLE)
			a_buttons.add(a_view);
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
				navButtons(((ViewGroup) a_view).getChildAt(i), a_buttons);
	}
}
