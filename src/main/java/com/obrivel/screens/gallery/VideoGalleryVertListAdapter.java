/*
 * Binds one video gallery to a reused list cell showing the gallery image, title and description.
 * A tap opens VideoGalleryItemListScreen for that gallery.
 */
package com.obrivel.screens.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.VideoGallery;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

/**
 * Row adapter for the video gallery list, in the image gallery list's cell: image, title, description;
 * a tap opens the gallery's videos.
 */
public class VideoGalleryVertListAdapter extends BaseCategoryAdapter<VideoGallery>
{
	/**
	 * Width in pixels from which the row height is derived.
	 */
	private int m_width;
	
	public VideoGalleryVertListAdapter(Context context, int resource, List<VideoGallery> items, int a_width)
	{
		super(context, resource, items);
		m_width = a_width;
	}
	
	@Override
	protected void setupView(final VideoGallery a_item, View a_view, int a_position)
	{
		// Binding failures are logged and leave the row as it was inflated.
		try
		{
			FrameLayout l_lytContainer = (FrameLayout)a_view.findViewById(R.id.ImageGalleryVertListCellContainer);
			ImageView l_img = (ImageView)a_view.findViewById(R.id.ImageGalleryVertListCellImage);
			TextView l_txtTitle = (TextView)a_view.findViewById(R.id.ImageGalleryVertListCellTitle);
			TextView l_txtDescription = (TextView)a_view.findViewById(R.id.ImageGalleryVertListCellDescription);
			
			Utils.makeClickable(getContext(), l_lytContainer);
			// Half the width, as in VideoGalleryItemListAdapter: a 640-pixel width gives rows 320
			// pixels tall.
			l_lytContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_width/2));
			UrlImageViewHelper.setUrlDrawable(l_img, a_item.getImage());
			l_txtTitle.setText(a_item.getName());
			l_txtDescription.setText(a_item.getDescription());
			
			l_lytContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// A failure while opening the page is logged here, so a tap that cannot open
					// the list does nothing.
					try
					{
						// The gallery id goes under "APP_VideoGallery_id", which
						// VideoGalleryItemListScreen reads in loadData. The context must be an
						// Activity for the cast.
						MobApplication.Instance().openPage((Activity)(getContext()), VideoGalleryItemListScreen.class, Utils.makeParams("APP_VideoGallery_id", a_item.getId()));
					}
					catch (Exception e)
					{
						Logger.Instance().error("VideoGalleryVertListAdapter -> Error in going to the videos...", e);
					}
				}
			});
		}
		catch (Exception e)
		{
			Logger.Instance().error("VideoGalleryVertListAdapter -> Error in setupView()", e);
		}
	}
}
