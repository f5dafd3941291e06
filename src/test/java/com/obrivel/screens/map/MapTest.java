/*
 * Checks the map screen opened from the home menu's Exhibition map item on a Google Maps fragment.
 * It covers the camera and markers, the type filter shared with the point list, sorting, a point's
 * detail with its dial, link and show-on-map actions, the drive-me route, info windows, back
 * navigation, a failed load and a point of an unknown type. Screens are reached by tapping texts,
 * or by tapping views at their centre through tapView. Intents the app starts are read back from
 * Device.leftTo.
 */
package com.obrivel.screens.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.custompages.CustomPageScreen;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map from the menu: markers, filters, the list of points, a point's detail, directions and info windows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapTest
{
	/**
	 * The seven points of this map in name order, which is the order the list shows before any
	 * sort; shown filters the screen's texts down to these names.
	 */
	private static final List<String> POINTS = Arrays.asList("Brasserie du Parc", "Café Lumière", "Central Station",
		"Grand Hotel Central", "Hotel Aurora", "Parking North", "Shuttle bus stop");

	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	@Test
	public void showsAMarkerPerPointAndTheCompanyAtTheMapsCentreAndZoom()
	{
		Device l_device = openMap();

		assertTrue(l_device.current() instanceof MapScreen);
		// The camera starts at the map's configured centre and zoom. Coordinates are compared to
		// within 1e-9 and the zoom exactly.
		CameraPosition l_camera = map(l_device).getCameraPosition();
		assertEquals(50.8466, l_camera.target.latitude, 1e-9);
		assertEquals(4.3528, l_camera.target.longitude, 1e-9);
		assertEquals(14f, l_camera.zoom, 0f);
		assertTrue(l_device.texts().containsAll(POINTS));
		assertTrue("the company's marker", l_device.texts().contains("Horeca Expo"));
		assertFalse("a point of another map", l_device.texts().contains("Old fairground"));
	}

	@Test
	public void theFilterListsTheTypesInUseAndUncheckingOneRemovesItsMarkersAndRows()
	{
		Device l_device = openMap();
		// Nav button 0 is the filter, and it lists only the types that some point has.
		tapNavButton(l_device, 0);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Filters", "Hotels", "Parking", "Restaurants", "Transport")));
		assertFalse("a type no point has", l_device.texts().contains("Taxis"));

		// Unchecking Hotels removes both hotel markers and leaves the other points.
		l_device.tap("Hotels").tap("OK");
		assertFalse(l_device.texts().contains("Grand Hotel Central"));
		assertFalse(l_device.texts().contains("Hotel Aurora"));
		assertTrue(l_device.texts().contains("Parking North"));

		// The list uses the same filter, so it counts 7 - 2 = 5 points.
		tapNavButton(l_device, 1);
		assertTrue(l_device.current() instanceof MapPointsListScreen);
		assertTrue(l_device.texts().contains("Points of interest (5)"));
		assertFalse(l_device.texts().contains("Hotel Aurora"));

		// checked again in the list's filter, the hotels come back
		tapNavButton(l_device, 0);
		l_device.tap("Hotels").tap("OK");
		assertTrue(l_device.texts().contains("Points of interest (7)"));
	}

	@Test
	public void theListSortsByNameOrByTypeThenNameAndARowOpensThePoint()
	{
		Device l_device = openMap();
		tapNavButton(l_device, 1);
		// With no sort chosen, the list shows the names in the order of POINTS.
		assertEquals(POINTS, shown(l_device, POINTS));

		// The sort button switches to type then name: the two hotels, the parking, the two
		// restaurants, then the two transport points.
		tapView(l_device, l_device.current().findViewById(R.id.VerticalListScreenButton));
		assertEquals(Arrays.asList("Grand Hotel Central", "Hotel Aurora", "Parking North", "Brasserie du Parc", "Café Lumière",
			"Central Station", "Shuttle bus stop"), shown(l_device, POINTS));

		// Tapping a row opens that point's detail screen.
		l_device.tap("Hotel Aurora");
		assertTrue(l_device.current() instanceof MapPointDetailScreen);
		assertTrue(l_device.texts().contains("Avenue Louise 80, Brussels"));
	}

	@Test
	public void thePointsDetailDialsOpensItsLinkAndShowsItOnTheMap()
	{
		Device l_device = openMap();
		tapNavButton(l_device, 1);
		l_device.tap("Grand Hotel Central");

		assertTrue(l_device.texts().containsAll(Arrays.asList("Hotels", "Grand Hotel Central", "Rue du Marché 12, Brussels",
			"+32 2 555 01 01", "www.grandhotel.example")));
		// The detail's icon is created from the hotel pin drawable, which matches the point's
		// type.
		ImageView l_icon = (ImageView) l_device.current().findViewById(R.id.MapPointDetailIcon);
		assertEquals(R.drawable.mappin_hotel, shadowOf(l_icon.getDrawable()).getCreatedFromResId());

		// The phone icon starts a dial intent whose tel data holds the number exactly as written.
		// leftTo's last entry is the most recent intent.
		tapView(l_device, l_device.current().findViewById(R.id.MapPointDetailPhoneIcon));
		Intent l_dial = l_device.leftTo().get(l_device.leftTo().size() - 1);
		assertEquals(Intent.ACTION_DIAL, l_dial.getAction());
		assertEquals("+32 2 555 01 01", l_dial.getData().getSchemeSpecificPart());
		tapView(l_device, l_device.current().findViewById(R.id.MapPointDetailLinkIcon));
		assertEquals("http://www.grandhotel.example", l_device.leftTo().get(l_device.leftTo().size() - 1).getDataString());

		// The address icon goes back to the map centred on the point, with the point's info window
		// open and showing the type name Hotels.
		tapView(l_device, l_device.current().findViewById(R.id.MapPointDetailAddressIcon));
		assertTrue(l_device.current() instanceof MapScreen);
		CameraPosition l_camera = map(l_device).getCameraPosition();
		assertEquals(50.8490, l_camera.target.latitude, 1e-9);
		assertEquals(4.3560, l_camera.target.longitude, 1e-9);
		assertTrue("its info window is open", l_device.texts().contains("Hotels"));
	}

	@Test
	public void aPointWithoutAddressPhoneOrLinkShowsItsNameAndDashes()
	{
		Device l_device = openMap();
		tapNavButton(l_device, 1);
		l_device.tap("Parking North");

		// With no address, the address field falls back to the point's name. Phone and link show a
		// dash, and their icons are disabled so that neither can start an intent.
		assertEquals("Parking North", text(l_device, R.id.MapPointDetailAddress));
		assertEquals("-", text(l_device, R.id.MapPointDetailPhone));
		assertEquals("-", text(l_device, R.id.MapPointDetailLink));
		assertFalse(l_device.current().findViewById(R.id.MapPointDetailPhoneIcon).isEnabled());
		assertFalse(l_device.current().findViewById(R.id.MapPointDetailLinkIcon).isEnabled());
	}

	@Test
	public void aMarkerTapShowsDriveMeWhichRoutesFromMyLocationAndAMapTapHidesIt()
	{
		// The location permission and a GPS last-known fix at (50.85, 4.35), timed now, are set
		// before the map opens, so the screen can use the fix as the route's start.
		shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l_fix = new Location(LocationManager.GPS_PROVIDER);
		l_fix.setLatitude(50.85);
		l_fix.setLongitude(4.35);
		l_fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l_fix);
		Device l_device = openMap();
		View l_driveMe = l_device.current().findViewById(R.id.mapScreenBtnDriveMe);
		assertEquals(View.GONE, l_driveMe.getVisibility());

		// The drive-me button starts hidden, and tapping a marker selects it and shows the button.
		l_device.tap("Hotel Aurora");
		assertEquals(View.VISIBLE, l_driveMe.getVisibility());
		tapView(l_device, l_driveMe);
		// The route URL has the marker as daddr and the fix as saddr, each written with six
		// decimals, so 50.842, 4.3585 becomes 50.842000,4.358500.
		assertEquals("http://maps.google.com/?daddr=50.842000,4.358500&saddr=50.850000,4.350000",
			l_device.leftTo().get(l_device.leftTo().size() - 1).getDataString());

		// A tap on the map itself, away from the markers, hides the button again.
		l_device.tap("map");
		assertEquals(View.GONE, l_driveMe.getVisibility());
	}

	@Test
	public void anInfoWindowOpensThePointsDetailOrItsCustomPage()
	{
		Device l_device = openMap();
		// The first tap on the marker opens its info window; the second tap, on the title inside
		// that window, opens the point's detail.
		l_device.tap("Central Station").tap("Central Station");
		assertTrue(l_device.current() instanceof MapPointDetailScreen);
		assertTrue(l_device.texts().contains("Carrefour de l'Europe 2, Brussels"));

		l_device.back();
		// This point's info window leads to a custom page instead of the detail.
		l_device.tap("Shuttle bus stop").tap("Shuttle bus stop");
		assertTrue(l_device.current() instanceof CustomPageScreen);
		// the page's group (its page id is taken from the parameters once the page loads)
		assertEquals(1, MobApplication.Instance().getCurrentScreenParameters().get("APP_Custom_page_menu_id"));
	}

	@Test
	public void backFromTheListReturnsToTheMapWhereItWasAndBackFromTheMapLeavesIt()
	{
		Device l_device = openMap();
		// Tapping Hotel Aurora's marker moves the camera to it. After going to the list and back,
		// the camera latitude is therefore still the hotel's 50.8420.
		l_device.tap("Hotel Aurora");
		tapNavButton(l_device, 1);
		l_device.back();

		assertTrue(l_device.current() instanceof MapScreen);
		assertEquals(50.8420, map(l_device).getCameraPosition().target.latitude, 1e-9);
		// A back from the map leaves it for home.
		l_device.back();
		assertTrue(l_device.current() instanceof HomeScreen);
	}

	@Test
	public void aMapThatCannotLoadShowsTheLoadError()
	{
		StandInBackend.start();
		Device l_device = new Device().start();
		// Home has loaded before the backend is stopped, so only the map's own data request fails.
		// The screen still opens, with the load-error toast and no markers.
		StandInBackend.stop();
		l_device.tap("Exhibition map");

		assertTrue(l_device.current() instanceof MapScreen);
		assertEquals(Device.app().getString(R.string.str_loaddataerror), ShadowToast.getTextOfLatestToast());
		assertFalse(l_device.texts().contains("Hotel Aurora"));
	}

	@Test
	public void aPointOfATypeTheMapDoesNotKnowHasItsMarkerItsRowsAndItsDetail()
	{
		// Changes the shuttle stop's point type from 4 to 9, a type the map has no entry for. The
		// point still gets a marker, a list row and a detail.
		StandInBackend.startWithContent("<name>Shuttle bus stop</name><pointtype>4</pointtype>", "<name>Shuttle bus stop</name><pointtype>9</pointtype>");
		Device l_device = new Device().start().tap("Exhibition map");
		assertTrue(l_device.texts().containsAll(POINTS));

		tapNavButton(l_device, 1);
		tapView(l_device, l_device.current().findViewById(R.id.VerticalListScreenButton));
		// In type order, the point of the unknown type sorts before all the others.
		assertEquals("by type, the unknown type first", POINTS.get(6), shown(l_device, POINTS).get(0));
		l_device.tap("Shuttle bus stop");
		assertTrue(l_device.current() instanceof MapPointDetailScreen);
		assertTrue(l_device.texts().contains("Boulevard de l'Expo 1, Brussels"));
	}

	private static Device openMap()
	{
		// Starts the backend with no replacements; the Exhibition map item is already on home.
		StandInBackend.start();
		return new Device().start().tap("Exhibition map");
	}

	/**
	 * Returns the GoogleMap of the screen's map fragment so that the camera position can be read.
	 */
	private static GoogleMap map(Device a_device)
	{
		FragmentActivity l_screen = (FragmentActivity) a_device.current();
		return ((SupportMapFragment) l_screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static String text(Device a_device, int a_id)
	{
		return ((TextView) a_device.current().findViewById(a_id)).getText().toString();
	}

	/** Those of the names that the screen shows, in the order it shows them. */
	private static List<String> shown(Device a_device, List<String> a_names)
	{
		// retainAll keeps the screen's order and drops every other text; a name shown twice stays
		// in the list twice.
		List<String> l_shown = new ArrayList<>(a_device.texts());
		l_shown.retainAll(a_names);
		return l_shown;
	}

	/** Taps the nav bar's icon button at this index, at its place on the screen. */
	private static void tapNavButton(Device a_device, int a_index)
	{
		// The buttons are collected in view tree order, where index 0 is the filter and 1 the
		// list, and the chosen one is tapped at its place on screen.
		List<View> l_buttons = new ArrayList<>();
		navButtons(a_device.current().getWindow().getDecorView(), l_buttons);
		tapView(a_device, l_buttons.get(a_index));
	}

	/**
	 * Walks depth-first from the decor view and skips hidden buttons, so the indices count only
	 * visible buttons.
	 */
	private static void navButtons(View a_view, List<View> a_buttons)
	{
		if (a_view instanceof NavBarImageButton && a_view.getVisibility() == View.VISIBLE)
			a_buttons.add(a_view);
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
				navButtons(((ViewGroup) a_view).getChildAt(i), a_buttons);
	}

	private static void tapView(Device a_device, View a_view)
	{
		// Taps the view's centre in window coordinates; for example, a 100 by 40 view at (20, 300)
		// is tapped at (70, 320).
		int[] l_at = new int[2];
		a_view.getLocationInWindow(l_at);
		a_device.tapAt(l_at[0] + a_view.getWidth() / 2, l_at[1] + a_view.getHeight() / 2);
	}
}
