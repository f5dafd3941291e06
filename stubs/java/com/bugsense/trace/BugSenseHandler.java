package com.bugsense.trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BugSense crash-reporting library (com.bugsense.trace.BugSenseHandler).
 * No crash service is reached: the extra data that would go with a crash report is only kept here.
 */
public class BugSenseHandler
{
	private static final Map<String, String> m_crashExtraData = new HashMap<String, String>();

	public static synchronized void addCrashExtraData(String a_key, String a_value)
	{
		m_crashExtraData.put(a_key, a_value);
	}
}
