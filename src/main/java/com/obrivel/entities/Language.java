/*
 * Holds one language entry for a selection list. xSetFields fills the id, code and name from named
 * text values, getTitle gives the list the name, and isSelected marks the chosen entry.
 */
package com.obrivel.entities;

import com.obrivel.screens.misc.ISelectableEntity;
import com.obrivel.utils.Utils;

/**
 * A language the app can be used in, offered in the settings' selection list. Its code is used as
 * the locale.
 */
public class Language extends XmlClass implements ISelectableEntity
{
	private static final long serialVersionUID = 2641521724028598870L;
	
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
	 * Starts as an empty string, so getCode never returns null unless setCode is given null.
	 */
	private String code = "";
	public String getCode()
	{
		return this.code;
	}
	public void setCode(String a_code)
	{
		this.code = a_code;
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
	
	/**
	 * Not touched by xSetFields, so a freshly parsed entry starts unselected.
	 */
	private boolean isSelected;
	@Override
	public boolean getIsSelected()
	{
		return this.isSelected;
	}
	@Override
	public void setIsSelected(boolean a_isSelected)
	{
		this.isSelected = a_isSelected;
	}
	
	/**
	 * The text a selection list shows for this entry.
	 */
	@Override
	public String getTitle()
	{
		return getName();
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("code"))
			setCode(a_value);
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
	}
}
