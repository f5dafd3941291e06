package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCMBroadcastReceiver of Google's GCM client library (gcm.jar): the manifest's receiver of the
 * push intents. It hands each intent on to the app's <package>.GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context a_context, Intent a_intent)
	{
		a_intent.setClassName(a_context, a_context.getPackageName() + ".GCMIntentService");
		// Unlike the GCM library, this stub takes no wake lock before starting the service.
		a_context.startService(a_intent);
	}
}
