/*
 * Holds one floor of the interior map. Each column value arrives as text through xSetFields; the
 * id is converted to an int, and the name, description, address and image URL are kept as given.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A floor of the interior map, read from its downloaded SQLite file (columns as the field names).
 */
public class InteriorMapLevel extends XmlClass
{
	private static final long serialVersionUID = 5391746615803020781L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	/**
	 * Only name starts as an empty string; description, address and imageurl stay null when their
	 * column is missing.
	 */
	private String name = "";
	public String getName() {
		return name;
	}
	public void setName(String a_name) {
		this.name = a_name;
	}
	
	private String description;
	public String getDescription() {
		return description;
	}
	public void setDescription(String a_description) {
		this.description = a_description;
	}
	
	private String address;
	public String getAddress() {
		return address;
	}
	public void setAddress(String a_address) {
		this.address = a_address;
	}
	
	private String imageurl;
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String a_imageurl) {
		this.imageurl = a_imageurl;
	}
	
	/**
	 * Column names are matched without regard to case, and any other column of the row is ignored.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("address"))
			setAddress(a_value);
		else if (a_fieldName.equalsIgnoreCase("imageurl"))
			setImageurl(a_value);
	}
}
