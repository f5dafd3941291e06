/*
 * Builds camera updates holding only a target, a zoom, or both.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for CameraUpdateFactory of Google Maps for Android (play-services-maps).
 */
public final class CameraUpdateFactory
{
	private CameraUpdateFactory()
	{
	}

	public static CameraUpdate newLatLng(LatLng a_target)
	{
		return new CameraUpdate(a_target, null);
	}

	public static CameraUpdate zoomTo(float a_zoom)
	{
		return new CameraUpdate(null, a_zoom);
	}

	public static CameraUpdate newLatLngZoom(LatLng a_target, float a_zoom)
	{
		return new CameraUpdate(a_target, a_zoom);
	}
}
