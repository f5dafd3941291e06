/*
 * Holds the server's reply to createbooking, filled field by field through xSetFields, with
 * numbers and dates converted by Utils. It carries the booking group code, the booking mode and
 * the check-in and check-out dates of the booking that was made.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * The answer to createbooking (<BookingResult>): result is a CreateBookingResult value.
 */
public class BookingResult extends XmlClass
{
	private static final long serialVersionUID = -6295104438921730311L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	private int result;
	public int getResult() {
		return result;
	}
	public void setResult(int a_result) {
		this.result = a_result;
	}
	
	/**
	 * Unlike the text fields of the other entities, this one has no "" default, so it stays null
	 * when the reply leaves it out.
	 */
	private String bookinggroupcode;
	public String getBookinggroupcode() {
		return bookinggroupcode;
	}
	public void setBookinggroupcode(String a_bookinggroupcode) {
		this.bookinggroupcode = a_bookinggroupcode;
	}
	
	private int bookingmode;
	public int getBookingmode() {
		return bookingmode;
	}
	public void setBookingmode(int a_bookingmode) {
		this.bookingmode = a_bookingmode;
	}
	
	/**
	 * Both dates come from Utils.safeConvertToDateWSF and stay null until their field arrives.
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
	
	/**
	 * Names match case-insensitively, and a name with no branch is ignored.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("result"))
			setResult(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("bookinggroupcode"))
			setBookinggroupcode(a_value);
		else if (a_fieldName.equalsIgnoreCase("bookingmode"))
			setBookingmode(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("datecheckin"))
			setDatecheckin(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("datecheckout"))
			setDatecheckout(Utils.safeConvertToDateWSF(a_value));
	}
}
