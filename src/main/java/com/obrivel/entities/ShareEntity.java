/*
 * Plain holder of the pieces a share is built from. It is not an XmlClass, so only its setters
 * fill it, and every field stays null until set.
 */
package com.obrivel.entities;

/**
 * What is handed to Facebook or Twitter when the user shares an item.
 */
public class ShareEntity
{
	private String title;
	public String getTitle()
	{
		return this.title;
	}
	public void setTitle(String a_title)
	{
		this.title = a_title;
	}
	
	private String message;
	public String getMessage()
	{
		return this.message;
	}
	public void setMessage(String a_message)
	{
		this.message = a_message;
	}
	
	private String link;
	public String getLink()
	{
		return this.link;
	}
	public void setLink(String a_link)
	{
		this.link = a_link;
	}
	
	private String imageUrl;
	public String getImageUrl()
	{
		return this.imageUrl;
	}
	public void setImageUrl(String a_imageUrl)
	{
		this.imageUrl = a_imageUrl;
	}
	
}
