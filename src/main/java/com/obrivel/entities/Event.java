/*
 * Holds one event parsed from XML. xSetFields maps each field name to its setter, converting the
 * id with Utils.safeConvertToInt and both dates with Utils.safeConvertToDateWSF. Text fields start
 * as "", so only the two dates can be null.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * An event (<Event>, service events). A date left out by the server stays null.
 */
public class Event extends XmlClass
{
	private static final long serialVersionUID = 630097880246284360L;
	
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
	
	private String title = "";
	public String getTitle()
	{
		return this.title;
	}
	public void setTitle(String a_title)
	{
		this.title = a_title;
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
	
	/**
	 * datefrom and dateto are set independently, and nothing here checks that one comes before the
	 * other.
	 */
	private Date datefrom;
	public Date getDatefrom()
	{
		return this.datefrom;
	}
	public void setDatefrom(Date a_datefrom)
	{
		this.datefrom = a_datefrom;
	}
	
	private Date dateto;
	public Date getDateto()
	{
		return this.dateto;
	}
	public void setDateto(Date a_dateto)
	{
		this.dateto = a_dateto;
	}
	
	private String location = "";
	public String getLocation()
	{
		return this.location;
	}
	public void setLocation(String a_location)
	{
		this.location = a_location;
	}
	
	private String image = "";
	public String getImage()
	{
		return this.image;
	}
	public void setImage(String a_image)
	{
		this.image = a_image;
	}
	
	/**
	 * link and sharingLink come from separate fields, "link" and "sharinglink", and neither is
	 * ever filled from the other.
	 */
	private String link = "";
	public String getLink()
	{
		return this.link;
	}
	public void setLink(String a_link)
	{
		this.link = a_link;
	}
	
	private String sharingLink = "";
	public String getSharingLink()
	{
		return this.sharingLink;
	}
	public void setSharingLink(String a_sharingLink)
	{
		this.sharingLink = a_sharingLink;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// Names match case-insensitively, and a name with no branch is ignored.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("title"))
			setTitle(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("datefrom"))
			setDatefrom(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("dateto"))
			setDateto(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("location"))
			setLocation(a_value);
		else if (a_fieldName.equalsIgnoreCase("image"))
			setImage(a_value);
		else if (a_fieldName.equalsIgnoreCase("link"))
			setLink(a_value);
		else if (a_fieldName.equalsIgnoreCase("sharinglink"))
			setSharingLink(a_value);
	}
}
