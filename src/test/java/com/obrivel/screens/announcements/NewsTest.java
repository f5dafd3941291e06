/*
 * Checks the news, events and offers screens on a simulated Device against StandInBackend. The
 * lists load by pages and show unread marks, and a More row loads the next page. A detail shows
 * its item, sends a read ping that the backend records in its state, and clears the row's mark
 * when the user returns. Items opened by id alone are fetched from the server, and a missing item
 * shows the load error toast. Sharing follows a server flag. The helpers unreadMark and
 * shareButton search the view tree of the current screen.
 */
package com.obrivel.screens.announcements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.horecaexpo.R;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;
import com.obrivel.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** News, events and offers: lists by pages with unread marks, details, read marks and the read ping, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTest
{
	@After
	public void stopBackend()
	{
		// Stops the backend after every test so each one starts from fresh content.
		StandInBackend.stop();
	}

	@Test
	public void newsListShowsTheNewestPageAndMoreLoadsTheNextWhileThePageWasFull()
	{
		StandInBackend.start();
		// The home menu's News item opens the announcement list.
		Device l_device = new Device().start().tap("News");

		assertTrue(l_device.current() instanceof AnnouncementListScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Jan 15, 2024", "Opening day programme", "Registration desk moved")));
		// Unread state comes from the server data: the opening-day item is unread and the
		// press-centre item is already read.
		assertEquals(View.VISIBLE, unreadMark(l_device, "Opening day programme"));
		assertEquals(View.GONE, unreadMark(l_device, "Press centre opens"));

		// Scrolling to the end shows only the first page, and More loads the next one.
		l_device.scroll();
		assertFalse(l_device.texts().contains("Exhibitor list published"));
		l_device.tap(l_device.app().getString(R.string.str_more)).scroll();
		assertTrue(l_device.texts().contains("Exhibitor list published"));
		// After two pages the app's content holds all 13 announcements of the default content.
		assertEquals(13, MobApplication.Instance().getContent().getAnnouncements().size());
		assertNull("13 is no full page", l_device.view(l_device.app().getString(R.string.str_more)));
	}

	@Test
	public void moreDisappearsWhenTheNextPageBringsNothing()
	{
		// Builds seven more announcements, ids 14 to 20, each with its own publish day taken from
		// the loop index.
		StringBuilder l_more = new StringBuilder();
		for (int i = 14; i <= 20; i++)
			l_more.append("<Announcement><id>" + i + "</id><title>Old news " + i + "</title><lastpublishdate>202312" + i + "0900</lastpublishdate></Announcement>");
		// The extra announcements are inserted before the list's closing tag, making 20 in all, so
		// the pages run out before More is tapped for the last time.
		StandInBackend.startWithContent("\t</Announcements>", l_more + "</Announcements>");
		Device l_device = new Device().start().tap("News").scroll();
		l_device.tap(l_device.app().getString(R.string.str_more)).scroll();
		assertTrue(l_device.texts().contains("Old news 14"));

		// This More brings nothing new, so the count stays at 20 and the More row is removed.
		l_device.tap(l_device.app().getString(R.string.str_more)).scroll();
		assertEquals(20, MobApplication.Instance().getContent().getAnnouncements().size());
		assertNull(l_device.view(l_device.app().getString(R.string.str_more)));
	}

	@Test
	public void newsDetailShowsTheItemAndOpeningItMarksItReadAndPingsTheServer()
	{
		StandInBackend.start();
		// Opening the detail from the list is what sends the read ping checked below.
		Device l_device = new Device().start().tap("News").tap("Opening day programme");

		assertTrue(l_device.current() instanceof AnnouncementScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Jan 15, 2024", "Opening day programme",
			"The fair opens at 10:00 with the mayor's welcome on the main stage, followed by the first cooking show.")));
		// This item has an image, so the image view is visible.
		assertEquals(View.VISIBLE, l_device.screen().findViewById(R.id.AnnouncementScreenImage).getVisibility());
		assertNotNull("the share button", shareButton(l_device.screen()));
		// The link button starts an ACTION_VIEW intent. peekNextStartedActivity reads that intent
		// without removing it from Robolectric's queue.
		l_device.view(l_device.app().getString(R.string.str_link)).performClick();
		Intent l_browser = shadowOf(Device.app()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, l_browser.getAction());
		assertEquals("https://www.example.com/programme", l_browser.getDataString());
		// settle lets the pending background work, here the read ping, finish before the backend
		// state is read.
		l_device.settle();
		assertTrue(StandInBackend.get("state").contains("<devicenotificationid>104</devicenotificationid>"));

		l_device.back();
		assertTrue(l_device.current() instanceof AnnouncementListScreen);
		// Back on the list, only the opened item lost its unread mark.
		assertEquals(View.GONE, unreadMark(l_device, "Opening day programme"));
		assertEquals(View.VISIBLE, unreadMark(l_device, "Registration desk moved"));
	}

	@Test
	public void eventsShowTheirDatesAndLocationAndOpeningOneMarksItRead()
	{
		StandInBackend.start();
		Device l_device = new Device().start().tap("Events");

		// The list row shows the event's start and end as short date and time joined by a spaced
		// dash.
		assertTrue(l_device.texts().contains("1/16/24 15:00  -  1/16/24 17:00"));
		assertEquals(View.VISIBLE, unreadMark(l_device, "Barista championship final"));
		l_device.tap("Barista championship final");
		assertTrue(l_device.texts().containsAll(Arrays.asList("From", "1/16/24 15:00", "To", "1/16/24 17:00",
			"Barista championship final", "Location", "Coffee hall 5")));
		// Events are pinged under their own device notification id, 103.
		assertTrue(StandInBackend.get("state").contains("<devicenotificationid>103</devicenotificationid>"));

		l_device.back();
		assertEquals(View.GONE, unreadMark(l_device, "Barista championship final"));
	}

	@Test
	public void offersShowTheirActiveDatesAndCodeAndOpeningOneMarksItRead()
	{
		StandInBackend.start();
		Device l_device = new Device().start().tap("Offers");

		// An offer's row shows only the dates of its active period, without times.
		assertTrue(l_device.texts().contains("1/15/24 - 1/19/24"));
		assertEquals(View.VISIBLE, unreadMark(l_device, "10% off coffee machines"));
		l_device.tap("10% off coffee machines");
		assertTrue(l_device.texts().containsAll(Arrays.asList("From", "1/15/24", "To", "1/19/24",
			"10% off coffee machines", "Promo code", "COFFEE10")));
		// Offers are pinged under device notification id 105.
		assertTrue(StandInBackend.get("state").contains("<devicenotificationid>105</devicenotificationid>"));

		l_device.back();
		assertEquals(View.GONE, unreadMark(l_device, "10% off coffee machines"));
	}

	@Test
	public void aDetailOpenedByIdAloneLoadsTheItemFromTheServer()
	{
		StandInBackend.start();
		Device l_device = new Device().start();

		// as the live feed opens it: the id of an item that no list has loaded
		MobApplication.Instance().openPage(l_device.current(), AnnouncementScreen.class, Utils.makeParams("APP_Announcement_id", 2));
		// The detail loads its item from the server, so settle is needed before the texts are
		// read.
		l_device.settle();
		assertTrue(l_device.current() instanceof AnnouncementScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Exhibitor list published",
			"All 240 exhibitors of this year's fair are now in the catalogue.")));
	}

	@Test
	public void aDetailTheServerDoesNotHaveShowsTheLoadError()
	{
		StandInBackend.start();
		Device l_device = new Device().start();

		// Id 99 exists in no list and not on the server.
		MobApplication.Instance().openPage(l_device.current(), AnnouncementScreen.class, Utils.makeParams("APP_Announcement_id", 99));
		l_device.settle();
		assertEquals(l_device.app().getString(R.string.str_loaddataerror), ShadowToast.getTextOfLatestToast());
		// With no item loaded, the detail shows none of its content, not even the link button.
		assertFalse(l_device.texts().contains(l_device.app().getString(R.string.str_link)));
	}

	@Test
	public void noShareButtonWhenTheServerTurnsSharingOff()
	{
		// The server's sharing flag, turned off here, decides whether the detail shows its share
		// button.
		StandInBackend.startWithContent("<hassharing>true</hassharing>", "<hassharing>false</hassharing>");
		Device l_device = new Device().start().tap("Offers").tap("10% off coffee machines");

		assertTrue(l_device.texts().contains("COFFEE10"));
		assertNull(shareButton(l_device.screen()));
	}

	/** The visibility of the unread mark in the list row that shows this title. */
	private static int unreadMark(Device a_device, String a_title)
	{
		View l_row = a_device.view(a_title);
		// Climbs to the row, the view whose parent is the ListView, because the unread image sits
		// beside the title, not inside it.
		while (!(l_row.getParent() instanceof ListView))
			l_row = (View) l_row.getParent();
		return l_row.findViewById(R.id.GenericIsNewImage).getVisibility();
	}

	/**
	 * Depth-first search of the view tree for the first visible NavBarImageButton, which these
	 * tests take to be the share button. It returns null when no such button is visible.
	 */
	private static View shareButton(View a_view)
	{
		// A hidden button is skipped, so a share button that exists but is set invisible counts as
		// absent.
		if (a_view instanceof NavBarImageButton && a_view.getVisibility() == View.VISIBLE)
			return a_view;
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
			{
				View l_found = shareButton(((ViewGroup) a_view).getChildAt(i));
				if (l_found != null)
					return l_found;
			}
		return null;
	}
}
