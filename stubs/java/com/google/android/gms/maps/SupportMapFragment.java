package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for SupportMapFragment of Google Maps for Android (play-services-maps): a support fragment whose view is
 * the GoogleMap stand-in's view. getMap() is null until the view is made, as with the real one.
 */
public class SupportMapFragment extends Fragment
{
	private GoogleMap m_map;

	@Override
	public View onCreateView(LayoutInflater a_inflater, ViewGroup a_container, Bundle a_savedInstanceState)
	{
		m_map = new GoogleMap(getActivity());
		return m_map.getView();
	}

	public final GoogleMap getMap()
	{
		return m_map;
	}
}
