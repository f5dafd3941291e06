/*
 * Asks its activity, cast to BaseScreen, for a layout id. It then inflates that layout without
 * attaching it and returns the view for the fragment manager to add.
 */
package com.obrivel.screens.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrivel.utils.Logger;

/**
 * The body of basescreen: shows the layout its screen names in getBaseObrivelLayoutResourceId.
 * The layout is inflated by the activity's inflater, so that a fragment it holds (the map) is one
 * of the activity's, as the screens look it up.
 */
public class MainFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater a_inflater, ViewGroup a_container, Bundle a_savedInstanceState)
	{
		// Stays null if the activity is not a BaseScreen or inflation fails. The error is logged,
		// and the fragment then has no view.
		View l_view = null;
		try
		{
			int l_layoutId = ((BaseScreen<?>)getActivity()).getBaseObrivelLayoutResourceId();
			l_view = getActivity().getLayoutInflater().inflate(l_layoutId, a_container, false);
		}
		catch (Exception e)
		{
			Logger.Instance().error("Error onCreateView MainFragment", e);
		}
		return l_view;
	}
}
