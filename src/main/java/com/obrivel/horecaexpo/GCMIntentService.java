/*
 * Handles messages from Google Cloud Messaging: each incoming message has its announcement, event,
 * offer and general id lists stored as settings, then produces a status-bar notification that
 * opens HandleNotification. When the current screen reports the app in the foreground, the
 * notification waits one second and that screen is then asked to refresh. Before every
 * notification the cached device token is cleared and the server pinged. Registration passes the
 * new registration id to the data provider on an AsyncTask.
 */
package com.obrivel.horecaexpo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gcm.GCMBaseIntentService;
import com.obrivel.HandleNotification;
import com.obrivel.MobApplication;
import com.obrivel.entities.CachingEntity;
import com.obrivel.utils.Logger;

import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * Intent extra names of the push payload; onMessage copies each extra's value into its own
	 * setting.
	 */
	private static final String PUSH_NOTIFICATION_ANNOUNCEMENT_TYPE = "push_announcements";
	private static final String PUSH_NOTIFICATION_EVENT_TYPE = "push_events";
	private static final String PUSH_NOTIFICATION_OFFER_TYPE = "push_offers";
	private static final String PUSH_NOTIFICATION_GENERAL_TYPE = "push_independents";
	
    @Override
    protected String[] getSenderIds(Context context) {
        String[] ids = {"YOUR_GCM_SENDER_ID"};
        return ids;
    }
 
    @Override
    protected void onError(Context a_context, String a_errorId) {
    	Logger.Instance().error(String.format("GCMIntentService -> onError: %s", a_errorId), null);
    }
 
    @Override
    protected void onMessage(Context a_context, Intent a_intent) {
    	try {
    		Logger.Instance().info("GCMIntentService -> onMessage");
    		// getStringExtra returns null for any extra the payload lacks, so the text and any of
    		// the four id lists may be null here.
    		String l_message = a_intent.getStringExtra("message");
    		String l_announcementsIds = a_intent.getStringExtra(GCMIntentService.PUSH_NOTIFICATION_ANNOUNCEMENT_TYPE);
    		String l_eventsIds = a_intent.getStringExtra(GCMIntentService.PUSH_NOTIFICATION_EVENT_TYPE);
    		String l_offersIds = a_intent.getStringExtra(GCMIntentService.PUSH_NOTIFICATION_OFFER_TYPE);
    		String l_generalTypeIds = a_intent.getStringExtra(GCMIntentService.PUSH_NOTIFICATION_GENERAL_TYPE);
    		// The settings are written before either handler runs, so they are already in place
    		// when the foreground screen's refresh is called.
    		MobApplication.Instance().writeSetting(a_context, "APP_Key_Announcements_ids", l_announcementsIds);
    		MobApplication.Instance().writeSetting(a_context, "APP_Key_Events_ids", l_eventsIds);
    		MobApplication.Instance().writeSetting(a_context, "APP_Key_Offers_ids", l_offersIds);
    		MobApplication.Instance().writeSetting(a_context, "APP_Key_General_ids", l_generalTypeIds);
    		
    		Logger.Instance().info("Push ids: " + l_announcementsIds + ", " + l_eventsIds + ", " + l_offersIds + ", " + l_generalTypeIds);
    		
    		
    		// Checking for a null screen first avoids calling getAppIsOnForeground when no screen
    		// is set; having no screen is treated as background.
    		if( (MobApplication.Instance().getCurrentScreen() != null) &&
    			(MobApplication.Instance().getCurrentScreen().getAppIsOnForeground())){
    			handleWithAppInForeground(a_context, l_message);
    		}
    		else{
                     handleWithAppInBackground(a_context, l_message);
    		}		
    	}
    	catch(Exception e){
    		// Any failure here is logged and the message is dropped without a notification.
    		Logger.Instance().error("GCMIntentService OnMessage error", e);
    	}
    }
 
    @Override
    protected void onRegistered(Context a_context, String a_registrationId) {
    	Logger.Instance().info("GCMIntentService -> onRegistered");
    	// The token is registered from an AsyncTask, off the thread that delivered this callback.
    	new AsyncLoadData().execute(new String[]{ a_registrationId});
    }
 
    @Override
    protected void onUnregistered(Context a_context, String a_registrationId) {
    	Logger.Instance().info("GCMIntentService -> onUnregistered");
    }
    
    
    /**
     * Shows the same notification as the background path, then lets the current screen react; the
     * screen is checked again because it can change during the wait.
     */
    private void handleWithAppInForeground(Context a_context, String a_message){
	    try{
	    	// Wait 1 second before showing the notification
	    	Thread.sleep(1000, 0);
	    	// Show the notification
	    	handleWithAppInBackground(a_context, a_message);
	    	if( MobApplication.Instance().getCurrentScreen() != null){
	    		MobApplication.Instance().getCurrentScreen().handleUpdateFromNotification();
	    	}
	    }
	    catch (Exception e) {
	    	Logger.Instance().error("handleWithAppInForeground error", e);
		}
	}
	
	/**
	 * Used by both paths: resets the cached token and pings the server, then builds and posts the
	 * notification.
	 */
	private void handleWithAppInBackground(Context a_context, String a_message){
		try{
			Logger.Instance().info( "Creating notification on task bar!");
			
			// Nulls the deviceToken in db
			try {
	    	    // Token reset and ping sit in their own try so that a failure there is logged and
	    	    // the notification is still posted.
	    	    CachingEntity l_cache = MobApplication.Instance().getDatasource().getCachingToken();
	    	    if(l_cache != null) {
	    	        l_cache.setDeviceNotificationsToken( null);
	    	        MobApplication.Instance().getDatasource().setCachingToken( l_cache);
	    	        
	    	    }
	    	    // pings server again
	    	    MobApplication.Instance().getDataProvider().PingServer( this);
			} catch(Throwable e) {
			    Logger.Instance().error("handleWithAppInBackground -> token reset or ping failed", e);
			}
				
			// Falls back to the label "(unknown)" when the package lookup fails, so the
			// notification always has a title.
			PackageManager pm = getApplicationContext().getPackageManager();
			ApplicationInfo ai;
			try{
	                    ai = pm.getApplicationInfo( this.getPackageName( ), 0);
			}
			catch(final PackageManager.NameNotFoundException e){
	                    ai = null;
			}
			final String l_appName = (String)(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
			
			NotificationManager l_notificationManager = 
					(NotificationManager) a_context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Uses the older Notification constructor and setLatestEventInfo, hence the
			// deprecation suppression.
			@SuppressWarnings("deprecation")
			Notification l_note = new Notification(R.drawable.ic_launcher,
		    		l_appName, System.currentTimeMillis ());
		    
			Intent l_notificationIntent = new Intent(a_context,
					HandleNotification.class);
			// set intent so it does not start a new activity
			l_notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 and flags 0 mean every notification shares the same pending intent to
			// HandleNotification.
			PendingIntent l_pendingIntent = 
					PendingIntent.getActivity(a_context, 0, l_notificationIntent, 0);
		    
			l_note.setLatestEventInfo(a_context, l_appName, a_message, l_pendingIntent);
			// Adds the device's default sound, vibration and lights; auto cancel removes the
			// notification once it is tapped.
			l_note.defaults |= Notification.DEFAULT_SOUND;
			l_note.defaults |= Notification.DEFAULT_VIBRATE;
			l_note.defaults |= Notification.DEFAULT_LIGHTS;
			l_note.flags |= Notification.FLAG_AUTO_CANCEL;
			// A random id keeps a new notification from replacing an earlier one, except in the
			// rare case of a repeated id.
			l_notificationManager.notify(new Random().nextInt(), l_note);
		} catch (Exception e) {
			Logger.Instance().error("handleWithAppInBackground error", e);
		}
	}

	/**
	 * Background task that sends the registration id, passed as its only parameter, to the data
	 * provider.
	 */
	@SuppressWarnings("hiding")
	private class AsyncLoadData extends AsyncTask<String, Integer, Long> {
 
		@Override
		protected Long doInBackground(String... params) {
			Boolean l_success = false;
			try{
				// With no parameter, nothing is registered.
				if(params.length > 0){
					String l_deviceToken = params[0];
					MobApplication
							.Instance()
							.getDataProvider()
							.registerDeviceToken(GCMIntentService.this, l_deviceToken);
				}
			}
			catch(Exception ex){
				// Errors from registration are logged and give -1.
				Logger.Instance().error("GCMIntentService error", ex);
				return Long.valueOf("-1");
			}
			
			return l_success ? Long.valueOf("1") : Long.valueOf("0");
		}
	}
}
