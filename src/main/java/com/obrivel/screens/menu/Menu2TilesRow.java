/*
 * Builds one menu row of two square tiles from up to two menu items, inflating a layout and
 * styling each tile's frame, button, label and icon from the shared app theme. The constructor
 * does all the setup at once: it picks theme colours by whether the row is on the home screen,
 * sets the label and icon for each item, adds an optional remote background image per tile,
 * attaches click handlers that pass the item to the menu manager, and shows or hides the grid
 * lines. During measuring, the two frames found in the constructor get one shared square size
 * taken from getRowHeight.
 */
package com.obrivel.screens.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.MobileAppMenuItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class Menu2TilesRow extends BaseMenuRow {

	/**
	 * Kept as fields so onMeasure can resize them; they stay null when the Context-only
	 * constructor is used, which is why onMeasure checks each one.
	 */
	private FrameLayout m_firstFrame, m_secondFrame;
	/**
	 * A single square size shared by both frames, built on the first measure pass and reused
	 * afterwards, so a later change in body width does not resize the tiles.
	 */
	LinearLayout.LayoutParams m_params;

	/**
	 * Only calls the superclass; nothing is inflated, so the frames stay null and onMeasure leaves
	 * them alone.
	 */
	public Menu2TilesRow(Context a_context) {
		super(a_context);
	}

	public Menu2TilesRow(final Activity a_context,
			final MobileAppMenuItem a_menuItem1,
			final MobileAppMenuItem a_menuItem2, boolean a_isHomeScreen) {
		super(a_context);

		LayoutInflater l_inflater = (LayoutInflater) a_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false and then added explicitly; every findViewById below
		// searches this inflated tree.
		View l_control = l_inflater.inflate(R.layout.menu2tilesrow, this, false);
		addView(l_control);

		// Containing frames first
		m_firstFrame = (FrameLayout) findViewById(R.id.Menu2TilesButton1);
		m_secondFrame = (FrameLayout) findViewById(R.id.Menu2TilesButton2);

		// Find buttons and icons
		Button l_btn1 = (Button) findViewById(R.id.Menu2TilesButtonButton1);
		Button l_btn2 = (Button) findViewById(R.id.Menu2TilesButtonButton2);
		TextView l_txtBtn1 = (TextView) findViewById(R.id.Menu2TilesButtonText1);
		TextView l_txtBtn2 = (TextView) findViewById(R.id.Menu2TilesButtonText2);
		ImageView l_imgBtn1 = (ImageView) findViewById(R.id.Menu2TilesButtonIcon1);
		ImageView l_imgBtn2 = (ImageView) findViewById(R.id.Menu2TilesButtonIcon2);

		// Background colors
		if (a_isHomeScreen) {
			// Both frames take the same colour; the home screen and the other menus each have
			// their own theme entry, turned into an ARGB int.
			m_firstFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor()));
			m_secondFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor()));
		} else {
			m_firstFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor()));
			m_secondFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor()));
		}

		// Buttons semi-transparent on click
		Utils.makeClickable(getContext(), l_btn1);
		Utils.makeClickable(getContext(), l_btn2);

		// Text colors
		if (a_isHomeScreen) {
			l_txtBtn1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenutextcolor()));
			l_txtBtn2.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenutextcolor()));
		} else {
			l_txtBtn1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenutextcolor()));
			l_txtBtn2.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenutextcolor()));
		}

		// Buttons' text and icon
		if (a_menuItem1 != null) {
			// Text
			if(a_menuItem1.getDisplaysname())
			{
				// Alignment is applied only when the name is shown; a hidden name just clears the
				// label.
				fixAlignment(l_txtBtn1, a_menuItem1.getTextalignment());
				l_txtBtn1.setText(a_menuItem1.getName());
			}
			else
			{
				// Whether or not the name is shown, the icon is then fetched from the theme as
				// "tab_icon_" + icon + "_big" (icon home gives tab_icon_home_big), using the
				// home-screen theme type on every screen.
				l_txtBtn1.setText("");
			}
			
			// Icon
			l_imgBtn1.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage(
					"tab_icon_" + a_menuItem1.getIcon() + "_big",
					MobApplication.Instance().getAppTheme().getHomescreenthemetype(), getContext()));
		} else {
			// A null item only empties the label; the icon is left as inflated and the button
			// stays visible and clickable.
			l_txtBtn1.setText("");
		}

		if (a_menuItem2 != null) {
			// Text
			if(a_menuItem2.getDisplaysname())
			{
				fixAlignment(l_txtBtn2, a_menuItem2.getTextalignment());
				l_txtBtn2.setText(a_menuItem2.getName());
			}
			else
			{
				l_txtBtn2.setText("");
			}

			// Icon
			l_imgBtn2.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage(
					"tab_icon_" + a_menuItem2.getIcon() + "_big",
					MobApplication.Instance().getAppTheme().getHomescreenthemetype(), getContext()));
		} else {
			l_txtBtn2.setText("");
		}

		// ADD IMAGE TO BACKGROUND

		if (a_menuItem1 != null && !Utils.safeConvertToString(a_menuItem1.getBackgroundImage()).equalsIgnoreCase("")) {
			// The new image is inserted at child index 0, so the FrameLayout draws it beneath the
			// inflated button, label and icon; it fills the frame and is centre-cropped.
			ImageView l_img = new ImageView(a_context);
			l_img.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			m_firstFrame.addView(l_img, 0);
			// The transparent drawable is passed as the default image, so the frame's background
			// colour shows through until the URL loads.
			UrlImageViewHelper.setUrlDrawable(l_img, Utils.safeConvertToString(a_menuItem1.getBackgroundImage()),getResources().getDrawable(R.drawable.transparentimage), ImageView.ScaleType.CENTER_CROP);
		}
		
		if (a_menuItem2 != null && !Utils.safeConvertToString(a_menuItem2.getBackgroundImage()).equalsIgnoreCase("")) {
			ImageView l_img = new ImageView(a_context);
			l_img.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			m_secondFrame.addView(l_img, 0);
			UrlImageViewHelper.setUrlDrawable(l_img, Utils.safeConvertToString(a_menuItem2.getBackgroundImage()),getResources().getDrawable(R.drawable.transparentimage), ImageView.ScaleType.CENTER_CROP);
		}

		// onClick actions
		l_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					MobApplication.Instance().getMenuManager().navigate(a_context, a_menuItem1);
				} catch (Exception e) {
					Logger.Instance().error("Error navigating to menu item", e);
				}
			}
		});
		
		l_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					MobApplication.Instance().getMenuManager().navigate(a_context, a_menuItem2);
				} catch (Exception e) {
					Logger.Instance().error("Error navigating to menu item", e);
				}
			}
		});
		
		// Lines for buttons
		boolean l_shownLines = MobApplication.Instance().getAppTheme().showsLineOnHomeScreen();
		
		// The home-screen setting is the default and is replaced by the menu-screen setting when
		// the row is not on the home screen.
		if(!a_isHomeScreen)
		{
			l_shownLines = MobApplication.Instance().getAppTheme().showsLineOnMenuScreen();
		}
		
		RelativeLayout l_line1 = (RelativeLayout) findViewById(R.id.Menu2TilesButtonLines2Line1);
		RelativeLayout l_line2 = (RelativeLayout) findViewById(R.id.Menu2TilesButtonLines2Line2);
		RelativeLayout l_lineVertical = (RelativeLayout) findViewById(R.id.Menu2TilesButtonLines2LineVertical);

		// GONE removes the three line views from layout entirely; when shown, the two line views
		// get the horizontal grid image and the third gets the vertical one.
		if(!l_shownLines)
		{
			l_line1.setVisibility(GONE);
			l_line2.setVisibility(GONE);
			l_lineVertical.setVisibility(GONE);
		}
		else
		{
			l_line1.setVisibility(VISIBLE);
			l_line2.setVisibility(VISIBLE);
			l_lineVertical.setVisibility(VISIBLE);

			Utils.setBackgroundImageToView("line_horizontal_grid", l_line1, getContext());
			Utils.setBackgroundImageToView("line_horizontal_grid", l_line2, getContext());
			Utils.setBackgroundImageToView("line_vertical_grid", l_lineVertical, getContext());
		}

	}

	@Override
	public int getRowHeight() {

		// The side is the body width (the screen less the theme's side padding) divided by the tile
		// count, e.g. 1080 / 2 = 540 px.
		return ((BaseScreen<?>) getContext()).getMainBodyWidth() / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// The row measures itself first, and only then are the frames given square params, with
		// width and height both equal to getRowHeight(), e.g. 540 x 540 px.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Any failure while sizing is logged rather than thrown out of the measure pass.
		try {
			Logger.Instance().warning("Menu setting layout params!");

			// Built only on the first pass; the same params object is then set on both frames.
			if (m_params == null) {
				// Setting the params properly now
				int l_width = getRowHeight();
				int l_height = getRowHeight();

				m_params = new LinearLayout.LayoutParams(l_width, l_height);

			}

			if (m_firstFrame != null) {
				m_firstFrame.setLayoutParams(m_params);
			}
			
			if(m_secondFrame!= null)
			{
				m_secondFrame.setLayoutParams(m_params);
			}

		} catch (Exception ex) {
			Logger.Instance().error("ERROR -> Menu3TilesRow onLayout", ex);
		}
	}

}
