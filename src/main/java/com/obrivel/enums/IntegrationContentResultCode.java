/*
 * Each constant stores its int, 0 to 2, for getValue. Unlike some result enums here, this one has
 * no lookup from an int.
 */
package com.obrivel.enums;

/**
 * Result of integrationcontent. The value is the back-end's resultcode.
 */
public enum IntegrationContentResultCode
{
	ICR_ERROR(0),
	ICR_SUCCESS(1),
	ICR_INCORRECTCREDENTIALS(2);

	private int m_value;

	private IntegrationContentResultCode(int a_value)
	{
		this.m_value = a_value;
	}

	public int getValue()
	{
		return m_value;
	}
}
