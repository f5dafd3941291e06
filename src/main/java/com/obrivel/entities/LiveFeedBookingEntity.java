/*
 * Holds one of the user's bookings as it arrives in the live feed, filled from named text values
 * through xSetFields, with dates converted by safeConvertToDateWSF. getPreparedDurationString
 * turns the check-in and check-out dates into one display string according to the booking mode.
 * getPreparedUserBookingGroup wraps the booking in a UserBookingGroup holding just this entry, so
 * code that expects a group can take it. Both helpers read the fields, so they give the intended
 * result only after parsing is done.
 */
package com.obrivel.entities;

import android.content.Context;
import com.obrivel.enums.BookingMode;
import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * A booking of the logged-in user as the live feed shows it (<LoggedUserBookings>, service
 * livestream): one booking group, with the name of the booked item.
 */
public class LiveFeedBookingEntity extends XmlClass
{
	private static final long serialVersionUID = 1435553697830606366L;
	
	private int id;
	@Override
	public int getId()
	{
		return this.id;
	}
	@Override
	public void setId(int a_id)
	{
		this.id = a_id;
	}
	
	private String bookinggroupid = "";
	public String getBookinggroupid()
	{
		return this.bookinggroupid;
	}
	public void setBookinggroupid(String a_bookinggroupid)
	{
		this.bookinggroupid = a_bookinggroupid;
	}
	
	private String bookinggroupcode = "";
	public String getBookinggroupcode()
	{
		return this.bookinggroupcode;
	}
	public void setBookinggroupcode(String a_bookinggroupcode)
	{
		this.bookinggroupcode = a_bookinggroupcode;
	}
	
	private String itemName = "";
	public String getItemName()
	{
		return this.itemName;
	}
	public void setItemName(String a_itemName)
	{
		this.itemName = a_itemName;
	}
	
	/**
	 * Null until a datecheckin field is read; the duration string passes it straight to the Utils
	 * formatting methods.
	 */
	private Date datecheckin;
	public Date getDatecheckin()
	{
		return this.datecheckin;
	}
	public void setDatecheckin(Date a_datecheckin)
	{
		this.datecheckin = a_datecheckin;
	}
	
	private Date datecheckout;
	public Date getDatecheckout()
	{
		return this.datecheckout;
	}
	public void setDatecheckout(Date a_datecheckout)
	{
		this.datecheckout = a_datecheckout;
	}
	
	private Date datecreated;
	public Date getDatecreated()
	{
		return this.datecreated;
	}
	public void setDatecreated(Date a_datecreated)
	{
		this.datecreated = a_datecreated;
	}
	
	private int status;
	public int getStatus()
	{
		return this.status;
	}
	public void setStatus(int a_status)
	{
		this.status = a_status;
	}
	
	private String comments = "";
	public String getComments()
	{
		return this.comments;
	}
	public void setComments(String a_comments)
	{
		this.comments = a_comments;
	}
	
	/**
	 * Compared with BookingMode values; every mode other than BM_DAY is formatted with times.
	 */
	private int bookingmode;
	public int getBookingmode()
	{
		return this.bookingmode;
	}
	public void setBookingmode(int a_bookingmode)
	{
		this.bookingmode = a_bookingmode;
	}
	
	/**
	 * Check-in to check-out: dates only for day bookings, else the check-in date and time and the
	 * check-out time.
	 */
	public String getPreparedDurationString(Context a_context)
	{
		// For BM_DAY both ends are printed as dates only, giving two dates joined by " - ".
		if (getBookingmode() == BookingMode.BM_DAY.getValue())
			return Utils.dateToString(a_context, getDatecheckin()) + " - " + Utils.dateToString(a_context, getDatecheckout());
		// Every other mode prints check-in with its date and time but check-out with only its
		// time, so the span reads as starting on the check-in date.
		return Utils.dateTimeToString(a_context, getDatecheckin()) + " - " + Utils.timeToString(getDatecheckout());
	}
	
	/**
	 * The booking as a group of the user's bookings with this one entry, filled as
	 * Datasource.makeUserBookingGroups fills one, for the booking detail screen.
	 */
	public UserBookingGroup getPreparedUserBookingGroup()
	{
		// Copies every field except id into a new UserBooking, leaving this object unchanged.
		UserBooking l_booking = new UserBooking();
		l_booking.setBookinggroupid(getBookinggroupid());
		l_booking.setBookinggroupcode(getBookinggroupcode());
		l_booking.setItemname(getItemName());
		l_booking.setDatecheckin(getDatecheckin());
		l_booking.setDatecheckout(getDatecheckout());
		l_booking.setDatecreated(getDatecreated());
		l_booking.setStatus(getStatus());
		l_booking.setComments(getComments());
		l_booking.setBookingmode(getBookingmode());
		
		// The group takes its id, code, dates, status, comments and mode from the one booking it
		// holds, so group and entry agree when the group is built.
		UserBookingGroup l_group = new UserBookingGroup();
		l_group.setBookingGroupId(l_booking.getBookinggroupid());
		l_group.setDateCheckin(l_booking.getDatecheckin());
		l_group.setDateCheckOut(l_booking.getDatecheckout());
		l_group.setDateCreated(l_booking.getDatecreated());
		l_group.setBookingCode(l_booking.getBookinggroupcode());
		l_group.setStatus(l_booking.getStatus());
		l_group.setComments(l_booking.getComments());
		l_group.setBookingMode(l_booking.getBookingmode());
		// The group's entry list ends up holding exactly this one booking.
		l_group.getBookingEntries().add(l_booking);
		return l_group;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("bookinggroupid"))
			setBookinggroupid(a_value);
		else if (a_fieldName.equalsIgnoreCase("bookinggroupcode"))
			setBookinggroupcode(a_value);
		else if (a_fieldName.equalsIgnoreCase("itemname"))
			setItemName(a_value);
		else if (a_fieldName.equalsIgnoreCase("datecheckin"))
			setDatecheckin(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("datecheckout"))
			setDatecheckout(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("datecreated"))
			setDatecreated(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("status"))
			setStatus(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("comments"))
			setComments(a_value);
		else if (a_fieldName.equalsIgnoreCase("bookingmode"))
			setBookingmode(Utils.safeConvertToInt(a_value));
	}
}
