package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Session of the Facebook Android SDK 3 (a sign-in service, not rebuilt). A session opens as soon
 * as it is asked to, with the permissions asked for, and reports each state change to its callbacks on the main
 * thread as the SDK does. There is no login screen, no token cache and no network.
 */
public class Session
{
	public interface StatusCallback
	{
		void call(Session a_session, SessionState a_state, Exception a_exception);
	}

	public static final class OpenRequest
	{
		private StatusCallback m_callback;
		private List<String> m_permissions = new ArrayList<String>();

		public OpenRequest(Activity a_activity)
		{
		}

		public OpenRequest setCallback(StatusCallback a_callback)
		{
			m_callback = a_callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> a_permissions)
		{
			m_permissions = new ArrayList<String>(a_permissions);
			return this;
		}
	}

	private static final String SAVE_STATE_KEY = "com.facebook.sdk.Session.saveSessionKey";
	private static final String SAVE_PERMISSIONS_KEY = "com.facebook.sdk.Session.savePermissionsKey";
	private static Session m_activeSession;

	private SessionState m_state;
	private List<String> m_permissions = new ArrayList<String>();
	private final List<StatusCallback> m_callbacks = new ArrayList<StatusCallback>();

	public Session(Context a_context)
	{
		m_state = SessionState.CREATED;
	}

	public static synchronized Session getActiveSession()
	{
		return m_activeSession;
	}

	public static synchronized void setActiveSession(Session a_session)
	{
		m_activeSession = a_session;
	}

	/**
	 * The session saved by saveSession in a_bundle, or null when there is none.
	 */
	public static Session restoreSession(Context a_context, Object a_tokenCachingStrategy, StatusCallback a_callback, Bundle a_bundle)
	{
		Session l_session = null;
		if (a_bundle != null && a_bundle.containsKey(SAVE_STATE_KEY))
		{
			l_session = new Session(a_context);
			l_session.m_state = SessionState.valueOf(a_bundle.getString(SAVE_STATE_KEY));
			l_session.m_permissions = a_bundle.getStringArrayList(SAVE_PERMISSIONS_KEY);
			l_session.addCallback(a_callback);
		}
		return l_session;
	}

	public static void saveSession(Session a_session, Bundle a_bundle)
	{
		if (a_session != null && a_bundle != null)
		{
			a_bundle.putString(SAVE_STATE_KEY, a_session.m_state.name());
			a_bundle.putStringArrayList(SAVE_PERMISSIONS_KEY, new ArrayList<String>(a_session.m_permissions));
		}
	}

	/**
	 * Makes a new active session and, when the login UI is allowed, opens it for reading.
	 */
	public static Session openActiveSession(Context a_context, Fragment a_fragment, boolean a_allowLoginUI, StatusCallback a_callback)
	{
		Session l_session = new Session(a_context);
		// This stub always makes the new session active and returns it. The SDK, with the login UI
		// not allowed and no cached token, sets no active session and returns null.
		setActiveSession(l_session);
		if (a_allowLoginUI)
		{
			l_session.openForRead(new OpenRequest(null).setCallback(a_callback));
		}
		return l_session;
	}

	public synchronized SessionState getState()
	{
		return m_state;
	}

	public synchronized boolean isOpened()
	{
		return m_state == SessionState.OPENED;
	}

	public synchronized boolean isClosed()
	{
		return m_state == SessionState.CLOSED;
	}

	public synchronized List<String> getPermissions()
	{
		return new ArrayList<String>(m_permissions);
	}

	public void openForRead(OpenRequest a_request)
	{
		open(a_request);
	}

	public void openForPublish(OpenRequest a_request)
	{
		open(a_request);
	}

	public void closeAndClearTokenInformation()
	{
		synchronized (this)
		{
			m_permissions = new ArrayList<String>();
		}
		changeState(SessionState.CLOSED);
	}

	public synchronized void addCallback(StatusCallback a_callback)
	{
		if (a_callback != null && !m_callbacks.contains(a_callback))
		{
			m_callbacks.add(a_callback);
		}
	}

	public synchronized void removeCallback(StatusCallback a_callback)
	{
		m_callbacks.remove(a_callback);
	}

	/**
	 * The stand-in starts no login activity, so there is never a result for it.
	 */
	public boolean onActivityResult(Activity a_activity, int a_requestCode, int a_resultCode, Intent a_data)
	{
		return false;
	}

	/**
	 * The SDK throws UnsupportedOperationException when asked to open a session that is not new;
	 * this stub reopens any session, and its callbacks get OPENED with no OPENING before it.
	 */
	private void open(OpenRequest a_request)
	{
		synchronized (this)
		{
			addCallback(a_request.m_callback);
			m_permissions = new ArrayList<String>(a_request.m_permissions);
		}
		// The stand-in signs in at once: the user grants what is asked.
		changeState(SessionState.OPENED);
	}

	private void changeState(final SessionState a_state)
	{
		final List<StatusCallback> l_callbacks;
		synchronized (this)
		{
			m_state = a_state;
			l_callbacks = new ArrayList<StatusCallback>(m_callbacks);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				for (StatusCallback l_callback : l_callbacks)
				{
					l_callback.call(Session.this, a_state, null);
				}
			}
		});
	}
}
