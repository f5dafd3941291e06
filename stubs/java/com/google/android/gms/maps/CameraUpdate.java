package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for CameraUpdate of Google Maps for Android (play-services-maps): a move of the camera, to a target, to
 * a zoom, or both (made by CameraUpdateFactory, applied by GoogleMap.moveCamera).
 */
public final class CameraUpdate
{
	final LatLng m_target;
	final Float m_zoom;

	CameraUpdate(LatLng a_target, Float a_zoom)
	{
		m_target = a_target;
		m_zoom = a_zoom;
	}
}
