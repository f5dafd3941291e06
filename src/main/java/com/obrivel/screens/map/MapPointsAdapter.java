/*
 * Adapter for outdoor map points shown by MapPointsListScreen, which is both its context and its
 * source of sort mode. Each row shows a group header when it starts a group: at position 0, when
 * the string point type differs ignoring case from the previous item (category sort), or otherwise
 * when the first letter of the name differs. The type is looked up by converting the point type to
 * an int, and a missing type gives empty header and type text. Tapping a row opens
 * MapPointDetailScreen with the point under "APP_MapPoint_Entity", the key that screen's getEntity
 * reads.
 */
package com.obrivel.screens.map;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.MapPoint;
import com.obrivel.entities.MapPointType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class MapPointsAdapter extends BaseCategoryAdapter<MapPoint>
{
	private MapPointsListScreen m_mapScreen;
	
	public MapPointsAdapter(Context a_context)
	{
		super(a_context, 0, null);
	}
	
	/**
	 * The screen is passed as the adapter context, which lets the click handler cast getContext()
	 * to Activity.
	 */
	public MapPointsAdapter(MapPointsListScreen a_screen, int resource, List<MapPoint> items)
	{
		super(a_screen, resource, items);
		m_mapScreen = a_screen;
	}
	
	protected void setupView(final MapPoint a_item, View a_view, int a_position)
	{
        try 
        {
			TitleLabel l_txtGroupHeader = (TitleLabel)a_view.findViewById(R.id.MapPointCellGroupTitle);
			l_txtGroupHeader.setIsBold(true);
	
			boolean l_isGroupStart;
	
			if (a_position == 0) {
				l_isGroupStart = true;
			} else {
				if (m_mapScreen.isSortedByCategory()) {
					// Point types are strings here, compared ignoring case, e.g. "12" then "12"
					// stay in one group.
					if (!getItem(a_position - 1).getPointtype().equalsIgnoreCase(a_item.getPointtype())) {
						l_isGroupStart = true;
					} else {
						l_isGroupStart = false;
					}
				} else {
					String l_firstLetter = "";
					// Null or empty names give "" and group together.
					if ((getItem(a_position - 1).getName() != null) && getItem(a_position - 1).getName().length() > 0)
					{
						l_firstLetter = getItem(a_position - 1).getName().substring(0, 1);
					}
					String l_secondLetter = "";
					if ((a_item.getName() != null) && a_item.getName().length() > 0) 
					{
						l_secondLetter = a_item.getName().substring(0, 1);
					}
					
					if (!l_firstLetter.equalsIgnoreCase(l_secondLetter)) {
						l_isGroupStart = true;
					} else {
						l_isGroupStart = false;
					}
				}
			}
			
			if (l_isGroupStart) {
				if (m_mapScreen.isSortedByCategory()) {
					String l_type = a_item.getPointtype();
					// The string type is converted to an int for the lookup, and an unknown type
					// leaves the header empty.
					MapPointType l_typeEntity = MobApplication.Instance().getDatasource().getMapPointType(Utils.safeConvertToInt(l_type));
					l_txtGroupHeader.setText(l_typeEntity != null ? l_typeEntity.getName() : "");
				} else {
					String l_letter = "";
					if ((a_item.getName() != null) && a_item.getName().length() > 0)
					{
						// The letter keeps the case written in this row's name.
						l_letter = a_item.getName().substring(0, 1);
					}
					l_txtGroupHeader.setText(l_letter);
				}
				l_txtGroupHeader.SetObrivelBackgroundImage("body_news_date_back");
				l_txtGroupHeader.setVisibility(View.VISIBLE);
			} else {
				// Rows that do not start a group hide the header, so a reused view does not keep
				// an old one.
				l_txtGroupHeader.setVisibility(View.GONE);
			}
			
			

			ImageView l_icon = (ImageView)a_view.findViewById(R.id.MapPointCellIcon);
			
			String l_imageName = "";
			int l_mapPointTypeId = Utils.safeConvertToInt(a_item.getPointtype());
			MapPointType l_type = MobApplication.Instance().getDatasource().getMapPointType(l_mapPointTypeId);
			if (l_type != null)
			{
				l_imageName = Utils.getImageNameFromUrl(l_type.getIconUrl());
			}
			int l_resourceId = Utils.getImageResourceIdFromName(getContext(), l_imageName);
			// A resource id of 0 means no match, and the row shows no icon.
			if (l_resourceId > 0)
			{
				l_icon.setImageResource(l_resourceId);
			}
			else
			{
				l_icon.setImageDrawable(null);
			}
			
			TextView l_txtTitle = (TextView)a_view.findViewById(R.id.MapPointCellTitle);
			l_txtTitle.setText(a_item.getName());

			TextView l_txtType = (TextView)a_view.findViewById(R.id.MapPointCellType);
			// A missing type shows an empty type label instead of a name.
			l_txtType.setText(l_type != null ? l_type.getName() : "");
			

			// we also need to make this clickable by SETTING THE CORRECT BACKGROUND on the base layout
			LinearLayout l_lytBase = (LinearLayout)a_view.findViewById(R.id.MapPointCellLayout);
			
			Utils.makeClickable(getContext(), l_lytBase);
			l_lytBase.invalidate();
			

			// forward to detail screen with this parameters
			l_lytBase.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View arg0) {
			    	try {
			    		// The captured item is passed as the whole entity, so the detail screen
			    		// shows exactly this row's point.
			    		HashMap<String, Object> l_pageParam = Utils.makeParams(
    							"APP_MapPoint_Entity", a_item);
			    		MobApplication.Instance().openPage((Activity)MapPointsAdapter.this.getContext(), MapPointDetailScreen.class, l_pageParam);
				    	} catch (Exception e) {
				    		Logger.Instance().error("MapPointsAdapter -> Error in going to detail...", e);
				    	}
			    }
			});
        }
        catch (Exception e) 
        {
        	Logger.Instance().error("MapPointsAdapter -> Error in setupView()", e);
        }

	}

	
}
