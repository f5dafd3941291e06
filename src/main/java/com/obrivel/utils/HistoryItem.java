package com.obrivel.utils;

import java.util.HashMap;

/**
 * One entry of the navigation history: the screen's class and the parameters it was opened with.
 * The parameters are the same map the screen reads, so changes made to it are kept for goBack.
 */
public class HistoryItem
{
	private Class<?> m_pageClass;
	private HashMap<String, Object> m_pageParameters;
	
	public HistoryItem(Class<?> a_pageClass, HashMap<String, Object> a_pageParameters)
	{
		m_pageClass = a_pageClass;
		m_pageParameters = a_pageParameters;
	}
	
	public Class<?> getPageClass()
	{
		return m_pageClass;
	}
	
	public HashMap<String, Object> getPageParameters()
	{
		return m_pageParameters;
	}
}
