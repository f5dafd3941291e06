package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for GraphObject of the Facebook Android SDK 3: a Graph API object backed by its JSON.
 */
public interface GraphObject
{
	JSONObject getInnerJSONObject();
}
