package com.obrivel.widgets;

/**
 * A view or screen that fills the pages of a HorizontalPagingScrollView and follows its current
 * page.
 */
public interface IPagingView
{
	// Called by setParams: the pages are to be added now
	void initPaging(boolean a_showPaging);
	
	// Called when the scroller settles on another page (0 based)
	void updatePaging(int a_currentPage);
}
