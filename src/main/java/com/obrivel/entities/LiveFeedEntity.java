/*
 * Holds one live feed entry, filled from named text values through xSetFields. The type goes
 * through LiveFeedType.fromValue, the date through safeConvertToDateWSF, and the title and
 * description stay as text. bookingFeed is never set by xSetFields and must be attached with
 * setBookingFeed.
 */
package com.obrivel.entities;

import com.obrivel.enums.LiveFeedType;
import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * An entry of the live feed (<LiveStream>, service livestream): news of the given type about the
 * entity id. A booking of the logged-in user is shown as an entry that holds only its bookingFeed.
 */
public class LiveFeedEntity extends XmlClass
{
	private static final long serialVersionUID = 875475990645524988L;
	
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
	 * Defaults to LIVE_FEED_GENERAL, so an entry without a type field counts as general news.
	 */
	private LiveFeedType type = LiveFeedType.LIVE_FEED_GENERAL;
	public LiveFeedType getType()
	{
		return this.type;
	}
	public void setType(LiveFeedType a_type)
	{
		this.type = a_type;
	}
	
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
	
	private Date date;
	public Date getDate()
	{
		return this.date;
	}
	public void setDate(Date a_date)
	{
		this.date = a_date;
	}
	
	/**
	 * Null for ordinary entries; it is set only through setBookingFeed.
	 */
	private LiveFeedBookingEntity bookingFeed;
	public LiveFeedBookingEntity getBookingFeed()
	{
		return this.bookingFeed;
	}
	public void setBookingFeed(LiveFeedBookingEntity a_bookingFeed)
	{
		this.bookingFeed = a_bookingFeed;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("type"))
			setType(LiveFeedType.fromValue(Utils.safeConvertToInt(a_value)));
		else if (a_fieldName.equalsIgnoreCase("title"))
			setTitle(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("date"))
			setDate(Utils.safeConvertToDateWSF(a_value));
	}
}
