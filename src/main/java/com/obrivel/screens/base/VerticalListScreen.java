/*
 * Base for screens that show entities of type T in one ListView, loaded page by page in steps of
 * ten. After view creation the list view is looked up, and setupWidgets binds the subclass
 * adapter. loadMoreItems advances the page index, records the item count and reloads. hasMoreItems
 * and the scroll step in setupWidgets read that recorded count.
 */
package com.obrivel.screens.base;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrivel.entities.XmlClass;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;

import java.util.List;

//
// VerticalListScreen:
// 			-  This class is used to build List screens which present list of items
//

public abstract class VerticalListScreen<T extends XmlClass>
extends BaseListScreen<T, LinearLayout> 
{
	//
	// Members
	//
	private ListView        		m_listView;
	/**
	 * Pages are counted from 1.
	 */
	private int				m_currentPageIndex = 1;
	/**
	 * Entity count just before the latest loadMoreItems call. It stays 0 until then, so the first
	 * load never scrolls.
	 */
	private int 			m_previousItemsCount = 0;
	
	//
	// Methods
	//
	@Override
	public int getBaseObrivelLayoutResourceId()
	{
		return R.layout.verticallistscreen;
	}
	
	protected abstract BaseCategoryAdapter<T> getAdapter();
	
    //
    // initializeScreenAfterCreatedView: 	
    //			- 	this method is triggered by the base class upon view creation
    //
	@Override
	protected void initializeScreenAfterCreatedView()
	{
		try
		{
    	    // Looked up before delegating to the base class; setupWidgets uses m_listView without
    	    // a null check.
    	    m_listView = ((ListView) ((LinearLayout)getBaseObrivelView()).findViewById(R.id.VerticalListScreenListView));
    	    
    		super.initializeScreenAfterCreatedView();

    	}
    	catch (Exception l_error)
    	{
    		Logger.Instance().error("VerticalListScreen -> initializeScreenAfterCreatedView() error", l_error);
    	}
	}
	
	@Override
	protected void setupWidgets()
	{
		try
    	{
			BaseCategoryAdapter<T> l_adapter = getAdapter();

			if (l_adapter!= null)
			{
		    	m_listView.setAdapter(getAdapter());		
		    	
		    	// After loading another page, scroll to the first newly loaded item
		    	if (m_previousItemsCount >= 10)
				{
					int l_size = getEntities().size();
					// Example: 10 items before the reload and 17 after scrolls to position 10, the
					// first new row. If the reload added nothing (10 and 10), it scrolls to
					// position 9, the last existing row.
					if (m_previousItemsCount < l_size)
					{
						m_listView.smoothScrollToPosition(m_previousItemsCount);
					}
					else
					{
						m_listView.smoothScrollToPosition(m_previousItemsCount - 1);
					}
				}
			}
			else
			{
				Logger.Instance().error("VerticalListScreen -> getAdapter() returned Null", null);
			}       
    	}
    	catch (Exception l_error)
    	{
    		Logger.Instance().error("VerticalListScreen -> error!", l_error);
    	}
	}
	
	@Override
	protected void clearWidgets()
	{
	}

	public void setCurrentPageIndex(final int a_currentPage)
	{
		m_currentPageIndex = a_currentPage;
	}
	
	public int getCurrentPageIndex()
	{
		return m_currentPageIndex;
	}
	
	public boolean hasMoreItems()
	{
		// Stays false when getEntities() returns null.
		Boolean l_exit = false;
		List<T> l_entities = getEntities();
		if (l_entities != null)
		{
			l_exit = true;
			
			int l_currentCount = l_entities.size();
			
			if (l_currentCount == 0)
			{
				return false;
			}
			
			// Only a full page (multiple of 10) may be followed by more items
			int l_pageRemainder = l_currentCount % 10;
			if (l_pageRemainder != 0)
			{
				l_exit = false;
			}
			// Example: 20 items on page 2 with 10 before gives true. If page 3 still yields 20,
			// the count did not grow and the result is false; 15 items gives false at once.
			if (l_pageRemainder == 0 && getCurrentPageIndex() > 1 && m_previousItemsCount == l_currentCount)
			{
				l_exit = false;
			}
		}
		return l_exit;
	}
	
	public void loadMoreItems()
	{
		Logger.Instance().info("Loading more data!");
		int l_index = getCurrentPageIndex() + 1;
		setCurrentPageIndex(l_index);
		
		// Requires a non-null entity list. The count is taken before reloadData so it reflects the
		// old list.
		m_previousItemsCount = getEntities().size();
		
		this.reloadData();
	}
}
