/*
 * Lists the video galleries. loadData has the data provider load them, getEntities reads them from
 * the application content, and getAdapter binds them with VideoGalleryVertListAdapter at the main
 * body width; each row leads on to that gallery's videos.
 */
package com.obrivel.screens.gallery;

import com.obrivel.MobApplication;
import com.obrivel.entities.VideoGallery;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;

import java.util.List;

/**
 * Top-level list of video galleries, the Videos tab of the gallery: as ImageGalleryVertListScreen, over the
 * video galleries.
 */
public class VideoGalleryVertListScreen extends BaseGalleryVerticalListScreen<VideoGallery>
{
	@Override
	protected boolean loadData()
	{
		return MobApplication.Instance().getDataProvider().loadVideoGalleries(this);
	}
	
	@Override
	protected List<VideoGallery> getEntities()
	{
		return MobApplication.Instance().getContent().getVideoGalleries();
	}
	
	@Override
	protected BaseCategoryAdapter<VideoGallery> getAdapter()
	{
		return new VideoGalleryVertListAdapter(this, R.layout.imagegalleryvertlistcell, getEntities(), getMainBodyWidth());
	}
	
	@Override
	protected void clearWidgets()
	{
	}
	
	@Override
	protected boolean getShowMainBodybackgroundImage()
	{
		return false;
	}
	
	@Override
	protected boolean getIsImageGallery()
	{
		return false;
	}
	
	@Override
	protected boolean getIsVideoGallery()
	{
		// Tells the base screen this is a video list rather than an image one.
		return true;
	}
}
