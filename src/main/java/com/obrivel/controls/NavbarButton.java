/*
 * Applies the nav bar theme type and text colour to JButton's styling, for a button built from a
 * layout or in code with a size and caption.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obrivel.entities.AppTheme;
import com.obrivel.enums.UIButtonSize;

/**
 * Text button on the nav bar (and on the title bars of the dialogs): nav bar theme type and text
 * colour.
 */
public class NavbarButton extends JButton
{
	public NavbarButton(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	public NavbarButton(Context a_context, UIButtonSize a_size, String a_caption)
	{
		super(a_context, a_size, a_caption);
	}
	
	/**
	 * Both overrides are read inside the JButton constructor, before any field of this class is
	 * set.
	 */
	@Override
	protected int getThemeType(AppTheme a_theme)
	{
		return a_theme.getNavbarthemetype();
	}
	
	@Override
	protected String getThemeTextColor(AppTheme a_theme)
	{
		return a_theme.getNavbartextcolor();
	}
}
