/*
 * Holds one bookable item as parsed from the server's XML. xSetFields takes a field name and its
 * text, converts the text and stores it through the matching setter. Numbers go through
 * Utils.safeConvertToInt or safeConvertToDouble, and text is stored as received. Items with and
 * without a parentid share this type, and BookingFlowHelper reads the title, price, price unit and
 * booking mode of the chosen item and of its add-ons.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * An item that can be booked (<BookableItem>), by the day or by the hour (bookingmode). Items with a parentid
 * are add-ons of that item. checked is the add-on choice on the device, not sent by the server.
 */
public class BookableItem extends XmlClass
{
	private static final long serialVersionUID = -1195038472716658833L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	private int parentid;
	public int getParentId() {
		return parentid;
	}
	public void setParentId(int a_parentid) {
		this.parentid = a_parentid;
	}
	
	private String title = "";
	public String getTitle() {
		return title;
	}
	public void setTitle(String a_title) {
		this.title = a_title;
	}
	
	private String description = "";
	public String getDescription() {
		return description;
	}
	public void setDescription(String a_description) {
		this.description = a_description;
	}
	
	private int persons;
	public int getPersons() {
		return persons;
	}
	public void setPersons(int a_persons) {
		this.persons = a_persons;
	}
	
	/**
	 * BookingFlowHelper.getPrice adds this to the add-ons' prices and multiplies the sum by the
	 * duration, so this is the price of one day or one hour, depending on bookingmode.
	 */
	private double price;
	public double getPrice() {
		return price;
	}
	public void setPrice(double a_price) {
		this.price = a_price;
	}
	
	private String priceunit = "";
	public String getPriceunit() {
		return priceunit;
	}
	public void setPriceunit(String a_priceunit) {
		this.priceunit = a_priceunit;
	}
	
	/**
	 * BookingFlowHelper tests only for the value of BookingMode.BM_HOUR, and treats any other
	 * value as booking by the day.
	 */
	private int bookingmode;
	public int getBookingmode() {
		return bookingmode;
	}
	public void setBookingmode(int a_bookingmode) {
		this.bookingmode = a_bookingmode;
	}
	
	/**
	 * Starts false and xSetFields never touches it, so a copy freshly parsed from the server has
	 * it unchecked.
	 */
	private boolean checked = false;
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean a_checked) {
		this.checked = a_checked;
	}
	
	/**
	 * Field names match case-insensitively, a name with no branch is ignored, and a repeated name
	 * overwrites the earlier value.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("parentid"))
			setParentId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("title"))
			setTitle(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("persons"))
			setPersons(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("price"))
			setPrice(Utils.safeConvertToDouble(a_value));
		else if (a_fieldName.equalsIgnoreCase("priceunit"))
			setPriceunit(a_value);
		else if (a_fieldName.equalsIgnoreCase("bookingmode"))
			setBookingmode(Utils.safeConvertToInt(a_value));
	}
}
