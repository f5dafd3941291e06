/*
 * Builds one themed menu button row from an inflated layout. It finds the container, button, label
 * and icon, applies home-screen or regular menu colours, and fills the name and icon from the menu
 * item. When the item has a background image URL, it places that image behind everything, and it
 * wires the button to the menu manager's navigation. All this work happens in the five-argument
 * constructor; the single-context one only calls the superclass and adds no child views.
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

public class MenuScreenHorizontalButtons extends BaseMenuRow {
	public MenuScreenHorizontalButtons(Context a_context) {
		super(a_context);
	}

	@Override
	public int getRowHeight() {
		// Row height is fixed: 100 passed through Utils.convertDPToPixels with this view's
		// context, whichever layout was inflated.
		return Utils.convertDPToPixels(getContext(), 100);
	}

	public MenuScreenHorizontalButtons(
		final Activity a_context,
		final MobileAppMenuItem a_item,
		final boolean a_isHomeScreen,
		final int a_xmlToUse,
		final boolean a_hasPadding) {
			super(a_context);

		LayoutInflater l_inflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against this view with attachToRoot false gives the child layout params from
		// this parent, and the explicit addView below is what lets the later findViewById calls
		// reach the child's views.
		View l_control = l_inflater.inflate(a_xmlToUse, this, false);
		addView(l_control);

		//find elements
		FrameLayout l_lytContainer = (FrameLayout) findViewById(R.id.homescreenHorzButtonContainer);
		Button l_btn = (Button) findViewById(R.id.homescreenHorzButton);
		TextView l_btnText = (TextView) findViewById(R.id.homescreenHorzButtonText);
		ImageView l_btnImage = (ImageView) findViewById(R.id.homescreenHorzButtonImage);

		// Only the centre-item layout hides its background image view; other layouts keep it.
		if (a_xmlToUse == R.layout.menuscreenhorizontalcenteritem) {
			ImageView imageView = (ImageView) findViewById(R.id.homescreenHorzBackgroundImage);
			imageView.setVisibility(View.GONE);
		}

		//make padding if necessary
		if (a_hasPadding) {
			// setPadding takes raw pixels, so this is 5 px per side at any screen density.
			l_control.setPadding(5, 5, 5, 5);
		}

		//set theme to elements
		if (a_isHomeScreen) {
			l_lytContainer.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor()));
			Utils.makeClickable(getContext(), l_btn);
			l_btnText.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenutextcolor()));
			// A null item leaves an empty label and sets no icon here.
			if (a_item != null) {
				l_btnText.setText(a_item.getName());
				l_btnImage.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("tab_icon_" + a_item.getIcon() + "_big",
						MobApplication.Instance().getAppTheme().getHomescreenthemetype(), getContext()));
			} else {
				l_btnText.setText("");
			}
		} else {
			// Non-home rows take the regular menu colours, while the icon still uses the
			// homescreen theme type.
			l_lytContainer.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor()));
			Utils.makeClickable(getContext(), l_btn);
			l_btnText.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenutextcolor()));
			if (a_item != null) {
				l_btnText.setText(a_item.getName());
				l_btnImage.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("tab_icon_" + a_item.getIcon() + "_big",
						MobApplication.Instance().getAppTheme().getHomescreenthemetype(), getContext()));
			} else {
				l_btnText.setText("");
			}
		}
		
		// The name is shown only when the item asks for it.
		if (a_item != null) {
			if (a_item.getDisplaysname()) {
				l_btnText.setText(a_item.getName());
			}else {
				l_btnText.setText("");
			}
			l_btnImage.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("tab_icon_" + a_item.getIcon() + "_big",
					MobApplication.Instance().getAppTheme().getHomescreenthemetype(), getContext()));
		} else {
			l_btnText.setText("");
		}


		//set background as url
		if ((a_item != null)
				&& (Utils.safeConvertToString(a_item.getBackgroundImage()).equalsIgnoreCase("") == false)) {

			// Inserted at index 0 so the FrameLayout draws it beneath the container's existing
			// children; it fills the container and is cropped to cover it.
			ImageView l_img = new ImageView(a_context);
			l_img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			l_lytContainer.addView(l_img, 0);
			// The transparent drawable shows until the URL image loads.
			UrlImageViewHelper.setUrlDrawable(l_img, Utils.safeConvertToString(a_item.getBackgroundImage()), getResources().getDrawable(R.drawable.transparentimage), ImageView.ScaleType.CENTER_CROP);
		}


		//navigate to item
		l_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// a_item may be null here; whatever navigate throws is logged instead of
					// escaping the click.
					MobApplication.Instance().getMenuManager().navigate(a_context, a_item);
				} catch (Exception e) {
					Logger.Instance().error("Error navigating to menu item", e);
				}
			}
		});
	}
}
