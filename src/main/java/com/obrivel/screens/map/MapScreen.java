/*
 * Shows the event's map with one marker per map point whose type is active, plus an optional
 * company marker, and ties the markers to navigation, a drive-me action and a type filter.
 * loadData fetches the map, point types and points, and sets the flag that lets getNavbarButtons
 * build its buttons. setupWidgets then attaches the map, draws the markers and moves the camera to
 * a requested point or to a saved camera position. Two lookup tables link markers and points in
 * both directions for the click handlers. After the filter dialog closes, onDialogPositiveClick
 * updates the excluded types and redraws every marker.
 */
package com.obrivel.screens.map;

import android.location.Location;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obrivel.ListDialog;
import com.obrivel.MobApplication;
import com.obrivel.controls.JMapImageButton;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.entities.Map;
import com.obrivel.entities.MapPoint;
import com.obrivel.entities.MapPointType;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseDetailScreen;
import com.obrivel.screens.custompages.CustomPageScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapScreen extends BaseDetailScreen<Map> implements ListDialog.NoticeDialogListener {

	private GoogleMap mMap;
	/**
	 * Null until loadData succeeds; while null, fixMapAndMapPoints draws nothing.
	 */
	private List<MapPoint> m_lstPoints;
	/**
	 * Set only after all three loads succeed, and read by getNavbarButtons to decide whether it
	 * returns any buttons.
	 */
	private boolean m_hasLoadedData = false;
	private List<Object> m_lstButtons;
	private JMapImageButton m_btnDriveMe;
	/**
	 * Point that setupWidgets is asked to open, taken from the screen parameters.
	 */
	private MapPoint m_mapPointToShow;
	/**
	 * Filled lazily by getEntity; centerTheMap, addHotelPoint and gotoMapPoint read this field
	 * directly, so they do nothing until getEntity has found a map.
	 */
	private Map m_mapEntity;
	/**
	 * Target of the drive-me button: set by a marker click or gotoMapPoint, cleared by a click on
	 * empty map.
	 */
	private MapPoint m_mapPointToDriveMe;
	/**
	 * Saved before leaving for the list or detail screen and passed along, so a later visit can
	 * restore the same view.
	 */
	private CameraPosition m_cameraPosition;
	/**
	 * Links each drawn marker to its point for the click handlers; m_markersByPointId goes the other
	 * way, keyed by point id, so gotoMapPoint can find a marker to open.
	 */
	HashMap<Marker, MapPoint> m_pointsByMarker = new HashMap<Marker, MapPoint>();
	SparseArray<Marker> m_markersByPointId = new SparseArray<Marker>();

	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.mapscreen;
	}

	@Override
	protected boolean loadData() {
		Boolean l_exit = MobApplication.Instance().getDataProvider().loadMap(this);
		if (l_exit && getEntity() != null) {
			l_exit = MobApplication.Instance().getDataProvider().loadMapPointTypes(this);
			if (l_exit) {
				l_exit = MobApplication.Instance().getDataProvider().loadMapPoints(this, getEntity().getId());
				if (l_exit) {
					m_lstPoints = MobApplication.Instance().getDatasource().getMapPoints();
					m_hasLoadedData = true;
				}
			}
		}
		return l_exit;
	}

	@Override
	protected Map getEntity() {
		if (m_mapEntity == null) {
			List<Map> l_lst = MobApplication.Instance().getContent().getMap();
			if (l_lst != null && l_lst.size() > 0) {
				this.m_mapEntity = MobApplication.Instance().getContent().getMap().get(0);
			}
		}
		return this.m_mapEntity;
	}

	@Override
	protected void setupWidgets() {
		fixHistory();
		fixMapAndMapPoints(false);

		Integer l_id = (Integer) MobApplication.Instance().getCurrentScreenParameters().get("App_MapPoint_Id");
		// The loop goes on after a match, so each point with the requested id triggers its own
		// gotoMapPoint.
		if (l_id != null) {
			for (int i = 0; i < m_lstPoints.size(); i++) {
				if (m_lstPoints.get(i).getId() == l_id.intValue()) {
					this.m_mapPointToShow = m_lstPoints.get(i);
					gotoMapPoint(this.m_mapPointToShow);
				}
			}
		}
		// The entity parameter replaces any point found by id; when both are given, the camera
		// moves twice.
		this.m_mapPointToShow = (MapPoint) MobApplication.Instance().getCurrentScreenParameters().get("APP_MapPoint_Entity");
		if (this.m_mapPointToShow != null) {
			gotoMapPoint(this.m_mapPointToShow);
		}
		this.m_cameraPosition = (CameraPosition) MobApplication.Instance().getCurrentScreenParameters().get("cameraPosition");
		// Applied last, so a saved camera position wins over the centering done for a requested
		// point.
		if (this.m_cameraPosition != null) {
			moveCameraToPreviousPosition(this.m_cameraPosition);
		}
		MobApplication.Instance().setCurrentApplicationTitle(MobApplication.Instance().getMenuManager().getMenuItemName("map"));

		setupNavBar();
	}

	/**
	 * Rebuilds the move from the saved target and zoom only; bearing and tilt are not restored.
	 */
	private void moveCameraToPreviousPosition(CameraPosition a_cameraPosition) {
		try {
			float l_zoom = a_cameraPosition.zoom;
			LatLng l_target = a_cameraPosition.target;
			CameraUpdate l_oldPosition = CameraUpdateFactory.newLatLngZoom(l_target, l_zoom);
			mMap.moveCamera(l_oldPosition);
		} catch (Throwable ex) {
			Logger.Instance().error("Error moving camera", ex);
		}
	}

	private void fixHistory() {
		MobApplication.Instance().fixHistoryForMapScreen();
	}

	/**
	 * With a_isFilterMode false, this is the first draw and the map is centered. With true, the
	 * map and both lookup tables are emptied before the redraw, so markers of newly excluded types
	 * disappear and no table entry points to a removed marker.
	 */
	private void fixMapAndMapPoints(Boolean a_isFilterMode) {
		setUpMapIfNeeded();
		if (mMap != null && m_lstPoints != null) {

			if (a_isFilterMode) {
				mMap.clear();
				m_pointsByMarker.clear();
				m_markersByPointId.clear();
			} else {
				centerTheMap();
			}

			// A point is drawn only when the datasource reports its type as active, which is how
			// the filter dialog's choices take effect.
			for (MapPoint l_point : m_lstPoints) {
				String l_type = l_point.getPointtype();
				MapPointType l_typeEntity = MobApplication.Instance().getDatasource().getMapPointType(Utils.safeConvertToInt(l_type));
				Boolean l_shouldAddThis = MobApplication.Instance().getDatasource().mapPointTypeIsActive(l_typeEntity);
				if (l_shouldAddThis) {

					MarkerOptions l_newPointOptions = getMarker(l_point);

					Marker l_marker = mMap.addMarker(l_newPointOptions);

					m_pointsByMarker.put(l_marker, l_point);
					m_markersByPointId.put(l_point.getId(), l_marker);
				}
			}

			// Called on every draw, so a filter redraw adds the company marker again after clear()
			// removed it.
			addHotelPoint();
		}
	}

	/**
	 * Zooms first, then centers. A center with 0 on either axis is treated as unset and skipped;
	 * for example latitude 48.2 with longitude 0 keeps the camera target but still applies the
	 * zoom.
	 */
	private void centerTheMap() {
		try {
			if (mMap != null && m_mapEntity != null) {

				double l_zoom = Utils.safeConvertToDouble(m_mapEntity.getZoomlevel());
				CameraUpdate l_zoomUpdate = CameraUpdateFactory.zoomTo((float) l_zoom);
				mMap.moveCamera(l_zoomUpdate);

				double l_centerLat = Utils.safeConvertToDouble(m_mapEntity.getMapcenter_latitude());
				double l_centerLong = Utils.safeConvertToDouble(m_mapEntity.getMapcenter_longitude());
				if (l_centerLat != 0 && l_centerLong != 0) {
					LatLng l_newPosition = new LatLng(l_centerLat, l_centerLong);
					CameraUpdate l_positionUpdate = CameraUpdateFactory.newLatLng(l_newPosition);
					mMap.moveCamera(l_positionUpdate);
				}
			}
		} catch (Throwable ex) {
			Logger.Instance().error("Error centering the map", ex);
		}
	}

	/**
	 * Adds a marker for the company location when both of its coordinates are non-zero, with the
	 * company name as title and no snippet. It also shows the button that jumps to that marker.
	 */
	private void addHotelPoint() {
		if (mMap != null && m_mapEntity != null) {
			double l_centerLat = Utils.safeConvertToDouble(m_mapEntity.getCompoint_latitude());
			double l_centerLong = Utils.safeConvertToDouble(m_mapEntity.getCompoint_longitude());
			if (l_centerLat != 0 && l_centerLong != 0) {
				String l_clientName = MobApplication.Instance().getDatasource().getServerVariables().getCompanyname();
				String l_SubTitle = "";
				String l_iconName = "icon_map_home_default";
				MarkerOptions l_markerOptions = getMarker(l_centerLat, l_centerLong, l_clientName, l_SubTitle, l_iconName);
				Marker l_marker = mMap.addMarker(l_markerOptions);

				// The company location is tracked as a synthetic point with id -1
				final MapPoint l_hotelPoint = new MapPoint();
				// Id -1 keeps this entry apart from real point ids in m_markersByPointId; a real
				// point with id -1 would overwrite it.
				l_hotelPoint.setId(-1);
				l_hotelPoint.setLatitude(String.valueOf(l_centerLat));
				l_hotelPoint.setLongitude(String.valueOf(l_centerLong));

				m_pointsByMarker.put(l_marker, l_hotelPoint);
				m_markersByPointId.put(l_hotelPoint.getId(), l_marker);

				// The click handler is replaced on every redraw, and each new handler captures the
				// newly built point.
				JMapImageButton l_btnCompany = (JMapImageButton) findViewById(R.id.mapScreenBtnCompany);
				l_btnCompany.setVisibility(View.VISIBLE);
				l_btnCompany.forceFixMe(UIButtonSize.UIBSize_Small, "icon_map_home");
				l_btnCompany.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View a_view) {
						gotoMapPoint(l_hotelPoint);
					}
				});
			}
		}
	}

	/**
	 * Runs its body once: after a map is obtained, later calls return at once, so listeners are
	 * attached a single time. If no map is obtained, the next call tries again.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				Fragment l_newFragment = fm.findFragmentById(R.id.map);
				SupportMapFragment l_Smf = (SupportMapFragment) l_newFragment;
				mMap = l_Smf.getMap();
			} catch (Throwable ex) {
				Logger.Instance().error("Error getting google maps!", ex);
			}
			if (mMap != null) {
				Logger.Instance().info("Got map! ! !");
				m_btnDriveMe = (JMapImageButton) findViewById(R.id.mapScreenBtnDriveMe);
				m_btnDriveMe.forceFixMe(UIButtonSize.UIBSize_Square, "icon_map_drive_me");
				m_btnDriveMe.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View a_view) {
						// Needs both a selected point and a device location. Routing starts from
						// the current location reported by the map layer and ends at the point's
						// parsed coordinates.
						if (m_mapPointToDriveMe != null && mMap != null) {
							Location l_location = mMap.getMyLocation();
							if (l_location != null) {
								double l_startLat = l_location.getLatitude();
								double l_startLong = l_location.getLongitude();
								double l_endLat = Utils.safeConvertToDouble(m_mapPointToDriveMe.getLatitude());
								double l_endLong = Utils.safeConvertToDouble(m_mapPointToDriveMe.getLongitude());
								Utils.driveMe(MapScreen.this, l_startLat, l_startLong, l_endLat, l_endLong);
							} else {
								Logger.Instance().warning("Map -> My Location not available!");
							}
						}
					}
				});
				// Needed so getMyLocation in the drive-me handler can return a location.
				mMap.setMyLocationEnabled(true);
				mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						Logger.Instance().info("Marker clicked!");
						// A marker missing from the table gives null here; the button still shows,
						// but its handler does nothing while the target is null.
						m_mapPointToDriveMe = m_pointsByMarker.get(marker);
						if (m_btnDriveMe != null) {
							m_btnDriveMe.setVisibility(View.VISIBLE);
						}
						// Returning false keeps the map's default marker behavior, which centers
						// on the marker and opens its info window.
						return false;
					}
				});

				mMap.setOnMapClickListener(new OnMapClickListener() {

					@Override
					public void onMapClick(LatLng point) {
						Logger.Instance().info("Map clicked");
						if (m_btnDriveMe != null) {
							m_btnDriveMe.setVisibility(View.GONE);
						}
						// A click on empty map drops the drive-me target and hides the button, so
						// the two stay in step.
						m_mapPointToDriveMe = null;

					}
				});

				mMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker a_marker) {
						MapPoint l_point = m_pointsByMarker.get(a_marker);
						// Points with an empty name are ignored. A point with both custom page ids
						// positive opens that custom page; any other point opens its detail
						// screen.
						if (l_point != null && !l_point.getName().equalsIgnoreCase("")) {
							if (l_point.getCustomPageId() > 0 && l_point.getCustomPageGroupId() > 0) {
								MobApplication.Instance().openPage(MobApplication.Instance().getCurrentScreen(), CustomPageScreen.class,
										Utils.makeParams("APP_Custom_page_menu_id", Integer.valueOf(l_point.getCustomPageGroupId()), "APP_Custom_page_id",
												Integer.valueOf(l_point.getCustomPageId())));
							} else {
								// The current view is saved and passed on, so the detail screen
								// can send it back for restoring.
								m_cameraPosition = mMap.getCameraPosition();
								HashMap<String, Object> l_pageParam = Utils.makeParams("APP_MapPoint_Entity", l_point, "cameraPosition", m_cameraPosition);
								MobApplication.Instance().openPage(MapScreen.this, MapPointDetailScreen.class, l_pageParam);
							}
						} else {
							Logger.Instance().info("Marker window CLICKED!!!! -> NULL Point");
						}
					}
				});
			} else {
				Logger.Instance().error("Map not there!", null);
			}
		}
	}

	/**
	 * Uses the point type's icon file name and type name as snippet. With no matching type, the
	 * image name is empty and the marker has no snippet.
	 */
	private MarkerOptions getMarker(MapPoint a_point) {
		String l_title = a_point.getName();
		double l_latitude = Utils.safeConvertToDouble(a_point.getLatitude());
		double l_long = Utils.safeConvertToDouble(a_point.getLongitude());

		String l_imageName = "";
		int l_mapPointTypeId = Utils.safeConvertToInt(a_point.getPointtype());
		MapPointType l_type = MobApplication.Instance().getDatasource().getMapPointType(l_mapPointTypeId);
		if (l_type != null) {
			l_imageName = Utils.getImageNameFromUrl(l_type.getIconUrl());
		}

		String l_subTitle = l_type != null ? l_type.getName() : "";
		return getMarker(l_latitude, l_long, l_title, l_subTitle, l_imageName);
	}

	/**
	 * Returns null if building the options throws. A snippet is set only for non-empty subtitles,
	 * and a custom icon only when the image name resolves to a positive resource id; otherwise the
	 * default icon stays.
	 */
	private MarkerOptions getMarker(double a_latitude, double a_longitude, String a_title, String a_subTitle, String a_imageName) {
		MarkerOptions options = null;
		try {
			options = new MarkerOptions();
			LatLng l_position = new LatLng(a_latitude, a_longitude);
			options.position(l_position);
			options.title(a_title);
			if (a_subTitle != null && !a_subTitle.equals("")) {
				options.snippet(a_subTitle);
			}

			int l_resourceId = Utils.getImageResourceIdFromName(MapScreen.this, a_imageName);
			if (l_resourceId > 0) {
				options.icon(BitmapDescriptorFactory.fromResource(l_resourceId));
			}
		} catch (Throwable ex) {
			Logger.Instance().error("Error getting marker", ex);
			options = null;
		}
		return options;
	}

	/**
	 * Centers on the point and then zooms to the map's zoom level; both moves are skipped when
	 * either coordinate is 0. The point's marker, if it is drawn, opens its info window and
	 * becomes the drive-me target.
	 */
	private void gotoMapPoint(MapPoint a_mapPoint) {
		try {
			if (mMap != null && m_mapEntity != null && a_mapPoint != null) {

				double l_centerLat = Utils.safeConvertToDouble(a_mapPoint.getLatitude());
				double l_centerLong = Utils.safeConvertToDouble(a_mapPoint.getLongitude());
				if (l_centerLat != 0 && l_centerLong != 0) {
					LatLng l_newPosition = new LatLng(l_centerLat, l_centerLong);
					CameraUpdate l_positionUpdate = CameraUpdateFactory.newLatLng(l_newPosition);
					mMap.moveCamera(l_positionUpdate);

					double l_zoom = Utils.safeConvertToDouble(m_mapEntity.getZoomlevel());
					CameraUpdate l_zoomUpdate = CameraUpdateFactory.zoomTo((float) l_zoom);
					mMap.moveCamera(l_zoomUpdate);
				}
				// Points of filtered-out types have no marker, so the camera moves but no window
				// opens.
				Marker l_marker = m_markersByPointId.get(a_mapPoint.getId());
				if (l_marker != null) {
					l_marker.showInfoWindow();
					m_mapPointToDriveMe = a_mapPoint;
					if (m_btnDriveMe != null) {
						m_btnDriveMe.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception ex) {
			Logger.Instance().error("Error going to map point", ex);
		}
	}

	@Override
	protected List<Object> getNavbarButtons() {

		if (!m_hasLoadedData) {
			return new ArrayList<Object>();
		}

		if (m_lstButtons == null) {
			m_lstButtons = new ArrayList<Object>();

			final List<MapPointType> l_types = MobApplication.Instance().getDatasource().getMapPointTypesForFilterPage();
			if (l_types != null && l_types.size() > 0) {
				NavBarImageButton l_gotoFiltersView = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_filter");
				l_gotoFiltersView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View a_view) {
						ListDialog l_lst = new ListDialog();

						// Both arrays follow the order of l_types, and each box starts checked
						// when its type is active now.
						if (l_types != null && l_types.size() > 0) {
							CharSequence[] l_Items = new CharSequence[l_types.size()];
							boolean[] l_SelectedItems = new boolean[l_types.size()];

							for (int i = 0; i < l_types.size(); i++) {
								l_Items[i] = l_types.get(i).getName();

								Boolean l_shouldAddThis = MobApplication.Instance().getDatasource().mapPointTypeIsActive(l_types.get(i));
								l_SelectedItems[i] = l_shouldAddThis;
							}

							l_lst.setItems(l_Items);
							l_lst.setSelectedIndexes(l_SelectedItems);
							String l_ok = getResources().getString(R.string.str_ok);
							l_lst.setOkButtonTitle(l_ok);
							String l_title = getResources().getString(R.string.str_mapFilters);
							l_lst.setTitle(l_title);
							l_lst.show(getSupportFragmentManager(), "Filter's Tag");
						}
					}
				});
				m_lstButtons.add(l_gotoFiltersView);
			}

			// Read straight from the datasource, so the list button depends only on what was
			// loaded, not on the current filter.
			List<MapPoint> l_Points = MobApplication.Instance().getDatasource().getMapPoints();
			if (l_Points.size() > 0) {
				NavBarImageButton l_gotoListView = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_list");
				l_gotoListView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View a_view) {

						// Saves the view before leaving so the list screen can hand it back.
						m_cameraPosition = mMap.getCameraPosition();
						HashMap<String, Object> l_pageParam = Utils.makeParams("cameraPosition", m_cameraPosition);
						MobApplication.Instance().openPage(MapScreen.this, MapPointsListScreen.class, l_pageParam);
					}
				});
				m_lstButtons.add(l_gotoListView);
			}

		}

		return m_lstButtons;
	}

	@Override
	public void onDialogPositiveClick(DialogFragment a_dialog) {
		MobApplication.Instance().getDatasource().removeAllMapPointTypeFromDisSelectedIds();
		boolean[] l_lst = ((ListDialog) a_dialog).getSelectedIndexes();
		List<MapPointType> l_types = MobApplication.Instance().getDatasource().getMapPointTypesForFilterPage();

		// Index i of the selection array is taken to be the same type as index i of this list, as
		// it was when the dialog was built.
		for (int i = 0; i < l_lst.length; i++) {
			MapPointType l_curType = l_types.get(i);
			Boolean l_value = l_lst[i];
			if (!l_value) {
				MobApplication.Instance().getDatasource().addMapPointTypeToDisSelectedIds(l_curType);
			}
		}
		// Redraws in filter mode, which keeps the current camera instead of centering again.
		fixMapAndMapPoints(true);
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
	}
}
