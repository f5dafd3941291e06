/*
 * Holds the organiser's contact fields filled from one XML record. XmlFactory calls xSetFields
 * once per child element, and each call picks the setter whose element name matches. Texts start
 * as empty strings and the coordinates start as 0, so a record that lacks an element leaves that
 * default in place.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * The organiser's contact (<QuickContactInfo>, service quickcontactinfo). A latitude and longitude
 * of 0 mean no place to drive to.
 */
public class QuickContactInfo extends XmlClass
{
	private static final long serialVersionUID = 485760280074993261L;
	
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
	
	/**
	 * Text fields start as "" rather than null, so every getter returns a string unless a setter
	 * was given null.
	 */
	private String address = "";
	public String getAddress()
	{
		return this.address;
	}
	public void setAddress(String a_address)
	{
		this.address = a_address;
	}
	
	private String email = "";
	public String getEmail()
	{
		return this.email;
	}
	public void setEmail(String a_email)
	{
		this.email = a_email;
	}
	
	private String tel1name = "";
	public String getTel1name()
	{
		return this.tel1name;
	}
	public void setTel1name(String a_tel1name)
	{
		this.tel1name = a_tel1name;
	}
	
	private String tel1number = "";
	public String getTel1number()
	{
		return this.tel1number;
	}
	public void setTel1number(String a_tel1number)
	{
		this.tel1number = a_tel1number;
	}
	
	private String tel2name = "";
	public String getTel2name()
	{
		return this.tel2name;
	}
	public void setTel2name(String a_tel2name)
	{
		this.tel2name = a_tel2name;
	}
	
	private String tel2number = "";
	public String getTel2number()
	{
		return this.tel2number;
	}
	public void setTel2number(String a_tel2number)
	{
		this.tel2number = a_tel2number;
	}
	
	/**
	 * Filled through Utils.safeConvertToDouble from the element text; it stays 0 until a latitude
	 * element is read.
	 */
	private double latitude;
	public double getLatitude()
	{
		return this.latitude;
	}
	public void setLatitude(double a_latitude)
	{
		this.latitude = a_latitude;
	}
	
	private double longitude;
	public double getLongitude()
	{
		return this.longitude;
	}
	public void setLongitude(double a_longitude)
	{
		this.longitude = a_longitude;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// Names match in any case, so "Tel1Number" also sets tel1number. An element with no branch
		// here is dropped without effect. Only id, latitude and longitude go through Utils
		// conversions; the rest keep the raw text.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("address"))
			setAddress(a_value);
		else if (a_fieldName.equalsIgnoreCase("email"))
			setEmail(a_value);
		else if (a_fieldName.equalsIgnoreCase("tel1name"))
			setTel1name(a_value);
		else if (a_fieldName.equalsIgnoreCase("tel1number"))
			setTel1number(a_value);
		else if (a_fieldName.equalsIgnoreCase("tel2name"))
			setTel2name(a_value);
		else if (a_fieldName.equalsIgnoreCase("tel2number"))
			setTel2number(a_value);
		else if (a_fieldName.equalsIgnoreCase("latitude"))
			setLatitude(Utils.safeConvertToDouble(a_value));
		else if (a_fieldName.equalsIgnoreCase("longitude"))
			setLongitude(Utils.safeConvertToDouble(a_value));
	}
}
