/*
 * Draws a one-dp line at the bottom edge of a view, coloured from the theme when one is loaded and
 * gray otherwise.
 */
package com.obrivel.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obrivel.MobApplication;
import com.obrivel.entities.AppTheme;
import com.obrivel.utils.Utils;

/**
 * Separator line along the bottom of its area, in the theme's secondary text colour; solid or
 * dotted.
 */
public class JLineBottom extends View
{
	private Paint m_paint = new Paint();
	
	public JLineBottom(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
		AppTheme l_theme = MobApplication.Instance().getAppTheme();
		m_paint.setColor(l_theme != null ? Utils.getARGBColorFromString(l_theme.getSecondarytextcolor()) : Color.GRAY);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(Utils.convertDPToPixels(a_context, 1));
	}
	
	public void setIsDotted()
	{
		float l_dash = Utils.convertDPToPixels(getContext(), 2);
		// Dash and gap are each 2 dp, starting at phase 0; invalidate redraws with the new effect.
		m_paint.setPathEffect(new DashPathEffect(new float[] { l_dash, l_dash }, 0));
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas a_canvas)
	{
		super.onDraw(a_canvas);
		// The stroke is centred on the line, so it is raised by half its width to stay inside the
		// view: with height 10 px and stroke 3 px the line sits at 8.5 and covers 7 to 10.
		float l_y = getHeight() - m_paint.getStrokeWidth() / 2;
		a_canvas.drawLine(0, l_y, getWidth(), l_y, m_paint);
	}
}
