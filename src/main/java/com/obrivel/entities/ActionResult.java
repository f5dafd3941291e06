/*
 * Holds the outcome of a server action as parsed from named text fields.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * Result of an action call (insertGuestbookEntry): success, or the error text.
 */
public class ActionResult extends XmlClass
{
	private static final long serialVersionUID = 4468493104085011535L;
	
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
	
	private boolean success;
	public boolean getSuccess()
	{
		return this.success;
	}
	public void setSuccess(boolean a_success)
	{
		this.success = a_success;
	}
	
	/**
	 * Starts empty, so it reads as empty until an error text arrives.
	 */
	private String errorDescription = "";
	public String getErrorDescription()
	{
		return this.errorDescription;
	}
	public void setErrorDescription(String a_errorDescription)
	{
		this.errorDescription = a_errorDescription;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// Names match case-insensitively and unknown names are ignored; success stays false unless
		// a success field sets it, with its text converted by Utils.safeConvertToBoolean.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("success"))
			setSuccess(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("errordescription"))
			setErrorDescription(a_value);
	}
}
