package com.google.android.gms.maps.model;

/**
 * Stand-in for LatLng of Google Maps for Android (play-services-maps): a point in degrees.
 */
public final class LatLng
{
	public final double latitude;
	public final double longitude;

	public LatLng(double a_latitude, double a_longitude)
	{
		// The real LatLng clamps latitude and wraps longitude, while this stub keeps both as
		// given.
		latitude = a_latitude;
		longitude = a_longitude;
	}
}
