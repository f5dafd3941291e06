/*
 * Holds one community member parsed from XML. xSetFields maps each lowercase field name to its
 * setter, converts the id, the birthday and the three flags through Utils, and stores all other
 * text as received. Text fields start as "" and the birthday as null, so fields the reply leaves
 * out read as empty. getFullName is the only derived value, built from the two name fields.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

import java.util.Date;

/**
 * A member of the community (<EndUser>, service endusers). isloggedin tells whether the user is
 * online now, isonpremise whether at the fair; country and gender hold the ids as text.
 */
public class EndUser extends XmlClass
{
	private static final long serialVersionUID = 2029489321236346680L;
	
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
	
	private String firstname = "";
	public String getFirstname()
	{
		return this.firstname;
	}
	public void setFirstname(String a_firstname)
	{
		this.firstname = a_firstname;
	}
	
	private String lastname = "";
	public String getLastname()
	{
		return this.lastname;
	}
	public void setLastname(String a_lastname)
	{
		this.lastname = a_lastname;
	}
	
	/**
	 * Read from the "nickname" field. getFullName does not use it.
	 */
	private String nickName = "";
	public String getNickName()
	{
		return this.nickName;
	}
	public void setNickName(String a_nickName)
	{
		this.nickName = a_nickName;
	}
	
	private String email = "";
	public String getEmail()
	{
		return this.email;
	}
	public void setEmail(String a_email)
	{
		this.email = a_email;
	}
	
	private String aboutMe = "";
	public String getAboutMe()
	{
		return this.aboutMe;
	}
	public void setAboutMe(String a_aboutMe)
	{
		this.aboutMe = a_aboutMe;
	}
	
	/**
	 * Parsed by Utils.safeConvertToDateWSF, and null until the birthday field arrives. It is the
	 * only object field here without a "" default.
	 */
	private Date birthday;
	public Date getBirthday()
	{
		return this.birthday;
	}
	public void setBirthday(Date a_birthday)
	{
		this.birthday = a_birthday;
	}
	
	private String phonenumber = "";
	public String getPhonenumber()
	{
		return this.phonenumber;
	}
	public void setPhonenumber(String a_phonenumber)
	{
		this.phonenumber = a_phonenumber;
	}
	
	private String country = "";
	public String getCountry()
	{
		return this.country;
	}
	public void setCountry(String a_country)
	{
		this.country = a_country;
	}
	
	private String city = "";
	public String getCity()
	{
		return this.city;
	}
	public void setCity(String a_city)
	{
		this.city = a_city;
	}
	
	private String gender = "";
	public String getGender()
	{
		return this.gender;
	}
	public void setGender(String a_gender)
	{
		this.gender = a_gender;
	}
	
	private String company = "";
	public String getCompany()
	{
		return this.company;
	}
	public void setCompany(String a_company)
	{
		this.company = a_company;
	}
	
	private String occupation = "";
	public String getOccupation()
	{
		return this.occupation;
	}
	public void setOccupation(String a_occupation)
	{
		this.occupation = a_occupation;
	}
	
	private String website = "";
	public String getWebsite()
	{
		return this.website;
	}
	public void setWebsite(String a_website)
	{
		this.website = a_website;
	}
	
	/**
	 * Kept as one string, exactly as received, and never split here.
	 */
	private String spokenLanguages = "";
	public String getSpokenLanguages()
	{
		return this.spokenLanguages;
	}
	public void setSpokenLanguages(String a_spokenLanguages)
	{
		this.spokenLanguages = a_spokenLanguages;
	}
	
	/**
	 * A separate flag from isLoggedIn. Both come from the server, and neither is derived from the
	 * other here.
	 */
	private boolean showOnline;
	public boolean getShowOnline()
	{
		return this.showOnline;
	}
	public void setShowOnline(boolean a_showOnline)
	{
		this.showOnline = a_showOnline;
	}
	
	private String profileImageUrl = "";
	public String getProfileImageUrl()
	{
		return this.profileImageUrl;
	}
	public void setProfileImageUrl(String a_profileImageUrl)
	{
		this.profileImageUrl = a_profileImageUrl;
	}
	
	/**
	 * Parsed from "isloggedin", and false until that field arrives.
	 */
	private boolean isLoggedIn;
	public boolean getIsLoggedIn()
	{
		return this.isLoggedIn;
	}
	public void setIsLoggedIn(boolean a_isLoggedIn)
	{
		this.isLoggedIn = a_isLoggedIn;
	}
	
	private boolean isOnPremise;
	public boolean getIsOnPremise()
	{
		return this.isOnPremise;
	}
	public void setIsOnPremise(boolean a_isOnPremise)
	{
		this.isOnPremise = a_isOnPremise;
	}
	
	/**
	 * First and last name, as the community lists show it.
	 */
	public String getFullName()
	{
		// Joining with a space and then trimming drops the space when one part is empty. "Ana" and
		// "" give "Ana", and two empty names give "".
		return (Utils.safeConvertToString(getFirstname()) + " " + Utils.safeConvertToString(getLastname())).trim();
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// Names match case-insensitively, so "NickName" and "nickname" both reach setNickName. A
		// name with no branch is ignored, and a repeated one overwrites the earlier value.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("firstname"))
			setFirstname(a_value);
		else if (a_fieldName.equalsIgnoreCase("lastname"))
			setLastname(a_value);
		else if (a_fieldName.equalsIgnoreCase("nickname"))
			setNickName(a_value);
		else if (a_fieldName.equalsIgnoreCase("email"))
			setEmail(a_value);
		else if (a_fieldName.equalsIgnoreCase("aboutme"))
			setAboutMe(a_value);
		else if (a_fieldName.equalsIgnoreCase("birthday"))
			setBirthday(Utils.safeConvertToDateWSF(a_value));
		else if (a_fieldName.equalsIgnoreCase("phonenumber"))
			setPhonenumber(a_value);
		else if (a_fieldName.equalsIgnoreCase("country"))
			setCountry(a_value);
		else if (a_fieldName.equalsIgnoreCase("city"))
			setCity(a_value);
		else if (a_fieldName.equalsIgnoreCase("gender"))
			setGender(a_value);
		else if (a_fieldName.equalsIgnoreCase("company"))
			setCompany(a_value);
		else if (a_fieldName.equalsIgnoreCase("occupation"))
			setOccupation(a_value);
		else if (a_fieldName.equalsIgnoreCase("website"))
			setWebsite(a_value);
		else if (a_fieldName.equalsIgnoreCase("spokenlanguages"))
			setSpokenLanguages(a_value);
		else if (a_fieldName.equalsIgnoreCase("showonline"))
			setShowOnline(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("profileimageurl"))
			setProfileImageUrl(a_value);
		else if (a_fieldName.equalsIgnoreCase("isloggedin"))
			setIsLoggedIn(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("isonpremise"))
			setIsOnPremise(Utils.safeConvertToBoolean(a_value));
	}
}
