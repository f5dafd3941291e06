/*
 * Adds nothing to JImageButton; from a layout it stays unstyled until forceFixMe gives it a size.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon button laid over a map: the theme's own type.
 */
public class JMapImageButton extends JImageButton
{
	public JMapImageButton(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
}
