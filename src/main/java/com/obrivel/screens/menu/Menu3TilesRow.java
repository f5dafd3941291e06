/*
 * Builds one menu row of up to three square tiles from menu items, inflating a layout and styling
 * it from the shared app theme. The constructor sets up the first tile itself and hands the second
 * and third to helper methods; for a null item the helper hides that tile's button but still
 * colours its frame. Click handlers pass each item to the menu manager, and a theme flag decides
 * whether grid lines are drawn. onMeasure gives every frame found so far one shared square size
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

public class Menu3TilesRow extends BaseMenuRow {

	/**
	 * m_firstFrame is set in the constructor and the other two only inside the create helpers; all
	 * three stay null under the Context-only constructor, so onMeasure checks each one.
	 */
	private FrameLayout m_firstFrame, m_secondFrame, m_thirdFrame;
	/**
	 * A single LayoutParams instance, built on the first measure and set on all three frames; it
	 * is not rebuilt if the body width changes.
	 */
	LinearLayout.LayoutParams m_params;

	/**
	 * Only initialises the base view; nothing is inflated and no frame is found.
	 */
	public Menu3TilesRow(Context a_context) {
		super(a_context);

	}

	public Menu3TilesRow(final Activity a_context, final MobileAppMenuItem a_menuItem1, final MobileAppMenuItem a_menuItem2, final MobileAppMenuItem a_menuItem3, boolean a_isHomeScreen, int a_rowIndex) {
		super(a_context);

		LayoutInflater l_inflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching and then added explicitly; every later findViewById,
		// including those in the helpers, searches this tree.
		View l_control = l_inflater.inflate(R.layout.menu3tilesrow, this, false);
		addView(l_control);

		// Containing frames first
		m_firstFrame = (FrameLayout) findViewById(R.id.Menu3TilesButton1);

		// Find buttons and icons
		Button l_btn1 = (Button) findViewById(R.id.Menu3TilesButtonButton1);
		TextView l_txtBtn1 = (TextView) findViewById(R.id.Menu3TilesButtonText1);
		ImageView l_imgBtn1 = (ImageView) findViewById(R.id.Menu3TilesButtonIcon1);
		Button l_btn2 = (Button) findViewById(R.id.Menu3TilesButtonButton2);
		Button l_btn3 = (Button) findViewById(R.id.Menu3TilesButtonButton3);

		// Background color
		if (a_isHomeScreen) {
			// The theme's colour string becomes an ARGB int; the home screen and the other menus
			// have separate entries.
			m_firstFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor()));
		} else {
			m_firstFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor()));
		}

		// Buttons semi-transparent on click
		Utils.makeClickable(getContext(), l_btn1);
		// Text colors
		if (a_isHomeScreen) {
			l_txtBtn1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenutextcolor()));
		} else {
			l_txtBtn1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenutextcolor()));
		}

		// Buttons' text and icon
		if (a_menuItem1 != null) {
			// Text
			if(a_menuItem1.getDisplaysname())
			{
				// Alignment is applied only when the name is shown; otherwise the label is
				// emptied.
				fixAlignment(l_txtBtn1, a_menuItem1.getTextalignment());
				l_txtBtn1.setText(a_menuItem1.getName());
			}
			else
			{
				// Whether or not the name is shown, the icon is then fetched as "tab_icon_" + icon
				// + "_big" (icon home gives tab_icon_home_big), using the home-screen theme type
				// on every screen.
				l_txtBtn1.setText("");
			}

			// Icon
			l_imgBtn1.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage(
					"tab_icon_" + a_menuItem1.getIcon() + "_big",
					MobApplication.Instance().getAppTheme().getHomescreenthemetype(), getContext()));

		} else {
			// For a null first item only the label is emptied; unlike tiles two and three, the
			// first button is never hidden.
			l_txtBtn1.setText("");
		}

		// The image is inserted at child index 0, so it is drawn beneath the first frame's
		// inflated children; it fills the frame, is centre-cropped and shows the transparent
		// default until the URL loads.
		if (a_menuItem1 != null && !Utils.safeConvertToString(a_menuItem1.getBackgroundImage()).equalsIgnoreCase("")) {
			ImageView l_img = new ImageView(a_context);
			l_img.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			m_firstFrame.addView(l_img, 0);
			UrlImageViewHelper.setUrlDrawable(l_img,Utils.safeConvertToString(a_menuItem1.getBackgroundImage()), getResources().getDrawable(R.drawable.transparentimage), ImageView.ScaleType.CENTER_CROP);
		}
		
		// This listener is set even when the first item is null, so navigate may receive null;
		// navigation errors are caught and logged instead of propagating.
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

		// Tiles two and three only get listeners for non-null items; for null items their buttons
		// are set to GONE by the helpers below.
		if (a_menuItem2 != null) {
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
		}
		if (a_menuItem3 != null) {
			l_btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						MobApplication.Instance().getMenuManager().navigate(a_context, a_menuItem3);
					} catch (Exception e) {
						Logger.Instance().error("Error navigating to menu item", e);
					}
				}
			});
		}

		// Now the 2nd button
		create2ndButtonIfNeeded(a_context, a_isHomeScreen, a_menuItem2);

		// Now the 3rd button
		create3rdButtonIfNeeded(a_context, a_isHomeScreen, a_menuItem3);
		
		// Line visibility follows the home-screen flag, replaced by the menu-screen flag when the
		// row is not on the home screen.
		boolean l_shownLines = MobApplication.Instance().getAppTheme().showsLineOnHomeScreen();
		
		if(!a_isHomeScreen)
		{
			l_shownLines = MobApplication.Instance().getAppTheme().showsLineOnMenuScreen();
		}
		
		RelativeLayout l_line1 = (RelativeLayout) findViewById(R.id.Menu3TilesButtonLinesLine1);
		RelativeLayout l_line2 = (RelativeLayout) findViewById(R.id.Menu3TilesButtonLinesLine2);
		RelativeLayout l_line3 = (RelativeLayout) findViewById(R.id.Menu3TilesButtonLinesLine3);
		RelativeLayout l_lineVertical1 = (RelativeLayout) findViewById(R.id.Menu3TilesButtonLinesVerticalLine1);
		RelativeLayout l_lineVertical2 = (RelativeLayout) findViewById(R.id.Menu3TilesButtonLinesLineVertical2);

		// GONE removes the three horizontal and two vertical line views from layout; when shown,
		// each gets the theme's matching grid line image.
		if(!l_shownLines)
		{
			l_line1.setVisibility(GONE);
			l_line2.setVisibility(GONE);
			l_line3.setVisibility(GONE);
			l_lineVertical1.setVisibility(GONE);
			l_lineVertical2.setVisibility(GONE);
		}
		else
		{
			l_line1.setVisibility(VISIBLE);
			l_line2.setVisibility(VISIBLE);
			l_line3.setVisibility(VISIBLE);
			l_lineVertical1.setVisibility(VISIBLE);
			l_lineVertical2.setVisibility(VISIBLE);

			Utils.setBackgroundImageToView("line_horizontal_grid", l_line1, getContext());
			Utils.setBackgroundImageToView("line_horizontal_grid", l_line2, getContext());
			Utils.setBackgroundImageToView("line_horizontal_grid", l_line3, getContext());
			Utils.setBackgroundImageToView("line_vertical_grid", l_lineVertical1, getContext());
			Utils.setBackgroundImageToView("line_vertical_grid", l_lineVertical2, getContext());
		}
	}

	@Override
	public int getRowHeight() {

		// The body width (the screen less the theme's side padding) in integer division, e.g. 1080 / 3
		// = 360 px. A 1000 px width gives 333 px per tile, so 1 px is left over.
		return ((BaseScreen<?>) getContext()).getMainBodyWidth() / 3;
	}

	/**
	 * Looks up the second frame and button itself and stores the frame for onMeasure. The frame is
	 * coloured even for a null item, so the slot keeps its background while only the button is set
	 * to GONE; the label, icon and optional background image are styled only for a non-null item.
	 */
	private void create2ndButtonIfNeeded(final Activity a_context, boolean a_isHomeScreen, final MobileAppMenuItem a_menuItem2) {
		// Find elements
		Button l_btn2 = (Button) findViewById(R.id.Menu3TilesButtonButton2);
		m_secondFrame = (FrameLayout) findViewById(R.id.Menu3TilesButton2);

		// Background color
		if (a_isHomeScreen) {
			m_secondFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor()));
		} else {
			m_secondFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor()));
		}

		// If visible
		if (a_menuItem2 != null) {
			l_btn2.setVisibility(View.VISIBLE);

			TextView l_txtBtn2 = (TextView) findViewById(R.id.Menu3TilesButtonText2);
			ImageView l_imgBtn2 = (ImageView) findViewById(R.id.Menu3TilesButtonIcon2);

			Utils.makeClickable(getContext(), l_btn2);
			// Text colors
			if (a_isHomeScreen) {
				l_txtBtn2.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenutextcolor()));
			} else {
				l_txtBtn2.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenutextcolor()));
			}
			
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

			// Inside this branch the item is already non-null, so only the empty-string test
			// decides whether a background image is added beneath the other children at index 0.
			if (a_menuItem2 != null && !Utils.safeConvertToString(a_menuItem2.getBackgroundImage()).equalsIgnoreCase("")) {
				ImageView l_img = new ImageView(a_context);
				l_img.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				m_secondFrame.addView(l_img, 0);
				UrlImageViewHelper.setUrlDrawable(l_img,Utils.safeConvertToString(a_menuItem2.getBackgroundImage()),getResources().getDrawable(R.drawable.transparentimage), ImageView.ScaleType.CENTER_CROP);
			}
		} else {
			l_btn2.setVisibility(View.GONE);
		}
	}

	/**
	 * Follows the same steps as the second-tile helper for the third slot: it colours m_thirdFrame
	 * in every case, then either shows and styles the button, label, icon and background image, or
	 * sets the button to GONE.
	 */
	private void create3rdButtonIfNeeded(final Activity a_context, boolean a_isHomeScreen, final MobileAppMenuItem a_menuItem3) {
		// Find elements
		Button l_btn3 = (Button) findViewById(R.id.Menu3TilesButtonButton3);
		m_thirdFrame  = (FrameLayout) findViewById(R.id.Menu3TilesButton3);
		
		
		// Background color
		if (a_isHomeScreen) {
			m_thirdFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor()));
		} else {
			m_thirdFrame.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor()));
		}

		// If visible
		if (a_menuItem3 != null) {
			// The label and icon are looked up only when the item exists, since a null item leaves
			// them untouched.
			TextView l_txtBtn3 = (TextView) findViewById(R.id.Menu3TilesButtonText3);
			ImageView l_imgBtn3 = (ImageView) findViewById(R.id.Menu3TilesButtonIcon3);
			
			l_btn3.setVisibility(View.VISIBLE);

			Utils.makeClickable(getContext(), l_btn3);
			// Text colors
			if (a_isHomeScreen) {
				l_txtBtn3.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenutextcolor()));
			} else {
				l_txtBtn3.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenutextcolor()));
			}
			
			if(a_menuItem3.getDisplaysname())
			{
				fixAlignment(l_txtBtn3, a_menuItem3.getTextalignment());
				l_txtBtn3.setText(a_menuItem3.getName());
			}
			else
			{
				l_txtBtn3.setText("");
			}
			// Icon
			l_imgBtn3.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage(
					"tab_icon_" + a_menuItem3.getIcon() + "_big",
					MobApplication.Instance().getAppTheme().getHomescreenthemetype(), getContext()));
			
			// The item cannot be null here, so only a non-empty background URL adds the
			// centre-cropped image at index 0.
			if (a_menuItem3 != null && !Utils.safeConvertToString(a_menuItem3.getBackgroundImage()).equalsIgnoreCase("")) {
				ImageView l_img = new ImageView(a_context);
				l_img.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				m_thirdFrame.addView(l_img, 0);
				UrlImageViewHelper.setUrlDrawable(l_img,Utils.safeConvertToString(a_menuItem3.getBackgroundImage()),getResources().getDrawable(R.drawable.transparentimage), ImageView.ScaleType.CENTER_CROP);
			}
		} else {
			// Only the button is hidden; the coloured frame still gets its square params in
			// onMeasure.
			l_btn3.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After the row's own measure, each frame found so far gets square params, with width and
		// height both from getRowHeight(), e.g. 360 x 360 px for a 1080 px body.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Exceptions are logged so that sizing problems do not escape the measure pass.
		try {
			Logger.Instance().warning("Menu setting layout params!");

			// Built only on the first pass; the same object is then shared by all three frames.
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

			if(m_thirdFrame!=null)
			{
				m_thirdFrame.setLayoutParams(m_params);
			}
			
		} catch (Exception ex) {
			Logger.Instance().error("ERROR -> Menu3TilesRow onLayout", ex);
		}
	}

}
