package com.facebook;

/**
 * Stand-in for HttpMethod of the Facebook Android SDK 3.
 */
public enum HttpMethod
{
	GET,
	/**
	 * The SDK's enum also has DELETE.
	 */
	POST
}
