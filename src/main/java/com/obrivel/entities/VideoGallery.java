/*
 * Holds a gallery's fields from one XML record. xSetFields matches element names in any case,
 * converts only the id and ignores unknown elements.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A video gallery as listed by the videogalleries service (<VideoGallery>); image is the cover image URL.
 */
public class VideoGallery extends XmlClass
{
	private static final long serialVersionUID = 6620495310832154801L;
	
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
	 * Text fields start null, unlike most entities here, so a record without name, description or
	 * image leaves null in that field.
	 */
	private String name;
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
	
	private String image;
	public String getImage() {
		return image;
	}
	public void setImage(String a_image) {
		this.image = a_image;
	}
	
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("image"))
			setImage(a_value);
	}
}
