/*
 * Holds one row of a user booking parsed from XML. xSetFields converts id, status and bookingmode
 * to ints and the three dates with Utils.safeConvertToDateWSF, and keeps the other elements as
 * text. Rows that belong to one booking must carry the same bookinggroupid string for the grouping
 * to join them.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * One booked item of the logged-in user (<UserBooking>). The rows of one booking share bookinggroupid;
 * Datasource.makeUserBookingGroups joins them into a UserBookingGroup.
 */
public class UserBooking extends XmlClass
{
	private static final long serialVersionUID = 1622908734517263049L;
	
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
	public String getBookinggroupid() {
		return bookinggroupid;
	}
	public void setBookinggroupid(String a_bookinggroupid) {
		this.bookinggroupid = a_bookinggroupid;
	}
	
	/**
	 * Unlike the other text fields this one starts null rather than "", so it stays null until a
	 * bookinggroupcode element is read.
	 */
	private String bookinggroupcode;
	public String getBookinggroupcode() {
		return bookinggroupcode;
	}
	public void setBookinggroupcode(String a_bookinggroupcode) {
		this.bookinggroupcode = a_bookinggroupcode;
	}
	
	private String itemname = "";
	public String getItemname() {
		return itemname;
	}
	public void setItemname(String a_itemname) {
		this.itemname = a_itemname;
	}
	
	/**
	 * The three dates start null and stay null when the record lacks the element.
	 */
	private Date datecheckin;
	public Date getDatecheckin() {
		return datecheckin;
	}
	public void setDatecheckin(Date a_datecheckin) {
		this.datecheckin = a_datecheckin;
	}
	
	private Date datecheckout;
	public Date getDatecheckout() {
		return datecheckout;
	}
	public void setDatecheckout(Date a_datecheckout) {
		this.datecheckout = a_datecheckout;
	}
	
	private Date datecreated;
	public Date getDatecreated() {
		return datecreated;
	}
	public void setDatecreated(Date a_datecreated) {
		this.datecreated = a_datecreated;
	}
	
	/**
	 * The back-end's status number; BookingStatus lists 0 to 3, but any int is stored as it comes.
	 */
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
	
	/**
	 * The back-end's mode number, matching BookingMode's 1 for day and 2 for hour. The default 0
	 * matches neither.
	 */
	private int bookingmode;
	public int getBookingmode() {
		return bookingmode;
	}
	public void setBookingmode(int a_bookingmode) {
		this.bookingmode = a_bookingmode;
	}
	
	/**
	 * Unknown elements fall through every branch and are ignored. A repeated element overwrites
	 * the value read before it.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("bookinggroupid"))
			setBookinggroupid(a_value);
		else if (a_fieldName.equalsIgnoreCase("bookinggroupcode"))
			setBookinggroupcode(a_value);
		else if (a_fieldName.equalsIgnoreCase("itemname"))
			setItemname(a_value);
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
