/*
 * Drives the app on a simulated Device against StandInBackend to check the home screen's live
 * feed, its switch to a notification centre, and push messages that arrive while the app is in
 * front, in the background or closed. Each test starts the backend, sometimes with
 * startWithContent, which takes pairs of strings: a piece of the default content and what it
 * becomes. Each test then starts a Device, taps visible texts and asserts on the texts shown, the
 * current screen, the open dialog and the backend's "state", where read pings are recorded. The
 * @After stop gives every test a fresh server.
 */
package com.obrivel.livefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.obrivel.MobApplication;
import com.obrivel.entities.EndUser;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.announcements.AnnouncementScreen;
import com.obrivel.screens.booking.UserBookingDetailScreen;
import com.obrivel.screens.events.EventScreen;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.screens.misc.GlobalWebBrowser;
import com.obrivel.screens.offers.OfferListScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The live feed, the notification centre and push messages in front, in the background and to a closed app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveFeedTest
{
	@After
	public void stopBackend()
	{
		// Runs after every test, including tests that already stopped and restarted the backend
		// themselves.
		StandInBackend.stop();
	}

	@Test
	public void liveFeedShowsTheUsersBookingsAndTheLatestNewsByTypeEachOpeningItsScreen()
	{
		StandInBackend.start();
		Device l_device = new Device().start();
		// the user logged in: the feed asks for this user's bookings
		EndUser l_user = new EndUser();
		// User 1 is set directly instead of logging in, so the feed's bookings request carries
		// this id and only user 1's bookings come back.
		l_user.setId(1);
		MobApplication.Instance().setLoggedInUser(l_user);
		l_device.tap(text(R.string.str_livefeed_show));

		// The feed groups the bookings under a header, each with its status text, and then the
		// latest news under one header per type.
		assertTrue(l_device.texts().containsAll(Arrays.asList("My bookings", "Tasting booth",
			"Waiting for confirmation by Horeca Expo", "Meeting room A", "Confirmed", text(R.string.str_latestNews),
			"News", "Opening day programme")));
		// The default content also holds a booking of another user, so this proves the feed
		// filters by the logged-in id.
		assertFalse("another user's booking", l_device.texts().contains("Meeting room B"));
		// A booking row opens its detail, which shows the group code and the booking's comment.
		l_device.tap("Meeting room A");
		assertTrue(l_device.current() instanceof UserBookingDetailScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("HX1001", "Coffee for six, please.")));

		// Back returns to home with the feed still open, so the news row can be tapped without
		// reopening it.
		l_device.back().tap("Opening day programme");
		assertTrue(l_device.current() instanceof AnnouncementScreen);
		assertTrue(l_device.texts().contains("Opening day programme"));

		// The offers section lies below the first screen height of this 640dp configuration, so
		// the list must be scrolled first.
		l_device.back().scroll();
		assertTrue(l_device.texts().containsAll(Arrays.asList("Offers", "Early-bird dinner", "10% off coffee machines")));
		// A type's header opens that type's full list rather than one item.
		l_device.tap("Offers");
		assertTrue(l_device.current() instanceof OfferListScreen);
	}

	@Test
	public void aLoadErrorOffersToTryAgain()
	{
		StandInBackend.start();
		Device l_device = new Device().start();
		// The backend stops only after the device has started, so home is built but the feed's own
		// load fails.
		StandInBackend.stop();
		l_device.tap(text(R.string.str_livefeed_show));
		assertTrue(l_device.texts().contains(text(R.string.str_loaddataerrortryagain)));

		// Restarting before answering yes proves that the retry loads the feed again instead of
		// reusing the failed result.
		StandInBackend.start();
		l_device.tap(text(R.string.str_yes));
		assertTrue(l_device.texts().contains("Opening day programme"));
	}

	@Test
	public void notificationCentreMarksUnreadNoticesAndOpeningOneMarksItReadForTheNextPing()
	{
		// the doors' notice has the id 10, a part of the registration notice's 102
		StandInBackend.startWithContent("<devicenotificationid>101</devicenotificationid>", "<devicenotificationid>10</devicenotificationid>");
		Device l_device = new Device().start().tap(text(R.string.str_livefeed_show)).tap(text(R.string.str_livefeed_switch));

		assertTrue(l_device.texts().containsAll(Arrays.asList("Barista championship today", "Registration desk moved", "Doors open at 10:00")));
		// The notification centre replaces the latest-news section rather than adding to it.
		assertFalse(l_device.texts().contains(text(R.string.str_latestNews)));
		assertEquals(View.VISIBLE, unreadMark(l_device, "Registration desk moved"));

		l_device.tap("Registration desk moved");
		assertTrue(l_device.current() instanceof AnnouncementScreen);
		// Opening a notice sends the read ping, which the backend records in its state under the
		// notice's device notification id.
		assertTrue(StandInBackend.get("state").contains("<devicenotificationid>102</devicenotificationid>"));
		l_device.back();
		// Back from the announcement must land on home with the centre still shown, so the marks
		// below can be read from its rows.
		assertTrue("home shows the notification centre again", l_device.texts().contains("Doors open at 10:00"));
		// The opened notice lost its mark, while the doors' notice, whose id 10 is contained in
		// 102, kept it.
		assertEquals(View.GONE, unreadMark(l_device, "Registration desk moved"));
		assertEquals(View.VISIBLE, unreadMark(l_device, "Doors open at 10:00"));
	}

	@Test
	public void aGeneralNoticeOpensItsTextInTheBrowserAndIsMarkedRead()
	{
		StandInBackend.start();
		Device l_device = new Device().start().tap(text(R.string.str_livefeed_show)).tap(text(R.string.str_livefeed_switch));
		// A general notice has no screen of its own type, so tapping it opens its text in
		// GlobalWebBrowser, titled with the notice's title.
		l_device.tap("Doors open at 10:00");

		assertTrue(l_device.current() instanceof GlobalWebBrowser);
		assertEquals("Doors open at 10:00", MobApplication.Instance().getCurrentApplicationTitle());
		assertTrue(StandInBackend.get("state").contains("<devicenotificationid>101</devicenotificationid>"));
	}

	@Test
	public void aPushInFrontAsksAndYesShowsItsNoticesInTheLiveFeedOnHome()
	{
		StandInBackend.start();
		// The push names two announcements, ids 1 and 13, and nothing of the other types; the app
		// is in front, so it asks before showing them.
		Device l_device = new Device().start().push("Two news items", ids("1,13", "", "", ""));

		assertTrue(l_device.texts().contains(text(R.string.str_pushNotificationMsg)));
		l_device.tap(text(R.string.str_yes));
		assertTrue(l_device.current() instanceof HomeScreen);
		// After yes, the feed with the pushed notices is open as a dialog over home.
		assertTrue(l_device.dialog() != null);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Registration desk moved", "Opening day programme", "Doors open at 10:00")));
		// A push answered in front does not count as the app having been raised by a notification.
		assertFalse(MobApplication.Instance().isApplicationWasRaisedByNotification(Device.app()));
	}

	@Test
	public void withoutANotificationCentreAPushShowsTheLiveFeedFromTheTopRightButtonsTheme()
	{
		// The two pairs turn the notification centre off and change the live feed type from 0 to
		// 1, which moves the feed behind the top-right button's widget.
		StandInBackend.startWithContent("<hasnotificationcenter>true</hasnotificationcenter>", "<hasnotificationcenter>false</hasnotificationcenter>",
			"<livefeedtype>0</livefeedtype>", "<livefeedtype>1</livefeedtype>");
		Device l_device = new Device().start();
		assertTrue(l_device.view(text(R.string.str_live_widget_header)).isShown());
		l_device.push("Two news items", ids("1,13", "", "", "")).tap(text(R.string.str_yes));

		assertTrue(l_device.texts().containsAll(Arrays.asList(text(R.string.str_latestNews), "Opening day programme")));
		assertFalse(l_device.texts().contains(text(R.string.str_notification_center)));
		// Leaving the feed, opening News and coming back must not reopen the dialog, because the
		// push was already handled.
		l_device.back().tap("News").back();
		assertNull("the push is handled once", l_device.dialog());
	}

	@Test
	public void aPushOfOneItemOnAnotherScreenGoesHomeAndOpensTheItem()
	{
		StandInBackend.start();
		// The push names a single event, id 2, while the News list is open; yes goes home and then
		// straight to that item.
		Device l_device = new Device().start().tap("News").push("Barista final", ids("", "2", "", ""));
		l_device.tap(text(R.string.str_yes));

		assertTrue(l_device.current() instanceof EventScreen);
		assertTrue(l_device.texts().contains("Barista championship final"));
		// The item opened from the push is pinged as read under the device notification id 103.
		assertTrue(StandInBackend.get("state").contains("<devicenotificationid>103</devicenotificationid>"));
	}

	@Test
	public void aPushInTheBackgroundIsInTheStatusBarAndOpeningItShowsTheLiveFeed()
	{
		StandInBackend.start();
		// home() puts the app in the background before the push arrives, so no dialog is shown and
		// a status-bar notification is posted instead.
		Device l_device = new Device().start().home().push("Two news items", ids("1,13", "", "", ""));

		assertNull(l_device.dialog());
		// The status-bar entry is the app name, a colon and the push message.
		assertEquals(Collections.singletonList("Horeca Expo: Two news items"), l_device.notifications());
		// Opening the status-bar entry brings the app to home with the notification centre open
		// and clears the entry.
		l_device.openNotification("Two news items");
		assertTrue(l_device.current() instanceof HomeScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList(text(R.string.str_notification_center), "Registration desk moved")));
		assertTrue(l_device.notifications().isEmpty());
	}

	@Test
	public void aPushToTheClosedAppStartsItOnTheLiveFeedWithThePushedNotice()
	{
		StandInBackend.start();
		// Back on home asks to leave and yes closes the app, so the next push starts it from a
		// closed state.
		Device l_device = new Device().start().back().tap(text(R.string.str_yes));
		// Only the general type carries id 1; an announcement with id 1 also exists, so the app
		// must pick the item by the type named in the push.
		l_device.push("Doors open", ids("", "", "", "1")).openNotification("Doors open");

		assertTrue(l_device.current() instanceof GlobalWebBrowser);
		assertEquals("the general notice, not another type's item 1", "Doors open at 10:00", MobApplication.Instance().getCurrentApplicationTitle());
	}

	@Test
	public void closingTheLiveFeedKeepsItClosedWhileLeavingHomeWithItOpenBringsItBack()
	{
		StandInBackend.start();
		// After an item is opened from the open feed, back returns to home with the feed still
		// shown.
		Device l_device = new Device().start().tap(text(R.string.str_livefeed_show)).tap("Opening day programme").back();
		assertTrue(l_device.current() instanceof HomeScreen);
		assertTrue(l_device.texts().contains(text(R.string.str_latestNews)));

		// Back closes the feed, and it stays closed after a trip to News and back.
		l_device.back();
		assertNull(l_device.dialog());
		l_device.tap("News").back();
		assertTrue(l_device.current() instanceof HomeScreen);
		assertNull(l_device.dialog());
	}

	@Test
	public void aChangedUnreadCountAtTheStartOpensTheLiveFeed()
	{
		StandInBackend.start();
		// The first run opens the feed once so the app sees the default notices; the backend is
		// then replaced by one holding one more notice.
		new Device().start().tap(text(R.string.str_livefeed_show));
		// The closing tag of the notices list is replaced by a new type 1 notice with device
		// notification id 106, followed by the closing tag again, which raises the unread count.
		StandInBackend.startWithContent("\t</DeviceNotifications>", "<DeviceNotification><devicenotificationid>106</devicenotificationid>"
			+ "<id>12</id><type>1</type><title>Press centre opens</title><date>202401150700</date></DeviceNotification></DeviceNotifications>");
		Device l_device = new Device().start();

		// The changed unread count makes the second start open the live feed by itself.
		assertTrue(l_device.dialog() != null);
		assertTrue(l_device.texts().contains("Doors open at 10:00"));
	}

	/**
	 * Builds the push payload: one entry per item type, each a comma-separated id list, where an
	 * empty string means no items of that type. LinkedHashMap keeps the four keys in the order
	 * put.
	 */
	private static Map<String, String> ids(String a_announcements, String a_events, String a_offers, String a_general)
	{
		Map<String, String> l_ids = new LinkedHashMap<>();
		l_ids.put("announcements", a_announcements);
		l_ids.put("events", a_events);
		l_ids.put("offers", a_offers);
		l_ids.put("general", a_general);
		return l_ids;
	}

	/**
	 * Reads the string resource through the app, so assertions compare against the same localized
	 * text the screens show.
	 */
	private static String text(int a_id)
	{
		return Device.app().getString(a_id);
	}

	/**
	 * Returns the visibility of the unread image in the list row that holds this title. The title
	 * must be on screen inside a ListView, because view returns null for a missing text and the
	 * climb relies on reaching a ListView parent.
	 */
	private static int unreadMark(Device a_device, String a_title)
	{
		View l_row = a_device.view(a_title);
		// Climbs from the text view to the row itself, the view whose parent is the ListView,
		// since the unread image is a sibling of the text, not its child.
		while (!(l_row.getParent() instanceof ListView))
			l_row = (View) l_row.getParent();
		return l_row.findViewById(R.id.GenericIsNewImage).getVisibility();
	}
}
