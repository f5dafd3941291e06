/*
 * Holds a category id and name parsed from XML. xSetFields matches element names in any case and
 * ignores any other element. UsefulContactEntry.categoryid refers to the id kept here.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A group of useful contacts (<UsefulContactCategory>, service usefulcontactcategories).
 */
public class UsefulContactCategory extends XmlClass
{
	private static final long serialVersionUID = 4353715396108665900L;
	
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
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
	}
}
