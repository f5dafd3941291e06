package com.google.android.gms.maps.model;

/**
 * Stand-in for BitmapDescriptor of Google Maps for Android (play-services-maps): a marker's icon, here a drawable
 * resource of the app.
 */
public final class BitmapDescriptor
{
	final int m_resourceId;

	BitmapDescriptor(int a_resourceId)
	{
		m_resourceId = a_resourceId;
	}

	public int getResourceId()
	{
		return m_resourceId;
	}
}
