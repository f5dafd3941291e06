/*
 * Maps constants to the back-end's ints and back. getValue gives the int, and fromValue scans
 * values() one by one for a match.
 */
package com.obrivel.enums;

/**
 * Result of an end user login. The value is the back-end's resultcode.
 */
public enum EndUserLogginResult
{
	LOGIN_ERROR(0),
	LOGIN_SUCCESS(1),
	LOGIN_WRONG_CREDENTIALS(2),
	LOGIN_USER_NOT_ACTIVE(3);

	private int m_value;

	private EndUserLogginResult(int a_value)
	{
		this.m_value = a_value;
	}

	public int getValue()
	{
		return m_value;
	}

	/**
	 * The constant with the given value; LOGIN_ERROR for a value that none has.
	 */
	public static EndUserLogginResult fromValue(int a_value)
	{
		for (EndUserLogginResult l_item : values())
		{
			if (l_item.getValue() == a_value)
				return l_item;
		}
		// For example, fromValue(7) matches no constant and ends here with LOGIN_ERROR.
		return LOGIN_ERROR;
	}
}
