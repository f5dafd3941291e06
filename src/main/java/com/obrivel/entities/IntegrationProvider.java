/*
 * Holds what the app needs to show a provider's login form and to decide about keeping its
 * credentials, filled from named text values through xSetFields. The prompt, the field and button
 * captions, the error messages and the logo URL are stored as received. rememberlogincredentials
 * goes through a boolean conversion and credentialsexpirationminutes through an int conversion.
 * Every string starts empty, so the form texts are never null unless a setter is given null.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A third-party content provider (<IntegrationProvider>, service integrationproviders): the texts
 * of its login form and how long its credentials may be kept.
 */
public class IntegrationProvider extends XmlClass
{
	private static final long serialVersionUID = 2244047836578451303L;
	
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
	 * The provider's textual code, kept apart from the numeric id.
	 */
	private String code = "";
	public String getCode()
	{
		return this.code;
	}
	public void setCode(String a_code)
	{
		this.code = a_code;
	}
	
	/**
	 * False until a rememberlogincredentials field is read; it works together with
	 * credentialsexpirationminutes, which bounds how long kept credentials stay valid.
	 */
	private boolean rememberlogincredentials;
	public boolean getRememberlogincredentials()
	{
		return this.rememberlogincredentials;
	}
	public void setRememberlogincredentials(boolean a_rememberlogincredentials)
	{
		this.rememberlogincredentials = a_rememberlogincredentials;
	}
	
	/**
	 * Counted in minutes, so a value of 1440 means one day; it stays 0 if the field is absent.
	 */
	private int credentialsexpirationminutes;
	public int getCredentialsexpirationminutes()
	{
		return this.credentialsexpirationminutes;
	}
	public void setCredentialsexpirationminutes(int a_credentialsexpirationminutes)
	{
		this.credentialsexpirationminutes = a_credentialsexpirationminutes;
	}
	
	private String loginlogoimageurl = "";
	public String getLoginlogoimageurl()
	{
		return this.loginlogoimageurl;
	}
	public void setLoginlogoimageurl(String a_loginlogoimageurl)
	{
		this.loginlogoimageurl = a_loginlogoimageurl;
	}
	
	private String loginprompt = "";
	public String getLoginprompt()
	{
		return this.loginprompt;
	}
	public void setLoginprompt(String a_loginprompt)
	{
		this.loginprompt = a_loginprompt;
	}
	
	private String usernamecaption = "";
	public String getUsernamecaption()
	{
		return this.usernamecaption;
	}
	public void setUsernamecaption(String a_usernamecaption)
	{
		this.usernamecaption = a_usernamecaption;
	}
	
	private String passwordcaption = "";
	public String getPasswordcaption()
	{
		return this.passwordcaption;
	}
	public void setPasswordcaption(String a_passwordcaption)
	{
		this.passwordcaption = a_passwordcaption;
	}
	
	private String loginbuttoncaption = "";
	public String getLoginbuttoncaption()
	{
		return this.loginbuttoncaption;
	}
	public void setLoginbuttoncaption(String a_loginbuttoncaption)
	{
		this.loginbuttoncaption = a_loginbuttoncaption;
	}
	
	/**
	 * Kept apart from generalerrormessage, so a rejected user name or password can get its own
	 * text, distinct from the text for any other failure.
	 */
	private String invalidcredentialsmessage = "";
	public String getInvalidcredentialsmessage()
	{
		return this.invalidcredentialsmessage;
	}
	public void setInvalidcredentialsmessage(String a_invalidcredentialsmessage)
	{
		this.invalidcredentialsmessage = a_invalidcredentialsmessage;
	}
	
	private String generalerrormessage = "";
	public String getGeneralerrormessage()
	{
		return this.generalerrormessage;
	}
	public void setGeneralerrormessage(String a_generalerrormessage)
	{
		this.generalerrormessage = a_generalerrormessage;
	}
	
	/**
	 * Only the boolean and the expiration time are converted; every other value is stored as the
	 * raw text, including an empty one.
	 */
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("code"))
			setCode(a_value);
		else if (a_fieldName.equalsIgnoreCase("rememberlogincredentials"))
			setRememberlogincredentials(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("credentialsexpirationminutes"))
			setCredentialsexpirationminutes(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("loginlogoimageurl"))
			setLoginlogoimageurl(a_value);
		else if (a_fieldName.equalsIgnoreCase("loginprompt"))
			setLoginprompt(a_value);
		else if (a_fieldName.equalsIgnoreCase("usernamecaption"))
			setUsernamecaption(a_value);
		else if (a_fieldName.equalsIgnoreCase("passwordcaption"))
			setPasswordcaption(a_value);
		else if (a_fieldName.equalsIgnoreCase("loginbuttoncaption"))
			setLoginbuttoncaption(a_value);
		else if (a_fieldName.equalsIgnoreCase("invalidcredentialsmessage"))
			setInvalidcredentialsmessage(a_value);
		else if (a_fieldName.equalsIgnoreCase("generalerrormessage"))
			setGeneralerrormessage(a_value);
	}
}
