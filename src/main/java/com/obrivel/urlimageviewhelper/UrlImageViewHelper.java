/*
 * Static overloads that optionally set the ImageView's scale type and then hand URL loading to the
 * koushikdutta UrlImageViewHelper, with or without a placeholder resource or drawable. The scale
 * type is applied before that call, so it already holds when the placeholder or the loaded image
 * is set.
 */
package com.obrivel.urlimageviewhelper;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows the image at a URL in an ImageView, with a scale type and a placeholder while it loads.
 * The download and the cache are handed on to com.koushikdutta.urlimageviewhelper.
 */
public final class UrlImageViewHelper
{
	public static void setUrlDrawable(ImageView a_imageView, String a_url)
	{
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(a_imageView, a_url);
	}
	
	public static void setUrlDrawable(ImageView a_imageView, String a_url, int a_defaultResource)
	{
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(a_imageView, a_url, a_defaultResource);
	}
	
	public static void setUrlDrawable(ImageView a_imageView, String a_url, ImageView.ScaleType a_scaleType)
	{
		// The scale-type overloads set the type and then reuse the plain overloads above.
		a_imageView.setScaleType(a_scaleType);
		setUrlDrawable(a_imageView, a_url);
	}
	
	public static void setUrlDrawable(ImageView a_imageView, String a_url, int a_defaultResource, ImageView.ScaleType a_scaleType)
	{
		a_imageView.setScaleType(a_scaleType);
		setUrlDrawable(a_imageView, a_url, a_defaultResource);
	}
	
	/**
	 * No drawable overload without a scale type exists here, so this one calls the library
	 * directly.
	 */
	public static void setUrlDrawable(ImageView a_imageView, String a_url, Drawable a_defaultDrawable, ImageView.ScaleType a_scaleType)
	{
		a_imageView.setScaleType(a_scaleType);
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(a_imageView, a_url, a_defaultDrawable);
	}
}
