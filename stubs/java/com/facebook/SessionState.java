package com.facebook;

/**
 * Stand-in for SessionState of the Facebook Android SDK 3: the states the stand-in Session passes through.
 */
public enum SessionState
{
	/**
	 * Fewer states than the SDK's SessionState, which also has OPENING, OPENED_TOKEN_UPDATED and
	 * CLOSED_LOGIN_FAILED.
	 */
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED
}
