/*
 * Gathers the choices of one booking step by step and turns them into the texts and values used by
 * the booking screens and the createbooking request. The booking mode of the held BookableItem is
 * checked in one place, isHourMode, which decides whether the duration counts hours or days, and
 * every date, selection and formatting method follows it. Callers set the item before calling any
 * method that reads its mode, title or price. reset returns all state to a fresh one-unit booking.
 */
package com.obrivel.entities;

import com.obrivel.enums.BookingMode;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The booking in progress, kept by the Datasource from the tap on a bookable item to createbooking:
 * the item, the chosen add-ons, the start date and the duration in days or hours (the item's
 * booking mode). The booking ends duration days or hours after its start, exclusive.
 */
public class BookingFlowHelper
{
	private BookableItem m_bookableItem;
	private List<BookableItem> m_addons = new ArrayList<BookableItem>();
	private Date m_dateFrom;
	/**
	 * A fresh booking covers one day or one hour, and reset restores this.
	 */
	private int m_duration = 1;
	
	public void reset() {
		m_bookableItem = null;
		// Clears the held list in place. After setAddons, that list is this object's own copy.
		m_addons.clear();
		m_dateFrom = null;
		m_duration = 1;
	}
	
	public BookableItem getBookableItem() {
		return m_bookableItem;
	}
	public void setBookableItem(BookableItem a_bookableItem) {
		this.m_bookableItem = a_bookableItem;
	}
	
	/**
	 * Copies the list, since the add-on adapter refills the same list instance on every call.
	 */
	public void setAddons(List<BookableItem> a_addons) {
		m_addons = new ArrayList<BookableItem>(a_addons);
	}
	
	public Date getDateFrom() {
		return m_dateFrom;
	}
	public void setDateFrom(Date a_dateFrom) {
		this.m_dateFrom = a_dateFrom;
	}
	
	public int getDuration() {
		return m_duration;
	}
	public void setDuration(int a_duration) {
		this.m_duration = a_duration;
	}
	
	private boolean isHourMode() {
		return m_bookableItem.getBookingmode() == BookingMode.BM_HOUR.getValue();
	}
	
	/**
	 * The end of the booking, exclusive: the start plus the duration in hours for BM_HOUR items,
	 * in days otherwise. Null while no start date is chosen.
	 */
	public Date getDateTo() {
		if (m_dateFrom == null)
			return null;
		return isHourMode() ? Utils.addHours(m_dateFrom, m_duration) : Utils.addDays(m_dateFrom, m_duration);
	}
	
	/**
	 * True when a calendar slot lies in the booking: days are compared without their time, hours
	 * without their minutes.
	 */
	public boolean getDateIsSelected(Date a_date) {
		if (m_dateFrom == null)
			return false;
		// Trimming both sides lets a slot match when the booking starts partway into its first
		// unit. For example, in hour mode with a start of 10:30 and a duration of 2, the range
		// runs from 10:00 to 12:00, so a slot at 11:15 is selected and one at 12:00 is not.
		Date l_date = isHourMode() ? Utils.trimMinutes(a_date) : Utils.trimTime(a_date);
		Date l_from = isHourMode() ? Utils.trimMinutes(m_dateFrom) : Utils.trimTime(m_dateFrom);
		// The end is built from the trimmed start, not from getDateTo, which adds to the untrimmed
		// start.
		Date l_to = isHourMode() ? Utils.addHours(l_from, m_duration) : Utils.addDays(l_from, m_duration);
		return !l_date.before(l_from) && l_date.before(l_to);
	}
	
	public String getAddonsDescription() {
		String l_result = "";
		for (BookableItem l_addon : m_addons) {
			// A separator is added only once l_result holds text, so "Parking" and "Late checkout"
			// give "Parking, Late checkout".
			if (!l_result.equalsIgnoreCase(""))
				l_result += ", ";
			l_result += l_addon.getTitle();
		}
		return l_result;
	}
	
	/**
	 * The item and its add-ons, e.g. "Room 12, Extra bed, Breakfast".
	 */
	public String getItemsDescription() {
		String l_addons = getAddonsDescription();
		return m_bookableItem.getTitle() + (l_addons.equalsIgnoreCase("") ? "" : ", " + l_addons);
	}
	
	/**
	 * Comma list of the add-on ids as createbooking sends them, "" without add-ons.
	 */
	public String getAddonsIds() {
		String l_result = "";
		for (BookableItem l_addon : m_addons) {
			// Ids are joined with a bare comma, unlike the ", " between titles, so ids 4 and 7
			// give "4,7".
			if (!l_result.equalsIgnoreCase(""))
				l_result += ",";
			l_result += Utils.safeConvertToString(l_addon.getId());
		}
		return l_result;
	}
	
	/**
	 * The price of the item and its add-ons for the whole duration, in the item's price unit,
	 * e.g. "150.00 EUR" for 3 days at 50.
	 */
	public String getPrice() {
		double l_price = m_bookableItem.getPrice();
		for (BookableItem l_addon : m_addons)
			l_price += l_addon.getPrice();
		// The per-unit total is multiplied once by the duration, and Locale.US fixes the decimal
		// point. For example, an item at 40 plus an add-on at 10 for 2 hours gives "100.00"
		// followed by the unit.
		return String.format(Locale.US, "%.2f", l_price * m_duration) + " " + m_bookableItem.getPriceunit();
	}
	
	/**
	 * Start and end of the booking, dates for days and dates with times for hours; "" while no
	 * start date is chosen.
	 */
	public String getDates() {
		if (m_dateFrom == null)
			return "";
		// The end shown comes from getDateTo, which is exclusive, so a one-day booking shows the
		// next day as its end.
		String l_format = isHourMode() ? "EEE MMMM dd, yyyy HH:mm" : "EEE MMMM dd, yyyy";
		return Utils.dateToString(m_dateFrom, l_format) + " - " + Utils.dateToString(getDateTo(), l_format);
	}
}
