/*
 * Holds one info page parsed from XML. xSetFields maps each field name to its setter, converting
 * the id with Utils.safeConvertToInt and the two flags with Utils.safeConvertToBoolean. Text
 * fields start as "", so a page whose reply leaves out the link has an empty externallink rather
 * than null.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * An info page (<CustomPage>, service infopages). When it has an external link, the link is
 * shown as its content (handlelinkascontent) or behind a navigation bar button titled linktitle.
 */
public class CustomPage extends XmlClass
{
	private static final long serialVersionUID = 2568321733651920065L;
	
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
	
	private String externallink = "";
	public String getExternallink()
	{
		return this.externallink;
	}
	public void setExternallink(String a_externallink)
	{
		this.externallink = a_externallink;
	}
	
	private String linktitle = "";
	public String getLinktitle()
	{
		return this.linktitle;
	}
	public void setLinktitle(String a_linktitle)
	{
		this.linktitle = a_linktitle;
	}
	
	private boolean handlelinkascontent;
	public boolean getHandlelinkascontent()
	{
		return this.handlelinkascontent;
	}
	public void setHandlelinkascontent(boolean a_handlelinkascontent)
	{
		this.handlelinkascontent = a_handlelinkascontent;
	}
	
	/**
	 * A separate flag from handlelinkascontent, parsed the same way and false until its field
	 * arrives.
	 */
	private boolean openslinksinsideofapp;
	public boolean getOpenslinksinsideofapp()
	{
		return this.openslinksinsideofapp;
	}
	public void setOpenslinksinsideofapp(boolean a_openslinksinsideofapp)
	{
		this.openslinksinsideofapp = a_openslinksinsideofapp;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// Names match case-insensitively, and a name with no branch is ignored.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("externallink"))
			setExternallink(a_value);
		else if (a_fieldName.equalsIgnoreCase("linktitle"))
			setLinktitle(a_value);
		else if (a_fieldName.equalsIgnoreCase("handlelinkascontent"))
			setHandlelinkascontent(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("openslinksinsideofapp"))
			setOpenslinksinsideofapp(Utils.safeConvertToBoolean(a_value));
	}
}
