package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for GoogleMap of Google Maps for Android (play-services-maps), a renderer backed by Google's service that
 * is not served in the version the app calls. It draws no map: it holds the markers and the camera, and its view
 * shows the camera on a plain ground and each marker's icon and title where the camera places it (Web Mercator).
 * A tap on a marker goes to the marker listener and then, unless that consumed it, centres the marker and opens its
 * info window (its title and snippet); a tap on the info window goes to the info-window listener; a tap elsewhere
 * (the view's content description is "map") closes the info window and goes to the map listener with the camera's
 * target, as no point is tapped. My location is the device's last known fix.
 */
public class GoogleMap implements Marker.Host
{
	public interface OnMarkerClickListener
	{
		boolean onMarkerClick(Marker a_marker);
	}

	public interface OnMapClickListener
	{
		void onMapClick(LatLng a_point);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker a_marker);
	}

	private final Context m_context;
	private final Surface m_surface;
	private final TextView m_camera;
	private final List<Marker> m_markers = new ArrayList<Marker>();
	private final List<View> m_markerViews = new ArrayList<View>();
	private LatLng m_target = new LatLng(0, 0);
	private float m_zoom = 2;
	private Marker m_infoWindowMarker;
	private View m_infoWindow;
	private boolean m_myLocationEnabled;
	private OnMarkerClickListener m_markerClickListener;
	private OnMapClickListener m_mapClickListener;
	private OnInfoWindowClickListener m_infoWindowClickListener;

	GoogleMap(Context a_context)
	{
		m_context = a_context;
		m_surface = new Surface(a_context);
		m_surface.setBackgroundColor(0xFFE8E4D8);
		m_surface.setContentDescription("map");
		m_surface.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View a_view)
			{
				hideInfoWindow();
				if (m_mapClickListener != null)
					m_mapClickListener.onMapClick(m_target);
			}
		});
		m_camera = label(0xFF5F6B78);
		m_surface.addView(m_camera);
		showCamera();
	}

	View getView()
	{
		return m_surface;
	}

	public final void moveCamera(CameraUpdate a_update)
	{
		if (a_update.m_target != null)
			m_target = a_update.m_target;
		// The zoom is kept as given, while the real map clamps it to its minimum and maximum zoom
		// levels.
		if (a_update.m_zoom != null)
			m_zoom = a_update.m_zoom;
		showCamera();
	}

	public final CameraPosition getCameraPosition()
	{
		return new CameraPosition(m_target, m_zoom);
	}

	public final Marker addMarker(MarkerOptions a_options)
	{
		final Marker l_marker = new Marker(this, a_options);
		TextView l_view = label(0xFF1B2A3A);
		l_view.setText(a_options.getTitle());
		if (a_options.getIcon() != null)
			l_view.setCompoundDrawablesWithIntrinsicBounds(0, a_options.getIcon().getResourceId(), 0, 0);
		l_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View a_view)
			{
				if (m_markerClickListener == null || !m_markerClickListener.onMarkerClick(l_marker))
				{
					moveCamera(CameraUpdateFactory.newLatLng(l_marker.getPosition()));
					showInfoWindow(l_marker);
				}
			}
		});
		m_markers.add(l_marker);
		m_markerViews.add(l_view);
		m_surface.addView(l_view);
		return l_marker;
	}

	public final void clear()
	{
		hideInfoWindow();
		for (View l_view : m_markerViews)
			m_surface.removeView(l_view);
		m_markers.clear();
		m_markerViews.clear();
	}

	@Override
	public void showInfoWindow(final Marker a_marker)
	{
		hideInfoWindow();
		int l_index = m_markers.indexOf(a_marker);
		if (l_index < 0)
			return;
		// The real map draws the info window above its marker, which stays shown; this stub hides
		// the marker's label while the window is open.
		LinearLayout l_window = new LinearLayout(m_context);
		l_window.setOrientation(LinearLayout.VERTICAL);
		l_window.setBackgroundColor(Color.WHITE);
		TextView l_title = label(0xFF1B2A3A);
		l_title.setText(a_marker.getTitle());
		l_window.addView(l_title);
		if (a_marker.getSnippet() != null)
		{
			TextView l_snippet = label(0xFF5F6B78);
			l_snippet.setText(a_marker.getSnippet());
			l_window.addView(l_snippet);
		}
		l_window.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View a_view)
			{
				if (m_infoWindowClickListener != null)
					m_infoWindowClickListener.onInfoWindowClick(a_marker);
			}
		});
		// the window stands where its marker is, in its place
		m_markerViews.get(l_index).setVisibility(View.GONE);
		m_infoWindowMarker = a_marker;
		m_infoWindow = l_window;
		m_surface.addView(l_window);
	}

	private void hideInfoWindow()
	{
		if (m_infoWindow == null)
			return;
		m_surface.removeView(m_infoWindow);
		int l_index = m_markers.indexOf(m_infoWindowMarker);
		if (l_index >= 0)
			m_markerViews.get(l_index).setVisibility(View.VISIBLE);
		m_infoWindow = null;
		m_infoWindowMarker = null;
	}

	public final void setMyLocationEnabled(boolean a_enabled)
	{
		m_myLocationEnabled = a_enabled;
	}

	/** The device's last known fix, from GPS or else the network; null when there is none or it is off. */
	public final Location getMyLocation()
	{
		if (!m_myLocationEnabled)
			return null;
		try
		{
			LocationManager l_manager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
			Location l_location = l_manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return l_location != null ? l_location : l_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		catch (SecurityException e)
		{
			return null;
		}
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener a_listener)
	{
		m_markerClickListener = a_listener;
	}

	public final void setOnMapClickListener(OnMapClickListener a_listener)
	{
		m_mapClickListener = a_listener;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener a_listener)
	{
		m_infoWindowClickListener = a_listener;
	}

	private void showCamera()
	{
		m_camera.setText(String.format(Locale.US, "%.5f, %.5f  zoom %.1f", m_target.latitude, m_target.longitude, m_zoom));
		m_surface.requestLayout();
	}

	private TextView label(int a_color)
	{
		TextView l_label = new TextView(m_context);
		l_label.setTextColor(a_color);
		l_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		l_label.setGravity(Gravity.CENTER_HORIZONTAL);
		l_label.setPadding(6, 2, 6, 2);
		return l_label;
	}

	/** Where the camera puts a point, in pixels of the view: Web Mercator, 256 dp a world at zoom 0. */
	private float[] toScreen(LatLng a_point, int a_width, int a_height)
	{
		double l_world = 256 * Math.pow(2, m_zoom) * m_context.getResources().getDisplayMetrics().density;
		double[] l_point = mercator(a_point, l_world);
		double[] l_center = mercator(m_target, l_world);
		return new float[] { (float) (a_width / 2 + l_point[0] - l_center[0]), (float) (a_height / 2 + l_point[1] - l_center[1]) };
	}

	private static double[] mercator(LatLng a_point, double a_world)
	{
		double l_sin = Math.sin(Math.toRadians(a_point.latitude));
		return new double[] { (a_point.longitude + 180) / 360 * a_world,
			(0.5 - Math.log((1 + l_sin) / (1 - l_sin)) / (4 * Math.PI)) * a_world };
	}

	/** The map's view: the camera line at the top left, each marker centred above its point. */
	private class Surface extends ViewGroup
	{
		Surface(Context a_context)
		{
			super(a_context);
		}

		@Override
		protected void onMeasure(int a_widthSpec, int a_heightSpec)
		{
			measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), a_widthSpec), getDefaultSize(getSuggestedMinimumHeight(), a_heightSpec));
		}

		@Override
		protected void onLayout(boolean a_changed, int a_left, int a_top, int a_right, int a_bottom)
		{
			m_camera.layout(0, 0, m_camera.getMeasuredWidth(), m_camera.getMeasuredHeight());
			for (int i = 0; i < m_markers.size(); i++)
				place(m_markerViews.get(i), m_markers.get(i).getPosition(), a_right - a_left, a_bottom - a_top);
			if (m_infoWindow != null)
				place(m_infoWindow, m_infoWindowMarker.getPosition(), a_right - a_left, a_bottom - a_top);
		}

		private void place(View a_view, LatLng a_point, int a_width, int a_height)
		{
			float[] l_at = toScreen(a_point, a_width, a_height);
			int l_left = Math.round(l_at[0]) - a_view.getMeasuredWidth() / 2;
			int l_top = Math.round(l_at[1]) - a_view.getMeasuredHeight();
			a_view.layout(l_left, l_top, l_left + a_view.getMeasuredWidth(), l_top + a_view.getMeasuredHeight());
		}
	}
}
