/*
 * getValue gives each constant's int, 0 to 3, and fromValue turns an int from the back-end into a
 * constant by a linear scan.
 */
package com.obrivel.enums;

/**
 * Result of forgotpassword. The value is the back-end's resultcode.
 */
public enum ForgotPasswordResult
{
	FP_ERROR(0),
	FP_SUCCESS(1),
	FP_NOTFOUND(2),
	FP_NOTACTIVE(3);

	private int m_value;

	private ForgotPasswordResult(int a_value)
	{
		this.m_value = a_value;
	}

	public int getValue()
	{
		return m_value;
	}

	/**
	 * The constant with the given value; FP_ERROR for a value that none has.
	 */
	public static ForgotPasswordResult fromValue(int a_value)
	{
		for (ForgotPasswordResult l_item : values())
		{
			if (l_item.getValue() == a_value)
				return l_item;
		}
		// For example, fromValue(-1) ends here with FP_ERROR.
		return FP_ERROR;
	}
}
