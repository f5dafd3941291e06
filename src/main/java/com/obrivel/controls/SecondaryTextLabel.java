/*
 * Picks the secondary text colour for JLabel's constructor to apply; like JLabel, it applies it
 * only if it has eight hex digits.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obrivel.entities.AppTheme;

/**
 * Label for secondary body text, in the theme's secondary text colour.
 */
public class SecondaryTextLabel extends JLabel
{
	public SecondaryTextLabel(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	@Override
	protected String getThemeTextColor(AppTheme a_theme)
	{
		return a_theme.getSecondarytextcolor();
	}
}
