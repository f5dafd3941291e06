/*
 * Inherits everything from JImageButton; a layout-made instance is styled only once forceFixMe
 * sets its size.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon button in a screen's body: the theme's own type.
 */
public class JBodyImageButton extends JImageButton
{
	public JBodyImageButton(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
}
