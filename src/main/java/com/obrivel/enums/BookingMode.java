/*
 * Each constant carries the int that getValue returns. This enum has no lookup from an int back to
 * a constant.
 */
package com.obrivel.enums;

/**
 * How a bookable item is booked: by whole days or by hours. The value is the back-end's bookingmode.
 */
public enum BookingMode
{
	BM_DAY(1),
	BM_HOUR(2);

	private int m_value;

	private BookingMode(int a_value)
	{
		this.m_value = a_value;
	}

	public int getValue()
	{
		return m_value;
	}
}
