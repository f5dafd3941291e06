/*
 * Holds the reply of the ping service: the id, the unauthorized access flag and one opaque token
 * string per kind of content. xSetFields overrides the XmlClass hook and maps each lowercase field
 * name to its setter. The flag goes through Utils.safeConvertToBoolean, and every token is stored
 * exactly as received. This class only holds the values; comparing a stored token with a newly
 * received one is done elsewhere.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * The caching tokens of the ping service (<CachingToken>): one token per TokenType, which the
 * server changes whenever that content changes, and the unauthorized access flag.
 */
public class CachingEntity extends XmlClass
{
	private static final long serialVersionUID = 437966262550830460L;
	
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
	 * Parsed from "unauthorizedaccessvalue", and false until that field arrives, since a boolean
	 * field starts false.
	 */
	private boolean unAuthorizedAccessValue;
	public boolean getUnAuthorizedAccessValue()
	{
		return this.unAuthorizedAccessValue;
	}
	public void setUnAuthorizedAccessValue(boolean a_unAuthorizedAccessValue)
	{
		this.unAuthorizedAccessValue = a_unAuthorizedAccessValue;
	}
	
	/**
	 * Unlike most entities here, the token fields have no initializer, so a token the reply leaves
	 * out stays null rather than "". Code that compares tokens sees null for a missing one.
	 */
	private String themeMenuToken;
	public String getThemeMenuToken()
	{
		return this.themeMenuToken;
	}
	public void setThemeMenuToken(String a_themeMenuToken)
	{
		this.themeMenuToken = a_themeMenuToken;
	}
	
	private String countriesToken;
	public String getCountriesToken()
	{
		return this.countriesToken;
	}
	public void setCountriesToken(String a_countriesToken)
	{
		this.countriesToken = a_countriesToken;
	}
	
	private String imagesToken;
	public String getImagesToken()
	{
		return this.imagesToken;
	}
	public void setImagesToken(String a_imagesToken)
	{
		this.imagesToken = a_imagesToken;
	}
	
	private String contactsToken;
	public String getContactsToken()
	{
		return this.contactsToken;
	}
	public void setContactsToken(String a_contactsToken)
	{
		this.contactsToken = a_contactsToken;
	}
	
	private String announcementsToken;
	public String getAnnouncementsToken()
	{
		return this.announcementsToken;
	}
	public void setAnnouncementsToken(String a_announcementsToken)
	{
		this.announcementsToken = a_announcementsToken;
	}
	
	private String eventsToken;
	public String getEventsToken()
	{
		return this.eventsToken;
	}
	public void setEventsToken(String a_eventsToken)
	{
		this.eventsToken = a_eventsToken;
	}
	
	private String offersToken;
	public String getOffersToken()
	{
		return this.offersToken;
	}
	public void setOffersToken(String a_offersToken)
	{
		this.offersToken = a_offersToken;
	}
	
	private String mapToken;
	public String getMapToken()
	{
		return this.mapToken;
	}
	public void setMapToken(String a_mapToken)
	{
		this.mapToken = a_mapToken;
	}
	
	private String bookingsToken;
	public String getBookingsToken()
	{
		return this.bookingsToken;
	}
	public void setBookingsToken(String a_bookingsToken)
	{
		this.bookingsToken = a_bookingsToken;
	}
	
	private String videosToken;
	public String getVideosToken()
	{
		return this.videosToken;
	}
	public void setVideosToken(String a_videosToken)
	{
		this.videosToken = a_videosToken;
	}
	
	private String customPagesToken;
	public String getCustomPagesToken()
	{
		return this.customPagesToken;
	}
	public void setCustomPagesToken(String a_customPagesToken)
	{
		this.customPagesToken = a_customPagesToken;
	}
	
	private String quickContactToken;
	public String getQuickContactToken()
	{
		return this.quickContactToken;
	}
	public void setQuickContactToken(String a_quickContactToken)
	{
		this.quickContactToken = a_quickContactToken;
	}
	
	private String liveStreamToken;
	public String getLiveStreamToken()
	{
		return this.liveStreamToken;
	}
	public void setLiveStreamToken(String a_liveStreamToken)
	{
		this.liveStreamToken = a_liveStreamToken;
	}
	
	private String deviceNotificationsToken;
	public String getDeviceNotificationsToken()
	{
		return this.deviceNotificationsToken;
	}
	public void setDeviceNotificationsToken(String a_deviceNotificationsToken)
	{
		this.deviceNotificationsToken = a_deviceNotificationsToken;
	}
	
	private String interiorMapToken;
	public String getInteriorMapToken()
	{
		return this.interiorMapToken;
	}
	public void setInteriorMapToken(String a_interiorMapToken)
	{
		this.interiorMapToken = a_interiorMapToken;
	}
	
	private String catalogueToken;
	public String getCatalogueToken()
	{
		return this.catalogueToken;
	}
	public void setCatalogueToken(String a_catalogueToken)
	{
		this.catalogueToken = a_catalogueToken;
	}
	
	private String integrationProvidersToken;
	public String getIntegrationProvidersToken()
	{
		return this.integrationProvidersToken;
	}
	public void setIntegrationProvidersToken(String a_integrationProvidersToken)
	{
		this.integrationProvidersToken = a_integrationProvidersToken;
	}
	
	/**
	 * Each name is compared case-insensitively against the chain in order, and the first match
	 * wins; a name with no branch is ignored. Adding a token kind takes a field, its accessors and
	 * a branch here. The branch string is the lowercased field name, e.g. "cataloguetoken" for
	 * catalogueToken.
	 */
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// The id is converted with Utils.safeConvertToInt. Every other branch except the flag
		// stores the text unchanged.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("unauthorizedaccessvalue"))
			setUnAuthorizedAccessValue(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("thememenutoken"))
			setThemeMenuToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("countriestoken"))
			setCountriesToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("imagestoken"))
			setImagesToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("contactstoken"))
			setContactsToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("announcementstoken"))
			setAnnouncementsToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("eventstoken"))
			setEventsToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("offerstoken"))
			setOffersToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("maptoken"))
			setMapToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("bookingstoken"))
			setBookingsToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("videostoken"))
			setVideosToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("custompagestoken"))
			setCustomPagesToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("quickcontacttoken"))
			setQuickContactToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("livestreamtoken"))
			setLiveStreamToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("devicenotificationstoken"))
			setDeviceNotificationsToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("interiormaptoken"))
			setInteriorMapToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("cataloguetoken"))
			setCatalogueToken(a_value);
		else if (a_fieldName.equalsIgnoreCase("integrationproviderstoken"))
			setIntegrationProvidersToken(a_value);
	}
}
