/*
 * Shows one useful contact in full and offers buttons to navigate to it, call either of its phone
 * numbers or send it an email. The contact is found from the id that the list adapter puts in the
 * screen parameters, and it is cached on first use. Widgets and click handlers are set up once in
 * setupWidgets. Location updates run from onResume to onPause and keep the device position in two
 * fields, which the address button reads at the moment it is pressed.
 */
package com.obrivel.screens.usefulcontacts;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.JBodyImageButton;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.entities.UsefulContactEntry;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseDetailScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class UsefulContactDetailScreen extends BaseDetailScreen<UsefulContactEntry> {

	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.usefulcontactdetailscreen;
	}
	
	/**
	 * Cache for getEntity; it stays null until the first call.
	 */
	private UsefulContactEntry m_entity;
		
	@Override
	protected UsefulContactEntry getEntity() {
		// The lookup happens once per screen instance, so later calls and click handlers all see
		// the same entry even if the screen parameters change afterwards.
		if (m_entity == null) {
			// The key must match the one UsefulContactsAdapter passes to openPage when a list row
			// is tapped.
			int l_contactId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_UsefulContactEntry_id"));
			m_entity = MobApplication.Instance().getContent().getUsefulContactEntry(l_contactId);
		}
		return m_entity;
	}
	
	@Override
	protected void setupWidgets() {	
		// A single try covers the whole setup, so any failure stops every later widget and
		// listener from being configured and is only logged.
		try {
			
			TextView  l_txtTitle = (TextView) findViewById(R.id.UsefulContactScreenTitle);
			l_txtTitle.setText(getEntity().getName());
			
			TextView  l_txtDescription = (TextView) findViewById(R.id.UsefulContactScreenDescription);
			l_txtDescription.setText(getEntity().getDescription());
			
			TextView  l_txtAddressName = (TextView) findViewById(R.id.UsefulContactScreenTextAddressName);
			l_txtAddressName.setText(getResources().getString(R.string.str_address));
			PrimaryTextLabel  l_txtAddressValue = (PrimaryTextLabel) findViewById(R.id.UsefulContactScreenTextAddressValue);
			l_txtAddressValue.setText(getEntity().getAddress());
			l_txtAddressValue.setIsBold(true);
			
			TextView  l_txtTel1Name = (TextView) findViewById(R.id.UsefulContactScreenTextTel1Name);
			l_txtTel1Name.setText(getEntity().getTelephone1name());
			PrimaryTextLabel  l_txtTel1Value = (PrimaryTextLabel) findViewById(R.id.UsefulContactScreenTextTel1Value);
			l_txtTel1Value.setText(getEntity().getTelephone1());
			l_txtTel1Value.setIsBold(true);
			
			TextView  l_txtTel2Name = (TextView) findViewById(R.id.UsefulContactScreenTextTel2Name);
			l_txtTel2Name.setText(getEntity().getTelephone2name());
			PrimaryTextLabel  l_txtTel2Value = (PrimaryTextLabel) findViewById(R.id.UsefulContactScreenTextTel2Value);
			l_txtTel2Value.setText(getEntity().getTelephone2());			
			l_txtTel2Value.setIsBold(true);

			TextView  l_txtEmailName = (TextView) findViewById(R.id.UsefulContactScreenTextEmailName);
			l_txtEmailName.setText(getResources().getString(R.string.str_email));
			PrimaryTextLabel  l_txtEmailValue = (PrimaryTextLabel) findViewById(R.id.UsefulContactScreenTextEmailValue);
			l_txtEmailValue.setText(getEntity().getEmail());			
			l_txtEmailValue.setIsBold(true);
			
			JBodyImageButton l_btnAddress = (JBodyImageButton) findViewById(R.id.UsefulContactScreenButtonAddress);			
			l_btnAddress.forceFixMe(UIButtonSize.UIBSize_Small, "icon_address");
			// Both coordinates must convert to nonzero values; a contact at latitude 45.8 and
			// longitude 0 still leaves the button disabled.
			l_btnAddress.setEnabled(Utils.safeConvertToDouble(getEntity().getLatitude()) != 0 && Utils.safeConvertToDouble(getEntity().getLongitude()) != 0);
			
			JBodyImageButton l_btnTel1 = (JBodyImageButton) findViewById(R.id.UsefulContactScreenButtonTel1);			
			l_btnTel1.forceFixMe(UIButtonSize.UIBSize_Small, "icon_phone");
			// A number that is null, empty or just "-" after trimming (for example " - ") disables
			// the call button; otherwise setEnabled is not called here.
			if (getEntity().getTelephone1() == null || getEntity().getTelephone1().equals("")
				|| getEntity().getTelephone1().trim().equalsIgnoreCase("-")) {
				l_btnTel1.setEnabled(false);
			}
			
			JBodyImageButton l_btnTel2 = (JBodyImageButton) findViewById(R.id.UsefulContactScreenButtonTel2);			
			l_btnTel2.forceFixMe(UIButtonSize.UIBSize_Small, "icon_phone");	
			if (getEntity().getTelephone2() == null || getEntity().getTelephone2().equals("")
				|| getEntity().getTelephone2().trim().equalsIgnoreCase("-")) {
				l_btnTel2.setEnabled(false);
			}

			JBodyImageButton l_btnEmail = (JBodyImageButton) findViewById(R.id.UsefulContactScreenButtonEmail);			
			l_btnEmail.forceFixMe(UIButtonSize.UIBSize_Small, "icon_mail");		
			if (getEntity().getEmail() == null || getEntity().getEmail().equals("")
				|| getEntity().getEmail().trim().equalsIgnoreCase("-")) {
					l_btnEmail.setEnabled(false);
			}
			
			l_btnAddress.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View arg0) {
	      	try {
	      		// m_currentLatitude and m_currentLongitude are read on each click, so the latest
	      		// fix is used; before any fix arrives they are still 0.
	      		Utils.driveMe(UsefulContactDetailScreen.this, m_currentLatitude, m_currentLongitude, Utils.safeConvertToDouble(getEntity().getLatitude()), Utils.safeConvertToDouble(getEntity().getLongitude()));
	      	} catch (Exception e) {
	      		Logger.Instance().error("UsefulContactDetailScreen -> Error on address button...", e);
	      	}
	      	
	      }});
			
			l_btnTel1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
        	    // The number is read again at click time rather than captured during setup.
        	    String l_phoneNumber = getEntity().getTelephone1(); 
        	    Utils.callPhoneNumber(UsefulContactDetailScreen.this, l_phoneNumber);
        }});

			l_btnTel2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
        	    String l_phoneNumber = getEntity().getTelephone2(); 
        	    Utils.callPhoneNumber(UsefulContactDetailScreen.this, l_phoneNumber);
        }});
						
			l_btnEmail.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
        	  String l_email = getEntity().getEmail();
        	  Utils.sendEmail(UsefulContactDetailScreen.this, l_email);
        }});
			

		} catch (Exception e) {
			Logger.Instance().error("UsefulContactDetailScreen error!", e);
		}
	}
	
	@Override
	protected String getScreenTitle() {
		UsefulContactEntry l_entity = getEntity();
		// The bar title shows the contact's category name, not its own name.
		return l_entity.getCategoryname();
	}

	/**
	 * The manager and listener are kept in fields so onPause can unregister the same listener that
	 * onResume registered.
	 */
	private LocationManager m_locManager;
	private LocationListener m_locListener;
	/**
	 * Both stay 0 until the listener reports a location.
	 */
	private double m_currentLongitude = 0;
	private double m_currentLatitude = 0;
	
	@Override
	public void onResume(){
		super.onResume();
		try {
			// Registration is repeated on every resume because onPause removes it.
			m_locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			m_locListener = new MyLocationListener();
			// Updates are requested at most every 10000 ms with no minimum distance, from both GPS
			// and network providers, into one listener, so whichever reports last wins.
			m_locManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 10000, 0, m_locListener);
			m_locManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 10000, 0, m_locListener);
		} catch (Exception ex) {
			Logger.Instance().error("Error setting up location manager", ex);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops updates while the screen is not visible; it depends on onResume having set both
		// fields.
		m_locManager.removeUpdates(m_locListener);
	}

	/**
	 * Only onLocationChanged does work; the provider and status callbacks are left empty on
	 * purpose.
	 */
	public class MyLocationListener implements LocationListener  
	{  
	    @Override  
	    public void onLocationChanged (final Location a_location )  
	    {	    	
	      m_currentLatitude = a_location.getLatitude();
		    m_currentLongitude = a_location.getLongitude();

	    }

      @Override
      public void onProviderDisabled(String a_provider) {
      }

      @Override
      public void onProviderEnabled(String a_provider) {
      }

      @Override
      public void onStatusChanged(String a_provider, int a_status, Bundle a_extras) {
      }  
	}
}
