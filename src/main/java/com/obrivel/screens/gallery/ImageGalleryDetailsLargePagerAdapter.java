/*
 * Serves the caller's list of ready-made fragments to a ViewPager, in list order. The list is kept
 * by reference, not copied, so its contents decide the pages.
 */
package com.obrivel.screens.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the gallery's large-image pager: one ImageGalleryDetailLargeFragment per item, in item order.
 */
public class ImageGalleryDetailsLargePagerAdapter extends FragmentPagerAdapter
{
	private ArrayList<ImageGalleryDetailLargeFragment> m_pages;
	
	public ImageGalleryDetailsLargePagerAdapter(FragmentManager a_fragmentManager, ArrayList<ImageGalleryDetailLargeFragment> a_pages)
	{
		super(a_fragmentManager);
		m_pages = a_pages;
	}
	
	@Override
	public Fragment getItem(int a_position)
	{
		// FragmentPagerAdapter asks for a position only while that position's fragment is not yet
		// added to the manager, and reuses it afterwards.
		return m_pages.get(a_position);
	}
	
	@Override
	public int getCount()
	{
		return m_pages.size();
	}
}
