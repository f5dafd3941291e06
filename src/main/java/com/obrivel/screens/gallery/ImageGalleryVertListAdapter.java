/*
 * Binds one image gallery to a vertical list row: the row and its image area are made half the
 * given width tall, the gallery image is loaded from its URL, and its name and description are
 * filled in. A spacer view is shown only when the theme's gallery type is 1, with a height of one
 * twentieth of the width. Tapping the row opens the horizontal detail screen for that gallery's
 * id.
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
import com.obrivel.entities.ImageGallery;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class ImageGalleryVertListAdapter extends BaseCategoryAdapter<ImageGallery>	
{
	/**
	 * Width in pixels from which every row height is derived; the list screen passes its main body
	 * width.
	 */
	private int m_width;
	
	
	public ImageGalleryVertListAdapter(Context context, int resource, List<ImageGallery> items, int a_width)
	{
		super(context, resource, items);
		m_width = a_width;
	}
	

	@Override
	protected void setupView(final ImageGallery a_item, View a_view, int a_position)
	{
		try
		{
            boolean l_spacing = true;

            FrameLayout l_lytContainer = (FrameLayout)a_view.findViewById(R.id.ImageGalleryVertListCellContainer);
            FrameLayout l_lytImage = (FrameLayout)a_view.findViewById(R.id.ImageGalleryVertListCellImageLayout);

            ImageView l_img = (ImageView)a_view.findViewById(R.id.ImageGalleryVertListCellImage);
			TextView l_txtTitle = (TextView)a_view.findViewById(R.id.ImageGalleryVertListCellTitle);
			TextView l_txtDescription = (TextView)a_view.findViewById(R.id.ImageGalleryVertListCellDescription);
            FrameLayout l_lytSpacing = (FrameLayout)a_view.findViewById(R.id.ImageGalleryVertListCellSpacing);

            Utils.makeClickable(getContext(), l_lytContainer);

            // Example: a width of 720 gives a 360-pixel-high row and image area, a 2:1 shape when
            // the row spans that width; with gallery type 1, the spacer is 720 / 20 = 36 pixels
            // high.
            l_lytContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_width/2));
            l_lytContainer.invalidate();

            l_lytImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_width/2));

			UrlImageViewHelper.setUrlDrawable(l_img, a_item.getImage());

			l_txtTitle.setText(a_item.getName());
			l_txtTitle.invalidate();
			
			l_txtDescription.setText(a_item.getDescription());
			l_txtDescription.invalidate();

            // Any gallery type other than 1 hides the spacer with GONE, so it takes no space in
            // the row.
            if (MobApplication.Instance().getAppTheme().getGallerytype() != 1)
            {
                l_spacing = false;
            }
            if (l_spacing == true)
            {
                l_lytSpacing.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_width/20));
                l_lytSpacing.setVisibility(View.VISIBLE);
                l_lytSpacing.invalidate();
            }
            else
            {
                l_lytSpacing.setVisibility(View.GONE);
            }

            l_lytSpacing.invalidate();

            /** setting the on click listener */
            l_lytContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    try
                    {
                        // openPage needs an Activity, so the adapter's context is cast; a failed
                        // cast or any other error is logged and the tap does nothing.
                        MobApplication.Instance().openPage((Activity)(getContext()), ImageGalleryHorzDetailScreen.class, Utils.makeParams("APP_ImageGallery_id", a_item.getId()));
                    }
                    catch (Exception e)
                    {
                        Logger.Instance().error("ImageGalleryVertListAdapter -> Error in going to detail...",e);
                    }
                }
            });
		}
		catch (Exception e)
		{
			// A failure at any step is logged, and the row keeps whatever was set before it, so
			// one bad item does not break the list.
			Logger.Instance().error("ImageGalleryVertListAdapter -> Error in setupView()", e);
		}
	}
}
