/*
 * Holds one offer read from XML. xSetFields stores the text fields directly and turns activefrom
 * and activeto into Date objects with Utils.safeConvertToDateWSF. The strings start as "", while
 * the two dates start null, so code that reads the dates must handle null.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * An offer (<Offer>, service offers), valid from activefrom to activeto. A date left out by the
 * server stays null.
 */
public class Offer extends XmlClass
{
	private static final long serialVersionUID = 3473100731316150529L;
	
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
	 * The getter hands back the stored Date object itself, so a caller that changes it also
	 * changes this offer. The same holds for activeto.
	 */
	private Date activefrom;
	public Date getActivefrom()
	{
		return this.activefrom;
	}
	public void setActivefrom(Date a_activefrom)
	{
		this.activefrom = a_activefrom;
	}
	
	private Date activeto;
	public Date getActiveto()
	{
		return this.activeto;
	}
	public void setActiveto(Date a_activeto)
	{
		this.activeto = a_activeto;
	}
	
	private String code = "";
	public String getCode()
	{
		return this.code;
	}
	public void setCode(String a_code)
	{
		this.code = a_code;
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
	
	/**
	 * Names match case-insensitively and unknown names are ignored. activefrom and activeto are
	 * the only fields converted to Date here; a date field that never arrives leaves the date
	 * null.
	 */
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("title"))
			setTitle(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("activefrom"))
			setActivefrom(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("activeto"))
			setActiveto(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("code"))
			setCode(a_value);
		else if (a_fieldName.equalsIgnoreCase("image"))
			setImage(a_value);
		else if (a_fieldName.equalsIgnoreCase("link"))
			setLink(a_value);
		else if (a_fieldName.equalsIgnoreCase("sharinglink"))
			setSharingLink(a_value);
	}
}
