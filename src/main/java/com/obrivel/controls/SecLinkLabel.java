/*
 * Changes only which theme colour JLabel applies while constructing the label; the colour is set
 * once and not refreshed.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obrivel.entities.AppTheme;

/**
 * Label for links on the secondary bar, in the theme's secondary link colour.
 */
public class SecLinkLabel extends JLabel
{
	public SecLinkLabel(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	@Override
	protected String getThemeTextColor(AppTheme a_theme)
	{
		return a_theme.getSeclinkcolor();
	}
}
