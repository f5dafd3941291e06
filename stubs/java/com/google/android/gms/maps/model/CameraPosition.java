package com.google.android.gms.maps.model;

/**
 * Stand-in for CameraPosition of Google Maps for Android (play-services-maps): where the camera looks and its zoom.
 */
public final class CameraPosition
{
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng a_target, float a_zoom)
	{
		target = a_target;
		zoom = a_zoom;
	}
}
