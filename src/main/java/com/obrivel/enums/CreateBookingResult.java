/*
 * getValue gives each constant's int, from 0 for CBR_ERROR up to 3 for CBR_PASTDATE. No reverse
 * lookup is defined here.
 */
package com.obrivel.enums;

/**
 * Result of createbooking. The value is the back-end's result.
 */
public enum CreateBookingResult
{
	CBR_ERROR(0),
	CBR_SUCCESS(1),
	CBR_NOAVAIL(2),
	CBR_PASTDATE(3);

	private int m_value;

	private CreateBookingResult(int a_value)
	{
		this.m_value = a_value;
	}

	public int getValue()
	{
		return m_value;
	}
}
