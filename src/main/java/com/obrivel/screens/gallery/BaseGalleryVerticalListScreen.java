/*
 * Provides a vertical list gallery screen with the same image/video tab bar as the horizontal
 * variant. initializeScreenAfterCreatedView finds the ListView, styles the tabs and wires them.
 * setupWidgets then attaches the subclass's adapter to that ListView, so the view must be found
 * before setupWidgets runs. Subclasses supply the adapter and the two flags that say which gallery
 * they are. Tapping the tab of the gallery already shown does nothing.
 */
package com.obrivel.screens.gallery;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrivel.MobApplication;
import com.obrivel.entities.XmlClass;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.BaseListScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public abstract class BaseGalleryVerticalListScreen<T extends XmlClass> extends BaseListScreen<T, LinearLayout> {

	/**
	 * Set in initializeScreenAfterCreatedView. setupWidgets dereferences it, so it must be
	 * assigned before that call.
	 */
	private ListView m_listView;

	protected abstract BaseCategoryAdapter<T> getAdapter();
	protected abstract boolean getIsImageGallery();
	protected abstract boolean getIsVideoGallery();
	
	@Override
	protected void setupWidgets() {
		
		// A null adapter is logged, and the list is left without an adapter instead of failing.
		BaseCategoryAdapter<T> l_adapter = this.getAdapter();
		if (l_adapter != null) {
			m_listView.setAdapter(this.getAdapter());
		}
		else {
			Logger.Instance().error("BaseGalleryVerticalListScreen -> getAdapter() returned Null", null);
		}
		
	}

	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.galleryverticallistscreen;
	}

	@Override
	protected void initializeScreenAfterCreatedView() {
		try {
			super.initializeScreenAfterCreatedView();
			
			// Stored for setupWidgets. The other views are needed only during this method and in
			// its listeners.
			m_listView = (ListView)this.findViewById(R.id.BaseGalleryVerticalListScreenListView);
			
			FrameLayout l_lytImages = (FrameLayout)this.findViewById(R.id.BaseGalleryVerticalListImageContainer);
			Button l_btnImages = (Button)this.findViewById(R.id.BaseGalleryVerticalListImageButton);
			
			FrameLayout l_lytVideos = (FrameLayout)this.findViewById(R.id.BaseGalleryVerticalListVideoContainer);
			Button l_btnVideos = (Button)this.findViewById(R.id.BaseGalleryVerticalListVideoButton);
			
			LinearLayout l_lytButtons = (LinearLayout)this.findViewById(R.id.BaseGalleryVerticalListButtonsContainer);
			// Parses the theme's secondary background color string into an ARGB int for the tab
			// strip.
			l_lytButtons.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
			l_lytButtons.invalidate();
			
			// Example: an image gallery gets the left hover image and, unless its video flag is
			// also true, the plain right image.
			if(this.getIsImageGallery()) {
				l_lytImages.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("body_tab_menu_left_hover", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));
			}
			else {
				l_lytImages.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("body_tab_menu_left", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));	
			}
			l_lytImages.invalidate();
			
			
			
			if(this.getIsVideoGallery()) {
				l_lytVideos.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("body_tab_menu_right_hover", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));
			}
			else {
				l_lytVideos.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("body_tab_menu_right", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));	
			}
			l_lytVideos.invalidate();
			
			
			l_btnImages.setText(getResources().getString(R.string.str_gallery_images));
			// Both buttons take the theme's secondary link color and are made clickable through
			// Utils before their listeners are set.
			l_btnImages.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSeclinkcolor()));
			Utils.makeClickable(this, l_btnImages);
			l_btnImages.invalidate();
			
			l_btnVideos.setText(getResources().getString(R.string.str_gallery_videos));
			l_btnVideos.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSeclinkcolor()));
			Utils.makeClickable(this, l_btnVideos);
			l_btnVideos.invalidate();
			
			l_btnImages.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						// Navigates only when this screen is not already the image gallery. As the
						// second argument, false picks images here and true picks videos below.
						if (!BaseGalleryVerticalListScreen.this.getIsImageGallery()) {
							MobApplication.Instance().getMenuManager().navigateToGallery(BaseGalleryVerticalListScreen.this, false, false);
						}
					}
					catch (Exception e) {
						Logger.Instance().error("BaseGalleryVerticalListScreen -> Error in going to image gallery...", e);
					}
				}
			});
			
			l_btnVideos.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						if (!BaseGalleryVerticalListScreen.this.getIsVideoGallery()) {
							MobApplication.Instance().getMenuManager().navigateToGallery(BaseGalleryVerticalListScreen.this, true, false);
						}					
					}
					catch (Exception e) {
						Logger.Instance().error("BaseGalleryVerticalListScreen -> Error in going to video gallery...", e);
					}
				}
			});
		}
		catch (Exception e) {
			// A failure at any step skips everything after it, so the list view may stay unset and
			// the tabs may stay unwired.
			Logger.Instance().error("BaseGalleryVerticalListScreen -> initializeScreenAfterCreatedView() error", e);
		}
	}
	
	
}
