/*
 * Wraps WebView to load HTML held in a string.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.obrivel.MobApplication;

/**
 * Web view that also shows HTML given as text. Relative links in that HTML resolve against the
 * app's cache directory, where the offline content is unpacked.
 */
public class JWebView extends WebView
{
	public JWebView(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	public void loadHtmlFromString(String a_html)
	{
		// Sends the text as UTF-8 text/html with the cache directory as base URL and no history
		// URL.
		loadDataWithBaseURL("file://" + MobApplication.Instance().getCacheDir(), a_html, "text/html", "utf-8", null);
	}
}
