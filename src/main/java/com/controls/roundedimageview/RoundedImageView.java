package com.controls.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded image view that the layouts name (com.controls.roundedimageview.RoundedImageView), on the
 * RoundedImageView library (com.makeramen.roundedimageview): corner radius, oval and border come from there.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView
{
	public RoundedImageView(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
}
