/*
 * Returns the same colour as JLabel's own getter, so it differs from a plain JLabel only in type.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obrivel.entities.AppTheme;

/**
 * Label for body text, in the theme's primary text colour.
 */
public class PrimaryTextLabel extends JLabel
{
	public PrimaryTextLabel(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	@Override
	protected String getThemeTextColor(AppTheme a_theme)
	{
		return a_theme.getPrimarytextcolor();
	}
}
