package com.google.android.gms.maps.model;

/**
 * Stand-in for BitmapDescriptorFactory of Google Maps for Android (play-services-maps).
 */
public final class BitmapDescriptorFactory
{
	private BitmapDescriptorFactory()
	{
	}

	public static BitmapDescriptor fromResource(int a_resourceId)
	{
		return new BitmapDescriptor(a_resourceId);
	}
}
