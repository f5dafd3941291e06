/*
 * Adds nothing to the library view but the two-argument constructor, which Android's layout
 * inflater needs to create the view from XML.
 */
package com.obrivel.imageviewtouch;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's zoomable image view base, on the ImageViewZoom library (it.sephiroth.android.library.imagezoom):
 * pinch zoom, pan and DisplayType (FIT_TO_SCREEN, ...) come from there.
 */
public class ImageViewTouchBase extends it.sephiroth.android.library.imagezoom.ImageViewTouch
{
	public ImageViewTouchBase(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
}
