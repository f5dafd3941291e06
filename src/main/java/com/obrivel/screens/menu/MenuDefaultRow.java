/*
 * Builds one full-width menu row from a single menu item and the app theme kept in the
 * `MobApplication` singleton. The constructor inflates the row layout and picks home-screen or
 * menu-screen colours and separator settings. It can put a remotely loaded background image under
 * the content, and it wires the row's button to the menu manager's navigation. `getRowHeight`
 * reports a fixed 50dp, which `MenuScreen` adds up to decide how much empty space is left below or
 * above the rows.
 */
package com.obrivel.screens.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.MobileAppMenuItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class MenuDefaultRow extends BaseMenuRow {

	public MenuDefaultRow(Context a_context) {
		super(a_context);
	}
	
	/**
	 * `a_rowIndex` only decides whether the upper separator shows. A null `a_menuItem` gives a row
	 * with no text and no background image, and its click still passes null to `navigate`.
	 */
	public MenuDefaultRow(Activity a_context, final MobileAppMenuItem a_menuItem, boolean a_isHomeScreen, int a_rowIndex){
		super(a_context);
		
		LayoutInflater l_inflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without attaching, then added explicitly, so the layout
		// parameters of the XML root are resolved against this row as parent.
		View l_control = l_inflater.inflate(R.layout.menudefaultrow, this, false);
		this.addView(l_control);
		
		// Getters
		FrameLayout l_lytBtn1 = (FrameLayout) this.findViewById(R.id.MenuDefaultRow);
		// Two separate line containers are looked up; which of them shows depends on the theme
		// flag and on the row's position further down.
		FrameLayout l_lytBtnTopLine1 = (FrameLayout) this.findViewById(R.id.MenuDefaultButtonLineTop1);
		RelativeLayout l_lytBtnTopLine2 = (RelativeLayout) this.findViewById(R.id.MenuDefaultButtonLineTop2);
		
		Button l_btn1 = (Button) this.findViewById(R.id.MenuDefaultButtonButton1);
		TextView l_txtBtn1 = (TextView)this.findViewById(R.id.MenuDefaultButtonText1);
		ImageView l_arrowImage = (ImageView)this.findViewById(R.id.MenuDefaultDetailsArrow);
		l_arrowImage.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("arrow_link", a_context));

        if(a_isHomeScreen)
        	l_lytBtn1.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor()));
        else
        	l_lytBtn1.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor()));

        
       Utils.makeClickable(this.getContext(), l_btn1);
       
       // Starts from the home-screen line setting and replaces it with the menu-screen setting
       // when the row is not on the home screen.
       boolean l_shownLines = MobApplication.Instance().getAppTheme().showsLineOnHomeScreen();
       if(!a_isHomeScreen)
    	   l_shownLines = MobApplication.Instance().getAppTheme().showsLineOnMenuScreen();
                    
       if(!l_shownLines){
    	   l_lytBtnTopLine1.setVisibility(View.GONE);
    	   l_lytBtnTopLine2.setVisibility(View.GONE);
       }
       else {
	       Utils.setBackgroundImageToView("line_menu", l_lytBtnTopLine1, this.getContext());
	       Utils.setBackgroundImageToView("line_menu", l_lytBtnTopLine2, this.getContext());
	       
	       // The lower line shows on every row, but the upper line shows only on the first row.
	       // Rows stacked one after another therefore share one line between them: three rows draw
	       // four lines, not six.
	       l_lytBtnTopLine2.setVisibility(View.VISIBLE);
	       if(a_rowIndex == 0)
	    	   l_lytBtnTopLine1.setVisibility(View.VISIBLE);
	       else
	    	   l_lytBtnTopLine1.setVisibility(View.GONE);
       }
        
       // Background image
       if(a_menuItem != null && !Utils.safeConvertToString(a_menuItem.getBackgroundImage()).equalsIgnoreCase("")){
    	   // The image view is inserted at child index 0, so the FrameLayout draws it first,
    	   // underneath the inflated content.
    	   ImageView l_img = new ImageView(a_context);
    	   l_img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    	   l_lytBtn1.addView(l_img, 0);
    	   // The transparent drawable stands in until the URL has loaded, and center-crop makes
    	   // the image fill the whole row.
    	   UrlImageViewHelper.setUrlDrawable(l_img, Utils.safeConvertToString(a_menuItem.getBackgroundImage()),  getResources().getDrawable(R.drawable.transparentimage), ImageView.ScaleType.CENTER_CROP);
       }
                    
       if(a_isHomeScreen)
    	   l_txtBtn1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenutextcolor()));
       else
    	   l_txtBtn1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenutextcolor()));
       
       // The name and its alignment are applied only when the item asks for its name to be shown.
       // Otherwise the text is cleared so the inflated layout's placeholder does not show.
       if(a_menuItem != null && a_menuItem.getDisplaysname()){
    	   this.fixAlignment(l_txtBtn1, a_menuItem.getTextalignment());
    	   l_txtBtn1.setText(a_menuItem.getName());
       }
       else
    	   l_txtBtn1.setText("");
	   
       l_btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A failure while navigating is logged and swallowed, so a bad item cannot take
				// down the screen from inside a click handler.
				try {
					MobApplication.Instance().getMenuManager().navigate(a_context, a_menuItem);
				} catch (Exception e) {
					Logger.Instance().error("Error navigating to menu item" , e); 
				}
			}
		});
	}
	
	@Override
	public int getRowHeight() {
		// The 50dp must stay in line with the inflated row's real height, or `MenuScreen`'s spacer
		// arithmetic will leave a gap or an overflow.
		return Utils.convertDPToPixels(this.getContext(), 50);
	}
}
