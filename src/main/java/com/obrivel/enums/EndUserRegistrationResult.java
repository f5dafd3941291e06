/*
 * Ties each registration outcome to its int code, 0 to 7. getValue gives the code, and fromValue
 * finds the constant by scanning values() in declaration order.
 */
package com.obrivel.enums;

/**
 * Result of an end user registration. The value is the back-end's resultcode.
 */
public enum EndUserRegistrationResult
{
	Register_Error(0),
	Register_Success_Free_To_Login(1),
	Register_User_Exists(2),
	Register_Admin_Verification(3),
	Register_Mail_Confirmation(4),
	Register_Mail_Confirmation_Admin_Verification(5),
	Register_Sms_Confirmation(6),
	Register_Sms_Confirmation_Admin_Verification(7);

	private int m_value;

	private EndUserRegistrationResult(int a_value)
	{
		this.m_value = a_value;
	}

	public int getValue()
	{
		return m_value;
	}

	/**
	 * The constant with the given value; Register_Error for a value that none has.
	 */
	public static EndUserRegistrationResult fromValue(int a_value)
	{
		// The codes are unique, so the first match is the only one. fromValue(4) gives
		// Register_Mail_Confirmation, while fromValue(9) falls through to Register_Error.
		for (EndUserRegistrationResult l_item : values())
		{
			if (l_item.getValue() == a_value)
				return l_item;
		}
		return Register_Error;
	}
}
