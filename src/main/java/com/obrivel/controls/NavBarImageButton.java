/*
 * Styles nav bar icons with the nav bar theme type; having no (Context, AttributeSet) constructor,
 * it cannot be inflated from a layout, only built in code.
 */
package com.obrivel.controls;

import android.content.Context;

import com.obrivel.entities.AppTheme;
import com.obrivel.enums.UIButtonSize;

/**
 * Icon button on the nav bar: nav bar theme type.
 */
public class NavBarImageButton extends JImageButton
{
	public NavBarImageButton(Context a_context, UIButtonSize a_size, String a_iconName)
	{
		super(a_context, a_size, a_iconName);
	}
	
	@Override
	protected int getThemeType(AppTheme a_theme)
	{
		return a_theme.getNavbarthemetype();
	}
}
