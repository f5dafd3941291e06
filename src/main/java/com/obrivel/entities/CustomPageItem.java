/*
 * Holds one block of an info page parsed from XML. xSetFields fills the fields through the
 * setters, except the HTML, which goes through resetValue. resetValue is also the only way to
 * change value after parsing.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A block of an info page (<CustomPageItem>, service infopagesitems): HTML in value, the images it
 * shows in imageurls joined by "|", and the page a tap opens in targetpageid (0 for none).
 */
public class CustomPageItem extends XmlClass
{
	private static final long serialVersionUID = 752031402291574177L;
	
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
	
	private int pageid;
	public int getPageid()
	{
		return this.pageid;
	}
	public void setPageid(int a_pageid)
	{
		this.pageid = a_pageid;
	}
	
	private String value = "";
	public String getValue()
	{
		return this.value;
	}
	/**
	 * Replaces the HTML, e.g. with the one that points at the locally cached images.
	 */
	public void resetValue(String a_value)
	{
		this.value = a_value;
	}
	
	/**
	 * Stored as one string and never split on "|" here. It is "" when the field is absent.
	 */
	private String imageUrls = "";
	public String getImageUrls()
	{
		return this.imageUrls;
	}
	public void setImageUrls(String a_imageUrls)
	{
		this.imageUrls = a_imageUrls;
	}
	
	/**
	 * An int field starts at 0, so a missing targetpageid reads the same as having no target.
	 */
	private int targetpageid;
	public int getTargetpageid()
	{
		return this.targetpageid;
	}
	public void setTargetpageid(int a_targetpageid)
	{
		this.targetpageid = a_targetpageid;
	}
	
	private boolean hasbottomline;
	public boolean getHasbottomline()
	{
		return this.hasbottomline;
	}
	public void setHasbottomline(boolean a_hasbottomline)
	{
		this.hasbottomline = a_hasbottomline;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// Names match case-insensitively, and a name with no branch is ignored.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("pageid"))
			setPageid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("value"))
			resetValue(a_value);
		else if (a_fieldName.equalsIgnoreCase("imageurls"))
			setImageUrls(a_value);
		else if (a_fieldName.equalsIgnoreCase("targetpageid"))
			setTargetpageid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("hasbottomline"))
			setHasbottomline(Utils.safeConvertToBoolean(a_value));
	}
}
