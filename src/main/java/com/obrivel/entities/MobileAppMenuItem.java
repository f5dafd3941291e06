/*
 * Holds one menu entry read from XML. xSetFields converts id, categoryid, textalignment and
 * targetid to int and displaysname to boolean, and stores the other values as text. categoryid is
 * the key that MobileAppMenuCategory.populateMenuItems compares with a category's id to gather
 * that category's items. The strings start as "", so an absent field reads as empty rather than
 * null.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A menu entry (<MenuItem>, service mobileappmenu) of the category categoryid. The code tells the
 * menu manager which screen it opens; targetid is the page, list or provider id that screen
 * opens, and link the address a web link opens.
 */
public class MobileAppMenuItem extends XmlClass
{
	private static final long serialVersionUID = 3454323668493589136L;
	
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
	 * Must equal a category's id for this item to appear in that category's list; 0 when the field
	 * is absent.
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
	
	private String name = "";
	public String getName()
	{
		return this.name;
	}
	public void setName(String a_name)
	{
		this.name = a_name;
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
	
	private String icon = "";
	public String getIcon()
	{
		return this.icon;
	}
	public void setIcon(String a_icon)
	{
		this.icon = a_icon;
	}
	
	private String backgroundImage = "";
	public String getBackgroundImage()
	{
		return this.backgroundImage;
	}
	public void setBackgroundImage(String a_backgroundImage)
	{
		this.backgroundImage = a_backgroundImage;
	}
	
	/**
	 * False when the server omits the field.
	 */
	private boolean displaysname;
	public boolean getDisplaysname()
	{
		return this.displaysname;
	}
	public void setDisplaysname(boolean a_displaysname)
	{
		this.displaysname = a_displaysname;
	}
	
	/**
	 * A raw int from the server; this class does not limit its range.
	 */
	private int textalignment;
	public int getTextalignment()
	{
		return this.textalignment;
	}
	public void setTextalignment(int a_textalignment)
	{
		this.textalignment = a_textalignment;
	}
	
	/**
	 * 0 when the field is absent; what it identifies depends on code.
	 */
	private int targetid;
	public int getTargetid()
	{
		return this.targetid;
	}
	public void setTargetid(int a_targetid)
	{
		this.targetid = a_targetid;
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
	
	/**
	 * Case-insensitive match; unknown field names are ignored and a_fieldName must not be null.
	 */
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("categoryid"))
			setCategoryid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("code"))
			setCode(a_value);
		else if (a_fieldName.equalsIgnoreCase("icon"))
			setIcon(a_value);
		else if (a_fieldName.equalsIgnoreCase("backgroundimage"))
			setBackgroundImage(a_value);
		else if (a_fieldName.equalsIgnoreCase("displaysname"))
			setDisplaysname(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("textalignment"))
			setTextalignment(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("targetid"))
			setTargetid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("link"))
			setLink(a_value);
	}
}
