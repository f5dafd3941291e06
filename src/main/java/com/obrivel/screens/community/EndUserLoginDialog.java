/*
 * Shows the community sign-in form and runs either a typed username/password login or a Google
 * login on a background task. The form fields are captured into fields on the submit click. The
 * Google button hands control to the shared social controller, which calls back through the
 * ISocialble methods. Both paths meet in AsyncLoginEndUser, whose result code picks the outcome:
 * store settings and greet the user, offer a retry, open registration for an unlinked social
 * account, or show an error. A separate task asks the server for a password reset using the typed
 * email.
 */
package com.obrivel.screens.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.MobApplication;
import com.obrivel.entities.ForgotPasswordResponse;
import com.obrivel.entities.LoginEndUser;
import com.obrivel.enums.EndUserLogginResult;
import com.obrivel.enums.ForgotPasswordResult;
import com.obrivel.enums.SocialType;
import com.obrivel.horecaexpo.R;
import com.obrivel.social.ISocialble;
import com.obrivel.social.SocialController;
import com.obrivel.utils.Base64;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.Locale;

public class EndUserLoginDialog extends LinearLayout implements ISocialble
{
	/**
	 * Filled from the text fields only when the sign-in button is clicked, then read on the
	 * background thread by AsyncLoginEndUser. After a successful login the username is written
	 * back as the remembered username.
	 */
	private String m_username;
	private String m_password;

	/**
	 * Holds the most recently shown alert from any path; each new alert overwrites it.
	 */
	private AlertDialog m_alertDialog;
	
	/**
	 * Set by AsyncLoginEndUser from the social controller and read in onPostExecute to persist the
	 * external login. Both stay null for typed logins.
	 */
	private String m_userIdInExternalProvider = null;
	private SocialType m_type = null;
	private Context m_context = null;
	/**
	 * Chooses which login AsyncLoginEndUser attempts. The sign-in button sets it to false and the
	 * Google button sets it to true. It starts as true, so a callback arriving before either
	 * button is clicked still tries the external login first.
	 */
	private boolean m_externalProviderPressed = true;

