/*
 * Holds the answer to a login request, filled from named text values through xSetFields.
 * resultcode is turned into an EndUserLogginResult, and userid is stored as the id of the user.
 */
package com.obrivel.entities;

import com.obrivel.enums.EndUserLogginResult;
import com.obrivel.utils.Utils;

/**
 * Answer of a login (<LoginEndUser>, services loginenduser and loginenduserexternalprovider).
 */
public class LoginEndUser extends XmlClass
{
	private static final long serialVersionUID = 319364460350306343L;
	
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
	 * Starts as LOGIN_ERROR, so an answer lacking a resultcode field reads as a failed login.
	 */
	private EndUserLogginResult resultCode = EndUserLogginResult.LOGIN_ERROR;
	public EndUserLogginResult getResultCode()
	{
		return this.resultCode;
	}
	public void setResultCode(EndUserLogginResult a_resultCode)
	{
		this.resultCode = a_resultCode;
	}
	
	/**
	 * Separate from id: id is the answer's own id, and userId is filled only from the userid
	 * field.
	 */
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
			setResultCode(EndUserLogginResult.fromValue(Utils.safeConvertToInt(a_value)));
		else if (a_fieldName.equalsIgnoreCase("userid"))
			setUserId(Utils.safeConvertToInt(a_value));
	}
}
