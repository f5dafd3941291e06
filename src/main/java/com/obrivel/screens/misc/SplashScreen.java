/*
 * Runs the app's start-up loading on a background AsyncLoadData task, then either opens the home
 * screen or shows a dialog. onStart launches the task once. Its doInBackground unpacks the bundled
 * offline content on first run, loads server data, compares the server's required app version with
 * the installed one and, when push is enabled, registers the device and counts unread device
 * notifications. It returns one of four codes (1, 0, -1, -100), which onPostExecute turns into
 * navigation, closing the screen, an upgrade prompt or a retry prompt. While unpacking, the zip
 * callbacks write a percentage into the top text view on the UI thread.
 */
package com.obrivel.screens.misc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.obrivel.MobApplication;
import com.obrivel.client.client;
import com.obrivel.entities.DeviceNotificationsEntity;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.utils.IZipUnpackScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.io.File;

/**

 The Splash Screen is the first screen shown in the Application.
 It loads the Application Data:
 1-Offline content unpacked from the app's assets
 2-Initial Application data from the server
 3-Device Token registration and device notifications
 It also checks for application versions.
 After loading data it shows the HomeScreen through m_showMainScreenTask.

 */
public class SplashScreen extends BaseScreen<LinearLayout> implements IZipUnpackScreen{
	
	/**
	 * Top status text, looked up in initializeScreenAfterCreatedView; the zip callbacks look it up
	 * again if they run before that.
	 */
	private TextView m_tvWait;
	/**
	 * Last whole percentage shown while unpacking. The loading task resets it and the UI runnables
	 * read it; it is also used to skip repeat updates for the same percent.
	 */
	private int m_currentZipUnpackProgress = 0;
	/**
	 * Set on onStart's first call and never cleared, so only that call starts a load; later loads
	 * come only from the retry button.
	 */
	private boolean m_loadStarted = false;
	
    @Override
    protected boolean getHasTabBar() {
            return false;
    }
    @Override
    protected boolean getHasNavBar() {
            return false;
    }
    @Override
    protected boolean getIsThemeable() {
            return false;
    }
    @Override
    protected boolean requiresLoadedAppData() {
        //SplashScreen does NOT require the application data to run, this is the
        //point where we load it.
        return false;
    }
          
	/**
	 * Returns an existing push registration id, or null in demo mode, on any exception, or when no
	 * id exists yet. In that last case it only starts registration with GCMRegistrar and does not
	 * wait for an id, so the caller sends no token on this run.
	 */
	private String getDeviceTokenOrRegisterForGoogleCloudMessaging()
	{
		try{
			
			if(client.DEMOMODE)
			{
				return null;				
			}
			else
			{			
				//Check device for Push Notifications with GCM
				GCMRegistrar.checkDevice(this);					 
				//Check manifest for Push Notifications with GCM
				GCMRegistrar.checkManifest(this);
							
				//Get current registration Id
				final String l_regId = GCMRegistrar.getRegistrationId(this);
				//Check if Current registration Id is empty or already registered
	    	    if (l_regId.equals(""))
	    	    {
					//Register device with the GCM sender id
	    	    	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");	    	    			    	  
	    	    }
	    	    else
	    	    {
	    	    	  Logger.Instance().info("GoogleCloudMessaging -> Already registered with register id " + l_regId);
				  	  return l_regId;
	    	    }
	    	}
	    	//In case we return null it means that device hasn't been registered yet.
	    	return null;
	    }catch(Exception e)
	    {
	    	 // Push failures never stop loading; the caller just sees no token.
	    	 Logger.Instance().error("GoogleCloudMessaging -> registerForPush Error", e);
	    	 return null; 
	    }
	}
	
