/*
 * Uses the secondary bar theme type for background and icon, but from a layout it stays unstyled
 * until forceFixMe sets a size.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obrivel.entities.AppTheme;

/**
 * Icon button on a secondary title bar: secondary bar theme type.
 */
public class SecTitleImageButton extends JImageButton
{
	public SecTitleImageButton(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	@Override
	protected int getThemeType(AppTheme a_theme)
	{
		return a_theme.getSecbarthemetype();
	}
}
