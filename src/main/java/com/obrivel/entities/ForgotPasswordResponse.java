/*
 * Holds the server's answer to a password reminder request. xSetFields receives each field by name
 * with its text value and stores the id and the result code, so a caller should read getResultCode
 * only once every field has been passed in.
 */
package com.obrivel.entities;

import com.obrivel.enums.ForgotPasswordResult;
import com.obrivel.utils.Utils;

/**
 * Answer of a password reminder (<ForgotPassword>, service forgotpassword).
 */
public class ForgotPasswordResponse extends XmlClass
{
	private static final long serialVersionUID = 2516418741691123672L;
	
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
	 * Starts as FP_ERROR, so an answer that never carries a resultcode field reads as an error.
	 */
	private ForgotPasswordResult resultCode = ForgotPasswordResult.FP_ERROR;
	public ForgotPasswordResult getResultCode()
	{
		return this.resultCode;
	}
	public void setResultCode(ForgotPasswordResult a_resultCode)
	{
		this.resultCode = a_resultCode;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("resultcode"))
			setResultCode(ForgotPasswordResult.fromValue(Utils.safeConvertToInt(a_value)));
	}
}
