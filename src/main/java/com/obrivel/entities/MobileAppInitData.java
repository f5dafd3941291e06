/*
 * Collects the app-wide settings the server sends at start-up into one object. xSetFields is
 * called once per XML field; it converts the int and boolean fields through Utils and stores the
 * rest as text. The strings start as "", so until a value arrives their getters return an empty
 * string rather than null. The booleans start false and the ints 0, so a setting missing from the
 * response reads as off or zero. Nothing here acts on the values.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * Server variables of the app (<ServerVariables>, service initmobileapp): session, version check,
 * unauthorized access, push and feature switches, texts and the offline content pack.
 */
public class MobileAppInitData extends XmlClass
{
	private static final long serialVersionUID = 249805363714339200L;
	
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
	 * Starts empty and is only filled when the response carries a sessionid field.
	 */
	private String sessionid = "";
	public String getSessionid()
	{
		return this.sessionid;
	}
	public void setSessionid(String a_sessionid)
	{
		this.sessionid = a_sessionid;
	}
	
	/**
	 * The field is spelled unAuthorizedAccessValue while the XML name is
	 * "unauthorizedaccessvalue"; the case-insensitive match in xSetFields is what joins them.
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
	
	private String unauthorizedAccessMessage = "";
	public String getUnauthorizedAccessMessage()
	{
		return this.unauthorizedAccessMessage;
	}
	public void setUnauthorizedAccessMessage(String a_unauthorizedAccessMessage)
	{
		this.unauthorizedAccessMessage = a_unauthorizedAccessMessage;
	}
	
	/**
	 * Kept as text, not a number, so any version comparison has to parse it first.
	 */
	private String mobileappversion = "";
	public String getMobileappversion()
	{
		return this.mobileappversion;
	}
	public void setMobileappversion(String a_mobileappversion)
	{
		this.mobileappversion = a_mobileappversion;
	}
	
	private String versionmessage = "";
	public String getVersionmessage()
	{
		return this.versionmessage;
	}
	public void setVersionmessage(String a_versionmessage)
	{
		this.versionmessage = a_versionmessage;
	}
	
	private String versionupgradeurl = "";
	public String getVersionupgradeurl()
	{
		return this.versionupgradeurl;
	}
	public void setVersionupgradeurl(String a_versionupgradeurl)
	{
		this.versionupgradeurl = a_versionupgradeurl;
	}
	
	private boolean haspushnotifications;
	public boolean getHaspushnotifications()
	{
		return this.haspushnotifications;
	}
	public void setHaspushnotifications(boolean a_haspushnotifications)
	{
		this.haspushnotifications = a_haspushnotifications;
	}
	
	private String googleanalyticscode = "";
	public String getGoogleanalyticscode()
	{
		return this.googleanalyticscode;
	}
	public void setGoogleanalyticscode(String a_googleanalyticscode)
	{
		this.googleanalyticscode = a_googleanalyticscode;
	}
	
	/**
	 * Converted through Utils.safeConvertToInt, and 0 when the field is absent.
	 */
	private int deviceNotificationMaxItemHistoryCount;
	public int getDeviceNotificationMaxItemHistoryCount()
	{
		return this.deviceNotificationMaxItemHistoryCount;
	}
	public void setDeviceNotificationMaxItemHistoryCount(int a_deviceNotificationMaxItemHistoryCount)
	{
		this.deviceNotificationMaxItemHistoryCount = a_deviceNotificationMaxItemHistoryCount;
	}
	
	private String userWelcomeMessage = "";
	public String getUserWelcomeMessage()
	{
		return this.userWelcomeMessage;
	}
	public void setUserWelcomeMessage(String a_userWelcomeMessage)
	{
		this.userWelcomeMessage = a_userWelcomeMessage;
	}
	
	private String companyname = "";
	public String getCompanyname()
	{
		return this.companyname;
	}
	public void setCompanyname(String a_companyname)
	{
		this.companyname = a_companyname;
	}
	
	private String customcssrules = "";
	public String getCustomcssrules()
	{
		return this.customcssrules;
	}
	public void setCustomcssrules(String a_customcssrules)
	{
		this.customcssrules = a_customcssrules;
	}
	
	private boolean hassharing;
	public boolean getHassharing()
	{
		return this.hassharing;
	}
	public void setHassharing(boolean a_hassharing)
	{
		this.hassharing = a_hassharing;
	}
	
	/**
	 * Raw int from the server; this class gives no meaning to its values.
	 */
	private int bookingverificationmode;
	public int getBookingverificationmode()
	{
		return this.bookingverificationmode;
	}
	public void setBookingverificationmode(int a_bookingverificationmode)
	{
		this.bookingverificationmode = a_bookingverificationmode;
	}
	
	private boolean needsuserloginproperties;
	public boolean getNeedsuserloginproperties()
	{
		return this.needsuserloginproperties;
	}
	public void setNeedsuserloginproperties(boolean a_needsuserloginproperties)
	{
		this.needsuserloginproperties = a_needsuserloginproperties;
	}
	
