package com.obrivel.imageviewtouch;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable image view that the layouts name (com.obrivel.imageviewtouch.ImageViewTouch): pinch zoom and pan.
 */
public class ImageViewTouch extends ImageViewTouchBase
{
	public ImageViewTouch(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
}
