/*
 * Draws m_pageCount dots in one horizontal row centred in the view, with m_currentPage in the fill
 * paint. Every setter calls invalidate, so the next onDraw uses the new value. Nothing is drawn
 * for a count of 0, and a current page outside 0..count-1 leaves every dot in the page colour.
 */
package com.obrivel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obrivel.utils.Utils;

/**
 * A row of dots, one per page, centred in the view; the current page's dot is filled in the fill
 * colour, the others in the page colour.
 */
public class CirclePageIndicator extends View
{
	private Paint m_pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int m_pageCount = 0;
	private int m_currentPage = 0;
	
	public CirclePageIndicator(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
		m_pagePaint.setStyle(Paint.Style.FILL);
		m_fillPaint.setStyle(Paint.Style.FILL);
	}
	
	public void setPageColor(int a_color)
	{
		m_pagePaint.setColor(a_color);
		invalidate();
	}
	
	public void setFillColor(int a_color)
	{
		m_fillPaint.setColor(a_color);
		invalidate();
	}
	
	public void setPageCount(int a_pageCount)
	{
		m_pageCount = a_pageCount;
		invalidate();
	}
	
	public void setCurrentPage(int a_currentPage)
	{
		m_currentPage = a_currentPage;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas a_canvas)
	{
		super.onDraw(a_canvas);
		// Converted from dp on every draw, so dots keep the same physical size at any density: a 4
		// dp radius and 14 dp from centre to centre.
		float l_radius = Utils.convertDPToPixels(getContext(), 4);
		float l_step = Utils.convertDPToPixels(getContext(), 14);
		// Centre of the first dot, placing the row symmetrically about the middle: 3 pages put
		// dots at middle - 14 dp, middle and middle + 14 dp.
		float l_x = getWidth() / 2f - (m_pageCount - 1) * l_step / 2f;
		float l_y = getHeight() / 2f;
		for(int i = 0; i < m_pageCount; i++)
		{
			a_canvas.drawCircle(l_x + i * l_step, l_y, l_radius, i == m_currentPage ? m_fillPaint : m_pagePaint);
		}
	}
}
