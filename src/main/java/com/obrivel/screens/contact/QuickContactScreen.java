/*
 * Shows one contact record (address, two phone numbers, email) with buttons that start navigation,
 * a call or an email, while tracking the device location to use as the navigation origin. The
 * layout is chosen from the app theme's quick contact type, and that choice also sets the flag
 * that decides whether setupWidgets gives each section its own background. The record is the first
 * quick contact entity in the shared content, read again through getEntity on every access.
 * Location updates run only between onResume and onPause, and the last fix from either provider
 * overwrites the stored coordinates.
 */
package com.obrivel.screens.contact;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.JBodyImageButton;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.entities.QuickContactInfo;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseDetailScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class QuickContactScreen extends BaseDetailScreen<QuickContactInfo> {
	
	/**
	 * Last known device position, fed by MyLocationListener; both stay 0 until a fix arrives, and
	 * are then passed as the route origin to Utils.driveMe.
	 */
	private double m_currentLongitude = 0, m_currentLatitude = 0;	
	//location
	private LocationManager m_locManager;
	private LocationListener m_locListener;
	
	/**
	 * Set as a side effect of getBaseObrivelLayoutResourceId; setupWidgets reads it, so that
	 * method must have run first.
	 */
	private boolean m_isWithSpaces = true;

	@Override
	public int getBaseObrivelLayoutResourceId() {
		// Type 0 selects the plain layout; any other value, such as 1 or 2, selects the spaced
		// layout with per-section backgrounds.
		if(MobApplication.Instance().getAppTheme().getQuickcontacttype() == 0){
			m_isWithSpaces = false;
			return R.layout.quickcontactscreen;
		}else{
			m_isWithSpaces = true;
			return R.layout.quickcontactscreenwithspaces;
		}
	}

	@Override
	protected boolean loadData() {
		return MobApplication.Instance().getDataProvider().loadQuickContactInfo(this);
	}

	@Override
	protected QuickContactInfo getEntity() {
		// Returns null when the list is empty; setupWidgets then throws on its first getter call,
		// and its catch logs the error, so the widgets after that point stay unset.
		return (MobApplication.Instance().getContent().getQuickContactInfoEntities().size() > 0)
				? MobApplication.Instance().getContent().getQuickContactInfoEntities().get(0) : null;
	}
	
	/**
	 * One instance is registered with both the GPS and network providers, so whichever reports
	 * last sets the coordinates; provider state changes are ignored.
	 */
	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			m_currentLatitude = location.getLatitude();
	        m_currentLongitude = location.getLongitude();
		}
	
		@Override
		public void onProviderDisabled(String provider) {	}
	
		@Override
		public void onProviderEnabled(String provider) {}
	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}

	@Override
	protected void setupWidgets() {
		try{
			// Every widget access below is inside one try, so any missing view or null value stops
			// the rest of the setup and is only logged.
			TextView l_txtAddressName = (TextView)findViewById(R.id.QuickContactScreenTextAddressName);
			l_txtAddressName.setText(getResources().getString(R.string.str_address));
			PrimaryTextLabel l_txtAddressValue = (PrimaryTextLabel)findViewById(R.id.QuickContactScreenTextAddressValue);
			l_txtAddressValue.setText(getEntity().getAddress());
			l_txtAddressValue.setIsBold(true);
			
			
			TextView l_txtPhonesName = (TextView)findViewById(R.id.QuickContactScreenTextPhonesName);
			l_txtPhonesName.setText(getResources().getString(R.string.str_phones));
			TextView l_txtTel1Name = (TextView)findViewById(R.id.QuickContactScreenTextTel1Name);
			l_txtTel1Name.setText(getEntity().getTel1name());
			PrimaryTextLabel l_txtTel1Value = (PrimaryTextLabel)findViewById(R.id.QuickContactScreenTextTel1Value);
			l_txtTel1Value.setText(getEntity().getTel1number());
			l_txtTel1Value.setIsBold(true);

			TextView l_txtTel2Name = (TextView)findViewById(R.id.QuickContactScreenTextTel2Name);
			l_txtTel2Name.setText(getEntity().getTel2name());
			PrimaryTextLabel l_txtTel2Value = (PrimaryTextLabel)findViewById(R.id.QuickContactScreenTextTel2Value);
			l_txtTel2Value.setText(getEntity().getTel2number());
			l_txtTel2Value.setIsBold(true);

			TextView l_txtEmailName = (TextView)findViewById(R.id.QuickContactScreenTextEmailName);
			l_txtEmailName.setText(getResources().getString(R.string.str_email));
			PrimaryTextLabel l_txtEmailValue = (PrimaryTextLabel)findViewById(R.id.QuickContactScreenTextEmailValue);
			l_txtEmailValue.setText(getEntity().getEmail());
			l_txtEmailValue.setIsBold(true);
			
			JBodyImageButton l_btnAddress = (JBodyImageButton)findViewById(R.id.QuickContactScreenButtonAddress);
			l_btnAddress.forceFixMe(UIButtonSize.UIBSize_Small, "icon_address");
			// Navigation is offered only when both target coordinates are nonzero; for example,
			// latitude 0 with longitude 23.3 leaves the button disabled.
			l_btnAddress.setEnabled(getEntity().getLatitude() != 0 && getEntity().getLongitude() != 0);

			
			JBodyImageButton l_btnTel1 = (JBodyImageButton)findViewById(R.id.QuickContactScreenButtonTel1);
			l_btnTel1.forceFixMe(UIButtonSize.UIBSize_Small, "icon_phone");
			
			JBodyImageButton l_btnTel2 = (JBodyImageButton)findViewById(R.id.QuickContactScreenButtonTel2);
			l_btnTel2.forceFixMe(UIButtonSize.UIBSize_Small, "icon_phone");
			
			JBodyImageButton l_btnEmail = (JBodyImageButton)findViewById(R.id.QuickContactScreenButtonEmail);
			l_btnEmail.forceFixMe(UIButtonSize.UIBSize_Small, "icon_mail");
			
			RelativeLayout l_addressHolder = (RelativeLayout)findViewById(R.id.QuickContactScreenAddressLayout);
			// Only the spaced layout has these background image views; each is sized to fill the
			// width and match the height of its section holder, then given the theme's main body
			// image.
			if(m_isWithSpaces){
				ImageView l_bgAddressImage = (ImageView)findViewById(R.id.quickContack2AddressBg); 
				FrameLayout.LayoutParams l_layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, l_addressHolder.getHeight());
				l_bgAddressImage.setLayoutParams(l_layoutParams);
				l_bgAddressImage.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("main_body_background", this));
			}

			RelativeLayout l_phonesHolder = (RelativeLayout)findViewById(R.id.QuickContactScreenPhonesLayout);
			if(m_isWithSpaces){
				ImageView l_bgPhonesImage = (ImageView)findViewById(R.id.quickContack2PhonesBg); 
				FrameLayout.LayoutParams l_layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, l_phonesHolder.getHeight());
				l_bgPhonesImage.setLayoutParams(l_layoutParams);
				l_bgPhonesImage.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("main_body_background", this));
			}
			
			RelativeLayout l_emailHolder = (RelativeLayout)findViewById(R.id.QuickContactScreenEmailLayout);
			if(m_isWithSpaces){
				ImageView l_bgEmailImage = (ImageView)findViewById(R.id.quickContack2EmailBg); 
				FrameLayout.LayoutParams l_layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, l_emailHolder.getHeight());
				l_bgEmailImage.setLayoutParams(l_layoutParams);
				l_bgEmailImage.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("main_body_background", this));
			}
			
			
			
			
			
			l_btnAddress.setOnClickListener(new View.OnClickListener() {												
				@Override
				public void onClick(View v) {
					try{
						// The origin stays 0,0 if no location fix has arrived yet, and any failure
						// is logged instead of crashing the click.
						Utils.driveMe(QuickContactScreen.this, m_currentLatitude, m_currentLongitude, 
								getEntity().getLatitude(), getEntity().getLongitude());
					} catch (Exception e) {
						Logger.Instance().error("QuickContactScreen -> Error on address button...", e);
					}
				}
			});
			
			
			l_btnTel1.setOnClickListener(new View.OnClickListener() {												
				@Override
				public void onClick(View v) {
					// The number is read when the button is clicked, not when the screen was set
					// up.
					String l_phoneNumber = getEntity().getTel1number();
					Utils.callPhoneNumber(QuickContactScreen.this, l_phoneNumber);
				}
			});
			
			l_btnTel2.setOnClickListener(new View.OnClickListener() {												
				@Override
				public void onClick(View v) {
					String l_phoneNumber = getEntity().getTel2number();
					Utils.callPhoneNumber(QuickContactScreen.this, l_phoneNumber);
				}
			});
			
			l_btnEmail.setOnClickListener(new View.OnClickListener() {												
				@Override
				public void onClick(View v) {
					String l_email = getEntity().getEmail();
					Utils.sendEmail(QuickContactScreen.this, l_email);
				}
			});
			
		} catch (Exception e) { Logger.Instance().error("QuickContactScreen error!", e); }
	}
	
	@Override
	protected boolean getShowMainBodybackgroundImage() {
		// The plain layout (type 0) uses the shared main body background; the spaced layout draws
		// its own per-section images instead.
		if(MobApplication.Instance().getAppTheme().getQuickcontacttype() == 0){
			return true;
		}else{
			return false;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		try{
			m_locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			m_locListener = new MyLocationListener();
			// Same listener on both providers, at most one update every 10000 ms and no minimum
			// distance; if registering fails, for example without location permission, the error
			// is only logged.
			m_locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, m_locListener);
			m_locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, m_locListener);
		} catch ( Exception ex) {
			Logger.Instance().error("Error setting up location manager", ex);
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the listener from both providers so no updates arrive while the screen is
		// paused.
		m_locManager.removeUpdates(m_locListener);
	}	

}
