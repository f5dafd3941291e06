/*
 * Shows a full-screen web view with either HTML passed in the screen parameters or a page loaded
 * from a link. With content and a positive content id, a background task first marks the related
 * live-feed notification and pings the server, then loads that HTML. Otherwise it loads
 * APP_External_Link when there is connectivity, or a themed no-connection message. The inner web
 * client sets m_isLoading while a page loads, and back presses read it to stop a load, step back
 * in history or leave the screen.
 */
package com.obrivel.screens.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.JWebView;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

/**
 * Suppresses the lint warning raised by enabling JavaScript below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class GlobalWebBrowser extends BaseScreen<LinearLayout> {

	/**
	 * Pairs the waiting message with page loads, showing it on start and hiding it on finish.
	 */
	private class WebClient extends JWebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// If showing the message throws, the loading flag stays false so back presses do not
			// try to stop a load.
			try {
				MobApplication.Instance().ShowWaitingMessage(GlobalWebBrowser.this);
				m_isLoading = true;
			} catch (Throwable ex) {
				Logger.Instance().error("JWebViewClient -> onPageStarted -> ERROR", ex);
				m_isLoading = false;
			}
		}

		public WebClient(Context a_context) {
			super(a_context);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView a_webview, String a_url) {
			// Adds nothing to the base class decision.
			return super.shouldOverrideUrlLoading(a_webview, a_url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MobApplication.Instance().HideWaitingMessage();
			m_isLoading = false;
		}
	}

	private WebClient m_webClient;
	private JWebView m_webView;
	private boolean m_isLoading = false;

	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.globalwebbrowser;
	}	
	

	@Override
	protected void initializeScreenAfterCreatedView() {
		//find the web view
		m_webView = (JWebView) findViewById(R.id.globalbrowser);

		// A layout without this view leaves the screen blank, and m_webView stays null until
		// onBackPressed retries initialization.
		if (m_webView != null) { 
			// Create client to handle URLs
			m_webClient = new WebClient(this);
			m_webView.setWebViewClient(m_webClient);

			// Enable Javascript
			m_webView.getSettings().setJavaScriptEnabled(true);				
			// Makes HTML loaded from strings decode as UTF-8 when no charset is declared.
			m_webView.getSettings().setDefaultTextEncodingName("utf-8");

			// Background color by theme type
			if (MobApplication.Instance().getAppTheme().getTypeIsLight())
				m_webView.setBackgroundColor(0xFFFAFAFA);
			else 
				m_webView.setBackgroundColor(0xFF333333);

			Integer l_extContentID = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_External_Content_Id"));
			String l_extContent = Utils.safeConvertToString(MobApplication.Instance().getCurrentScreenParameters().get("APP_External_Content"));
			// All three must hold. For example, content "<p>Hi</p>" with id 7 goes to the
			// background task, while the same content with id 0, or empty content with id 7, falls
			// to the link path.
			if ((l_extContent != null) && (l_extContent.equalsIgnoreCase("") == false) && (l_extContentID > 0)) {
				new ShowNotification().execute();
			} else {
				if (MobApplication.Instance().thereIsConnectivity())
				{
					// The link is read only when online.
					String l_link = Utils.safeConvertToString(MobApplication.Instance().getCurrentScreenParameters().get("APP_External_Link"));

					m_webView.loadUrl(l_link);
				}
				else
				{
					// The offline message is wrapped with the theme's primary text colour and the
					// server's custom CSS rules.
					String l_noConnHtml = Utils.wrapWithHtmlFrame("<p>" + getResources().getString(R.string.str_globalbrowser_noconnection) + "</p>",
							14, 
							MobApplication.Instance().getAppTheme().getPrimarytextcolor(), 
							10, 
							MobApplication.Instance().getDatasource().getServerVariables().getCustomcssrules());

					// load
					m_webView.loadHtmlFromString(l_noConnHtml);
				}
			}
		}
	}
	
	/**
	 * Runs the notification bookkeeping off the UI thread, between the waiting message shown in
	 * onPreExecute and hidden in onPostExecute.
	 */
	private class ShowNotification extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			MobApplication.Instance().ShowWaitingMessage(
				GlobalWebBrowser.this);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The id is read again from the current screen parameters rather than passed into
				// the task.
				int l_contentId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_External_Content_Id"));
				MobApplication.Instance().getDatasource().markDeviceNotificationEntityAsRed(GlobalWebBrowser.this, LiveFeedType.LIVE_FEED_GENERAL, l_contentId);
				//ping the server
				MobApplication.Instance().getDataProvider().PingServer(GlobalWebBrowser.this);
			} catch (Exception e) {
				Logger.Instance().error("Error at DeviceNotificationsAdapter at general push notofication update", e);
				// Any failure returns false, but onPostExecute does not read the result and loads
				// the content either way.
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			MobApplication.Instance().HideWaitingMessage();
			String l_content = Utils.safeConvertToString(MobApplication.Instance().getCurrentScreenParameters().get("APP_External_Content"));
			// Runs on the UI thread, so the web view can be touched here.
			m_webView.loadHtmlFromString(l_content);
		}
	}

	@Override
	public void onBackPressed()
	{
		try {
			// Reinitializes when the view was never found; if it is still null, the next calls
			// throw and the catch below closes the screen.
			if (m_webView == null) {
				initializeScreenAfterCreatedView();
			} 
			// Priority: stop an active load first, then step back in the page history, and only
			// with no history pass parameters back and close.
			if (m_isLoading) {
				m_webView.stopLoading();
				m_isLoading = false;
			} else if (m_webView.canGoBack()) {
				m_webView.goBack();
			} else {
				movePageParamsData();
				super.onBackPressed();		
			}
		} catch (Exception ex) {
			Logger.Instance().error("Global web browser ERROR -> onBackPressed", ex);
			// Any failure still closes the screen, so back never leaves the user stuck here.
			super.onBackPressed();	
		}
	}
	
	private void movePageParamsData() {
		// Hands the id of the custom page that opened the browser back to the previous screen,
		// only when that id is positive.
		int l_customPageIdThatOpenedBrowser = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_Custom_page_id"));
		if (l_customPageIdThatOpenedBrowser > 0) {
			Utils.passParamsToPreviousScreen("APP_Custom_page_id", l_customPageIdThatOpenedBrowser);
		}
	}
}