	public EndUserLoginDialog(Context a_context)
	{
		super(a_context);
		m_context = a_context;
		
		// Passes this view to the social controller before any button can be pressed; the later
		// Google login is set up with this same view.
		MobApplication.Instance().getSocialController().updateMe(this);
		
		LayoutInflater lInflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

		View l_cntr = lInflater.inflate(R.layout.enduserloginscreen, this, false);
		addView(l_cntr);

		m_username = "";
		m_password = "";
		
		TextView l_txtHeader = (TextView)findViewById(R.id.EndUserLoginHeader);
		l_txtHeader.setText(getResources().getString(R.string.str_signIn));

		TextView l_txtSocialLogin = (TextView)findViewById(R.id.EndUserLoginSocialPrompt);
		l_txtSocialLogin.setText(getResources().getString(R.string.str_goSocial));

		TextView l_txtLogin = (TextView)findViewById(R.id.EndUserLoginPrompt);
		l_txtLogin.setText(getResources().getString(R.string.str_singin_with_obrivel));
		
		TextView l_txtRegister = (TextView)findViewById(R.id.EndUserLoginRegister);
		l_txtRegister.setText(getResources().getString(R.string.str_doNotHaveAnAccount));

		TextView l_txtForgotPassword = (TextView)findViewById(R.id.EndUserLoginForgotPassword);
		l_txtForgotPassword.setText(getResources().getString(R.string.str_forgotPasswordLabel));

		LinearLayout l_lytLogin = (LinearLayout)findViewById(R.id.EndUserLoginSubmit);
		Utils.makeClickable(this.getContext(), l_lytLogin);

		TextView l_lytLoginText = (TextView)findViewById(R.id.EndUserLoginSubmitText);
		l_lytLoginText.setText(getResources().getString(R.string.str_signIn));
		
		LinearLayout l_lytRegister = (LinearLayout)findViewById(R.id.EndUserLoginRegisterLayout);
		Utils.makeClickable(this.getContext(), l_lytRegister);
		
		LinearLayout l_lytForgotPassword = (LinearLayout)findViewById(R.id.EndUserLoginForgotPasswordLayout);
		Utils.makeClickable(this.getContext(), l_lytForgotPassword);
		
		final EditText l_txtUsername = (EditText)findViewById(R.id.EndUserLoginUsername);
		l_txtUsername.setHint(getResources().getString(R.string.str_email));
		
		final EditText l_txtPassword = (EditText)findViewById(R.id.EndUserLoginPassword);
		l_txtPassword.setHint(getResources().getString(R.string.str_userprofile_password));
		
		// The remembered username is stored Base64-encoded. When it decodes to a non-empty value,
		// the field is prefilled and focus moves to the password so the user only has to type
		// that.
		String l_lastUsername = Base64.decode(MobApplication.Instance().readSetting(this.getContext(), "APP_LastCommunityUsername"));
		
		if ((l_lastUsername != null) && (!l_lastUsername.equalsIgnoreCase("")))
		{
			l_txtUsername.setText(l_lastUsername);
			l_txtPassword.requestFocus();
		}		

		final FrameLayout l_lytGoogle = (FrameLayout)findViewById(R.id.EndUserLoginGoogle);
		Utils.makeClickable(this.getContext(), l_lytGoogle);

		l_lytLogin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Cleared before the fields are read so the background task uses username/password
				// rather than any earlier social login state.
				m_externalProviderPressed = false;
				try
				{
					m_username = l_txtUsername.getEditableText().toString();
					m_password = l_txtPassword.getEditableText().toString();
					
					// A value that is empty after trimming counts as missing, but the untrimmed
					// text is what gets sent. For example, "  bob " with "x" is submitted as-is,
					// while "   " with "x" shows the wrong-credentials alert without any network
					// call.
					if ((m_username.trim().equalsIgnoreCase("")) || (m_password.trim().equalsIgnoreCase("")))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(EndUserLoginDialog.this.getContext());
						builder.setMessage(getResources().getString(R.string.str_error_wrong_credentials))
							   .setCancelable(true)
							   .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						});
						m_alertDialog = builder.create();
						m_alertDialog.show();
					}
					else
					{
						if (MobApplication.Instance().thereIsConnectivity()) 
						{  
							new AsyncLoginEndUser().execute("");
						}
						else
						{
							Toast.makeText(m_context, m_context.getResources().getString(R.string.str_loaddataerror), Toast.LENGTH_SHORT).show();
						}
					}
				}
				catch (Exception e)
				{
					Logger.Instance().error("Error on login enduser", e);
				}
			}
		});
		
		l_lytRegister.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					MobApplication.Instance().openPage(MobApplication.Instance().getCurrentScreen(), EndUserRegisterScreen.class);
				}
				catch (Exception e)
				{
					Logger.Instance().error("Error on register button click", e);
				}
			}
		});
	   
		l_lytForgotPassword.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					// The username field doubles as the email for a reset request; when it is
					// blank the user is shown instructions instead of a request being sent.
					String l_email = Utils.safeConvertToString(l_txtUsername.getText());
				 
					if (l_email.trim().equalsIgnoreCase(""))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(EndUserLoginDialog.this.getContext());
						builder.setMessage(getResources().getString(R.string.str_ForgotPassword_instructions))
							   .setCancelable(true)
							   .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						});
						m_alertDialog = builder.create();
						m_alertDialog.show();
					}
					else
					{
						new AsyncForgotPassword().execute(l_email);
					}
				} 
				catch (Exception e)
				{
			    	Logger.Instance().error("Error on forgot password button click", e);
				}
			}
		});

		// Google login needs an account on the device. Without one, an alert with a no-op OK
		// button is shown. With one and with connectivity, the controller is set to Google with
		// this view as the callback target, and startLoginProcedure drives the loginProcedure*
		// callbacks below.
		l_lytGoogle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Utils.getFirstGoogleAccount(EndUserLoginDialog.this.getContext()) == null)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(EndUserLoginDialog.this.getContext());
					builder.setTitle(EndUserLoginDialog.this.getContext().getResources().getString(R.string.str_noGoogleAccountStoredInDevice));
					builder.setNeutralButton(EndUserLoginDialog.this.getContext().getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							
						}
					});

					AlertDialog dlg = builder.create();
					dlg.show();
				}
				else
				{
					try
					{
						if (MobApplication.Instance().thereIsConnectivity()) 
						{ 
							m_externalProviderPressed = true;
							MobApplication.Instance().getSocialController().setSocialControllerType(SocialType.Google, EndUserLoginDialog.this);
							MobApplication.Instance().getSocialController().startLoginProcedure();
						}
						else
						{
							handleNoInternet();
						}
					} 
					catch (Exception e) 
					{
						Logger.Instance().error("Error on login with google button click", e);
					}
				}
			}
		});
	}

	/**
	 * Sends the reset request for params[0] off the UI thread and turns the server's result into a
	 * long code for onPostExecute. A waiting message covers the whole request.
	 */
	private class AsyncForgotPassword extends AsyncTask<String, Integer, Long>
	{
		protected void onPreExecute()
		{
			MobApplication.Instance().ShowWaitingMessage(EndUserLoginDialog.this.getContext());
		}


		@Override
		protected Long doInBackground(String... params)
		{
			Long l;
			
			try
			{
				// With no argument the provider is never called and 0 is returned.
				if (params.length == 0)
				{
					l = 0l;
				}
				else
				{
					ForgotPasswordResponse l_result = MobApplication.Instance().getDataProvider().forgotPassword(EndUserLoginDialog.this.getContext(),Utils.safeConvertToString(params[0]));

					// A null response or any exception is reported as FP_ERROR, so onPostExecute
					// falls through to the generic error text.
					if (l_result == null)
					{
						l = (long) ForgotPasswordResult.FP_ERROR.getValue();
					}
					else
					{
						l = (long) l_result.getResultCode().getValue();
					}
				}
			} 
			catch (Exception ex)
			{
				Logger.Instance().error("Error on end user forgot password", ex);
				l = (long) ForgotPasswordResult.FP_ERROR.getValue();
			}
			
			return l;
		}

		protected void onPostExecute(Long a_result)
		{
			MobApplication.Instance().HideWaitingMessage();
			// Starts from the generic error message; only SUCCESS, NOTFOUND and NOTACTIVE replace
			// it, so every other code, including FP_ERROR, shows the error text.
			String l_message = getResources().getString(R.string.str_ForgotPassword_error);

			if (a_result.longValue() == ForgotPasswordResult.FP_SUCCESS.getValue())
			{
				l_message = getResources().getString(R.string.str_ForgotPassword_success);
			}
			else if (a_result.longValue() == ForgotPasswordResult.FP_NOTFOUND.getValue())
			{
				l_message = getResources().getString(R.string.str_ForgotPassword_unknown);
			}
			else if (a_result.longValue() == ForgotPasswordResult.FP_NOTACTIVE.getValue())
			{
				l_message = getResources().getString(R.string.str_ForgotPassword_not_activated);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(EndUserLoginDialog.this.getContext());
			builder.setMessage(l_message)
				   .setCancelable(false)
				   .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener()
					{
						public  void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});
			m_alertDialog = builder.create();
			m_alertDialog.show();
		}
	}

	/**
	 * Performs the actual login off the UI thread. The result is reduced to an EndUserLogginResult
	 * value so onPostExecute can branch on it. Running it again reuses the current field values
	 * and m_externalProviderPressed, which is how the retry button works.
	 */
	private class AsyncLoginEndUser extends AsyncTask<String, Integer, Long>
	{
		protected void onPreExecute()
		{
			MobApplication.Instance().ShowWaitingMessage(EndUserLoginDialog.this.getContext());
		}


		@Override
		protected Long doInBackground(String... params)
		{
			Long l;
			
			try
			{
				Boolean l_continueWithUsernamePassword = true;
				SocialController l_socialCntr = MobApplication.Instance().getSocialController();
				LoginEndUser l_result = null;

				// The external login is used only when the Google path was taken, the controller
				// exists, and it reports both a user id and a type other than None. Otherwise
				// l_continueWithUsernamePassword stays true and the typed credentials are sent.
				if (m_externalProviderPressed && l_socialCntr != null)
				{
					m_userIdInExternalProvider = l_socialCntr.getUserIdCurentMedium();
					m_type = l_socialCntr.getCurrentSocialType();

					if ((m_userIdInExternalProvider != null) && (!m_type.equals(SocialType.None)))
					{
						l_continueWithUsernamePassword = false;
						l_result = MobApplication.Instance().getDataProvider().loginEndUserWithExternalProvider(EndUserLoginDialog.this.getContext(), m_userIdInExternalProvider, m_type);
					}
				}

				if (l_continueWithUsernamePassword)
				{
					l_result = MobApplication.Instance().getDataProvider().loginEndUser(EndUserLoginDialog.this.getContext(), m_username, m_password);
				}

				if(l_result == null)
				{
					l= (long) EndUserLogginResult.LOGIN_ERROR.getValue();
				}
				else
				{
					// A server success counts only if the logged-in user's data also loads for the
					// returned id; a failed load is reported as LOGIN_ERROR, the same code used
					// for a null result or an exception.
					if(l_result.getResultCode().equals(EndUserLogginResult.LOGIN_SUCCESS))
					{
						if(MobApplication.Instance().getDataProvider().loadLoggedInUser(EndUserLoginDialog.this.getContext(), l_result.getUserId()))
						{
							l= (long) EndUserLogginResult.LOGIN_SUCCESS.getValue();
						}
						else
						{
							l= (long) EndUserLogginResult.LOGIN_ERROR.getValue();
						}
					}
					else
					{
						// Non-success codes such as wrong credentials or an inactive account are
						// passed through unchanged for onPostExecute to map to a message.
						l= (long)l_result.getResultCode().getValue();
					}
				}
			} 
			catch (Exception ex)
			{
				Logger.Instance().error("Error on end user login", ex);
				l = (long) EndUserLogginResult.LOGIN_ERROR.getValue();
			}
			
			return l;
		}

		protected void onPostExecute(Long a_result)
		{
			MobApplication.Instance().HideWaitingMessage();

			// On success the logout flag is cleared and the username is remembered,
			// Base64-encoded. An external login also stores the provider user id and type name. A
			// typed login stores the password through writeSecretSetting instead. Both store the
			// app id.
			if (a_result.longValue() == EndUserLogginResult.LOGIN_SUCCESS.getValue())
			{
				MobApplication.Instance().writeSetting(EndUserLoginDialog.this.getContext(), "userHasLogedOut", "false");
				MobApplication.Instance().writeSetting(EndUserLoginDialog.this.getContext(), "APP_LastCommunityUsername", Base64.encode(m_username));
				
				if (m_externalProviderPressed)
				{
					MobApplication.Instance().writeSetting(EndUserLoginDialog.this.getContext(), "useIdExternalProvider", Base64.encode(m_userIdInExternalProvider));
					MobApplication.Instance().writeSetting(EndUserLoginDialog.this.getContext(), "socialProviderType", Base64.encode(Utils.safeConvertToString(m_type.name())));
					MobApplication.Instance().writeSetting(EndUserLoginDialog.this.getContext(), "APP_LastCommunityUserAppId", Base64.encode(MobApplication.Instance().getAppId()));
				}
				else
				{
					MobApplication.Instance().writeSetting(EndUserLoginDialog.this.getContext(), "APP_LastCommunityUserAppId", Base64.encode(MobApplication.Instance().getAppId()));
					MobApplication.Instance().writeSecretSetting(EndUserLoginDialog.this.getContext(), "APP_LastCommunityPassword", m_password);
				}

				// The login dialog is closed before the welcome alert is built, so the greeting
				// appears on its own.
				MobApplication.Instance().hideDialog();

				// greet the user
				String l_message = Utils.getCorrentUserWelcomeMessage(m_context);

				AlertDialog.Builder builder = new AlertDialog.Builder(EndUserLoginDialog.this.getContext());
				// The welcome text is a format string whose placeholder receives the company name
				// from the server variables.
				builder.setMessage(String.format(Locale.US, l_message, MobApplication.Instance().getDatasource().getServerVariables().getCompanyname()))
					   .setCancelable(false)
					   .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener()
					{
						public  void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});

				m_alertDialog = builder.create();
				m_alertDialog.show();
			}
			else if (a_result.longValue() == EndUserLogginResult.LOGIN_ERROR.getValue())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(EndUserLoginDialog.this.getContext());
				builder.setMessage(getResources().getString(R.string.str_loaddataerrortryagain))
					   .setCancelable(false)
					   .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public  void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							new AsyncLoginEndUser().execute("");
						}
					})
					   .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener()
					{
						public  void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
				m_alertDialog = builder.create();
				m_alertDialog.show();
			}
			else
			{
				/*
				 * a social login that is not linked to an account goes to the registration screen
				 * in order to fill the basic data.
				 * */
				boolean l_alreadyOpened = false;
				
				SocialController l_socialCntr = MobApplication.Instance().getSocialController();

				// The social type is read again from the controller rather than from m_type. Any
				// non-success code after a Google attempt with a type other than None opens
				// registration, whatever the specific code.
				if (m_externalProviderPressed && l_socialCntr != null)
				{
					SocialType l_type = l_socialCntr.getCurrentSocialType();
					
					if (!l_type.equals(SocialType.None))
					{
						MobApplication.Instance().openPage(MobApplication.Instance().getCurrentScreen(), EndUserRegisterScreen.class);
						l_alreadyOpened = true;
					}
				}
				
				// Typed logins and social attempts whose type is None get an alert. Only an
				// inactive account and wrong credentials have their own text; every other code
				// shows the generic load error.
				if (!l_alreadyOpened)
				{
					String l_message = getResources().getString(R.string.str_loaddataerror);

					if (a_result.longValue() == EndUserLogginResult.LOGIN_USER_NOT_ACTIVE.getValue())
					{
						l_message = getResources().getString(R.string.str_error_account_not_active);
					}
					else if (a_result.longValue() == EndUserLogginResult.LOGIN_WRONG_CREDENTIALS.getValue())
					{
						l_message = getResources().getString(R.string.str_error_wrong_credentials);
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(EndUserLoginDialog.this.getContext());
					builder.setMessage(l_message)
						   .setCancelable(false)
						   .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener()
					{
						public  void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});
					m_alertDialog = builder.create();
					m_alertDialog.show();
				}
			}
		}
	}

	/**
	 * Called by the social controller when the Google login begins, so the waiting message shows
	 * while the external provider is in use.
	 */
	@Override
	public void loginProcedureStarting()
	{
		Logger.Instance().info("EndUserLoginDialog -> loginProcedureStarting -> Showing waiting message!");
		MobApplication.Instance().ShowWaitingMessage(EndUserLoginDialog.this.getContext());
	}

	/**
	 * Called once the external provider succeeds. AsyncLoginEndUser then shows its own waiting
	 * message and hides it in onPostExecute when the server login ends.
	 */
	@Override
	public void loginProcedureFinished() 
	{
		Logger.Instance().info("EndUserLoginDialog -> loginProcedureFinished -> calling AsyncLoginEndUser().execute...");
		
		new AsyncLoginEndUser().execute("");
	}

	/**
	 * Only hides the waiting message; no alert is shown and no server login is attempted.
	 */
	@Override
	public void loginProcedureFinishedWithError() 
	{
		Logger.Instance().error("EndUserLoginDialog -> loginProcedureFinishedWithError() -> hiding waiting message", null);
		MobApplication.Instance().HideWaitingMessage();
	}

	@Override
	public void logoutProcedureFinished() 
	{
		//no logout functionality here
	}
	
	private void handleNoInternet()
	{
		Toast.makeText(m_context, getResources().getString(R.string.str_loaddataerror), Toast.LENGTH_SHORT).show();
	}
}
