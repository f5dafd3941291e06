/*
 * Builds one tall menu row for a single item, either with or without an extra spacing strip.
 * Without spacing and without a background image, each row's theme colour gets a cycling opacity
 * based on the row's index. Otherwise the plain theme colour is used, and any image URL is loaded
 * underneath the content. Text colour, name display and click navigation follow the same theme and
 * menu-manager path as the default row. `getRowHeight` relies on the spacing flag stored by the
 * constructor.
 */
package com.obrivel.screens.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.MobileAppMenuItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class MenuLargeButtonsRow extends BaseMenuRow {

	/**
	 * Kept as a field because `getRowHeight` is called after construction and needs it to choose
	 * between 110dp and 120dp.
	 */
	private boolean m_hasSpacing = false;
	
	public MenuLargeButtonsRow(Activity a_context, final MobileAppMenuItem a_menuItem, boolean a_spacing, int a_index, boolean a_isHomeScreen){
		super(a_context);
		
		// Cycles through three opacities by index: index 0 gives 0.5+3/3·0.45=0.95, index 1 gives
		// 0.8, index 2 gives 0.65, and index 3 returns to 0.95.
		double l_alpha = 0.5 + (3 - (a_index % 3)) / 3.0 * 0.45;
		m_hasSpacing = a_spacing;
				
		LayoutInflater l_inflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View l_control = l_inflater.inflate(R.layout.menulargebuttonsrow, this, false);
		this.addView(l_control);
		
		// Getters
		FrameLayout l_lytRow = (FrameLayout) this.findViewById(R.id.MenuLargeButtonsRow);
		FrameLayout l_lytSpacing1 = (FrameLayout) this.findViewById(R.id.MenuLargeButtonsSpacing1);
		
		Button l_btn1 = (Button) this.findViewById(R.id.MenuLargeButtonsButton1);
		TextView l_txtBtn1 = (TextView)this.findViewById(R.id.MenuLargeButtonsButtonText1);
		
		// Background color with alpha component
		if(!m_hasSpacing && a_menuItem != null && Utils.safeConvertToString(a_menuItem.getBackgroundImage()).equalsIgnoreCase("")){
			if(a_isHomeScreen){
				// When the theme colour string begins with "00", the cycled value is replaced by
				// 0, so the row stays fully transparent instead of being tinted.
				if(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor().substring(0,2).equalsIgnoreCase("00"))
					l_alpha = 0;
				l_lytRow.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor(), l_alpha));	
			}else{
				if(MobApplication.Instance().getAppTheme().getMenubackgroundcolor().substring(0,2).equalsIgnoreCase("00"))
					l_alpha = 0;
				l_lytRow.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor(), l_alpha));
			}
		}else{
			if(a_isHomeScreen)
				l_lytRow.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor()));
			else
				l_lytRow.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor()));
		}
		
		// Background image
        if(a_menuItem != null && !Utils.safeConvertToString(a_menuItem.getBackgroundImage()).equalsIgnoreCase("")){
     	   ImageView l_img = new ImageView(a_context);
     	   l_img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
     	   // Inserted at child index 0 so the image is drawn below the button and text already in
     	   // the row.
     	   l_lytRow.addView(l_img, 0);
     	   UrlImageViewHelper.setUrlDrawable(l_img, Utils.safeConvertToString(a_menuItem.getBackgroundImage()),  getResources().getDrawable(R.drawable.transparentimage), ImageView.ScaleType.CENTER_CROP);
        }
		
       Utils.makeClickable(this.getContext(), l_btn1);

       if(a_isHomeScreen)
    	   l_txtBtn1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenutextcolor()));
       else
    	   l_txtBtn1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenutextcolor()));
       
       // The spacing strip is visible only in spaced mode, which is also why `getRowHeight` adds
       // 10dp in that mode.
       if(m_hasSpacing)
    	   l_lytSpacing1.setVisibility(View.VISIBLE);
       else
    	   l_lytSpacing1.setVisibility(View.GONE);
       
       // The name shows only when the item says so; otherwise the text is cleared.
       if(a_menuItem != null && a_menuItem.getDisplaysname()){
    	   this.fixAlignment(l_txtBtn1, a_menuItem.getTextalignment());
    	   l_txtBtn1.setText(a_menuItem.getName());
       }
       else
    	   l_txtBtn1.setText("");
	   
       l_btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation errors are logged rather than rethrown, so a faulty item does not
				// crash the click handler.
				try {
					MobApplication.Instance().getMenuManager().navigate(a_context, a_menuItem);
				} catch (Exception e) {
					Logger.Instance().error("Error navigating to menu item" , e);
				}
			}
		});
		
	}
	
	public MenuLargeButtonsRow(Context a_context) {
		super(a_context);
	}
	
	@Override
	public int getRowHeight() {
		// Must match the inflated heights: 120dp with the spacing strip and 110dp without it.
		// `MenuScreen` sums these values to size its filler space.
		return m_hasSpacing ? Utils.convertDPToPixels(this.getContext(), 120) : Utils.convertDPToPixels(this.getContext(), 110);
	}
}
