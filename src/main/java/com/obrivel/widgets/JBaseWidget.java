/*
 * JBaseWidget itself has only the Context constructor, which inflation from XML layouts does not
 * use.
 */
package com.obrivel.widgets;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the app's compound cells and items, which inflate their own layout into it.
 */
public class JBaseWidget extends FrameLayout
{
	public JBaseWidget(Context a_context)
	{
		super(a_context);
	}
}
