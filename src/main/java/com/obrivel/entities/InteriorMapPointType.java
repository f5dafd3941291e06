/*
 * Holds one kind of interior map point. xSetFields stores the id, the name, the icon URL, and
 * showsicon converted to a boolean, which is read together with iconurl when markers of this type
 * are drawn.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A type of interior map point, read from the SQLite file; types with showsicon false get no icon on the map.
 */
public class InteriorMapPointType extends XmlClass
{
	private static final long serialVersionUID = 2290346147312787195L;
	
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
	
	/**
	 * Null when the column is missing, unlike name, which starts empty.
	 */
	private String iconurl;
	public String getIconurl() {
		return iconurl;
	}
	public void setIconurl(String a_iconurl) {
		this.iconurl = a_iconurl;
	}
	
	/**
	 * False until a showsicon column is read, so a type whose row lacks that column gets no icon.
	 */
	private boolean showsicon;
	public boolean getShowsicon() {
		return showsicon;
	}
	public void setShowsicon(boolean a_showsicon) {
		this.showsicon = a_showsicon;
	}
	
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("iconurl"))
			setIconurl(a_value);
		else if (a_fieldName.equalsIgnoreCase("showsicon"))
			setShowsicon(Utils.safeConvertToBoolean(a_value));
	}
}
