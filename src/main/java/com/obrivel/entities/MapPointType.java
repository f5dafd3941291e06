/*
 * Holds one map point type read from XML. xSetFields maps the id (converted to int), the name and
 * the icon URL from field name and value pairs onto the setters, and ignores any other field.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A type of outdoor map point (<MapPointType>); the file name of iconurl names the bundled marker drawable.
 */
public class MapPointType extends XmlClass
{
	private static final long serialVersionUID = -7011560923448702936L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	private String name = "";
	public String getName() {
		return name;
	}
	public void setName(String a_name) {
		this.name = a_name;
	}
	
	private String iconurl;
	public String getIconUrl() {
		return iconurl;
	}
	public void setIconUrl(String a_iconurl) {
		this.iconurl = a_iconurl;
	}
	
	/**
	 * iconurl is stored whole; extracting its file name is left to whoever reads getIconUrl.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("iconurl"))
			setIconUrl(a_value);
	}
}
