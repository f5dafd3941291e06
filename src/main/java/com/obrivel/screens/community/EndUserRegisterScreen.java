/*
 * Collects first name, last name, email and, for non-social sign-ups, a password twice, then
 * registers the end user on a background task and reacts to the server's result code. Each field
 * row opens a shared string-input dialog keyed by a small int, and the entered text comes back
 * through getStringValue, which writes it onto the row's label. When a social sign-in user is
 * present, the fields are pre-filled from it, the password rows are hidden, and the provider id
 * and social type go to registration instead. The Done navbar button validates the labels, checks
 * connectivity and starts AsyncLoadData, whose integer result picks which dialog to show and
 * whether to go on to HomeScreen.
 */
package com.obrivel.screens.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavbarButton;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.entities.EndUser;
import com.obrivel.entities.RegisterEndUser;
import com.obrivel.entities.SocialUserEntity;
import com.obrivel.enums.EndUserRegistrationResult;
import com.obrivel.enums.SocialType;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.screens.misc.IDialogParent;
import com.obrivel.screens.misc.ISelectableEntity;
import com.obrivel.social.SocialController;
import com.obrivel.utils.Base64;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the IDialogParent for its own input dialogs, so the string, date and object-list
 * callbacks all land here; only the string callback does anything.
 */
