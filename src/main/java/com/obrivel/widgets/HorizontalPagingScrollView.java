/*
 * Keeps a page index and a fixed page width and converts between them and the scroll offset.
 * setParams must be called with a positive width before paging works; until then onTouchEvent
 * settles nothing and the view scrolls freely. Moves made in code clamp the page and scroll in a
 * posted Runnable. Finger moves are settled on ACTION_UP or ACTION_CANCEL, and fling does nothing,
 * so that settling is the only way a drag changes the page.
 */
package com.obrivel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that moves page by page. setParams gives the page count and width and has
 * the attached IPagingView add its pages; when a drag ends the scroller settles on the nearest
 * page and tells the attached view the new page.
 */
public class HorizontalPagingScrollView extends HorizontalScrollView
{
	private IPagingView m_attachedView;
	private int m_pageCount = 0;
	private int m_pageWidth = 0;
	private int m_currentPage = 0;
	
	public HorizontalPagingScrollView(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
		setHorizontalScrollBarEnabled(false);
	}
	
	public void setAttachedActivity(IPagingView a_attachedView)
	{
		m_attachedView = a_attachedView;
	}
	
	public void setParams(int a_pageCount, int a_pageWidth)
	{
		m_pageCount = a_pageCount;
		m_pageWidth = a_pageWidth;
		// Resets to the first page without scrolling; moving the view back is left to the caller.
		m_currentPage = 0;
		if(m_attachedView != null)
			m_attachedView.initPaging(a_pageCount > 1);
	}
	
	// Moves to the page and tells the attached view
	public void setActiveItem(int a_page)
	{
		// Unlike scroolToButNotRaiseEvent on its own, this reports the clamped page even when it
		// did not change.
		scroolToButNotRaiseEvent(a_page);
		if(m_attachedView != null)
			m_attachedView.updatePaging(m_currentPage);
	}
	
	public void scroolToButNotRaiseEvent(final int a_page)
	{
		// Clamped to 0..pageCount-1; with a count of 0 the outer max keeps it at 0.
		m_currentPage = Math.max(0, Math.min(a_page, m_pageCount - 1));
		// Posted, so that a scroller that is not laid out yet still gets there
		post(new Runnable()
		{
			@Override
			public void run()
			{
				smoothScrollTo(m_currentPage * m_pageWidth, 0);
			}
		});
	}
	
	@Override
	public void fling(int a_velocityX)
	{
		// Pages are settled in onTouchEvent instead
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent a_event)
	{
		// super runs first, so the drag has already moved scrollX before the page is chosen.
		boolean l_result = super.onTouchEvent(a_event);
		int l_action = a_event.getAction();
		if(m_pageWidth > 0 && (l_action == MotionEvent.ACTION_UP || l_action == MotionEvent.ACTION_CANCEL))
		{
			// A drag of a quarter page is enough to turn it
			int l_offset = getScrollX() - m_currentPage * m_pageWidth;
			int l_page = m_currentPage;
			// With width 400 on page 1, scrollX 900 gives offset 500, past the 100 threshold, so
			// page = 1 + 1 + (500 - 100) / 400 = 3; scrollX 450 gives offset 50 and stays on page
			// 1; backward drags mirror this, with integer division rounding toward zero.
			if(l_offset > m_pageWidth / 4)
				l_page = m_currentPage + 1 + (l_offset - m_pageWidth / 4) / m_pageWidth;
			else if(l_offset < -m_pageWidth / 4)
				l_page = m_currentPage - 1 + (l_offset + m_pageWidth / 4) / m_pageWidth;
			// A drag past either end settles on the first or last page.
			l_page = Math.max(0, Math.min(l_page, m_pageCount - 1));
			smoothScrollTo(l_page * m_pageWidth, 0);
			// The scroll to the page edge always happens, but the attached view is told only when
			// the page actually changed.
			if(l_page != m_currentPage)
			{
				m_currentPage = l_page;
				if(m_attachedView != null)
					m_attachedView.updatePaging(l_page);
			}
		}
		return l_result;
	}
}
