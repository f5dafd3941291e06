/*
 * Holds references to one visited screen's class, parameters, title and menu category. The
 * parameters map is the caller's own instance, not a copy, so later changes to it show through
 * getPageParameters.
 */
package com.obrivel.utils;

import com.obrivel.entities.MobileAppMenuCategory;

import java.util.HashMap;

/**
 * One entry of the navigation history: the screen's class and the parameters it was opened with,
 * and the title and menu category it was shown with, which goBack brings back. The parameters are
 * the same map the screen reads, so changes made to it are kept for goBack.
 */
public class HistoryItem
{
	private Class<?> m_pageClass;
	private HashMap<String, Object> m_pageParameters;
	private String m_title;
	private MobileAppMenuCategory m_menuCategory;
	
	public HistoryItem(Class<?> a_pageClass, HashMap<String, Object> a_pageParameters, String a_title, MobileAppMenuCategory a_menuCategory)
	{
		m_pageClass = a_pageClass;
		// No copy is made; passing the same map to two items makes them share it.
		m_pageParameters = a_pageParameters;
		m_title = a_title;
		m_menuCategory = a_menuCategory;
	}
	
	public Class<?> getPageClass()
	{
		return m_pageClass;
	}
	
	public HashMap<String, Object> getPageParameters()
	{
		return m_pageParameters;
	}
	
	public String getTitle()
	{
		return m_title;
	}
	
	public MobileAppMenuCategory getMenuCategory()
	{
		return m_menuCategory;
	}
}
