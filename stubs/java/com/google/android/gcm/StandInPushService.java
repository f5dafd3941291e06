package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Not part of the GCM library: a stand-in for the push service itself, which can't be had. It sends the app
 * the broadcasts the service would send: REGISTRATION with a new registration id, and RECEIVE with a message's
 * data (the runner and tests call sendMessage to push a message).
 */
public final class StandInPushService
{
	private StandInPushService()
	{
	}

	static void register(Context a_context)
	{
		Bundle l_extras = new Bundle();
		l_extras.putString("registration_id", UUID.randomUUID().toString().replace("-", ""));
		deliver(a_context, GCMRegistrar.INTENT_REGISTRATION, l_extras);
	}

	/**
	 * Pushes a message to the app: a_data holds the message's key/value pairs as the sender gave them.
	 */
	public static void sendMessage(Context a_context, Bundle a_data)
	{
		deliver(a_context, GCMRegistrar.INTENT_RECEIVE, a_data);
	}

	private static void deliver(Context a_context, String a_action, Bundle a_extras)
	{
		String l_package = a_context.getPackageName();
		Intent l_intent = new Intent(a_action);
		l_intent.setPackage(l_package);
		l_intent.addCategory(l_package);
		if (a_extras != null)
		{
			l_intent.putExtras(a_extras);
		}
		a_context.sendBroadcast(l_intent);
	}
}
