/*
 * Builds a full-screen, swipeable pager over every image gallery item in the datasource, one
 * fragment per item, with a depth animation between pages. On start it jumps to the index stored
 * under the APP_ImageGallery_actItem screen parameter and then removes that key. On back it hands
 * the current index to the previous screen under the same key, so that screen can reopen at the
 * image last shown.
 */
package com.obrivel.screens.gallery;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.obrivel.MobApplication;
import com.obrivel.entities.ImageGalleryItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.screens.misc.DepthPageTransformer;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryFullViewScreen extends BaseScreen<FrameLayout>
{
	private ViewPager m_viewPager;	
	private ImageGalleryFullScreenPagerAdapter m_adapter;

    private List<ImageGalleryItem> m_imageGalleryItems = new ArrayList<ImageGalleryItem>();
    private ArrayList<ImageGalleryFullScreenFragment> m_fragImagesList = new ArrayList<ImageGalleryFullScreenFragment>();

	
	@Override
	public int getBaseObrivelLayoutResourceId()
	{
		return R.layout.fullimagecontainer;
	}

	@Override
	protected void initializeScreenAfterCreatedView()
	{
		m_viewPager = (ViewPager)findViewById(R.id.fullImageViewPager);

        /** getting the list of image gallery items to display from our datasource */
        m_imageGalleryItems = MobApplication.Instance().getDatasource().getImageGalleryItems();

        /** creating page fragments */
        for (int i = 0; i < m_imageGalleryItems.size(); i++)
        {
            // Each fragment gets its URL before the adapter is built, since the fragment reads it
            // only when its view is created.
            ImageGalleryFullScreenFragment l_frag = new ImageGalleryFullScreenFragment();
            l_frag.setImageURL(m_imageGalleryItems.get(i).getImageUrl());
            m_fragImagesList.add(l_frag);
        }

        m_adapter = new ImageGalleryFullScreenPagerAdapter(getSupportFragmentManager(), m_fragImagesList);
        m_viewPager.setAdapter(m_adapter);

        /** set the page custom animator */
        m_viewPager.setPageTransformer(true, new DepthPageTransformer());


        /** return to previous position */
        if (MobApplication.Instance().getCurrentScreenParameters().containsKey("APP_ImageGallery_actItem") == true)
        {
              // Removing the key after use means a later start without a fresh parameter opens at
              // page 0 instead of reusing an old index.
              m_viewPager.setCurrentItem(Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_ImageGallery_actItem")));
              MobApplication.Instance().getCurrentScreenParameters().remove("APP_ImageGallery_actItem");
        }
	}
	
	
	@Override
	protected boolean getHasNavBar()
	{
		return false;
	}
	
	
	@Override
	protected boolean getHasTabBar()
	{
		return false;
	}

	@Override
	protected boolean getShowMainBodybackgroundImage()
	{
		return false;
	}	
	
	
	@Override
	protected boolean getIsThemeable()
	{
		return false;
	}
	
	
	@Override
	public void onBackPressed()
	{
        /** saving the current index to return to */
        int l_actItem = 0;
        // m_viewPager is assigned only in initializeScreenAfterCreatedView, so a back press before
        // that reports index 0.
        if (m_viewPager != null)
        {
            l_actItem = m_viewPager.getCurrentItem();
        }
        Utils.passParamsToPreviousScreen("APP_ImageGallery_actItem", l_actItem);
        super.onBackPressed();
	}
}
