package com.facebook;

/**
 * Stand-in for FacebookRequestError of the Facebook Android SDK 3: the error of a failed Graph request.
 */
public final class FacebookRequestError
{
	private final int m_statusCode;
	private final String m_errorType;
	private final String m_errorMessage;

	public FacebookRequestError(int a_statusCode, String a_errorType, String a_errorMessage)
	{
		m_statusCode = a_statusCode;
		m_errorType = a_errorType;
		m_errorMessage = a_errorMessage;
	}

	public String getErrorMessage()
	{
		return m_errorMessage;
	}

	@Override
	public String toString()
	{
		return "{HttpStatus: " + m_statusCode + ", errorType: " + m_errorType + ", errorMessage: " + m_errorMessage + "}";
	}
}
