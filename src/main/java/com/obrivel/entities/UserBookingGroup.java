/*
 * Holds the fields of one booking, copied in through setters, plus the list of UserBooking rows
 * behind it, which getBookingEntries hands out for the caller to fill. getTitle joins the item
 * names of those rows. xSetFields only logs a warning, because a group is never read from XML.
 */
package com.obrivel.entities;

import com.obrivel.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One booking of the logged-in user: the UserBooking rows that share a booking group id, built by
 * Datasource.makeUserBookingGroups (not read from XML). Dates, code, status, comments and mode come
 * from the group's first row; the title names the booked items of all its rows.
 */
public class UserBookingGroup extends XmlClass
{
	private static final long serialVersionUID = -3904552138715370664L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	private String bookinggroupid = "";
	public String getBookingGroupId() {
		return bookinggroupid;
	}
	public void setBookingGroupId(String a_bookinggroupid) {
		this.bookinggroupid = a_bookinggroupid;
	}
	
	private Date datecheckin;
	public Date getDateCheckin() {
		return datecheckin;
	}
	public void setDateCheckin(Date a_datecheckin) {
		this.datecheckin = a_datecheckin;
	}
	
	private Date datecheckout;
	public Date getDateCheckOut() {
		return datecheckout;
	}
	public void setDateCheckOut(Date a_datecheckout) {
		this.datecheckout = a_datecheckout;
	}
	
	private Date datecreated;
	public void setDateCreated(Date a_datecreated) {
		this.datecreated = a_datecreated;
	}
	
	private String bookingcode;
	public String getBookingCode() {
		return bookingcode;
	}
	public void setBookingCode(String a_bookingcode) {
		this.bookingcode = a_bookingcode;
	}
	
	private int status;
	public int getStatus() {
		return status;
	}
	public void setStatus(int a_status) {
		this.status = a_status;
	}
	
	private String comments = "";
	public String getComments() {
		return comments;
	}
	public void setComments(String a_comments) {
		this.comments = a_comments;
	}
	
	private int bookingmode;
	public int getBookingMode() {
		return bookingmode;
	}
	public void setBookingMode(int a_bookingmode) {
		this.bookingmode = a_bookingmode;
	}
	
	/**
	 * The list itself is returned, not a copy, so rows added through getBookingEntries change what
	 * getTitle gives. It starts empty and is never null.
	 */
	private List<UserBooking> bookingentries = new ArrayList<UserBooking>();
	public List<UserBooking> getBookingEntries() {
		return bookingentries;
	}
	
	/**
	 * The names of the booked items, in row order, e.g. "Room 12, Extra bed".
	 */
	public String getTitle() {
		// The separator goes before every name except the first: rows "A", "B", "C" give "A, B,
		// C", and no rows give "". If the first item name is empty the title is still "", so the
		// next name gets no leading separator.
		String l_title = "";
		for (UserBooking l_entry : bookingentries) {
			if (!l_title.equalsIgnoreCase(""))
				l_title += ", ";
			l_title += l_entry.getItemname();
		}
		return l_title;
	}
	
	public void xSetFields(String a_fieldName, String a_value) {
		// Logs instead of throwing, so a stray call leaves the group unchanged.
		Logger.Instance().warning("xSetFields was called on UserBookingGroup! -> groups are built from UserBooking rows");
	}
}