    /**
     * The screen is left only through the dialogs' buttons or by the switch to the home screen.
     */
    @Override
    public void onBackPressed() {
            // lets not allow the back button to do anything
            // just preventing the normal behaviour.
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {                       
                    super.onCreate(savedInstanceState);                                                                    
                    Logger.Instance().info("STARTED!!!!!!");                    
    }
	
	@Override
	public void onStart()
	{
			super.onStart();			
			
			// start data task, once: coming back to the screen while it loads, or while it asks
			// to try again, starts no second load
			if (!m_loadStarted)
			{
				m_loadStarted = true;
				AsyncLoadData l_task = new AsyncLoadData();
				l_task.execute("");
			}
	}

	    
	@Override
	public int getBaseObrivelLayoutResourceId() {
		//SplashScreen Does NOT have a navigation Bar!
		return R.layout.splashscreen;
	}
	
	@Override
	protected void initializeScreenAfterCreatedView(){
		// Kept in a field so the unzip callbacks can reuse it instead of searching the layout each
		// time.
		m_tvWait = (TextView)findViewById(R.id.SplashTopTextView);
    	if(!client.DEMOMODE)
    	{    		
    		TextView l_tvPoweredByObrivel = (TextView)findViewById(R.id.SplashBottomTextView);
    		// For white-label builds the bottom text is blanked; in demo mode this check is
    		// skipped and the layout text stays.
    		if(MobApplication.Instance().isWhiteLabel(SplashScreen.this)){
    				l_tvPoweredByObrivel.setText( "" );
    		}
    	}
	}
	 
    /* Showing Screen after Loading Application Data */
    private Handler mHandler = new Handler();  

    /**
     * Opens HomeScreen as a new task with clear-top. A failure is only logged, and the splash
     * screen stays up. mHandler is created with the activity on the main thread, so this runs
     * there.
     */
    private Runnable m_showMainScreenTask = new Runnable() {
        public void run() {
            try {                 	  	
            	MobApplication.Instance().openPage(SplashScreen.this, HomeScreen.class, (Bundle) null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            catch(Exception ex)
            {
                    Logger.Instance().error("Error starting Activity on SplashScreen", ex);
            }
        }
    };
       
            
    /**
     * Background loader whose Long result is the contract with onPostExecute: 1 means loaded, 0
     * means server data not loaded, -1 means an exception (including an empty app id or an
     * unparsable version), and -100 means the installed version is older than the server requires.
     */
    private class AsyncLoadData extends AsyncTask<String, Integer, Long> {
            
        protected Long doInBackground(String... str) {

        	Boolean l_success = false;
        	Boolean l_continue = true;

        	try{

        		// An empty app id throws here and ends in the catch, so the -1 result closes the
        		// screen.
        		if (Utils.safeConvertToString(MobApplication.Instance().getAppId()).equalsIgnoreCase(""))
        			throw new Exception("AppId is not defined");

        		if(!client.DEMOMODE)
        		{
        			String l_keyUnzipped = MobApplication.getKeyForUnzippednTheAppBelly(SplashScreen.this);
        			String l_unzippedAlready = MobApplication.Instance().readSetting(SplashScreen.this, l_keyUnzipped);                    	
        			// The "unzipped" setting is written only when unpackZip returns true. A false
        			// result or an exception leaves it unset, so the next start tries again, and
        			// loading continues either way.
        			if(l_unzippedAlready == null || !l_unzippedAlready.equalsIgnoreCase("true"))
        			{
        				try
        				{
                            File l_extractDir = new File(MobApplication.Instance().getCacheDir());
                            if (!l_extractDir.exists())
                            	l_extractDir.mkdirs();
                            
                            Logger.Instance().warning("About to unzip from the belly of the app!");
                            // Reset so this run's first progress callback compares against 0.
                            m_currentZipUnpackProgress = 0;
                            l_success = Utils.unpackZip(SplashScreen.this, l_extractDir.toString(), null, true, SplashScreen.this);
                            
                            if(l_success){
                                MobApplication.Instance().writeSetting(SplashScreen.this, l_keyUnzipped, "true");
                                MobApplication.Instance().writeSetting(SplashScreen.this, "offlineContentExists", "true");
                            }                	                                    
                                           	
        				}
        				catch(Exception e)
        				{
        					Logger.Instance().error("Error unzipping from assets zip file", e);
        				}
        			}
        		}

        		//PING Server to know if it works:
        		MobApplication.Instance().getDataProvider().PingServer(SplashScreen.this);
        		
        		/* Load Obrivel Server Data */
        		l_success = MobApplication.Instance().getDataProvider().loadInitData(SplashScreen.this);

        		// Returning 0 skips the static data, version and push steps; onPostExecute then
        		// shows the unauthorized message or the retry prompt.
        		if(l_success == false)
        			return Long.parseLong("0");
        		// Runs only after loadInitData succeeds, so the server variables read below come
        		// from this load.
        		MobApplication.Instance().getDatasource().initStaticData(SplashScreen.this);
        		
        		/* Check Version Number */
        		String lVersion = MobApplication.Instance().getDatasource().getServerVariables().getMobileappversion();
                String lAppVersion = MobApplication.getAppVersion(SplashScreen.this);

                // A missing or empty server version skips the check and leaves l_continue true.
                if (lVersion != null && !lVersion.equals(""))
                {
                	int l_versionNumber = 0;
                	int l_bundleNumber = 0;

                	final String regex = "\\.";
                	String[] l_versionNumbers = lVersion.split(regex);
	        		// A server version without exactly three parts leaves l_versionNumber at 0, so
	        		// any installed version passes.
	        		if (l_versionNumbers.length == 3)
	        		{
		        		// Each part gets 1 added and is weighted by a million, a thousand and one.
		        		// For example, "2.3.10" becomes 3*1000000 + 4*1000 + 11 = 3004011. A
		        		// non-numeric part throws and gives -1.
		        		int l_number1 = Integer.valueOf(l_versionNumbers[0])+1;
		        		int l_number2 = Integer.valueOf(l_versionNumbers[1])+1;
		        		int l_number3 = Integer.valueOf(l_versionNumbers[2])+1;

		        		l_versionNumber = (l_number1 * 1000000) +
			        					  (l_number2 * 1000) +
			        					  (l_number3 * 1);
	        		}

	        		final String regex2= "\\.";
	        		String[] l_bundleNumbers = lAppVersion.split(regex2);
	        		// The installed version is encoded the same way. If it lacks three parts it
	        		// stays 0, which is below any three-part server version and so gives -100.
	        		if (l_bundleNumbers.length == 3)
	        		{
	        			int l_number1 = Integer.valueOf(l_bundleNumbers[0])+1;
	        			int l_number2 = Integer.valueOf(l_bundleNumbers[1])+1;
	        			int l_number3 = Integer.valueOf(l_bundleNumbers[2])+1;

	        			l_bundleNumber = (l_number1 * 1000000) +
	        							 (l_number2 * 1000) +
	        							 (l_number3 * 1);
	        		}

	        		// Installed "2.3.10" (3004011) against required "2.4.0" (3005001) stops with
	        		// -100; equal numbers continue.
	        		if (l_bundleNumber >= l_versionNumber)
	        			l_continue = true;
	        		else
	        			l_continue = false;        		        		
        		}

        		if(!l_continue)
        			return (long) -100;

        		/* If Push Notifications are Enabled then Register Device in Google Cloud Messaging and register Device Token on Obrivel Server*/
        		if (MobApplication.Instance().getDatasource().getServerVariables().getHaspushnotifications())
        		{
        			Logger.Instance().info("Push Notifications Enabled -> Registering for Google Cloud Messaging Service...");
        			// Null means no id exists yet, so only an id from an earlier registration is
        			// sent to the server here.
        			String l_deviceToken = getDeviceTokenOrRegisterForGoogleCloudMessaging();
        			if(l_deviceToken != null){
        				MobApplication.Instance().getDataProvider().registerDeviceToken(SplashScreen.this, l_deviceToken);
        			}
                    
        			Logger.Instance().info("Device notifications -> loading device notifications...");
        			MobApplication.Instance().getDataProvider().loadDeviceNotifications(SplashScreen.this);
        			
        			//If the current unread count differs from the stored previous unread count,
        			//the application is marked as raised by a notification
        			
        			boolean l_hasDeviceNotifications = false;
        			// The notification flag is raised only when a stored previous unread count
        			// exists and differs from the count found now. For example, a stored 2 with 3
        			// unread now raises it, while a first run with no stored value never does.
        			if(MobApplication.Instance().getDatasource().getDeviceNotificationItems() != null && MobApplication.Instance().getDatasource().getDeviceNotificationItems().size() > 0){
        				int l_currentUnReadCounter = 0;
        				Integer l_previousUnreadCounter = Utils.getNumberFromUserDefaults(SplashScreen.this, "device_notifications_previous_unread_key");	
        				if(l_previousUnreadCounter != null){
        					for(DeviceNotificationsEntity l_notification : MobApplication.Instance().getDatasource().getDeviceNotificationItems()){
        						int l_itemId = l_notification.getId();
        		                LiveFeedType l_type = l_notification.getType();
        		        
        		                if(MobApplication.Instance().getDatasource().deviceNotificationEntityIsUnread(SplashScreen.this, l_type, l_itemId))
        		                	l_currentUnReadCounter++;
        					}
        					
        					if(l_previousUnreadCounter.intValue() != l_currentUnReadCounter)
        						l_hasDeviceNotifications = true;                                                		
        				}
        				else{
        					Logger.Instance().info("Device notifications -> Previous unread device notifications not there -> do NOT launch push notifications!");
        				}
        			}

        			// Marks the app as raised by a notification; nothing here shows the
        			// notifications themselves.
        			if(l_hasDeviceNotifications)
        				MobApplication.Instance().setApplicationWasRaisedByNotification(SplashScreen.this);
        			else
        				Logger.Instance().info("Device notifications -> No unread device notifications!");
        		}
        		else
        		{
        			Logger.Instance().info("Push Notifications NOT Enabled!");
        		}

        	}

        	catch(Exception ex)
        	{
        		Logger.Instance().error("SplashScreen error", ex);
        		return Long.parseLong("-1");
        	}

        	// l_success is true by now, since a false loadInitData already returned 0, so this
        	// line always returns 1.
        	return l_success ? Long.parseLong("1") : Long.parseLong("0");
        }
            
        protected void onPostExecute(Long result) {
                    // The Long result is unboxed for each comparison with the int codes.
                    if(result == 1)
                    {
                            MobApplication.Instance().initialize(SplashScreen.this);
                            
                            // Removing any pending post first keeps a single scheduled opening of
                            // HomeScreen.
                            mHandler.removeCallbacks(m_showMainScreenTask);
                            mHandler.postDelayed(m_showMainScreenTask, 100);                                                          
                    }
                    else if (result == -1)
                    {
                            // Exceptions end the app's start here with no message to the user.
                            finish();  
                    }
                    else if (result == -100)
					{
						//dislayVersionUpdateMsg
						String l_msg =  MobApplication.Instance().getDatasource().getServerVariables().getVersionmessage();
						final String l_updateUrl =  MobApplication.Instance().getDatasource().getServerVariables().getVersionupgradeurl();

						AlertDialog.Builder l_builder2 = new AlertDialog.Builder(SplashScreen.this);
						// The dialog can't be cancelled, so the user must choose: Yes opens the
						// server's upgrade URL and No closes the screen. Neither choice resumes
						// loading.
						l_builder2.setMessage(l_msg)
								.setCancelable(false)
								.setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Utils.openUrl(SplashScreen.this, l_updateUrl);
									}
								})
								.setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										finish();
									}
								});
						l_builder2.show();
					}
                    else
                    {
                    	AlertDialog.Builder l_builder = new AlertDialog.Builder(SplashScreen.this);
                    	l_builder.setCancelable(false);
                           
                        // SHOW POPUP WITH ERROR
                       	//If access is unauthorized then show the server's informative message
                        if (result == 0 && MobApplication.Instance().getDatasource().getServerVariables().getUnAuthorizedAccessValue())
                        {
                        	String l_message = MobApplication.Instance().getDatasource().getServerVariables().getUnauthorizedAccessMessage();
                        	
                        	final LinearLayout l_bottomBar = (LinearLayout)findViewById(R.id.SplashBottomBar);
                        	l_bottomBar.setVisibility(View.GONE);
                        	
                        	l_builder.setMessage(l_message);
                        	l_builder.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                        		public void onClick(DialogInterface dialog, int which) {
                        			finish();
                        		}
                        	});
                        	
                        }else{                        	
                        	l_builder.setMessage(getResources().getString(R.string.str_loaddataerrortryagain))
                        		.setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                        			public void onClick(DialogInterface dialog, int which) {
                        				dialog.cancel();
                        				// start data task
                        				AsyncLoadData l_newTask = new AsyncLoadData();
                        				l_newTask.execute("");
                        			}
                        		})
                        		.setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                        			public void onClick(DialogInterface dialog, int id) {
                        				dialog.cancel();
                        				finish();
                        			}
                        		});
                        	
                        }
                        l_builder.show();
                    }
            }
    }
		
    /**
     * Rounds progress to a whole percent and posts only when it changes. For example, 37 of 150 is
     * 24.67 and shows as 25%. A zero total gives 0, which matches the starting value, so nothing
     * is posted.
     */
    @Override
	public void zipUnpackProgress(int a_progress, int a_total) {
		int l_progress = 0;
		if(a_total > 0)
			l_progress = (int) Math.round((double) a_progress / a_total * 100);
		
		if(l_progress != m_currentZipUnpackProgress){
			m_currentZipUnpackProgress = l_progress;
			// Views are touched only through runOnUiThread, whichever thread reports the progress.
			runOnUiThread(new Runnable() {
                public void run() {
                	if(m_tvWait == null)
                		m_tvWait = (TextView)findViewById(R.id.SplashTopTextView);
                	// Reads the field when it runs, so a runnable that runs late shows the latest
                	// percent rather than the one that queued it.
                	m_tvWait.setText(getResources().getString(R.string.str_unzipping) + " " + m_currentZipUnpackProgress + "%");
        		}
            });	
		}
	}
    
    /**
     * Replaces the percentage with the wait text once unpacking ends; the rest of the load carries
     * on after this.
     */
    @Override
	public void zipUnpackFinished() {
    	runOnUiThread(new Runnable() {
            public void run() {
            	if(m_tvWait == null)
            		m_tvWait = (TextView)findViewById(R.id.SplashTopTextView);
            	m_tvWait.setText(getResources().getString(R.string.str_wait));
    		}
        });	
	}
}
