/*
 * Holds one useful contact parsed from an XML record, together with the id and name of its
 * category. XmlFactory passes each child element to xSetFields, which matches the element name in
 * any case and calls the setter. Only id and categoryid are converted, with
 * Utils.safeConvertToInt; all other values are stored as the element text. Text fields start as
 * "", so a missing element leaves an empty string rather than null.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A useful contact (<UsefulContactEntry>, service usefulcontactentries) in the category
 * categoryid. Latitude and longitude are kept as the server's text.
 */
public class UsefulContactEntry extends XmlClass
{
	private static final long serialVersionUID = 568010666028560981L;
	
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
	 * Id of the UsefulContactCategory the entry belongs to; 0 until the categoryid element is
	 * read.
	 */
	private int categoryid;
	public int getCategoryid()
	{
		return this.categoryid;
	}
	public void setCategoryid(int a_categoryid)
	{
		this.categoryid = a_categoryid;
	}
	
	/**
	 * Copy of the category's name sent in each entry record; nothing here checks it against the
	 * category list.
	 */
	private String categoryname = "";
	public String getCategoryname()
	{
		return this.categoryname;
	}
	public void setCategoryname(String a_categoryname)
	{
		this.categoryname = a_categoryname;
	}
	
	private String name = "";
	public String getName()
	{
		return this.name;
	}
	public void setName(String a_name)
	{
		this.name = a_name;
	}
	
	private String description = "";
	public String getDescription()
	{
		return this.description;
	}
	public void setDescription(String a_description)
	{
		this.description = a_description;
	}
	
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
	
	/**
	 * telephone1name labels telephone1 and telephone2name labels telephone2. Each field is set on
	 * its own, so a number can arrive without a label and a label without a number.
	 */
	private String telephone1name = "";
	public String getTelephone1name()
	{
		return this.telephone1name;
	}
	public void setTelephone1name(String a_telephone1name)
	{
		this.telephone1name = a_telephone1name;
	}
	
	private String telephone1 = "";
	public String getTelephone1()
	{
		return this.telephone1;
	}
	public void setTelephone1(String a_telephone1)
	{
		this.telephone1 = a_telephone1;
	}
	
	private String telephone2name = "";
	public String getTelephone2name()
	{
		return this.telephone2name;
	}
	public void setTelephone2name(String a_telephone2name)
	{
		this.telephone2name = a_telephone2name;
	}
	
	private String telephone2 = "";
	public String getTelephone2()
	{
		return this.telephone2;
	}
	public void setTelephone2(String a_telephone2)
	{
		this.telephone2 = a_telephone2;
	}
	
	/**
	 * Kept as text, so a caller needing a number must convert it and handle an empty or malformed
	 * value itself.
	 */
	private String latitude = "";
	public String getLatitude()
	{
		return this.latitude;
	}
	public void setLatitude(String a_latitude)
	{
		this.latitude = a_latitude;
	}
	
	private String longitude = "";
	public String getLongitude()
	{
		return this.longitude;
	}
	public void setLongitude(String a_longitude)
	{
		this.longitude = a_longitude;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// Each branch needs a full, case-insensitive name match. "telephone1" never matches
		// "telephone1name", so the order of the branches does not change the result.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("categoryid"))
			setCategoryid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("categoryname"))
			setCategoryname(a_value);
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("address"))
			setAddress(a_value);
		else if (a_fieldName.equalsIgnoreCase("email"))
			setEmail(a_value);
		else if (a_fieldName.equalsIgnoreCase("telephone1name"))
			setTelephone1name(a_value);
		else if (a_fieldName.equalsIgnoreCase("telephone1"))
			setTelephone1(a_value);
		else if (a_fieldName.equalsIgnoreCase("telephone2name"))
			setTelephone2name(a_value);
		else if (a_fieldName.equalsIgnoreCase("telephone2"))
			setTelephone2(a_value);
		else if (a_fieldName.equalsIgnoreCase("latitude"))
			setLatitude(a_value);
		else if (a_fieldName.equalsIgnoreCase("longitude"))
			setLongitude(a_value);
	}
}
