/*
 * Process-wide logger, created lazily behind a synchronized accessor, that writes every level to
 * android.util.Log under the tag "Obrivel".
 */
package com.obrivel.utils;

import android.util.Log;

/**
 * The app's log: a singleton over android.util.Log under one tag.
 */
public class Logger
{
	private static final String TAG = "Obrivel";
	private static Logger m_instance;
	
	public static synchronized Logger Instance()
	{
		if(m_instance == null)
			m_instance = new Logger();
		return m_instance;
	}
	
	public void info(String a_message)
	{
		// String.valueOf turns a null message into "null", which android.util.Log would otherwise
		// reject.
		Log.i(TAG, String.valueOf(a_message));
	}
	
	public void warning(String a_message)
	{
		Log.w(TAG, String.valueOf(a_message));
	}
	
	public void error(String a_message, Throwable a_error)
	{
		Log.e(TAG, String.valueOf(a_message), a_error);
	}
	
	// The crash service is not part of this build (BugSenseHandler is a stand-in), so the report
	// goes to the log.
	public void logToBugsense(Exception a_error)
	{
		// Crash reports become error-level entries with the stack trace.
		Log.e(TAG, "Crash report", a_error);
	}
}
