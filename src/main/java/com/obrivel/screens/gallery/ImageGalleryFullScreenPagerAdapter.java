/*
 * Serves the caller's list of ready-made full-screen fragments to a ViewPager. The list is kept by
 * reference, not copied.
 */
package com.obrivel.screens.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the full-screen pager: one zoomable ImageGalleryFullScreenFragment per item, in item order.
 */
public class ImageGalleryFullScreenPagerAdapter extends FragmentPagerAdapter
{
	private ArrayList<ImageGalleryFullScreenFragment> m_pages;
	
	public ImageGalleryFullScreenPagerAdapter(FragmentManager a_fragmentManager, ArrayList<ImageGalleryFullScreenFragment> a_pages)
	{
		super(a_fragmentManager);
		m_pages = a_pages;
	}
	
	@Override
	public Fragment getItem(int a_position)
	{
		// FragmentPagerAdapter asks for a position only while that position's fragment is not yet
		// added, and reuses it afterwards.
		return m_pages.get(a_position);
	}
	
	@Override
	public int getCount()
	{
		return m_pages.size();
	}
}
