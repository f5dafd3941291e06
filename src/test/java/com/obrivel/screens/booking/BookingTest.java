/*
 * Exercises the booking screens on a simulated Device: bookable items and their add-ons, the month
 * and week calendars with free and taken slots, creating a booking behind a login, and the user's
 * own bookings list. The start helper moves the booking menu items onto home and adds confirmed
 * bookings built from triples of item, check-in and check-out. Dates are computed relative to the
 * current day, so the calendars always have something taken in next month or next week. The
 * helpers wsf, nextMonth, weekCell and centreX turn those dates and views into strings, cells and
 * positions.
 */
package com.obrivel.screens.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obrivel.horecaexpo.R;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** Booking: bookable items and add-ons, month and week calendars, create a booking, my bookings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingTest
{
	/**
	 * Writes dates in the backend's form, four-digit year down to minutes; for example a check-in
	 * at 10:00 on the second day of a month ends in "021000". Locale.US keeps the digits ASCII.
	 */
	private static final SimpleDateFormat WSF = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);

	@After
	public void stopBackend()
	{
		// Stops the backend after every test so each one begins from fresh content.
		StandInBackend.stop();
	}

	/** The default content with the booking menu items on the home menu, and these bookings (item, check-in, check-out) of user 2, confirmed, one group a check-in. */
	private static Device start(String... a_bookings)
	{
		// Each triple becomes one UserBooking of user 2 with status 2. The id is 50 + i, so the
		// second triple gets 53, and the group code is HX50 followed by i, for example HX500 and
		// HX503.
		String l_rows = "";
		// The loop steps by three, so the argument count must be a multiple of three, or
		// a_bookings[i + 2] runs past the end.
		for (int i = 0; i < a_bookings.length; i += 3)
			l_rows += "<UserBooking><enduserid>2</enduserid><id>" + (50 + i) + "</id><bookinggroupid>G-" + a_bookings[i + 1] + "</bookinggroupid><bookinggroupcode>HX50" + i
				+ "</bookinggroupcode><itemname>" + a_bookings[i] + "</itemname><datecheckin>" + a_bookings[i + 1] + "</datecheckin><datecheckout>" + a_bookings[i + 2]
				+ "</datecheckout><datecreated>202401010000</datecreated><status>2</status><comments></comments><bookingmode>1</bookingmode></UserBooking>";
		// The first two pairs move the two booking menu items from category 2 to category 1. The
		// third pair puts the built rows before the closing tag of the bookings list.
		StandInBackend.startWithContent("<categoryid>2</categoryid><name>Book a meeting room</name>", "<categoryid>1</categoryid><name>Book a meeting room</name>",
			"<categoryid>2</categoryid><name>My bookings</name>", "<categoryid>1</categoryid><name>My bookings</name>", "</UserBookings>", l_rows + "</UserBookings>");
		return new Device().start();
	}

	private static String text(int a_id)
	{
		return Device.app().getString(a_id);
	}

	/** Midnight of the day that is a_days days after the first day of next month. */
	private static Calendar nextMonth(int a_days)
	{
		Calendar l_day = Calendar.getInstance();
		// Sets this month's first day at 00:00:00; the milliseconds are left as they were.
		l_day.set(l_day.get(Calendar.YEAR), l_day.get(Calendar.MONTH), 1, 0, 0, 0);
		l_day.add(Calendar.MONTH, 1);
		// For example nextMonth(9) is the 10th of next month, the day the tests tap as "10".
		l_day.add(Calendar.DAY_OF_MONTH, a_days);
		return l_day;
	}

	private static String wsf(Calendar a_day, int a_addHours)
	{
		// Works on a clone, so the caller's calendar stays unchanged; an offset of 24 hours gives
		// the next midnight, the check-out of a whole-day booking.
		Calendar l_day = (Calendar) a_day.clone();
		l_day.add(Calendar.HOUR_OF_DAY, a_addHours);
		return WSF.format(l_day.getTime());
	}

	private static Device login(Device a_device)
	{
		// Fills the login dialog the booking screens open, signs in and dismisses the welcome
		// message with OK.
		a_device.type("EndUserLoginUsername", "bram@horeca.example").type("EndUserLoginPassword", "bram123").tap(text(R.string.str_signIn));
		return a_device.tap("OK");
	}

	/** The week calendar's cell of this hour (its label) on the day of this column (1 Monday .. 7 Sunday). */
	private static View weekCell(Device a_device, String a_hour, int a_column)
	{
		View l_view = a_device.view(a_hour);
		// Climbs until the parent has 8 children, which is the calendar row: the hour label in
		// column 0 and one cell per weekday.
		while (!(l_view.getParent() instanceof ViewGroup && ((ViewGroup) l_view.getParent()).getChildCount() == 8))
			l_view = (View) l_view.getParent();
		// Column 3 is therefore Wednesday.
		return ((ViewGroup) l_view.getParent()).getChildAt(a_column).findViewById(R.id.BookWeekCalendarCellRootLayout);
	}

	private static int centreX(View a_view)
	{
		int[] l_at = new int[2];
		a_view.getLocationOnScreen(l_at);
		// The horizontal centre on screen, used to check that a day number stands under its
		// weekday header.
		return l_at[0] + a_view.getWidth() / 2;
	}

	@Test
	public void theItemsListGoesToTheAddOnsOfAnItemThatHasThem()
	{
		Device l_device = start().tap("Book a meeting room");
		// Items show their price per hour or per day and their capacity.
		assertTrue(l_device.texts().containsAll(Arrays.asList("Meeting room A", "Tasting booth", "Price 25.00 EUR / hour", "Price 150.00 EUR / day", "Persons: 8")));
		assertFalse("add-ons are not listed as items", l_device.texts().contains("Projector"));

		l_device.tap("Meeting room A");
		assertTrue(l_device.current() instanceof BookingAddonsListScreen);
		assertTrue(l_device.texts().containsAll(Arrays.asList("Projector", "Coffee service")));
		l_device.tap("Projector");
		// Tapping the add-on's name ticks its checkbox.
		assertTrue(((CheckBox) l_device.screen().findViewById(R.id.bookingaddoncheckbox)).isChecked());

		l_device.tap(text(R.string.str_next));
		assertTrue(l_device.current() instanceof BookingCalendarWeekScreen);
		// The week screen's title joins the item with the chosen add-ons.
		assertTrue(l_device.texts().contains("Meeting room A, Projector"));
	}

	@Test
	public void theMonthCalendarShowsTheDaysFreeOrTakenUnderTheirWeekdays()
	{
		Calendar l_taken = nextMonth(9);
		// The booking covers the whole 10th of next month, from midnight to the next midnight.
		Device l_device = start("Tasting booth", wsf(l_taken, 0), wsf(l_taken, 24)).tap("Book a meeting room").tap("Tasting booth");
		assertTrue(l_device.current() instanceof BookingCalendarMonthScreen);
		// The month calendar opens on the current month.
		String l_thisMonth = new SimpleDateFormat("MMMM yyyy", Locale.US).format(Calendar.getInstance().getTime());
		assertTrue(l_device.texts().contains(l_thisMonth));

		l_device.tap(l_device.screen().findViewById(R.id.BookingCalendarMonthDateNextBtn));
		assertTrue(l_device.texts().contains(new SimpleDateFormat("MMMM yyyy", Locale.US).format(l_taken.getTime())));
		int l_mon = l_device.texts().indexOf("Mon");
		// The weekday headers run from Monday to Sunday.
		assertEquals(Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"), l_device.texts().subList(l_mon, l_mon + 7));
		String l_weekdayOfFirst = new SimpleDateFormat("EEE", Locale.US).format(nextMonth(0).getTime());
		// Compares the centre of the header with the weekday of next month's 1st against the
		// centre of the day "1".
		assertEquals("the 1st under its weekday", centreX(l_device.view(l_weekdayOfFirst)), centreX(l_device.view("1")));

		l_device.tap("10");
		assertTrue(l_device.texts().containsAll(Arrays.asList(text(R.string.str_notavailableforbooking), "Tasting booth")));
		// On a taken day the popup names the item but does not show the reserve button.
		assertNotEquals(View.VISIBLE, l_device.screen().findViewById(R.id.BookingAvailabilityDialogReserveButton).getVisibility());
		l_device.back().tap("11");
		assertTrue(l_device.texts().contains(text(R.string.str_availableforbooking)));

		l_device.back().tap(l_device.screen().findViewById(R.id.BookingCalendarMonthDatePreviousBtn));
		assertTrue(l_device.texts().contains(l_thisMonth));
	}

	@Test
	public void theWeekCalendarShowsTheHoursFreeOrTakenAndTheirPopup()
	{
		Calendar l_monday = Calendar.getInstance();
		l_monday.set(Calendar.HOUR_OF_DAY, 0);
		l_monday.set(Calendar.MINUTE, 0);
		// Java's % keeps the sign, so the offset is always 1 to 7 days ahead. For example, on a
		// Wednesday (DAY_OF_WEEK 4), (2 - 4 - 7) % 7 + 7 = 5 gives next Monday, and on a Monday it
		// gives 7, never today.
		l_monday.add(Calendar.DAY_OF_MONTH, (Calendar.MONDAY - l_monday.get(Calendar.DAY_OF_WEEK) - 7) % 7 + 7);
		// The booking covers Wednesday of next week from 10:00 to 12:00.
		Device l_device = start("Meeting room B", wsf(l_monday, 48 + 10), wsf(l_monday, 48 + 12)).tap("Book a meeting room").tap("Meeting room B");
		assertTrue(l_device.current() instanceof BookingCalendarWeekScreen);

		// The booking lies in next week, so the calendar moves forward once.
		l_device.tap(l_device.screen().findViewById(R.id.BookingCalendarWeekDateNextBtn));
		Calendar l_sunday = (Calendar) l_monday.clone();
		l_sunday.add(Calendar.DAY_OF_MONTH, 6);
		String l_week = new SimpleDateFormat("MMMM dd, yyyy - ", Locale.US).format(l_monday.getTime())
			+ new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(l_sunday.getTime());
		// The header spans the week, Monday's date to Sunday's, in long month form.
		assertTrue(l_device.texts().toString(), l_device.texts().toString().contains(l_week));
		// 11:00 on Wednesday falls inside the booking.
		l_device.tap(weekCell(l_device, "11:00", 3));
		assertTrue(l_device.texts().containsAll(Arrays.asList(text(R.string.str_notavailableforbooking), "Meeting room B")));
		// 12:00 is the booking's check-out, and it shows as free.
		l_device.back().tap(weekCell(l_device, "12:00", 3));
		assertTrue(l_device.texts().contains(text(R.string.str_availableforbooking)));

		l_device.back().tap(l_device.screen().findViewById(R.id.BookingCalendarWeekDatePreviousBtn));
		// Previous goes back to this week, whose header no longer matches.
		assertFalse(l_device.texts().toString().contains(l_week));
	}

	@Test
	public void aWeekWithNoHoursToBookShowsItsDays()
	{
		// Narrowing the bookable hours from "9-17" to "9-9" leaves no hour rows in the week.
		StandInBackend.startWithContent("<categoryid>2</categoryid><name>Book a meeting room</name>", "<categoryid>1</categoryid><name>Book a meeting room</name>",
			"<BookableItems hours=\"9-17\">", "<BookableItems hours=\"9-9\">");
		Device l_device = new Device().start().tap("Book a meeting room").tap("Meeting room B");
		assertTrue(l_device.current() instanceof BookingCalendarWeekScreen);
		// Even without hour rows, the week still shows its day labels, one of them ending in a
		// line "Mo".
		assertTrue(l_device.texts().toString(), l_device.texts().stream().anyMatch(t -> t.endsWith("\nMo")));
	}

	@Test
	public void aBookingNeedsALoginIsRefusedOnATakenDayAndIsCreatedOtherwise()
	{
		Calendar l_taken = nextMonth(9);
		// The 10th of next month is taken for the whole day.
		Device l_device = start("Tasting booth", wsf(l_taken, 0), wsf(l_taken, 24)).tap("Book a meeting room").tap("Tasting booth");
		// The 9th is the day before the taken one.
		l_device.tap(l_device.screen().findViewById(R.id.BookingCalendarMonthDateNextBtn)).tap("9").tap(text(R.string.str_book_button_title));
		assertTrue(l_device.current() instanceof BookingCreateScreen);
		l_device.tap(l_device.screen().findViewById(R.id.BookingCreateScreenBookDurationIncButton));
		// The duration goes from one to two days, 2 × 150.00 EUR per day = 300.00 EUR, so the
		// booking now spans the taken 10th.
		assertTrue(l_device.texts().contains("300.00 EUR"));

		l_device.tap(text(R.string.str_book_button_title));
		// The first Book while logged out opens the login dialog instead of booking.
		assertNotNull("logged out: the login dialog", l_device.screen().findViewById(R.id.EndUserLoginUsername));
		login(l_device).tap(text(R.string.str_book_button_title)).tap(text(R.string.str_yes));
		// The server refuses the two days from the 9th because the 10th is taken.
		assertTrue("the 10th is taken", l_device.texts().contains(text(R.string.str_booking_noavailability)));

		// The 12th is chosen as a start after the taken 10th.
		l_device.tap("OK").tap("12").tap(text(R.string.str_book_button_title));
		l_device.tap(text(R.string.str_book_button_title)).tap(text(R.string.str_yes));
		assertTrue(l_device.current() instanceof BookingCreatedScreen);
		// The created screen shows the group code the backend assigned, HX2001.
		assertTrue(l_device.texts().containsAll(Arrays.asList(text(R.string.str_booking_created), text(R.string.str_booking_confirmation_email), "HX2001")));
		// The backend state holds the new booking with that code and the item's name.
		assertTrue("kept waiting for the user", StandInBackend.get("state").contains("<bookinggroupcode>HX2001</bookinggroupcode><itemname>Tasting booth</itemname>"));
	}

	@Test
	public void myBookingsAreGroupedWithTheirStatusAndOpenTheirDetail()
	{
		// Both triples share the same check-in, so they get the same group and appear as one row
		// joining both items.
		Device l_device = start("Meeting room A", "202402011000", "202402011200", "Projector", "202402011000", "202402011200");
		l_device.tap("My bookings");
		// My bookings needs a login first.
		assertNotNull("logged out: the login dialog", l_device.screen().findViewById(R.id.EndUserLoginUsername));
		login(l_device).tap("My bookings");
		assertTrue(l_device.current() instanceof UserBookingListScreen);
		// The list also shows user 2's bookings from the default content, with their status texts.
		assertTrue(l_device.texts().toString(), l_device.texts().containsAll(Arrays.asList("Meeting room A, Projector", "Meeting room B", "Cancelled", text(R.string.str_booking_active))));

		l_device.tap("Meeting room B");
		assertTrue(l_device.current() instanceof UserBookingDetailScreen);
		// The cancelled booking's detail shows its code and status.
		assertTrue(l_device.texts().containsAll(Arrays.asList("HX1003", "Cancelled")));
	}
}
