/*
 * Pages entities horizontally. The subclass builds one FrameLayout per page in getPages, and
 * setupWidgets sets the circle page indicator and the paging scroll view to that page count.
 * initPaging adds each page to the scroll container at the main body width. updatePaging, part of
 * IPagingView, stores the current page index and moves the indicator; the screen registers itself
 * with the scroll view through setAttachedActivity.
 */
package com.obrivel.screens.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.entities.XmlClass;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.CirclePageIndicator;
import com.obrivel.widgets.HorizontalPagingScrollView;
import com.obrivel.widgets.IPagingView;

import java.util.List;

public abstract class HorizontalListScreen<T extends XmlClass> extends BaseListScreen<T , HorizontalPagingScrollView> implements IPagingView
{
	private HorizontalPagingScrollView m_scrollView;
	private LinearLayout m_scrollViewContainer;
	private CirclePageIndicator m_pagingView;
	private int m_currentPageIndex;
	/**
	 * Set by setupWidgets from getPages. initPaging iterates this list, so it must run after
	 * setupWidgets.
	 */
	private List<FrameLayout> m_pages;

	@Override
	public int getBaseObrivelLayoutResourceId()
	{
		return R.layout.horizontallistscreen;
	}
	
	@Override
	protected void initializeScreenAfterCreatedView()
	{
		try
		{
			// get the components
			m_scrollView = (HorizontalPagingScrollView) findViewById(R.id.HorizontalListScreenScroller);
			m_scrollViewContainer = (LinearLayout) findViewById(R.id.HorizontalListScreenScrollerContainer);
		
			// get the components for the CirclePageIndicator
			m_pagingView = (CirclePageIndicator) findViewById(R.id.HorizontalListScreenPaging);
			// Views and colors are set up before super starts the load, because setupWidgets later
			// uses m_pagingView and m_scrollView. If the theme is missing, the color lookup
			// throws, the catch logs it and the load is never started.
			m_scrollView.setAttachedActivity(this);		
			m_currentPageIndex = 0;		

			m_pagingView.setPageColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecondarytextcolor()));
			m_pagingView.setFillColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getLinkcolor()));

			super.initializeScreenAfterCreatedView();
		}
		catch (Exception e)
        {
            Logger.Instance().error("HorizontalListScreen -> initializeScreenAfterCreatedView() error", e);
        }
    }
    
    protected abstract List<FrameLayout> getPages();
	
	@Override
	protected void setupWidgets()
	{
        // build the pages
		m_pages = getPages();

        // we check if it is null
        if (m_pages != null)
        {
            // now hide the paging stuff in case there's only one page
            if (m_pages.size() == 1)
            {
                // A single page hides the indicator. For example, three pages keep it visible with
                // a page count of 3 and current page 0.
                m_pagingView.setVisibility(View.GONE);
            }
            else
            {
                m_pagingView.setVisibility(View.VISIBLE);
            }
            // inmediately when we init the control we tell the CirclePageIndicator which page is current
            m_pagingView.setPageCount(m_pages.size());
            m_pagingView.setCurrentPage(0);
            // now configure the scroll view with the page count and width
            m_scrollView.setParams(m_pages.size(), getMainBodyWidth());
        }
        else
        {
            Logger.Instance().error("HorizontalListScreen -> getPages() returned null", null);
        }
	}
	
	@Override
	protected void clearWidgets()
	{
		// Removes the pages added by initPaging, so a reload starts from an empty container.
		m_scrollViewContainer.removeAllViews();
	}
	
	public int getCurrentPageIndex()
	{
		return m_currentPageIndex;
	}

	@Override
	public void initPaging(boolean a_showPaging)
	{
		for (FrameLayout l_layout : m_pages)
		{
            // add the page to the layout
            m_scrollViewContainer.addView(l_layout, getMainBodyWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        }
	}
	
	@Override
	public void updatePaging(int a_currentPage)
	{
		// keep the current index
        m_currentPageIndex = a_currentPage;
        
        // we need this or the paging control will not render correctly
        m_pagingView.setCurrentPage(a_currentPage);		
	}
}
