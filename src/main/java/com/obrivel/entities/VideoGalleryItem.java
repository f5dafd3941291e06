/*
 * Holds one video's fields from an XML record. xSetFields converts the id with
 * Utils.safeConvertToInt and stores the other element texts unchanged.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * One video of a gallery (<VideoGalleryItem>), with the URLs of the video and of its thumbnail.
 */
public class VideoGalleryItem extends XmlClass
{
	private static final long serialVersionUID = -3389175529051348626L;
	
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
	 * All text fields start null, so a record that omits an element leaves null in its place.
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
	
	private String videoUrl;
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String a_videourl) {
		this.videoUrl = a_videourl;
	}
	
	private String thumbnailUrl;
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String a_thumbnailurl) {
		this.thumbnailUrl = a_thumbnailurl;
	}
	
	/**
	 * The element names are all lower case here ("videourl", "thumbnailurl"), but equalsIgnoreCase
	 * also accepts "videoUrl" or "ThumbnailUrl".
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("videourl"))
			setVideoUrl(a_value);
		else if (a_fieldName.equalsIgnoreCase("thumbnailurl"))
			setThumbnailUrl(a_value);
	}
}
