package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCMBaseIntentService of Google's GCM client library (gcm.jar). It takes the intents that
 * GCMBroadcastReceiver hands on: REGISTRATION keeps the new id and calls onRegistered (onError when the
 * service sent an error), RECEIVE calls onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService()
	{
		super("GCMIntentService");
	}

	/**
	 * The sender ids the app registers with. A subclass that registers must override it.
	 */
	protected String[] getSenderIds(Context a_context)
	{
		throw new IllegalStateException("sender id not set");
	}

	protected abstract void onMessage(Context a_context, Intent a_intent);

	protected abstract void onError(Context a_context, String a_errorId);

	protected abstract void onRegistered(Context a_context, String a_registrationId);

	protected abstract void onUnregistered(Context a_context, String a_registrationId);

	@Override
	protected final void onHandleIntent(Intent a_intent)
	{
		Context l_context = getApplicationContext();
		String l_action = a_intent.getAction();
		if (GCMRegistrar.INTENT_REGISTRATION.equals(l_action))
		{
			String l_registrationId = a_intent.getStringExtra("registration_id");
			if (l_registrationId != null)
			{
				GCMRegistrar.setRegistrationId(l_context, l_registrationId);
				onRegistered(l_context, l_registrationId);
			}
			else
			{
				// Every REGISTRATION without an id goes to onError in this stub, so onUnregistered
				// is never called, unlike the GCM library, which calls it for an "unregistered"
				// answer.
				onError(l_context, a_intent.getStringExtra("error"));
			}
		}
		else if (GCMRegistrar.INTENT_RECEIVE.equals(l_action))
		{
			onMessage(l_context, a_intent);
		}
	}
}
