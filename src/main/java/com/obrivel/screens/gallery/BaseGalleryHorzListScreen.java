/*
 * Adds an image/video tab bar to a horizontal gallery list. Subclasses say which gallery they are
 * through two abstract flags. The base class then gives each tab the theme's hover or normal
 * background, colors both buttons from the theme, and wires each button to switch galleries
 * through the menu manager. Tapping the tab of the gallery already shown does nothing.
 */
package com.obrivel.screens.gallery;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.entities.XmlClass;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.HorizontalListScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public abstract class BaseGalleryHorzListScreen<T extends XmlClass> extends HorizontalListScreen<T> {

	/**
	 * Checked when the left tab is styled and again on each tap of the images button.
	 */
	protected abstract boolean getIsImageGallery();
	protected abstract boolean getIsVideoGallery();

	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.galleryhorizontallistscreen;
	}

	@Override
	protected void initializeScreenAfterCreatedView() {
		try {
			// Base initialization runs before any view here is looked up or styled.
			super.initializeScreenAfterCreatedView();
			
			FrameLayout l_lytImages = (FrameLayout)this.findViewById(R.id.BaseGalleryHorizontalListImageContainer);
			Button l_btnImages = (Button)this.findViewById(R.id.BaseGalleryHorizontalListImageButton);
			
			FrameLayout l_lytVideos = (FrameLayout)this.findViewById(R.id.BaseGalleryHorizontalListVideoContainer);
			Button l_btnVideos = (Button)this.findViewById(R.id.BaseGalleryHorizontalListVideoButton);
			
			LinearLayout l_lytButtons = (LinearLayout)this.findViewById(R.id.BaseGalleryHorizontalListButtonsContainer);
			// Parses the theme's secondary background color string into an ARGB int for the button
			// strip.
			l_lytButtons.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
			l_lytButtons.invalidate();
			
			if(this.getIsImageGallery()) {
				// The left tab gets the hover image when this is the image gallery and the normal
				// image otherwise. Both images use the theme's secondary bar theme type.
				l_lytImages.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("body_tab_menu_left_hover", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));
			}
			else {
				l_lytImages.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("body_tab_menu_left", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));	
			}
			l_lytImages.invalidate();
			
			
			
			// Decided independently of the image flag, so a subclass that returns true for both
			// flags highlights both tabs.
			if(this.getIsVideoGallery()) {
				l_lytVideos.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("body_tab_menu_right_hover", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));
			}
			else {
				l_lytVideos.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("body_tab_menu_right", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));	
			}
			l_lytVideos.invalidate();
			
			
			l_btnImages.setText(getResources().getString(R.string.str_gallery_images));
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
						if (!BaseGalleryHorzListScreen.this.getIsImageGallery()) {
							// The second argument picks the gallery: false for images here, true
							// for videos below. The third argument is false in both calls.
							MobApplication.Instance().getMenuManager().navigateToGallery(BaseGalleryHorzListScreen.this, false, false);
						}
					}
					catch (Exception e) {
						Logger.Instance().error("BaseGalleryHorzListScreen -> Error in going to image gallery...", e);
					}
				}
			});
			
			l_btnVideos.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						if (!BaseGalleryHorzListScreen.this.getIsVideoGallery()) {
							MobApplication.Instance().getMenuManager().navigateToGallery(BaseGalleryHorzListScreen.this, true, false);
						}					
					}
					catch (Exception e) {
						Logger.Instance().error("BaseGalleryHorzListScreen -> Error in going to video gallery...", e);
					}
				}
			});
		}
		catch (Exception e) {
			// A failure while finding or styling views is logged and skips the remaining setup,
			// including the click listeners if it happens before they are set.
			Logger.Instance().error("BaseGalleryHorzListScreen -> initializeScreenAfterCreatedView() error", e);
		}
	}
	
	

	
	
}