	private String offlineDataFileUrl = "";
	public String getOfflineDataFileUrl()
	{
		return this.offlineDataFileUrl;
	}
	public void setOfflineDataFileUrl(String a_offlineDataFileUrl)
	{
		this.offlineDataFileUrl = a_offlineDataFileUrl;
	}
	
	/**
	 * Stored as the server's text rather than a number, so it can be shown as received.
	 */
	private String offlinecontentfilesize = "";
	public String getOfflinecontentfilesize()
	{
		return this.offlinecontentfilesize;
	}
	public void setOfflinecontentfilesize(String a_offlinecontentfilesize)
	{
		this.offlinecontentfilesize = a_offlinecontentfilesize;
	}
	
	/**
	 * False until the server sends the field, so by default this flag is not set.
	 */
	private boolean skipDownloadOfflineContentQuestion;
	public boolean getSkipDownloadOfflineContentQuestion()
	{
		return this.skipDownloadOfflineContentQuestion;
	}
	public void setSkipDownloadOfflineContentQuestion(boolean a_skipDownloadOfflineContentQuestion)
	{
		this.skipDownloadOfflineContentQuestion = a_skipDownloadOfflineContentQuestion;
	}
	
	private String resellername = "";
	public String getResellername()
	{
		return this.resellername;
	}
	public void setResellername(String a_resellername)
	{
		this.resellername = a_resellername;
	}
	
	private String resellerurl = "";
	public String getResellerurl()
	{
		return this.resellerurl;
	}
	public void setResellerurl(String a_resellerurl)
	{
		this.resellerurl = a_resellerurl;
	}
	
	private String supportemail = "";
	public String getSupportemail()
	{
		return this.supportemail;
	}
	public void setSupportemail(String a_supportemail)
	{
		this.supportemail = a_supportemail;
	}
	
	private String userNameOrHashtag = "";
	public String getUserNameOrHashtag()
	{
		return this.userNameOrHashtag;
	}
	public void setUserNameOrHashtag(String a_userNameOrHashtag)
	{
		this.userNameOrHashtag = a_userNameOrHashtag;
	}
	
	/**
	 * Held as text although it names a count; convert it before any arithmetic.
	 */
	private String tweetCount = "";
	public String getTweetCount()
	{
		return this.tweetCount;
	}
	public void setTweetCount(String a_tweetCount)
	{
		this.tweetCount = a_tweetCount;
	}
	
	/**
	 * Field names match case-insensitively and unknown names are ignored. a_fieldName must not be
	 * null. Only id, devicenotificationmaxitemhistorycount and bookingverificationmode go through
	 * safeConvertToInt, and the five boolean flags through safeConvertToBoolean; every other value
	 * is stored untouched.
	 */
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("sessionid"))
			setSessionid(a_value);
		else if (a_fieldName.equalsIgnoreCase("unauthorizedaccessvalue"))
			setUnAuthorizedAccessValue(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("unauthorizedaccessmessage"))
			setUnauthorizedAccessMessage(a_value);
		else if (a_fieldName.equalsIgnoreCase("mobileappversion"))
			setMobileappversion(a_value);
		else if (a_fieldName.equalsIgnoreCase("versionmessage"))
			setVersionmessage(a_value);
		else if (a_fieldName.equalsIgnoreCase("versionupgradeurl"))
			setVersionupgradeurl(a_value);
		else if (a_fieldName.equalsIgnoreCase("haspushnotifications"))
			setHaspushnotifications(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("googleanalyticscode"))
			setGoogleanalyticscode(a_value);
		else if (a_fieldName.equalsIgnoreCase("devicenotificationmaxitemhistorycount"))
			setDeviceNotificationMaxItemHistoryCount(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("userwelcomemessage"))
			setUserWelcomeMessage(a_value);
		else if (a_fieldName.equalsIgnoreCase("companyname"))
			setCompanyname(a_value);
		else if (a_fieldName.equalsIgnoreCase("customcssrules"))
			setCustomcssrules(a_value);
		else if (a_fieldName.equalsIgnoreCase("hassharing"))
			setHassharing(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("bookingverificationmode"))
			setBookingverificationmode(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("needsuserloginproperties"))
			setNeedsuserloginproperties(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("offlinedatafileurl"))
			setOfflineDataFileUrl(a_value);
		else if (a_fieldName.equalsIgnoreCase("offlinecontentfilesize"))
			setOfflinecontentfilesize(a_value);
		else if (a_fieldName.equalsIgnoreCase("skipdownloadofflinecontentquestion"))
			setSkipDownloadOfflineContentQuestion(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("resellername"))
			setResellername(a_value);
		else if (a_fieldName.equalsIgnoreCase("resellerurl"))
			setResellerurl(a_value);
		else if (a_fieldName.equalsIgnoreCase("supportemail"))
			setSupportemail(a_value);
		else if (a_fieldName.equalsIgnoreCase("usernameorhashtag"))
			setUserNameOrHashtag(a_value);
		else if (a_fieldName.equalsIgnoreCase("tweetcount"))
			setTweetCount(a_value);
	}
}
