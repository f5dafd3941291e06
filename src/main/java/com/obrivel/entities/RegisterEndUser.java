/*
 * Carries the registration answer parsed from XML. xSetFields maps the id, resultcode and userid
 * elements onto fields and turns resultcode into an EndUserRegistrationResult through fromValue.
 */
package com.obrivel.entities;

import com.obrivel.enums.EndUserRegistrationResult;
import com.obrivel.utils.Utils;

/**
 * Answer of a registration (<RegisterEndUser>, service registerenduser).
 */
public class RegisterEndUser extends XmlClass
{
	private static final long serialVersionUID = 3386006866296128971L;
	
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
	 * Defaults to Register_Error, so an answer without a resultcode element reads as a failed
	 * registration. fromValue also maps an unknown code to Register_Error.
	 */
	private EndUserRegistrationResult resultCode = EndUserRegistrationResult.Register_Error;
	public EndUserRegistrationResult getResultCode()
	{
		return this.resultCode;
	}
	public void setResultCode(EndUserRegistrationResult a_resultCode)
	{
		this.resultCode = a_resultCode;
	}
	
	private int userId;
	public int getUserId()
	{
		return this.userId;
	}
	public void setUserId(int a_userId)
	{
		this.userId = a_userId;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("resultcode"))
			setResultCode(EndUserRegistrationResult.fromValue(Utils.safeConvertToInt(a_value)));
		else if (a_fieldName.equalsIgnoreCase("userid"))
			setUserId(Utils.safeConvertToInt(a_value));
	}
}
