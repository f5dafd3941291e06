/*
 * Supplies the title colour that JLabel's constructor applies, once and only when a theme is
 * loaded.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obrivel.entities.AppTheme;

/**
 * Label for titles, in the theme's title colour.
 */
public class TitleLabel extends JLabel
{
	public TitleLabel(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	@Override
	protected String getThemeTextColor(AppTheme a_theme)
	{
		return a_theme.getTitlecolor();
	}
}
