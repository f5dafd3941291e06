/*
 * Shows one image gallery item as a large page. setData stores the item's url, name and
 * description, and onCreateView inflates the cell and fills it from those fields, so setData must
 * be called before the view is created. Tapping the overlay button opens the full view screen at
 * the item index reported by the hosting ImageGalleryHorzDetailScreen, at most once per created
 * view.
 */
package com.obrivel.screens.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.ImageGalleryItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class ImageGalleryDetailLargeFragment extends Fragment {
	
	
	private ImageView m_image;
	private Button m_button;
	private TextView m_txtTitle;
	private TextView m_txtDescription;
	private String m_imageURL;
	private String m_imgTitle;
	private String m_imgDescription;
	/**
	 * Reset to false each time the view is built, and set after the first full-view open so later
	 * taps open nothing.
	 */
	private boolean m_hasOpened;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View l_view = inflater.inflate(R.layout.imagegallerylargecell,  container, false);
		
		m_image = (ImageView) l_view.findViewById(R.id.ImageGalleryLargeScrollerCellImage);
		m_button = (Button) l_view.findViewById(R.id.ImageGalleryLargeScrollerCellButton);
		m_txtTitle = (TextView) l_view.findViewById(R.id.ImageGalleryLargeScrollerCellTitle);
		m_txtDescription = (TextView) l_view.findViewById(R.id.ImageGalleryLargeScrollerCellDescription);
		
		fixUI();
		
		return l_view;
	}

	public void setData(ImageGalleryItem a_item) {
		m_imageURL = a_item.getImageUrl();
		m_imgTitle = a_item.getName();
		m_imgDescription = a_item.getDescription();
	}
	
	private void fixUI() {

		try {
			
			// Loads the stored url with noimage as the placeholder, scaled to fit the center.
			UrlImageViewHelper.setUrlDrawable(m_image, m_imageURL, R.drawable.noimage, ImageView.ScaleType.FIT_CENTER);
			m_txtTitle.setText(m_imgTitle);
			m_txtDescription.setText(m_imgDescription);
			m_hasOpened = false;
			Utils.makeClickable(this.getActivity(), m_button);
			m_button.setClickable(true);
			
			m_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The button is disabled on every tap, including the first.
					m_button.setEnabled(false);
					// Assumes the hosting activity is an ImageGalleryHorzDetailScreen. The index
					// comes from that screen's active item, not from this fragment's own item.
					int l_actItem = ((ImageGalleryHorzDetailScreen)ImageGalleryDetailLargeFragment.this.getActivity()).getActiveItem();
					
					if(!m_hasOpened) {
						MobApplication.Instance().openPage(
								ImageGalleryDetailLargeFragment.this.getActivity(), 
								ImageGalleryFullViewScreen.class, 
								Utils.makeParams("APP_ImageGallery_actItem", l_actItem));
						m_hasOpened = true;
					}
				}
			});
			
		} catch (Exception e) {
			Logger.Instance().error("ImageGalleryDetailLargeFrag -> initializeScreenAfterCreatedView() error", e);
		}
	}
	
}
