/*
 * Fills the about screen once its view exists: a logo from the theme, the version, a support
 * email, a powered-by link and an optional designed-by link. Each clickable value gets a listener.
 * The screen then hides the powered-by block for white-label builds, and shows or hides the
 * designed-by block depending on whether a reseller name is set. Listeners are wired before these
 * visibility checks, and the checks clear the listeners of the parts they hide.
 */
package com.obrivel.screens.misc;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class AboutScreen extends BaseScreen<LinearLayout> {

	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.aboutscreen;
	}
	
	@Override
	protected void initializeScreenAfterCreatedView() {
		// One try covers all setup, so any failure is logged and every step after it is skipped,
		// leaving the remaining views as the layout defines them.
		try {
			ImageView l_img = (ImageView) findViewById(R.id.AboutScreenImage);
			// The logo loads from the theme's logo URL, centred without cropping.
			UrlImageViewHelper.setUrlDrawable(l_img, MobApplication.Instance().getAppTheme().getLogoimage(), ImageView.ScaleType.CENTER_INSIDE);
			
			TextView l_txtVersion = (TextView) findViewById(R.id.AboutScreenTextVersion);
			// The version line joins the localized label and the app version with one space.
			l_txtVersion.setText(getResources().getString(R.string.str_version) + " " + MobApplication.getAppVersion(this));
			
			TextView l_txtContactName = (TextView) findViewById(R.id.AboutScreenTextContactName);
			l_txtContactName.setText(getResources().getString(R.string.str_support_email));
			
			TextView l_txtContactValue = (TextView) findViewById(R.id.AboutScreenTextContactValue);
			// The support email comes from server variables and is read again at click time, so a
			// tap uses the current value.
			l_txtContactValue.setText(MobApplication.Instance().getDatasource().getServerVariables().getSupportemail());
			Utils.makeClickable(this, l_txtContactValue);
			
			LinearLayout l_lytPoweredBy = (LinearLayout) findViewById(R.id.AboutScreenLayoutPoweredBy);
			LinearLayout l_lytDesignedBy = (LinearLayout) findViewById(R.id.AboutScreenLayoutDesignedBy);
			TextView l_txtPoweredByName = (TextView) findViewById(R.id.AboutScreenTextPoweredByName);
			l_txtPoweredByName.setText(getResources().getString(R.string.str_poweredby));
			TextView l_txtPoweredByValue = (TextView) findViewById(R.id.AboutScreenTextPoweredByValue);
			l_txtPoweredByValue.setText(getResources().getString(R.string.str_jupiteesite));
			Utils.makeClickable(this, l_txtPoweredByValue);
			
			TextView l_txtDesignedByName = (TextView) findViewById(R.id.AboutScreenTextDesignedByName);
			TextView l_txtDesignedByValue = (TextView) findViewById(R.id.AboutScreenTextDesignedByValue);
			Utils.makeClickable(this, l_txtDesignedByValue);
						
			l_txtContactValue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Utils.sendEmail(AboutScreen.this, MobApplication.Instance().getDatasource().getServerVariables().getSupportemail());
				}
			});
			
			l_txtPoweredByValue.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					Utils.openUrl(AboutScreen.this, getResources().getString(R.string.str_jupiteesite));					
				}
			});				
			
			l_txtDesignedByValue.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					// Reads the reseller URL at click time; when it converts to an empty string
					// the tap does nothing.
					if (Utils.safeConvertToString(MobApplication.Instance().getDatasource().getServerVariables().getResellerurl()).equalsIgnoreCase("") == false) {
						Utils.openUrl(
								AboutScreen.this,
								Utils.safeConvertToString(MobApplication.Instance().getDatasource().getServerVariables().getResellerurl()));
					}
				}
			});						
			
			// White-label builds hide the whole powered-by block, blank its texts and drop the
			// listener set above, so nothing in it can be tapped.
			if (MobApplication.Instance().isWhiteLabel(AboutScreen.this)) {
				l_lytPoweredBy.setVisibility(View.GONE);
				l_txtPoweredByName.setVisibility(View.GONE);
				l_txtPoweredByValue.setVisibility(View.GONE);
				l_txtPoweredByName.setText("");
				l_txtPoweredByValue.setText("");
				l_txtPoweredByValue.setOnClickListener(null);
			}

			// A non-empty reseller name shows the designed-by block, with the name appended to the
			// localized label and the reseller URL as the tappable value. Otherwise the block is
			// hidden, blanked and its listener removed.
			if (Utils.safeConvertToString(MobApplication.Instance().getDatasource().getServerVariables().getResellername()).equalsIgnoreCase("") == false) {
				l_lytDesignedBy.setVisibility(View.VISIBLE);
				l_txtDesignedByName.setVisibility(View.VISIBLE);
				l_txtDesignedByValue.setVisibility(View.VISIBLE);
				l_txtDesignedByName.setText(getResources().getString(R.string.str_designedby) + " " + Utils.safeConvertToString(MobApplication.Instance().getDatasource().getServerVariables().getResellername()));
				l_txtDesignedByValue.setText(Utils.safeConvertToString(MobApplication.Instance().getDatasource().getServerVariables().getResellerurl()));
			} else {
				l_lytDesignedBy.setVisibility(View.GONE);
				l_txtDesignedByName.setVisibility(View.GONE);
				l_txtDesignedByValue.setVisibility(View.GONE);
				l_txtDesignedByName.setText("");
				l_txtDesignedByValue.setText("");
				l_txtDesignedByValue.setOnClickListener(null);
			}
		}catch(Exception e) {
			Logger.Instance().error("AboutScreen error!", e);
		}
	}

	@Override
	protected String getScreenTitle() {
		// The screen title is the about-settings string resource.
		return getResources().getString(R.string.str_settings_about);
	}
}
