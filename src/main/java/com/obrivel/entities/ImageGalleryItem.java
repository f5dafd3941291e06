/*
 * Holds one gallery image built from named text values. xSetFields routes imageurl and
 * thumbnailurl to their own setters, so the full picture and its small preview arrive as two
 * separate URLs on the same entry.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * One image of a gallery (<ImageGalleryItem>), with the URLs of the full image and of its thumbnail.
 */
public class ImageGalleryItem extends XmlClass
{
	private static final long serialVersionUID = 2839110574468201374L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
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
	
	/**
	 * Stays null if the entry has no imageurl field, as thumbnailurl does when its field is
	 * missing.
	 */
	private String imageurl;
	public String getImageUrl() {
		return imageurl;
	}
	public void setImageUrl(String a_imageurl) {
		this.imageurl = a_imageurl;
	}
	
	private String thumbnailurl;
	public String getThumbnailUrl() {
		return thumbnailurl;
	}
	public void setThumbnailUrl(String a_thumbnailurl) {
		this.thumbnailurl = a_thumbnailurl;
	}
	
	/**
	 * Names are compared without regard to case, so ImageUrl and imageurl both land in the same
	 * branch; a name that matches nothing leaves the item unchanged.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("imageurl"))
			setImageUrl(a_value);
		else if (a_fieldName.equalsIgnoreCase("thumbnailurl"))
			setThumbnailUrl(a_value);
	}
}
