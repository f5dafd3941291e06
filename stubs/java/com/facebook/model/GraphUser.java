package com.facebook.model;

/**
 * Stand-in for GraphUser of the Facebook Android SDK 3: the Graph API user ("me").
 */
public interface GraphUser extends GraphObject
{
	String getId();

	String getName();

	String getFirstName();

	String getLastName();
}
