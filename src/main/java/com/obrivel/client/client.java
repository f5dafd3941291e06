package com.obrivel.client;

/**
 * Build switches of this client's app.
 */
public class client
{
	// true: the demo build, which starts at PreviewLoginScreen and takes its app id from the demo login
	public static boolean DEMOMODE = false;
}
