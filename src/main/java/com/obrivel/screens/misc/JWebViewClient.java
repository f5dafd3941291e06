/*
 * A WebViewClient whose URL decision comes from Utils.urlIsSpecialCase, using the context given at
 * construction.
 */
package com.obrivel.screens.misc;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrivel.utils.Utils;

/**
 * The app's web view client: mailto, tel and .pdf links are handed to Utils (e-mail, dialer, PDF viewer) and
 * count as handled; every other link loads in place.
 */
public class JWebViewClient extends WebViewClient
{
	private Context m_context;
	
	public JWebViewClient(Context a_context)
	{
		m_context = a_context;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView a_webview, String a_url)
	{
		// Returning true stops the WebView from loading the URL; false lets it load in place.
		return Utils.urlIsSpecialCase(a_url, m_context);
	}
}
