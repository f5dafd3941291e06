/*
 * Inherits everything from JButton, including its theme type and link text colour, and can be
 * inflated from a layout.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text button in a screen's body: the theme's own type and the link colour.
 */
public class JBodyButton extends JButton
{
	public JBodyButton(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
}
