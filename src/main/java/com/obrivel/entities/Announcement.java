/*
 * Holds one announcement as parsed from named text fields: an id, texts, links, an image address
 * and a publish date.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * A news item (<Announcement>, service announcements).
 */
public class Announcement extends XmlClass
{
	private static final long serialVersionUID = 4015697554517179927L;
	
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
	 * Text fields start empty rather than null, so a missing field reads as an empty string.
	 */
	private String title = "";
	public String getTitle()
	{
		return this.title;
	}
	public void setTitle(String a_title)
	{
		this.title = a_title;
	}
	
	private String description = "";
	public String getDescription()
	{
		return this.description;
	}
	public void setDescription(String a_description)
	{
		this.description = a_description;
	}
	
	/**
	 * Null until a lastpublishdate field is parsed.
	 */
	private Date lastpublishdate;
	public Date getLastpublishdate()
	{
		return this.lastpublishdate;
	}
	public void setLastpublishdate(Date a_lastpublishdate)
	{
		this.lastpublishdate = a_lastpublishdate;
	}
	
	/**
	 * Stored as received; no check is made on the address.
	 */
	private String imageUrl = "";
	public String getImageUrl()
	{
		return this.imageUrl;
	}
	public void setImageUrl(String a_imageUrl)
	{
		this.imageUrl = a_imageUrl;
	}
	
	private String link = "";
	public String getLink()
	{
		return this.link;
	}
	public void setLink(String a_link)
	{
		this.link = a_link;
	}
	
	private String sharingLink = "";
	public String getSharingLink()
	{
		return this.sharingLink;
	}
	public void setSharingLink(String a_sharingLink)
	{
		this.sharingLink = a_sharingLink;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// Field names match case-insensitively, e.g. "LastPublishDate" or "lastpublishdate";
		// unknown names are ignored and a repeated name overwrites the earlier value. Only id and
		// the date are converted, by Utils.safeConvertToInt and Utils.safeConvertToDateWSF; the
		// other values are stored as given.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("title"))
			setTitle(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("lastpublishdate"))
			setLastpublishdate(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("imageurl"))
			setImageUrl(a_value);
		else if (a_fieldName.equalsIgnoreCase("link"))
			setLink(a_value);
		else if (a_fieldName.equalsIgnoreCase("sharinglink"))
			setSharingLink(a_value);
	}
}
