/*
 * Lists the videos of one gallery. loadData asks the data provider to load the items for the
 * gallery id in the screen parameters, getEntities reads the list from the application content,
 * and getAdapter binds it to the shared vertical list cell.
 */
package com.obrivel.screens.gallery;

import com.obrivel.MobApplication;
import com.obrivel.entities.VideoGalleryItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Utils;

import java.util.List;

/**
 * The videos of one video gallery ("APP_VideoGallery_id"), in the gallery's list form with the Videos tab
 * active; a tap on a row opens its video.
 */
public class VideoGalleryItemListScreen extends BaseGalleryVerticalListScreen<VideoGalleryItem>
{
	@Override
	protected boolean loadData()
	{
		// The id arrives under "APP_VideoGallery_id", the key VideoGalleryVertListAdapter sets
		// when a gallery row is tapped.
		int l_galleryId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_VideoGallery_id"));
		return MobApplication.Instance().getDataProvider().loadVideoGalleryItems(this, l_galleryId);
	}
	
	@Override
	protected List<VideoGalleryItem> getEntities()
	{
		return MobApplication.Instance().getContent().getVideoGalleryItems();
	}
	
	@Override
	protected BaseCategoryAdapter<VideoGalleryItem> getAdapter()
	{
		return new VideoGalleryItemListAdapter(this, R.layout.imagegalleryvertlistcell, getEntities(), getMainBodyWidth());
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
		return true;
	}
}
