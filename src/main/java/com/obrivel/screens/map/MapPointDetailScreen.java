/*
 * Detail screen for one map point, read from the current screen parameters under
 * "APP_MapPoint_Entity". setupWidgets fills the icon, title, address, phone, link and description,
 * sets the application title to the type name, and refreshes the nav bar. getNavbarButtons builds
 * a single cached "drive me" button. While the screen is resumed, GPS and network updates store
 * the latest latitude and longitude, which that button passes to Utils.driveMe together with the
 * point's coordinates. Back opens MapScreen and passes on only the camera position.
 */
package com.obrivel.screens.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.JBodyImageButton;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.entities.MapPoint;
import com.obrivel.entities.MapPointType;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseDetailScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapPointDetailScreen extends BaseDetailScreen<MapPoint>
{
	private LocationListener m_locListener;
	private LocationManager m_locManager;
	/**
	 * Both coordinates stay 0 until the first location update, so a drive-me tap before any fix
	 * passes 0, 0 as the origin.
	 */
	private double m_currentLongitude = 0;
	private double m_currentLatitude = 0;
	private List<Object> m_lstButtons;

	@Override
	public int getBaseObrivelLayoutResourceId() 
	{
		return R.layout.mappointdetail;
	}

	@Override
	protected MapPoint getEntity() 
	{
		// Reads the parameters on every call, so the click handlers fetch the entity at tap time.
		return (MapPoint) MobApplication.Instance().getCurrentScreenParameters().get("APP_MapPoint_Entity");
	}
	
	@Override
	protected void setupWidgets() 
	{
		MapPoint l_point = getEntity();
		// With no entity, nothing is filled and the nav bar is not refreshed.
		if (l_point != null)
		{
			ImageView l_icon = (ImageView)findViewById(R.id.MapPointDetailIcon);
			
			String l_imageName = "";
			int l_mapPointTypeId = Utils.safeConvertToInt(l_point.getPointtype());
			MapPointType l_type = MobApplication.Instance().getDatasource().getMapPointType(l_mapPointTypeId);
			if (l_type != null)
			{
				l_imageName = Utils.getImageNameFromUrl(l_type.getIconUrl());
			}
			int l_resourceId = Utils.getImageResourceIdFromName(this, l_imageName);
			// There is no else branch, so when no drawable matches, the icon keeps whatever the
			// layout gave it.
			if (l_resourceId > 0)
			{
				l_icon.setImageResource(l_resourceId);
			}
			
			TextView l_txtTitle = (TextView)findViewById(R.id.MapPointDetailTitle);
			l_txtTitle.setText(l_point.getName());
			
			JBodyImageButton l_btnAddress = (JBodyImageButton)findViewById(R.id.MapPointDetailAddressIcon);
			l_btnAddress.forceFixMe(UIButtonSize.UIBSize_Small, "icon_address");
			l_btnAddress.setOnClickListener(new View.OnClickListener()  
			{
				@Override
				public void onClick(View arg0)
				{
					// The address button reopens MapScreen with this point as its parameter.
					HashMap<String, Object> l_pageParam = Utils.makeParams(
							"APP_MapPoint_Entity", getEntity());
					MobApplication.Instance().openPage(MapPointDetailScreen.this, MapScreen.class, l_pageParam, false, 0);
				}
			});
			
			TextView l_txtAddress = (TextView)findViewById(R.id.MapPointDetailAddress);
			String l_address = l_point.getAddress();
			// A null or empty address falls back to the point name.
			if ((l_address == null) || (l_address.equals("")))
			{
				l_address = l_point.getName();
			}
			l_txtAddress.setText(l_address);
			
			JBodyImageButton l_btnPhone = (JBodyImageButton)findViewById(R.id.MapPointDetailPhoneIcon);
			l_btnPhone.forceFixMe(UIButtonSize.UIBSize_Small, "icon_phone");
			l_btnPhone.setOnClickListener(new View.OnClickListener()  
			{
				@Override
				public void onClick(View arg0)
				{
					String l_phoneNumber = getEntity().getPhone();
					Utils.callPhoneNumber(MapPointDetailScreen.this, l_phoneNumber);
				}
			});
			String l_phone = l_point.getPhone();
			// A missing phone is shown as "-" and its button is disabled; the link below follows
			// the same rule.
			if ((l_phone == null) || (l_phone.equals("")))
			{
				l_phone = "-";
				l_btnPhone.setEnabled(false);
			}
			
			TextView l_txtPhone = (TextView)findViewById(R.id.MapPointDetailPhone);
			l_txtPhone.setText(l_phone);
			
			JBodyImageButton l_btnLink = (JBodyImageButton)findViewById(R.id.MapPointDetailLinkIcon);
			l_btnLink.forceFixMe(UIButtonSize.UIBSize_Small, "icon_url");
			l_btnLink.setOnClickListener(new View.OnClickListener()  
			{
				@Override
				public void onClick(View arg0)
				{
					String l_url = getEntity().getLink();
					Utils.openUrl(MapPointDetailScreen.this, l_url);
				}
			});
			String l_link = l_point.getLink();
			if ((l_link == null) || (l_link.equals("")))
			{
				l_link = "-";
				l_btnLink.setEnabled(false);
			}
			
			TextView l_txtLink = (TextView)findViewById(R.id.MapPointDetailLink);
			l_txtLink.setText(l_link);
			
			String l_dscr = l_point.getDescription();
			// A null description is shown as empty text while its view stays visible.
			if (l_dscr == null) 
			{
				l_dscr = "";
			}
			TextView l_txtDscr = (TextView)findViewById(R.id.MapPointDetailDescription);
			l_txtDscr.setText(l_dscr);
			
			if (l_type != null)
			{
				MobApplication.Instance().setCurrentApplicationTitle(l_type.getName());
			}

			refreshNavBar();
		}
	}
	
	@Override
	protected List<Object> getNavbarButtons()
	{
		// Built on the first call and cached, so later calls return the same list and button.
		if (m_lstButtons == null)
		{
			m_lstButtons = new ArrayList<Object>();
			
			// drive me button
			NavBarImageButton l_btnDriveMe = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_map_drive_me");
			l_btnDriveMe.setOnClickListener(new View.OnClickListener() 
			{
			    public void onClick(View arg0) 
			    {
			    	try
			    	{
			    		MapPoint l_point = getEntity();
			    		// The point's stored coordinates are converted with safeConvertToDouble
			    		// before routing.
			    		double l_latitude =  Utils.safeConvertToDouble(l_point.getLatitude());
				    	double l_long = Utils.safeConvertToDouble(l_point.getLongitude());
				    	
				    	Utils.driveMe(MapPointDetailScreen.this, 
				    			m_currentLatitude, m_currentLongitude, l_latitude, l_long);
			    	} 
			    	catch (Exception e) 
			    	{
			    		Logger.Instance().error("QuickContactScreen -> Error on address button...", e);
			    	}
			    }
			});
			m_lstButtons.add(l_btnDriveMe);
		}
		
		return m_lstButtons;
	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
	        
	        try {
	            // A new listener is registered on each resume, and onPause removes it so the
	            // fields stop changing while paused.
	            m_locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	            m_locListener = new MyLocationListener();
	            // A minimum time of 10000 ms and distance 0 ask each provider for an update about
	            // every ten seconds regardless of movement; both providers share one listener, so
	            // the latest report from either wins.
	            m_locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, m_locListener);
	            m_locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, m_locListener);
	        } catch (Exception ex) {
	            Logger.Instance().error("Error setting up location manager", ex);
	        }
	    }
	 
	    @Override
	    public void onPause() {
	        super.onPause();
	        m_locManager.removeUpdates(m_locListener);
	    }
	    
	    @Override
		public void onBackPressed() {
	    	// Back does not pop to the previous screen; it opens MapScreen with only the camera
	    	// position taken from the current parameters.
	    	HashMap<String, Object> l_pageParam = Utils.makeParams(
					"cameraPosition", MobApplication.Instance().getCurrentScreenParameters().get("cameraPosition"));
	    	MobApplication.Instance().openPage(this, MapScreen.class, l_pageParam, false, 0);
	    }
	    
	    /**
	     * Only the position is recorded; provider status callbacks do nothing.
	     */
	    public class MyLocationListener implements LocationListener {

	        @Override
	        public void onLocationChanged(Location arg0) {
	            m_currentLatitude = arg0.getLatitude();
	            m_currentLongitude = arg0.getLongitude();
	        }

	        @Override
	        public void onProviderDisabled(String arg0) {
	        }

	        @Override
	        public void onProviderEnabled(String arg0) {
	        }

	        @Override
	        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	        }
	    }
}
