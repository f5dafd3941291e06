/*
 * Extends the library view to send the current image matrix to one listener after every matrix
 * change. onImageMatrixChanged runs the library's own handling first and then calls forceRedraw,
 * delaying it with post while a layout pass is running. zoomTo clamps the scale at getMinScale
 * before passing it on.
 */
package com.obrivel.imageviewtouch;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

/**
 * Zoomable image view that the layouts name (com.obrivel.imageviewtouch.ImageViewTouch): pinch zoom and pan.
 * It tells a listener the image-to-view matrix whenever that changes (pan, zoom, layout), so that views placed over
 * the image can follow it.
 */
public class ImageViewTouch extends ImageViewTouchBase
{
	public interface OnImageMatrixChangedListener
	{
		void onImageMatrixChanged(Matrix a_matrix);
	}
	
	/**
	 * Only one listener is kept: setting another replaces it, and null stops the notifications.
	 */
	private OnImageMatrixChangedListener m_matrixChangedListener;
	
	public ImageViewTouch(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	public void setImageMatrixChangedListener(OnImageMatrixChangedListener a_listener)
	{
		m_matrixChangedListener = a_listener;
	}
	
	@Override
	protected void onImageMatrixChanged()
	{
		super.onImageMatrixChanged();
		// views placed over the image by the listener are laid out once this layout pass is over
		if (isInLayout())
			post(new Runnable()
			{
				public void run()
				{
					forceRedraw();
				}
			});
		else
			forceRedraw();
	}
	
	/** Zooms to the scale, never below the smallest zoom (the whole image): a scale under it resets the zoom. */
	@Override
	public void zoomTo(float a_scale, long a_durationMs)
	{
		super.zoomTo(Math.max(a_scale, getMinScale()), a_durationMs);
	}
	
	/** Hands the current matrix to the listener again. */
	public void forceRedraw()
	{
		// getImageViewMatrix is read when this runs, so a posted call sends the matrix as it
		// stands after layout.
		if (m_matrixChangedListener != null)
			m_matrixChangedListener.onImageMatrixChanged(getImageViewMatrix());
	}
}
