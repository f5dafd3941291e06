/*
 * Each constant keeps its int in m_value for getValue; the ints run 0 to 3 in declaration order.
 */
package com.obrivel.enums;

/**
 * State of a user's booking. The value is the back-end's status.
 */
public enum BookingStatus
{
	BS_PENDING_BY_ME(0),
	BS_PENDING_BY_HOTEL(1),
	BS_CONFIRMED(2),
	BS_CANCELLED(3);

	private int m_value;

	private BookingStatus(int a_value)
	{
		this.m_value = a_value;
	}

	public int getValue()
	{
		return m_value;
	}
}
