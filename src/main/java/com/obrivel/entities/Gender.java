/*
 * Holds one gender entry that a selection list can show and mark. xSetFields fills the id and name
 * from named text values, getTitle hands the name to the list, and isSelected records the user's
 * choice.
 */
package com.obrivel.entities;

import com.obrivel.screens.misc.ISelectableEntity;
import com.obrivel.utils.Utils;

/**
 * A gender for the end user profile (1 male, 2 female), built by Datasource.initStaticData.
 */
public class Gender extends XmlClass implements ISelectableEntity
{
	private static final long serialVersionUID = 1661949917197985633L;
	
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
	 * Not filled by xSetFields; it changes only through setIsSelected, so a freshly parsed entry
	 * starts unselected.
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
		// Field names match without regard to case, and a name that matches neither branch is
		// ignored.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
	}
}
