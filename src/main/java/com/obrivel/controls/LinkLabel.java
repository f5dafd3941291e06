/*
 * Supplies the link colour that JLabel's constructor applies once; a colour not eight digits long
 * leaves the layout's colour.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obrivel.entities.AppTheme;

/**
 * Label for links and headers, in the theme's link colour.
 */
public class LinkLabel extends JLabel
{
	public LinkLabel(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	@Override
	protected String getThemeTextColor(AppTheme a_theme)
	{
		return a_theme.getLinkcolor();
	}
}
