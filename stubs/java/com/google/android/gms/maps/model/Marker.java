package com.google.android.gms.maps.model;

/**
 * Stand-in for Marker of Google Maps for Android (play-services-maps): a marker that a GoogleMap holds.
 */
public final class Marker
{
	/** The map that draws the marker: it opens the marker's info window. */
	public interface Host
	{
		void showInfoWindow(Marker a_marker);
	}

	private final Host m_host;
	private final MarkerOptions m_options;

	public Marker(Host a_host, MarkerOptions a_options)
	{
		m_host = a_host;
		m_options = a_options;
	}

	public void showInfoWindow()
	{
		m_host.showInfoWindow(this);
	}

	public LatLng getPosition()
	{
		return m_options.getPosition();
	}

	public String getTitle()
	{
		return m_options.getTitle();
	}

	public String getSnippet()
	{
		return m_options.getSnippet();
	}

	public BitmapDescriptor getIcon()
	{
		return m_options.getIcon();
	}
}
