/*
 * Plain holder, not an XmlClass, filled through setters only, and all its fields start null. Name
 * and email can be read back; externalProviderId and socialType are write-only here.
 */
package com.obrivel.entities;

import com.obrivel.enums.SocialType;

/**
 * The user a social network signed in, as its controller reports it.
 */
public class SocialUserEntity
{
	private String firstName;
	public String getFirstName()
	{
		return this.firstName;
	}
	public void setFirstName(String a_firstName)
	{
		this.firstName = a_firstName;
	}
	
	private String lastName;
	public String getLastName()
	{
		return this.lastName;
	}
	public void setLastName(String a_lastName)
	{
		this.lastName = a_lastName;
	}
	
	private String email;
	public String getEmail()
	{
		return this.email;
	}
	public void setEmail(String a_email)
	{
		this.email = a_email;
	}
	
	private String externalProviderId;
	public void setExternalProviderId(String a_externalProviderId)
	{
		this.externalProviderId = a_externalProviderId;
	}
	
	/**
	 * Which network signed the user in, as one of the SocialType constants.
	 */
	private SocialType socialType;
	public void setSocialType(SocialType a_socialType)
	{
		this.socialType = a_socialType;
	}
}
