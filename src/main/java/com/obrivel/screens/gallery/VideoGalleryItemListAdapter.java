/*
 * Binds one video item to a reused list cell. The cell's container is sized from the given width
 * and filled with the thumbnail, title and description, and a click listener hands the video URL
 * to Utils.
 */
package com.obrivel.screens.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.entities.VideoGalleryItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

/**
 * Row adapter for the videos of a gallery, in the image gallery list's cell: thumbnail, title, description;
 * a tap opens the video's URL in the device's player or browser.
 */
public class VideoGalleryItemListAdapter extends BaseCategoryAdapter<VideoGalleryItem>
{
	/**
	 * Width in pixels from which the row height is derived; the screen passes its main body width.
	 */
	private int m_width;
	
	public VideoGalleryItemListAdapter(Context context, int resource, List<VideoGalleryItem> items, int a_width)
	{
		super(context, resource, items);
		m_width = a_width;
	}
	
	@Override
	protected void setupView(final VideoGalleryItem a_item, View a_view, int a_position)
	{
		// Any failure while binding is logged and the row keeps whatever it already shows, so the
		// list does not break.
		try
		{
			FrameLayout l_lytContainer = (FrameLayout)a_view.findViewById(R.id.ImageGalleryVertListCellContainer);
			ImageView l_img = (ImageView)a_view.findViewById(R.id.ImageGalleryVertListCellImage);
			TextView l_txtTitle = (TextView)a_view.findViewById(R.id.ImageGalleryVertListCellTitle);
			TextView l_txtDescription = (TextView)a_view.findViewById(R.id.ImageGalleryVertListCellDescription);
			
			Utils.makeClickable(getContext(), l_lytContainer);
			// The height is half the width, so a 720-pixel body gives rows 720 wide and 360 tall.
			l_lytContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_width/2));
			UrlImageViewHelper.setUrlDrawable(l_img, a_item.getThumbnailUrl());
			l_txtTitle.setText(a_item.getName());
			l_txtDescription.setText(a_item.getDescription());
			
			l_lytContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// The adapter's context must be an Activity for this cast. a_item is final so
					// the listener opens this row's own video.
					Utils.openUrl((Activity)(getContext()), a_item.getVideoUrl());
				}
			});
		}
		catch (Exception e)
		{
			Logger.Instance().error("VideoGalleryItemListAdapter -> Error in setupView()", e);
		}
	}
}
