/*
 * Configures the generic vertical gallery list screen for image galleries: it asks the data
 * provider to load the galleries, reads them back from the content store, and marks the screen as
 * an image gallery rather than a video gallery.
 */
package com.obrivel.screens.gallery;

import com.obrivel.MobApplication;
import com.obrivel.entities.ImageGallery;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;

import java.util.List;

public class ImageGalleryVertListScreen extends BaseGalleryVerticalListScreen<ImageGallery>
{

	/** loads initially the data from provider */
	@Override
	protected boolean loadData()
	{
		return MobApplication.Instance().getDataProvider().loadImageGalleries(this);
	}
	
	
	/** returns the needed list of entities from content provider */
	@Override
	protected List<ImageGallery> getEntities()
	{
		return MobApplication.Instance().getContent().getImageGalleries();
	}	
	
	
	@Override
	protected BaseCategoryAdapter<ImageGallery> getAdapter()
	{
		// Each call builds a new adapter from the current entities, with rows sized from the main
		// body width.
		return new ImageGalleryVertListAdapter(this, R.layout.imagegalleryvertlistcell, getEntities(), getMainBodyWidth());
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
		return true;
	}

	
	@Override
	protected boolean getIsVideoGallery()
	{
		return false;
	}
}
