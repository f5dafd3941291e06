/*
 * Subclasses report their height and share fixAlignment, which maps a menu item's alignment code
 * to text gravity.
 */
package com.obrivel.screens.menu;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the menu rows: a row knows its height, which the menu screens add up to fill the
 * space left below the rows.
 */
public abstract class BaseMenuRow extends LinearLayout
{
	public BaseMenuRow(Context a_context)
	{
		super(a_context);
	}
	
	// Height of the row in pixels
	public abstract int getRowHeight();
	
	// Aligns the text as the menu item asks: 0 left, 1 centre, 2 right
	protected void fixAlignment(TextView a_textView, int a_textAlignment)
	{
		int l_horizontal;
		switch(a_textAlignment)
		{
			case 1: l_horizontal = Gravity.CENTER_HORIZONTAL; break;
			case 2: l_horizontal = Gravity.RIGHT; break;
			default: l_horizontal = Gravity.LEFT; break;
		}
		// Only the horizontal bits are replaced and the vertical bits are kept. For example,
		// CENTER_VERTICAL with code 2 becomes CENTER_VERTICAL | RIGHT, and any code other than 1
		// or 2 gives LEFT.
		a_textView.setGravity((a_textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | l_horizontal);
	}
}
