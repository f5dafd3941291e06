/*
 * Lets a user sign in to preview an app: a bare screen with no app data, theming, nav bar or tab
 * bar collects a username and password and rejects empty fields. AsyncLoadData then calls the data
 * provider's login off the UI thread and turns the reply into a numeric status. onPostExecute maps
 * that status to success, a retry prompt or an error message. On success the username is saved so
 * it can be prefilled next time, and m_showSplashScreenTask, posted through mHandler, replaces
 * this screen with SplashScreen. The submit handler writes m_username and m_password before
 * starting the task, which reads them.
 */
package com.obrivel.screens.misc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class PreviewLoginScreen extends BaseScreen<LinearLayout> {

	/**
	 * Created while the activity is constructed on the UI thread, so the posted splash task runs
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Credentials captured at submit time; empty until then, and reused unchanged when the user
	 * chooses to retry.
	 */
	private String m_username;
	private String m_password;
	
	@Override
	protected boolean requiresLoadedAppData() {
		// Returns false so this screen can open before any app data exists; a successful login
		// here is what sets the app id.
		return false;
	}
	
	@Override
	protected boolean getIsThemeable() {
		return false;
	}
	
	@Override
	protected boolean getHasNavBar() {
		return false;
	}
	
	@Override
	protected boolean getHasTabBar() {
		return false;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_username = "";
		m_password = "";
	}
	
	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.previewloginscreen;
	}
	
	@Override
	protected void initializeScreenAfterCreatedView() {
		// Initialize Layout Elements...
		final Button l_btnSubmit = (Button) findViewById(R.id.PreviewLoginSubmit);
    	final EditText l_txtUsername = (EditText) findViewById(R.id.PreviewLoginUsername);
    	final EditText l_txtPassword = (EditText) findViewById(R.id.PreviewLoginPassword);
    	// Prefills the last username that logged in successfully and moves focus to the password
    	// field, so a returning user only has to type the password.
    	final String l_lastUsername = MobApplication.Instance().readSetting(this, "APP_LastPreviewUsername"); 
    	if (l_lastUsername != null && !l_lastUsername.equalsIgnoreCase("")) {
    		l_txtUsername.setText(l_lastUsername);
    		l_txtPassword.requestFocus();
    	}
    	
    	FrameLayout l_lytRegister = (FrameLayout) findViewById(R.id.PreviewLoginGetAccountLayout);
    	Utils.makeClickable(this, l_lytRegister);
    	l_lytRegister.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View a_view) {
		    	// Opens the sign-up page in a browser for users who have no account.
		    	Utils.openUrl(PreviewLoginScreen.this, "http://www.appmaker.example/try");
			}
		});
    	
    	l_btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View a_view) {
				try {
					m_username = l_txtUsername.getEditableText().toString();
					m_password = l_txtPassword.getEditableText().toString();

					// A missing username or password is rejected here with the wrong-credentials
					// message, and no login call is made.
					if (m_username.equalsIgnoreCase("") || m_password.equalsIgnoreCase("")) {
						AlertDialog.Builder l_builder = new AlertDialog.Builder(PreviewLoginScreen.this);
						l_builder.setMessage(getResources().getString(R.string.str_error_wrong_credentials)).setCancelable(false).setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						l_builder.show();
					} 
					else {
						// Login...
						new AsyncLoadData().execute("");
					}
					
				} catch (Exception e) {
					Logger.Instance().error("Error submit preview login", e);
				}
			}
		});
	}
	
	/* Background Task to log in the user */
	private class AsyncLoadData extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the waiting message is showing
			// before the network call starts.
			MobApplication.Instance().ShowWaitingMessage(PreviewLoginScreen.this);
		}
		
		@Override
		protected Long doInBackground(String... params) {
			Long l_result;
			try {
				
				// Status encoding: a 32-character reply is stored as the app id and reported as
				// 99. A one-character reply is parsed as an error code, so "2" becomes 2. Any
				// other length, a single non-digit character that makes Long.valueOf throw, or any
				// other exception becomes 0.
				String l_appId = Utils.safeConvertToString(MobApplication.Instance().getDataProvider().login(PreviewLoginScreen.this, m_username, m_password));
				if (l_appId.length() == 32) {
					MobApplication.Instance().setAppId(l_appId);
					l_result = Long.valueOf("99");
				}
				else if (l_appId.length() == 1) {
					l_result = Long.valueOf(l_appId);
				}
				else {
					l_result = Long.valueOf("0");
				}
				
			} catch (Exception e) {
				l_result = Long.valueOf("0");
			}
			return l_result;
		}

		@Override
		protected void onPostExecute(Long a_result) {
			MobApplication.Instance().HideWaitingMessage();
			// 99 is the success value set in doInBackground.
			if (a_result.longValue() == 99) {
				// Save the last username used
				MobApplication.Instance().writeSetting(PreviewLoginScreen.this, "APP_LastPreviewUsername", m_username);
				// We are OK!...
	            mHandler.removeCallbacks(m_showSplashScreenTask);
	            // Removing pending callbacks first means a second success never queues a second
	            // launch of the splash screen.
	            mHandler.postDelayed(m_showSplashScreenTask, 100);
			}
			else if (a_result.longValue() == 0) {
    			// Status 0 covers failed calls and unrecognised replies, so the user gets a retry
    			// prompt: Yes runs a new task with the stored credentials, and No closes this
    			// screen.
    			AlertDialog.Builder l_builder = new AlertDialog.Builder(PreviewLoginScreen.this);
    			l_builder.setMessage(getResources().getString(R.string.str_loaddataerrortryagain)).setCancelable(false).setPositiveButton(getResources().getString(R.string.str_yes),
    					new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int id) {
    							dialog.cancel();
    							// An AsyncTask instance can execute only once, so each retry needs
    							// a new instance.
    							new AsyncLoadData().execute("");
    						}
    					}).setNegativeButton(getResources().getString(R.string.str_no),
    							new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int id) {
    							dialog.cancel();
    							finish();
    						}
    					});
    			l_builder.show();
			}
			else {
				// Codes 1 to 7 pick the message: 2 and 3 both mean wrong credentials, and 4 and 5
				// both mean the account is not active. Any other code keeps the generic logging-in
				// error, so a reply of "8" shows the same text as 1.
				String l_message = getResources().getString(R.string.str_error_loggingin);
				
				if (a_result.longValue() == 1) {
					l_message = getResources().getString(R.string.str_error_loggingin);
				}
				else if (a_result.longValue() == 2) {
					l_message = getResources().getString(R.string.str_error_wrong_credentials);
				}
				else if (a_result.longValue() == 3) {
					l_message = getResources().getString(R.string.str_error_wrong_credentials);
				}
				else if (a_result.longValue() == 4) {
					l_message = getResources().getString(R.string.str_error_account_not_active);
				}
				else if (a_result.longValue() == 5) {
					l_message = getResources().getString(R.string.str_error_account_not_active);
				}
				else if (a_result.longValue() == 6) {
					l_message = getResources().getString(R.string.str_error_account_not_in_trial);
				}
				else if (a_result.longValue() == 7) {
					l_message = getResources().getString(R.string.str_error_account_not_complete);
				}
				
				AlertDialog.Builder l_builder = new AlertDialog.Builder(PreviewLoginScreen.this);
				l_builder.setMessage(l_message).setCancelable(false).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				l_builder.show();
			}
		}
	}
	
	private Runnable m_showSplashScreenTask = new Runnable() {
		public void run() {
			try {
				Intent l_intent = new Intent(PreviewLoginScreen.this, SplashScreen.class);
				// NEW_TASK together with CLEAR_TOP starts the splash screen, and finish() removes
				// this login screen so Back does not return to it.
				l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(l_intent);
				finish();
			} catch (Exception e) {
				Logger.Instance().error("Error starting Activity on PreviewLoginScreen", e);
			}
		}
	};
		
}
