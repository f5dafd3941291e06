/*
 * Runs a provider login flow and then shows that provider's HTML content. AsyncLoadProviders reads
 * the provider id from the screen parameters and loads the provider. setupWidgetsForLogin then
 * either auto-logs in with credentials stored under per-provider setting keys or shows the login
 * form. AsyncProviderContent sends the credentials; on success it stores them, marks the screen
 * logged in and builds the web view and up to three child buttons. Each child button reopens this
 * screen for another provider id. The fields are shared by these steps, so the tasks must run in
 * that order.
 */
package com.obrivel.screens.integration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.MobApplication;
import com.obrivel.controls.JBodyButton;
import com.obrivel.controls.JWebView;
import com.obrivel.controls.NavbarButton;
import com.obrivel.entities.IntegrationContent;
import com.obrivel.entities.IntegrationProvider;
import com.obrivel.enums.IntegrationContentResultCode;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.screens.misc.JWebViewClient;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Base64;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * Activity class representing the integration content screen.
 *
 */
public class IntegrationContentScreen extends BaseScreen<FrameLayout> {

	/**
	 * Read by getNavbarButtons to decide whether a logout button is offered; set only after a
	 * successful content load.
	 */
	private boolean m_isLoggedIn = false;
	/**
	 * Written on the background thread of AsyncLoadProviders and later sent with the login request
	 * by AsyncProviderContent.
	 */
	private int m_providerId;
	/**
	 * Prefix for every stored credential key, so each provider keeps its own saved login.
	 */
	private String m_providerCode;
	/**
	 * Filled either from stored settings (autologin) or from the form fields when the submit
	 * button is clicked.
	 */
	private String m_username;
	private String m_password;
	private JWebView m_webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start from empty values so no credentials carry over before a provider is loaded.
		m_providerId = 0;
		m_providerCode = "";
		m_username = "";
		m_password = "";
	}

	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.integrationcontentscreen;
	}

	/**
	 * Obtain the integration provider shown here, or null if none is loaded.
	 */
	protected IntegrationProvider getProviderEntity() {
		// Always the first entry of the application-wide list, re-read on every call, so it
		// reflects whatever the last provider load stored.
		return MobApplication.Instance().getContent().getIntegrationProviders().size() > 0 ? MobApplication.Instance().getContent().getIntegrationProviders().get(0) : null;
	}

	/**
	 * Obtain the integration content shown here, or null if none is loaded.
	 */
	private IntegrationContent getContentEntity() {
		// Re-read on every call, so after AsyncProviderContent reloads the list this returns the
		// newly loaded first entry.
		return MobApplication.Instance().getContent().getIntegrationContent().size() > 0 ? MobApplication.Instance().getContent().getIntegrationContent().get(0) : null;
	}

	/**
	 * Setup the most basic widgets/controls of the screen once it has been created.
	 */
	@Override
	protected void initializeScreenAfterCreatedView() {
		// Values are reset again here because the provider code and credentials are only set once
		// the providers are loaded.
		m_providerCode = "";
		m_username = "";
		m_password = "";
        FrameLayout l_lytLogin = (FrameLayout)findViewById(R.id.IntegrationContentLoginLayout);
        LinearLayout l_lytContent = (LinearLayout)findViewById(R.id.IntegrationContentContentLayout);
        // Both layouts stay hidden until the provider load decides between the login form and the
        // content.
        l_lytLogin.setVisibility(View.GONE);
        l_lytContent.setVisibility(View.GONE);
		// The waiting message is shown in onPreExecute and hidden in onPostExecute.
		new AsyncLoadProviders().execute("");
	}

	/**
	 * Widget configuration for login UI.
	 */
	private void setupWidgetsForLogin() {
		if (getProviderEntity() != null) {
			// The provider code must be set before any key is built, because every stored setting
			// name starts with it.
			m_providerCode = getProviderEntity().getCode();
			if (getProviderEntity() != null && getProviderEntity().getRememberlogincredentials()) {
				// Stored values are Base64-encoded by the success path of AsyncProviderContent, so
				// they are decoded here before comparison.
				String l_storedAppId = Utils.safeConvertToString(Base64.decode(MobApplication.Instance().readSetting(this, m_providerCode + "_f06c00d0e391448f80d95aff6a3ca9d2")));
				// Defaults to the current time, so a missing or unreadable stored date is measured
				// as if it had just been saved.
				Date l_storedCredentialsDate = new Date();
				try {
					String l_storedDateStr = Base64.decode(MobApplication.Instance().readSetting(this, m_providerCode + "_1a531379be0d4854a93e88fbc2c6e867"));
					if (!Utils.safeConvertToString(l_storedDateStr).equalsIgnoreCase("")) {
						l_storedCredentialsDate = Utils.stringToDateWSF(l_storedDateStr);
					}
				} catch (Exception ex) {
					Logger.Instance().error("Error decoding stored date", ex);
				}
				// Saved credentials are used only when they were stored under the same app id that
				// is running now.
				if (!l_storedAppId.equalsIgnoreCase("") && l_storedAppId.equalsIgnoreCase(MobApplication.Instance().getAppId())) {
					m_username = Utils.safeConvertToString(Base64.decode(MobApplication.Instance().readSetting(this, m_providerCode + "_bebc95be76884627b8e1819eeff9ac3d")));
					// The password is read with the secret-setting call, matching how the success
					// path writes it.
					m_password = MobApplication.Instance().readSecretSetting(this, m_providerCode + "_52ad8a86605c48468115d7b1bb1b3d60");
					if (!m_username.equalsIgnoreCase("") && !m_password.equalsIgnoreCase("")) {
						// Example: if getMinutesDiff yields 30 and the provider allows 60 minutes,
						// 30 <= 60, so autologin runs. If the limit is 0 or negative, autologin
						// never runs.
						int l_minutesDiff = Utils.getMinutesDiff(new Date(), l_storedCredentialsDate);
						if (getProviderEntity().getCredentialsexpirationminutes() > 0 && l_minutesDiff <= getProviderEntity().getCredentialsexpirationminutes()) {
							// If we have saved username and password and they haven't expired, we'll try to use the saved credentials.
							new AsyncProviderContent().execute("autologin");
							// Returning skips the login form; if autologin fails, the error path
							// of AsyncProviderContent shows the form instead.
							return;
						}
					}
				}
			}
			// Reached when remembering is off, nothing is stored, the app id differs or the
			// credentials have expired.
			setupLoginUI();
		}
	}

	/**
	 * Setup the login UI.
	 */
	private void setupLoginUI() {
        // Reads the provider's captions directly, so a loaded provider is expected when this runs.
        FrameLayout l_lytLogin = (FrameLayout)findViewById(R.id.IntegrationContentLoginLayout);
        LinearLayout l_lytContent = (LinearLayout)findViewById(R.id.IntegrationContentContentLayout);
        l_lytLogin.setVisibility(View.VISIBLE);
        l_lytContent.setVisibility(View.GONE);
        final JBodyButton l_btnSubmit = (JBodyButton)findViewById(R.id.IntegrationLoginSubmit);
        TextView l_txtPrompt = (TextView)findViewById(R.id.IntegrationLoginPrompt);
        TextView l_txtUsernameCaption = (TextView)findViewById(R.id.IntegrationLoginUsernameCaption);
        TextView l_txtPasswordCaption = (TextView)findViewById(R.id.IntegrationLoginPasswordCaption);
        ImageView l_imgLogo = (ImageView)findViewById(R.id.IntegrationLoginLogo);
        final EditText l_txtUsername = (EditText)findViewById(R.id.IntegrationLoginUsername);
        final EditText l_txtPassword = (EditText)findViewById(R.id.IntegrationLoginPassword);
        // The logo is only fetched when the provider gives a non-empty URL; otherwise the image
        // view keeps its layout default.
        if (!Utils.safeConvertToString(getProviderEntity().getLoginlogoimageurl()).equalsIgnoreCase("")) {
            UrlImageViewHelper.setUrlDrawable(l_imgLogo, getProviderEntity().getLoginlogoimageurl(), ImageView.ScaleType.FIT_CENTER);
        }
        l_txtPrompt.setText(getProviderEntity().getLoginprompt());
        l_txtUsernameCaption.setText(getProviderEntity().getUsernamecaption());
        l_txtPasswordCaption.setText(getProviderEntity().getPasswordcaption());
		// Setup action button.
		l_btnSubmit.forceFixMe(UIButtonSize.UIBSize_Medium, getProviderEntity().getLoginbuttoncaption());
		l_btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View a_v) {
				try {
		        	// The fields overwrite the stored credentials even when empty, so a failed
		        	// check leaves them empty.
		        	m_username = l_txtUsername.getEditableText().toString();
		        	m_password = l_txtPassword.getEditableText().toString();
		            // A request is sent only when both fields are filled; otherwise the
		            // invalid-credentials dialog is shown and nothing is sent.
		            if (!m_username.equalsIgnoreCase("") && !m_password.equalsIgnoreCase("")) {
		    	        new AsyncProviderContent().execute("");
		    		} else {
		    			// Falls back to the app's own message string when no provider is loaded.
		    			String l_errorMessage = getProviderEntity() != null ? getProviderEntity().getInvalidcredentialsmessage() : getResources().getString(R.string.str_error_wrong_credentials);
			    		AlertDialog.Builder l_builder = new AlertDialog.Builder(IntegrationContentScreen.this);
			    		l_builder.setMessage(l_errorMessage)
			    		       .setCancelable(false)
			    		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    		           public void onClick(DialogInterface dialog, int which) {
			    		                dialog.cancel();
			    		           }
			    		       });
			    		l_builder.show();
		    		}
				} catch (Exception e) {
					Logger.Instance().error("Error submit integration provider login", e);
				}
	        }
	    });
	}

	/**
	 * Widget configuration for content UI.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWidgetsForContent() {
        if (getContentEntity() != null) {
	        FrameLayout l_lytLogin = (FrameLayout)findViewById(R.id.IntegrationContentLoginLayout);
	        LinearLayout l_lytContent = (LinearLayout)findViewById(R.id.IntegrationContentContentLayout);
        	l_lytLogin.setVisibility(View.GONE);
        	l_lytContent.setVisibility(View.VISIBLE);
	        m_webView = (JWebView)findViewById(R.id.IntegrationContentWebView);
	        // Resets the view before the content HTML is loaded.
	        m_webView.loadUrl("about:blank");
	        // The background tracks the theme so the area behind the HTML matches a light or dark
	        // theme.
	        if (MobApplication.Instance().getAppTheme().getTypeIsLight()) {
	        	m_webView.setBackgroundColor(0xfffafafa);
	        } else {
	        	m_webView.setBackgroundColor(0xff333333);
	        }
	        m_webView.getSettings().setJavaScriptEnabled(true);
	        // Exposes this screen's public methods to scripts in the loaded HTML under the name
	        // "activity".
	        m_webView.addJavascriptInterface(this, "activity");
	        m_webView.getSettings().setDefaultTextEncodingName("utf-8");
			int l_fontSize = 12;
			int l_topMargin = 10;
			String l_customCss = MobApplication.Instance().getDatasource().getServerVariables().getCustomcssrules();
			String l_color = MobApplication.Instance().getAppTheme().getPrimarytextcolor();
	        // The provider HTML is wrapped with a 12 font size, a top margin of 10, the theme's
	        // primary text color and the server's custom CSS rules.
	        m_webView.loadHtmlFromString(Utils.wrapWithHtmlFrame(getContentEntity().getContenthtml(), l_fontSize, l_color, l_topMargin, l_customCss));
	        JWebViewClient l_webClient = new JWebViewClient(this) {
				@Override
				public boolean shouldOverrideUrlLoading(WebView a_webview, String a_url) {
					// Pages reached through links do not get the activity interface.
					a_webview.removeJavascriptInterface("activity");
					// Let the web view load every link itself.
					return false;
				}
				@Override
	            public void onPageFinished(WebView view, String url) {
	                Logger.Instance().info("Web view finished loading!!!");
	                // Clears any waiting message still on screen once the page has rendered.
	                MobApplication.Instance().HideWaitingMessage();
		        }
	        };
	        m_webView.setWebViewClient(l_webClient);
			LinearLayout l_lytButtons = (LinearLayout)findViewById(R.id.IntegrationContentButtonLayout);
			FrameLayout l_lytButton1 = (FrameLayout)findViewById(R.id.IntegrationContentButtonLayout1);
			ImageButton l_imgButton1 = (ImageButton)findViewById(R.id.IntegrationContentButton1);
			TextView l_txtButton1 = (TextView)findViewById(R.id.IntegrationContentButtonText1);
			FrameLayout l_lytButton2 = (FrameLayout)findViewById(R.id.IntegrationContentButtonLayout2);
			ImageButton l_imgButton2 = (ImageButton)findViewById(R.id.IntegrationContentButton2);
			TextView l_txtButton2 = (TextView)findViewById(R.id.IntegrationContentButtonText2);
			FrameLayout l_lytButton3 = (FrameLayout)findViewById(R.id.IntegrationContentButtonLayout3);
			ImageButton l_imgButton3 = (ImageButton)findViewById(R.id.IntegrationContentButton3);
			TextView l_txtButton3 = (TextView)findViewById(R.id.IntegrationContentButtonText3);
			// Everything starts hidden; the child-id checks below reveal only the buttons that
			// have targets.
			l_lytButtons.setVisibility(View.GONE);
			l_lytButton1.setVisibility(View.INVISIBLE);
			l_lytButton2.setVisibility(View.INVISIBLE);
			l_lytButton3.setVisibility(View.INVISIBLE);
	        Drawable l_btnBackground = MobApplication.Instance().getAppTheme().getImage("button_medium", this);
	        Drawable l_btnBackgroundHover = MobApplication.Instance().getAppTheme().getImage("button_medium_hover", this);
	        StateListDrawable l_btnListDrawable = Utils.getStateListDrawable(this, l_btnBackground, l_btnBackgroundHover);
			// One StateListDrawable instance is shared as the background of all three buttons.
			l_imgButton1.setBackgroundDrawable(l_btnListDrawable);
			l_imgButton2.setBackgroundDrawable(l_btnListDrawable);
			l_imgButton3.setBackgroundDrawable(l_btnListDrawable);
			l_txtButton1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getLinkcolor()));
			l_txtButton2.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getLinkcolor()));
			l_txtButton3.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getLinkcolor()));
			l_imgButton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View a_v) {
					// Opens a new instance of this screen; the child id goes in the same parameter
					// that AsyncLoadProviders reads as the provider id.
					MobApplication.Instance().openPage(IntegrationContentScreen.this, IntegrationContentScreen.class, Utils.makeParams("APP_IntegrationProvider_providerid", getContentEntity().getChildid1()));
				}
			});
			l_imgButton2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View a_v) {
						MobApplication.Instance().openPage(IntegrationContentScreen.this, IntegrationContentScreen.class, Utils.makeParams("APP_IntegrationProvider_providerid", getContentEntity().getChildid2()));
				}
			});
			l_imgButton3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View a_v) {
						MobApplication.Instance().openPage(IntegrationContentScreen.this, IntegrationContentScreen.class, Utils.makeParams("APP_IntegrationProvider_providerid", getContentEntity().getChildid3()));
				}
			});

			// Visibility is nested, so a button is shown only if every earlier child id is
			// positive. Example: child ids 5, 0, 7 show only button 1, and button 3 stays hidden
			// despite id 7.
			if (getContentEntity().getChildid1() > 0) {
				l_lytButtons.setVisibility(View.VISIBLE);
				l_lytButton1.setVisibility(View.VISIBLE);
				l_txtButton1.setText(getContentEntity().getChildtitle1());
				if (getContentEntity().getChildid2() > 0) {
					l_lytButton2.setVisibility(View.VISIBLE);
					l_txtButton2.setText(getContentEntity().getChildtitle2());
					if (getContentEntity().getChildid3() > 0) {
						l_lytButton3.setVisibility(View.VISIBLE);
						l_txtButton3.setText(getContentEntity().getChildtitle3());
					}
				}
			}
        }
	}

	/**
	 * Configure navigation bar buttons for the screen.
	 */
	@Override
	protected List<Object> getNavbarButtons() {
		List<Object> l_result = new ArrayList<Object>();
		// An empty list is returned until a content load has succeeded.
		if (m_isLoggedIn) {
			NavbarButton l_btnLogout = new NavbarButton(this, UIButtonSize.UIBSize_Medium, getResources().getString(R.string.str_dologout));
			l_btnLogout.forceFixMe(UIButtonSize.UIBSize_Medium, getResources().getString(R.string.str_dologout));
			l_btnLogout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View a_v) {
					// Clears the four per-provider settings that the success path of
					// AsyncProviderContent writes, then leaves the screen.
					MobApplication.Instance().writeSetting(IntegrationContentScreen.this, m_providerCode + "_f06c00d0e391448f80d95aff6a3ca9d2", "");
					MobApplication.Instance().writeSetting(IntegrationContentScreen.this, m_providerCode + "_bebc95be76884627b8e1819eeff9ac3d", "");
					MobApplication.Instance().writeSetting(IntegrationContentScreen.this, m_providerCode + "_52ad8a86605c48468115d7b1bb1b3d60", "");
					MobApplication.Instance().writeSetting(IntegrationContentScreen.this, m_providerCode + "_1a531379be0d4854a93e88fbc2c6e867", "");
					MobApplication.Instance().goBack(IntegrationContentScreen.this);
		        }
		    });
			l_result.add(l_btnLogout);
		}
		return l_result;
	}

	/**
	 * Async class used to log in to the provider and load its content.
	 *
	 */
	private class AsyncProviderContent extends AsyncTask<String, Integer, Long> {
		/**
		 * Lets the success path tell an autologin from a manual submit when deciding whether to
		 * refresh the stored date.
		 */
		private boolean m_isAutologin = false;

	    protected void onPreExecute() {
			MobApplication.Instance().ShowWaitingMessage(IntegrationContentScreen.this);
	    }

	    protected Long doInBackground(String... params) {
	    	try {
		    	// Any argument other than "autologin", including the empty string sent by the
		    	// submit button, counts as a manual login.
		    	m_isAutologin = params.length > 0 && params[0].equalsIgnoreCase("autologin");
		        // Sends the provider id loaded earlier together with the current credentials.
		        boolean l_res = MobApplication.Instance().getDataProvider().loadIntegrationContent(IntegrationContentScreen.this, m_providerId, m_username, m_password);
		        // Example: if the load succeeds and the first content item has result code X, X is
		        // returned; if the load fails or the list is empty, ICR_ERROR is returned.
		        return l_res && MobApplication.Instance().getContent().getIntegrationContent().size() > 0 ? Long.valueOf(MobApplication.Instance().getContent().getIntegrationContent().get(0).getResultcode()) : Long.valueOf(IntegrationContentResultCode.ICR_ERROR.getValue());
	        } catch (Exception e) {
	        	// Any exception during the request is reported to onPostExecute as a general
	        	// error.
	        	return (long)IntegrationContentResultCode.ICR_ERROR.getValue();
	        }
	    }
	    protected void onPostExecute(Long a_result) {
			MobApplication.Instance().HideWaitingMessage();
			String l_message;
	        // The Long result is unboxed and compared numerically with the enum's int value.
	        if (a_result == IntegrationContentResultCode.ICR_SUCCESS.getValue()) {
	        	// Store in the persistent store that the users logged in.
				if (getProviderEntity() != null && getProviderEntity().getRememberlogincredentials()) {
					// The app id is stored next to the credentials so setupWidgetsForLogin can
					// reject values saved under a different app id.
					MobApplication.Instance().writeSetting(IntegrationContentScreen.this, m_providerCode + "_f06c00d0e391448f80d95aff6a3ca9d2", Base64.encode(Utils.safeConvertToString(MobApplication.Instance().getAppId())));
					MobApplication.Instance().writeSetting(IntegrationContentScreen.this, m_providerCode + "_bebc95be76884627b8e1819eeff9ac3d", Base64.encode(Utils.safeConvertToString(m_username)));
					MobApplication.Instance().writeSecretSetting(IntegrationContentScreen.this, m_providerCode + "_52ad8a86605c48468115d7b1bb1b3d60", m_password);
					// The credentials date is only refreshed on a manual login.
					if (!m_isAutologin) {
						// Because autologins leave the date untouched, repeated autologins do not
						// extend the expiry window.
						MobApplication.Instance().writeSetting(IntegrationContentScreen.this, m_providerCode + "_1a531379be0d4854a93e88fbc2c6e867", Base64.encode(Utils.dateTimeToStringWSF(new Date())));
					}
				}
				// Must be set before setupNavBar so getNavbarButtons adds the logout button.
				m_isLoggedIn = true;
				showMainDataView();
	            // The content entity was just filled by the background load, so the web view
	            // receives the new HTML.
	            setupWidgetsForContent();
	            setupNavBar();
	        } else {
	        	if (getProviderEntity() != null) {
		        	// The provider's general message is the default; only an incorrect-credentials
		        	// code replaces it with the more specific text.
		        	l_message = getProviderEntity().getGeneralerrormessage();
	        	} else {
		        	l_message = getResources().getString(R.string.str_error_loggingin);
	        	}
	        	if (a_result == IntegrationContentResultCode.ICR_INCORRECTCREDENTIALS.getValue()) {
		        	if (getProviderEntity() != null) {
		        		l_message = getProviderEntity().getInvalidcredentialsmessage();
		        	} else {
		        		l_message = getResources().getString(R.string.str_error_wrong_credentials);
		        	}
	        	}
	    		AlertDialog.Builder l_builder = new AlertDialog.Builder(IntegrationContentScreen.this);
	    		l_builder.setMessage(l_message)
	    		       .setCancelable(true)
	    		       .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
	    		           public void onClick(DialogInterface dialog, int which) {
	    		                dialog.cancel();
	    		           }
	    		       });
	    		l_builder.show();
	    		// The form is shown after any failure, including a failed autologin, so the user
	    		// can enter credentials by hand.
	    		setupLoginUI();
	        }
	    }
	}

	/**
	 * Async class used to load providers.
	 *
	 */
	private class AsyncLoadProviders extends AsyncTask<String, Integer, Long> {
	    protected Long doInBackground(String... params) {
	    	try {
	    		// Runs on the background thread; the id comes from the current screen parameters,
	    		// either from the caller or from a child button.
	    		m_providerId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_IntegrationProvider_providerid"));
				boolean l_result = MobApplication.Instance().getDataProvider().loadIntegrationProviders(IntegrationContentScreen.this, m_providerId);
				// Maps the boolean load result to 1 or 0, the only values onPostExecute checks.
				return l_result ? (long)1 : (long)0;
	        } catch (Exception e) {
	            return (long)0;
	        }
	    }
	    protected void onPreExecute() {
			MobApplication.Instance().ShowWaitingMessage(IntegrationContentScreen.this);
	    }
	    protected void onPostExecute(Long result) {
			MobApplication.Instance().HideWaitingMessage();
	        // Only a successful load moves on to the login decision; otherwise the screen stays
	        // empty and a toast is shown.
	        if (result == 1) {
	        	showMainDataView();
	            setupWidgetsForLogin();
		        setupNavBar();
	        } else {
	        	Toast.makeText(IntegrationContentScreen.this, getResources().getString(R.string.str_loaddataerror), Toast.LENGTH_LONG).show();
	        }
	     }
	}

}
