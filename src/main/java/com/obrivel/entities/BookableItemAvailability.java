/*
 * Holds the availability of one day or hour slot as parsed from XML. xSetFields maps each field
 * name to its setter and converts numbers, flags and the date through Utils. The two flags and the
 * comma list of unavailable item ids are stored as the server sends them, and nothing here derives
 * one from another.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * Availability of a bookable item and the add-ons asked for in one slot (<BookableItemAvailability>):
 * a day or an hour by bookingmode. notavailablebookableitemids is a comma list of the booked item ids.
 */
public class BookableItemAvailability extends XmlClass
{
	private static final long serialVersionUID = 3877421907346121058L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	/**
	 * Parsed by Utils.safeConvertToDateWSF, and null until a date field has been set.
	 */
	private Date date;
	public Date getDate() {
		return date;
	}
	public void setDate(Date a_date) {
		this.date = a_date;
	}
	
	private int bookingmode;
	public int getBookingMode() {
		return bookingmode;
	}
	public void setBookingMode(int a_bookingmode) {
		this.bookingmode = a_bookingmode;
	}
	
	private boolean hasfullavailability;
	public boolean getHasFullAvailability() {
		return hasfullavailability;
	}
	public void setHasFullAvailability(boolean a_hasfullavailability) {
		this.hasfullavailability = a_hasfullavailability;
	}
	
	private boolean hassomeavailability;
	public boolean getHasSomeAvailability() {
		return hassomeavailability;
	}
	public void setHasSomeAvailability(boolean a_hassomeavailability) {
		this.hassomeavailability = a_hassomeavailability;
	}
	
	/**
	 * Kept as the raw comma-separated text and never split here. It stays "" when the field is
	 * absent.
	 */
	private String notavailablebookableitemids = "";
	public String getNotAvailableBookableItemIds() {
		return notavailablebookableitemids;
	}
	public void setNotAvailableBookableItemIds(String a_notavailablebookableitemids) {
		this.notavailablebookableitemids = a_notavailablebookableitemids;
	}
	
	/**
	 * Names match case-insensitively, and a name with no branch is ignored.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("date"))
			setDate(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("bookingmode"))
			setBookingMode(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("hasfullavailability"))
			setHasFullAvailability(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("hassomeavailability"))
			setHasSomeAvailability(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("notavailablebookableitemids"))
			setNotAvailableBookableItemIds(a_value);
	}
}
