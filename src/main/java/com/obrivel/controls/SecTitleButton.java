/*
 * Applies the secondary bar theme type and text colour to JButton's styling; from a layout it has
 * no size, so only the background and colour change.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obrivel.entities.AppTheme;

/**
 * Text button on a secondary title bar: secondary bar theme type and text colour.
 */
public class SecTitleButton extends JButton
{
	public SecTitleButton(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	@Override
	protected int getThemeType(AppTheme a_theme)
	{
		return a_theme.getSecbarthemetype();
	}
	
	@Override
	protected String getThemeTextColor(AppTheme a_theme)
	{
		return a_theme.getSectextcolor();
	}
}