public class EndUserRegisterScreen extends BaseScreen<LinearLayout> implements
		IDialogParent {

	/**
	 * Holds whichever alert was shown last; every new dialog overwrites it.
	 */
	private AlertDialog m_alertDialog;

	private PrimaryTextLabel m_txtNameValue;
	private PrimaryTextLabel m_txtSurnameValue;
	private PrimaryTextLabel m_txtEmailValue;
	private PrimaryTextLabel m_txtPasswordValue;
	private PrimaryTextLabel m_txtPassword2Value;

	/**
	 * Working copies of the form values; doRegister reloads them from the value labels before
	 * validating, so the labels are what actually gets registered.
	 */
	private String m_name;
	private String m_surname;
	private String m_email;
	private String m_password;

	/**
	 * Stays null and None unless initValues finds a social user; registerUser receives them either
	 * way.
	 */
	private String m_externalProviderId;
	private SocialType m_socialType = SocialType.None;

	/**
	 * Keys sent with each input dialog and matched in getStringValue; they are constant variables,
	 * which is what lets them serve as switch case labels.
	 */
	private final int m_nameKey = 1;
	private final int m_surnameKey = 2;
	private final int m_emailKey = 3;
	private final int m_passwordKey = 4;
	private final int m_password2Key = 5;

	/**
	 * Set only by initValues; it hides the password rows and skips password reading and checking.
	 */
	private boolean m_isFromExternalProvider = false;

	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.enduserregisterscreen;
	}

	/**
	 * Resets every value to "" first, then overwrites name, surname and email with the social
	 * user's data when both the controller and its user are non-null.
	 */
	private void initValues() {
		m_name = "";
		m_surname = "";
		m_email = "";
		m_password = "";
		SocialController l_cntr = MobApplication.Instance()
				.getSocialController();
		// The ternary avoids calling getSocialUserEntity on a null controller.
		SocialUserEntity l_user = l_cntr != null ? l_cntr.getSocialUserEntity() : null;
		if (l_cntr != null && l_user != null) {
			m_isFromExternalProvider = true;
			m_name = l_user.getFirstName();
			m_surname = l_user.getLastName();
			m_email = l_user.getEmail();
			m_externalProviderId = l_cntr.getUserIdCurentMedium();
			m_socialType = l_cntr.getCurrentSocialType();
		}
	}

	/**
	 * All of the setup runs inside one try, so an exception is only logged and any label fields
	 * after the failing step stay null.
	 */
	@Override
	protected void initializeScreenAfterCreatedView() {
		try {
			initValues();

			// Name
			PrimaryTextLabel l_txtNameCaption = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenNameCaption);
			l_txtNameCaption.setIsBold(true);
			l_txtNameCaption.setText(getResources().getString(
					R.string.str_userprofile_firstname));

			m_txtNameValue = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenNameValue);
			m_txtNameValue.setText(m_name);

			LinearLayout l_lytName = (LinearLayout) findViewById(R.id.EndUserRegisterScreenNameLayout);
			Utils.makeClickable(this, l_lytName);
			l_lytName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View a_v) {
					// Opens the dialog pre-filled with the current m_name; the reply comes back
					// through getStringValue with m_nameKey.
					MobApplication
							.Instance()
							.showStringInputDialog(
									EndUserRegisterScreen.this,
									EndUserRegisterScreen.this,
									m_nameKey,
									EndUserRegisterScreen.this
											.getResources()
											.getString(
													R.string.str_userprofile_firstname),
									m_name);
				}
			});

			// Surname
			PrimaryTextLabel l_txtSurnameCaption = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenSurnameCaption);
			l_txtSurnameCaption.setIsBold(true);
			l_txtSurnameCaption.setText(getResources().getString(
					R.string.str_userprofile_lastname));

			m_txtSurnameValue = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenSurnameValue);
			m_txtSurnameValue.setText(m_surname);

			LinearLayout l_lytSurname = (LinearLayout) findViewById(R.id.EndUserRegisterScreenSurnameLayout);
			Utils.makeClickable(this, l_lytSurname);
			l_lytSurname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View a_v) {
					MobApplication
							.Instance()
							.showStringInputDialog(
									EndUserRegisterScreen.this,
									EndUserRegisterScreen.this,
									m_surnameKey,
									EndUserRegisterScreen.this
											.getResources()
											.getString(
													R.string.str_userprofile_lastname),
									m_surname);
				}
			});

			// Email
			PrimaryTextLabel l_txtEmailCaption = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenEmailCaption);
			l_txtEmailCaption.setIsBold(true);
			l_txtEmailCaption.setText(getResources().getString(
					R.string.str_email));

			m_txtEmailValue = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenEmailValue);
			m_txtEmailValue.setText(m_email);

			LinearLayout l_lytEmail = (LinearLayout) findViewById(R.id.EndUserRegisterScreenEmailLayout);
			Utils.makeClickable(this, l_lytEmail);
			l_lytEmail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View a_v) {
					// Passes an email input type so the dialog can offer an email keyboard; the
					// name and surname rows pass no type.
					MobApplication.Instance().showStringInputDialog(
							EndUserRegisterScreen.this,
							EndUserRegisterScreen.this, m_emailKey,
							EndUserRegisterScreen.this.getResources().getString(R.string.str_email),
							m_email,
							InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
				}
			});

			PrimaryTextLabel l_txtPasswordCaption = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenPasswordCaption);
			LinearLayout l_lytPassword = (LinearLayout) findViewById(R.id.EndUserRegisterScreenPasswordLayout);
			PrimaryTextLabel l_txtPassword2Caption = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenPassword2Caption);
			LinearLayout l_lytPassword2 = (LinearLayout) findViewById(R.id.EndUserRegisterScreenPassword2Layout);
			// Social sign-ups never enter a password, so both captions and both rows are hidden
			// and the password label fields are left unassigned.
			if (m_isFromExternalProvider) {
				l_txtPasswordCaption.setVisibility(View.GONE);
				l_lytPassword.setVisibility(View.GONE);
				l_txtPassword2Caption.setVisibility(View.GONE);
				l_lytPassword2.setVisibility(View.GONE);
			} else {
				l_txtPasswordCaption.setIsBold(true);
				l_txtPasswordCaption.setText(getResources().getString(
						R.string.str_userprofile_password));

				m_txtPasswordValue = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenPasswordValue);
				m_txtPasswordValue.setText(m_password);

				Utils.makeClickable(this, l_lytPassword);
				l_lytPassword.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View a_v) {
						// The dialog is pre-filled with "" rather than the current value, so a
						// password is always typed afresh.
						MobApplication
								.Instance()
								.showStringInputDialog(
										EndUserRegisterScreen.this,
										EndUserRegisterScreen.this,
										m_passwordKey,
										EndUserRegisterScreen.this
												.getResources()
												.getString(
														R.string.str_userprofile_password),
										"",
										InputType.TYPE_CLASS_TEXT
												| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				});

				// Password 2
				l_txtPassword2Caption.setIsBold(true);
				l_txtPassword2Caption.setText(getResources().getString(
						R.string.str_userprofile_confirm_password));

				m_txtPassword2Value = (PrimaryTextLabel) findViewById(R.id.EndUserRegisterScreenPassword2Value);
				// m_password is still "" from initValues here, so the confirmation label also
				// starts empty.
				m_txtPassword2Value.setText(m_password);

				Utils.makeClickable(this, l_lytPassword2);
				l_lytPassword2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View a_v) {
						MobApplication
								.Instance()
								.showStringInputDialog(
										EndUserRegisterScreen.this,
										EndUserRegisterScreen.this,
										m_password2Key,
										EndUserRegisterScreen.this
												.getResources()
												.getString(
														R.string.str_userprofile_confirm_password),
										"",
										InputType.TYPE_CLASS_TEXT
												| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				});
			}
		} catch (Exception e) {
			Logger.Instance().error("EndUserRegisterScreen error!", e);
		}

	}

	/**
	 * Returns a single Done button whose click runs doRegister.
	 */
	@Override
	protected List<Object> getNavbarButtons() {
		List<Object> l_result = new ArrayList<Object>();
		NavbarButton l_btnSave = new NavbarButton(this,
				UIButtonSize.UIBSize_Large, getResources().getString(
						R.string.str_done));
		l_btnSave.forceFixMe(UIButtonSize.UIBSize_Large, getResources()
				.getString(R.string.str_done));

		l_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doRegister();

			}
		});

		l_result.add(l_btnSave);

		return l_result;

	}

	/**
	 * Validates the form and either shows an error alert, shows a no-connectivity alert, or starts
	 * AsyncLoadData.
	 */
	private void doRegister() {

		m_name = Utils.safeConvertToString(m_txtNameValue.getText());
		m_surname = Utils.safeConvertToString(m_txtSurnameValue.getText());
		m_email = Utils.safeConvertToString(m_txtEmailValue.getText());
		String l_password2 = "";
		// For social sign-ups the password labels were never assigned, so they are not read;
		// m_password keeps its "" from initValues and l_password2 stays "".
		if (!m_isFromExternalProvider) {
			m_password = Utils
					.safeConvertToString(m_txtPasswordValue.getText());
			l_password2 = Utils.safeConvertToString(m_txtPassword2Value
					.getText());
		}

		String l_errorMessage = "";
		// Checks run in order and only the first failure is reported: with name "Ann", surname ""
		// and email "", the last-name message is shown and the email is not checked.
		if (m_name.equalsIgnoreCase("")) {
			l_errorMessage = getResources().getString(
					R.string.str_error_fill_first_name);
		} else if (m_surname.equalsIgnoreCase("")) {
			l_errorMessage = getResources().getString(
					R.string.str_error_fill_last_name);
		} else if (m_email.equalsIgnoreCase("")) {
			l_errorMessage = getResources().getString(
					R.string.str_error_fill_email);
		} else if (!m_isFromExternalProvider
				&& (m_password.equalsIgnoreCase("")
						|| l_password2.equalsIgnoreCase("") || !m_password
							.equals(l_password2))) {
			l_errorMessage = getResources().getString(
					R.string.str_error_password_validation);
		}

		// An empty message means every check passed.
		if (l_errorMessage.equalsIgnoreCase("")) {
			boolean l_isConnected = MobApplication.Instance()
					.thereIsConnectivity();

			// Without connectivity nothing is sent; the alert only closes itself and the form
			// stays as it is.
			if (!l_isConnected) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						getResources().getString(R.string.str_loaddataerror))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				m_alertDialog = builder.create();
				m_alertDialog.show();
			} else {
				// The "" argument is never read, since doInBackground ignores its params.
				new AsyncLoadData().execute("");
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(l_errorMessage)
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			m_alertDialog = builder.create();
			m_alertDialog.show();
		}
	}

	@Override
	protected String getScreenTitle() {
		return getResources().getString(R.string.str_registration_header);
	}

	@Override
	public void getStringValue(int a_key, String a_value) {
		// Name, surname and email update both the field and the label; unknown keys are ignored.
		switch (a_key) {
		case m_nameKey:
			m_name = a_value;
			m_txtNameValue.setText(a_value);
			break;

		case m_surnameKey:
			m_surname = a_value;
			m_txtSurnameValue.setText(a_value);
			break;

		case m_emailKey:
			m_email = a_value;
			m_txtEmailValue.setText(a_value);
			break;

		// Password replies only go to the labels; doRegister copies them into m_password later.
		case m_passwordKey:
			m_txtPasswordValue.setText(a_value);
			break;

		case m_password2Key:
			m_txtPassword2Value.setText(a_value);
			break;

		default:
			break;
		}
	}

	@Override
	public void getDateValue(int a_key, Date a_value) {
	}

	@Override
	public void getObjectListValue(int a_key, ISelectableEntity a_value) {
	}

	/**
	 * Created with the activity, so the delayed navigation it posts runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Opens HomeScreen and finishes this screen, so Back does not return to the registration form.
	 */
	private Runnable m_goToHomeTask = new Runnable() {
		public void run() {
			try {

				MobApplication.Instance()
						.openPage(EndUserRegisterScreen.this, HomeScreen.class);
				finish();

			} catch (Exception e) {
				Logger.Instance().error(
						"Error starting Activity on EndUserRegisterScreen", e);
			}
		}
	};

	/**
	 * Performs registration off the UI thread and hands the EndUserRegistrationResult value,
	 * widened to Long, to onPostExecute.
	 */
	private class AsyncLoadData extends AsyncTask<String, Integer, Long> {
		@Override
		protected void onPreExecute() {
			MobApplication.Instance().ShowWaitingMessage(
					EndUserRegisterScreen.this);
		}

		@Override
		protected Long doInBackground(String... params) {
			// Holds the result code to return; any exception replaces it with Register_Error.
			Long l = 0l;
			try {

				RegisterEndUser l_response = MobApplication.Instance()
						.getDataProvider()
						.registerUser(EndUserRegisterScreen.this, m_email, m_password, 
								m_externalProviderId, m_socialType);
				// A null response is treated as a plain registration error.
				if (l_response == null) {
					return (long) EndUserRegistrationResult.Register_Error
							.getValue();
				} else if (!l_response.getResultCode().equals(
						EndUserRegistrationResult.Register_Error)
						&& !l_response
								.getResultCode()
								.equals(
										EndUserRegistrationResult.Register_User_Exists)) {
					// Any code other than Register_Error or Register_User_Exists means an account
					// exists, so the name, surname and email are stored on it; a failed update
					// turns the whole result into Register_Error.
					boolean l_res = MobApplication.Instance().getDataProvider()
							.updateEndUser(EndUserRegisterScreen.this,
									l_response.getUserId(), m_name, m_surname, m_email);
					if (!l_res) {
						return (long) EndUserRegistrationResult.Register_Error
								.getValue();
					}

					// Only Free_To_Login fetches the new user and logs them in; confirmation and
					// verification codes leave nobody logged in.
					if (l_response
							.getResultCode()
							.equals(EndUserRegistrationResult.Register_Success_Free_To_Login)) {
						EndUser l_newUser = MobApplication.Instance()
								.getDataProvider()
								.getSpecificUser(EndUserRegisterScreen.this, l_response.getUserId());
						if (l_newUser == null) {
							return (long) EndUserRegistrationResult.Register_Error
									.getValue();
						}

						// Skipped when the user lookup returns null, because that case has already
						// returned Register_Error.
						MobApplication.Instance().setLoggedInUser(l_newUser);
					}
				}

				// l_response is non-null here, so its own code is passed on unchanged, including
				// Register_User_Exists.
				l = (long) l_response.getResultCode().getValue();

			} catch (Exception ex) {
				// Any thrown exception, including from the data provider calls, is logged and
				// reported as Register_Error.
				Logger.Instance().error("Error on end user register", ex);
				l = (long) EndUserRegistrationResult.Register_Error.getValue();
			}

			return l;
		}

		@Override
		protected void onPostExecute(Long a_result) {
			// The waiting message from onPreExecute is always hidden first, whatever the result.
			MobApplication.Instance().HideWaitingMessage();

			// Immediate login: the email is remembered for the next sign-in, a welcome message is
			// shown, and OK leads to HomeScreen.
			if (a_result.longValue() == EndUserRegistrationResult.Register_Success_Free_To_Login
					.getValue()) {

				// The email is stored Base64-encoded under the last-username setting.
				MobApplication.Instance().writeSetting(EndUserRegisterScreen.this, "APP_LastCommunityUsername", Base64.encode(m_email));
				String l_rememberMe = Utils.safeConvertToString(MobApplication
						.Instance().readSetting(EndUserRegisterScreen.this, "APP_CommunityRememberMe", "1"));
				// The remember-me setting defaults to "1" when unset, so the app id and password
				// are stored unless it has been set to another value.
				if (l_rememberMe.equalsIgnoreCase("1")) {
					MobApplication.Instance().writeSetting(EndUserRegisterScreen.this, "APP_LastCommunityUserAppId", Base64.encode(MobApplication.Instance()
							.getAppId()));
					// m_password is still "" for social sign-ups, so that is what is stored for
					// them.
					MobApplication.Instance().writeSecretSetting(EndUserRegisterScreen.this, "APP_LastCommunityPassword", m_password);
				}

				String l_message = Utils.getCorrentUserWelcomeMessage(EndUserRegisterScreen.this);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						EndUserRegisterScreen.this);
				// The welcome text is a format string whose argument is the company name from the
				// server variables; Locale.US keeps the formatting independent of the device
				// locale.
				builder.setMessage(
						String.format(
								Locale.US,
								l_message,
								MobApplication.Instance().getDatasource()
										.getServerVariables().getCompanyname()))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										mHandler.removeCallbacks(m_goToHomeTask);
										// Any pending navigation is removed before a new one is
										// posted 100 ms later, so at most one copy of
										// m_goToHomeTask is queued.
										mHandler.postDelayed(m_goToHomeTask,
												100);
									}
								});
				m_alertDialog = builder.create();
				m_alertDialog.show();
			} else if (a_result.longValue() == EndUserRegistrationResult.Register_Error
					.getValue()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EndUserRegisterScreen.this);
				builder.setMessage(
						getResources().getString(
								R.string.str_error_registration))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				m_alertDialog = builder.create();
				m_alertDialog.show();
			} else {
				// The load-data error text is the fallback for any code not listed below; each
				// listed code gets its own message.
				String l_message = getResources().getString(
						R.string.str_loaddataerror);
				if (a_result.longValue() == EndUserRegistrationResult.Register_Admin_Verification
						.getValue()) {
					l_message = getResources().getString(
							R.string.str_adminVerification);
				} else if (a_result.longValue() == EndUserRegistrationResult.Register_User_Exists
						.getValue()) {
					l_message = getResources().getString(
							R.string.str_error_email_in_use);
				} else if (a_result.longValue() == EndUserRegistrationResult.Register_Mail_Confirmation
						.getValue()) {
					l_message = getResources().getString(
							R.string.str_mailConfirmation);
				} else if (a_result.longValue() == EndUserRegistrationResult.Register_Mail_Confirmation_Admin_Verification
						.getValue()) {
					l_message = getResources().getString(
							R.string.str_mailConfirmationPlusAdmin);
				} else if (a_result.longValue() == EndUserRegistrationResult.Register_Sms_Confirmation
						.getValue()) {
					l_message = getResources().getString(
							R.string.str_smsConfirmation);
				} else if (a_result.longValue() == EndUserRegistrationResult.Register_Sms_Confirmation_Admin_Verification
						.getValue()) {
					l_message = getResources().getString(
							R.string.str_smsConfirmationPlusAdmin);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						EndUserRegisterScreen.this);
				builder.setMessage(l_message)
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();

										// Every non-error outcome, such as a pending mail
										// confirmation or an existing email, still leads to
										// HomeScreen after OK.
										mHandler.removeCallbacks(m_goToHomeTask);
										mHandler.postDelayed(m_goToHomeTask,
												100);
									}
								});
				m_alertDialog = builder.create();
				m_alertDialog.show();
			}
		}
	}
}
