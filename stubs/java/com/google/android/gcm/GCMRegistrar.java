package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Stand-in for GCMRegistrar of Google's GCM client library (gcm.jar). The push service is not served:
 * register() asks StandInPushService, which hands out a registration id in a REGISTRATION broadcast as the
 * service would. GCMBaseIntentService keeps that id in the app's preferences, where getRegistrationId reads it.
 */
public final class GCMRegistrar
{
	static final String INTENT_REGISTRATION	= "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE		= "com.google.android.c2dm.intent.RECEIVE";
	static final String PERMISSION_SEND		= "com.google.android.c2dm.permission.SEND";
	private static final String PREFERENCES	= "com.google.android.gcm";
	private static final String PROPERTY_REG_ID	= "regId";

	private GCMRegistrar()
	{
	}

	/**
	 * The stand-in push service is there on every device, so there is nothing to check.
	 */
	public static void checkDevice(Context a_context)
	{
	}

	/**
	 * Checks that the manifest declares the app's C2D_MESSAGE permission and a receiver, guarded by the SEND
	 * permission, for both push intents of this package. Throws IllegalStateException otherwise.
	 */
	public static void checkManifest(Context a_context)
	{
		String l_package = a_context.getPackageName();
		PackageManager l_pm = a_context.getPackageManager();
		String l_permission = l_package + ".permission.C2D_MESSAGE";
		try
		{
			l_pm.getPermissionInfo(l_permission, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("Application does not define permission " + l_permission);
		}
		for (String l_action : new String[] {INTENT_REGISTRATION, INTENT_RECEIVE})
		{
			boolean l_found = false;
			Intent l_intent = new Intent(l_action).setPackage(l_package).addCategory(l_package);
			List<ResolveInfo> l_receivers = l_pm.queryBroadcastReceivers(l_intent, 0);
			for (ResolveInfo l_info : l_receivers)
			{
				l_found |= PERMISSION_SEND.equals(l_info.activityInfo.permission);
			}
			if (!l_found)
			{
				throw new IllegalStateException("No receiver allowed to receive " + l_action);
			}
		}
	}

	/**
	 * The registration id kept for this app, or "" when it is not registered.
	 */
	public static String getRegistrationId(Context a_context)
	{
		// The id is returned as kept; the GCM library also returns "" once the app's version code
		// differs from the one stored with the id.
		return getPreferences(a_context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Asks the push service for a registration id. The answer comes later, as a REGISTRATION intent to the
	 * app's GCMIntentService.
	 */
	public static void register(Context a_context, String... a_senderIds)
	{
		if (a_senderIds == null || a_senderIds.length == 0)
		{
			throw new IllegalArgumentException("No senderIds");
		}
		// The sender ids go no further than the check above, whereas the GCM library sends them to
		// the push service with its request.
		StandInPushService.register(a_context);
	}

	static void setRegistrationId(Context a_context, String a_registrationId)
	{
		getPreferences(a_context).edit().putString(PROPERTY_REG_ID, a_registrationId).commit();
	}

	private static SharedPreferences getPreferences(Context a_context)
	{
		return a_context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
