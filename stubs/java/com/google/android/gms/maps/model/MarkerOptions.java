/*
 * Chained setters store a marker's position, title, snippet and icon for reading back.
 */
package com.google.android.gms.maps.model;

/**
 * Stand-in for MarkerOptions of Google Maps for Android (play-services-maps): what GoogleMap.addMarker draws.
 */
public final class MarkerOptions
{
	private LatLng m_position;
	private String m_title;
	private String m_snippet;
	private BitmapDescriptor m_icon;

	public MarkerOptions position(LatLng a_position)
	{
		m_position = a_position;
		return this;
	}

	public MarkerOptions title(String a_title)
	{
		m_title = a_title;
		return this;
	}

	public MarkerOptions snippet(String a_snippet)
	{
		m_snippet = a_snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor a_icon)
	{
		m_icon = a_icon;
		return this;
	}

	public LatLng getPosition()
	{
		return m_position;
	}

	public String getTitle()
	{
		return m_title;
	}

	public String getSnippet()
	{
		return m_snippet;
	}

	public BitmapDescriptor getIcon()
	{
		return m_icon;
	}
}
