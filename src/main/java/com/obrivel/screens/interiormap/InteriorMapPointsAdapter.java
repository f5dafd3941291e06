/*
 * Adapter for a list of interior map points where setupView fills one row view for an item and its
 * position. A group header is shown when a row starts a group: always at position 0, then when the
 * point type differs from the previous item (if the map screen reports sorting by category), or
 * else when the first letter of the name differs ignoring case. The icon and type name come from
 * the InteriorMapPointType looked up in the datasource. Tapping a row asks the map screen to focus
 * the point on its level. Failures while setting up a row or handling a tap are logged, not
 * thrown.
 */
package com.obrivel.screens.interiormap;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.InteriorMapPoint;
import com.obrivel.entities.InteriorMapPointType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class InteriorMapPointsAdapter extends BaseCategoryAdapter<InteriorMapPoint>
{
	/**
	 * Set only by the four-argument constructor; the one-argument constructor leaves it null.
	 */
	private InteriorMapScreen m_mapScreen;
	
	public InteriorMapPointsAdapter(Context a_context)
	{
		super(a_context, 0, null);
	}
	
	public InteriorMapPointsAdapter(Context a_context, InteriorMapScreen a_screen, int resource, List<InteriorMapPoint> items)
	{
		super(a_context, resource, items);
		m_mapScreen = a_screen;
	}
	
	protected void setupView(final InteriorMapPoint a_item, View a_view, int a_position)
	{
        try 
        {
			TitleLabel l_txtGroupHeader = (TitleLabel) a_view.findViewById(R.id.MapPointCellGroupTitle);
			l_txtGroupHeader.setIsBold(true);
			
			boolean l_isGroupStart;
			
			if (a_position == 0)
			{
				l_isGroupStart = true;
			}
			else
			{
				if (m_mapScreen.isSortedByCategory())
				{
					// Compares against the item just above, e.g. types 3, 3, 5 give headers on
					// rows 0 and 2.
					if (getItem(a_position - 1).getPointtype() != a_item.getPointtype())
					{
						l_isGroupStart = true;
					}
					else
					{
						l_isGroupStart = false;
					}
				}
				else
				{
					String l_firstLetter = "";
					// Null or empty names give "", so they all fall into one group. Letters are
					// compared ignoring case, so "apple" and "Avocado" share a header.
					if ((getItem(a_position - 1).getName() != null) && getItem(a_position - 1).getName().length() > 0)
					{
						l_firstLetter = getItem(a_position - 1).getName().substring(0, 1);
					}
					String l_secondLetter = "";
					if ((a_item.getName() != null) && a_item.getName().length() > 0)
					{
						l_secondLetter = a_item.getName().substring(0, 1);
					}
	
					if (!l_firstLetter.equalsIgnoreCase(l_secondLetter))
					{
						l_isGroupStart = true;
					}
					else
					{
						l_isGroupStart = false;
					}
				}
			}
	
			// In letter mode, names "Cafe", "cinema", "Deli" give headers on rows 0 and 2.
			if (l_isGroupStart)
			{
				if (m_mapScreen.isSortedByCategory())
				{
					// The header text is the name of the type looked up from this row's point
					// type.
					InteriorMapPointType l_typeEntity = MobApplication.Instance().getDatasource().
						getInteriorMapPointType(a_item.getPointtype());
					l_txtGroupHeader.setText(l_typeEntity.getName());
				}
				else
				{
					String l_letter = "";
					if ((a_item.getName() != null) && a_item.getName().length() > 0)
					{
						// The letter is taken as written in this row's name, so its case follows
						// the first item of the group.
						l_letter = a_item.getName().substring(0, 1);
					}
					l_txtGroupHeader.setText(l_letter);
				}
				l_txtGroupHeader.SetObrivelBackgroundImage("body_news_date_back");
				l_txtGroupHeader.setVisibility(View.VISIBLE);
			}
			else
			{
				// Row views can be reused, so rows that do not start a group hide the header
				// explicitly instead of keeping one from an earlier item.
				l_txtGroupHeader.setVisibility(View.GONE);
			}
			
			

			ImageView l_icon = (ImageView)a_view.findViewById(R.id.MapPointCellIcon);
			
			String l_imageName = "";
			int l_mapPointTypeId = a_item.getPointtype();
			InteriorMapPointType l_type = MobApplication.Instance().getDatasource().getInteriorMapPointType(l_mapPointTypeId);
			if (l_type != null)
			{
				// The drawable name is derived from the type's icon URL and then resolved against
				// the app's resources.
				l_imageName = Utils.getImageNameFromUrl(l_type.getIconurl());
			}
			int l_resourceId = Utils.getImageResourceIdFromName(getContext(), l_imageName);
			// A resource id of 0 means no drawable matched the name, and the row shows no icon.
			if (l_resourceId > 0)
			{
				l_icon.setImageResource(l_resourceId);
			}
			else
			{
				// Clears any icon left on a reused row view.
				l_icon.setImageDrawable(null);
			}
			
			TextView l_txtTitle = (TextView)a_view.findViewById(R.id.MapPointCellTitle);
			l_txtTitle.setText(a_item.getName());

			TextView l_txtType = (TextView)a_view.findViewById(R.id.MapPointCellType);
			l_txtType.setText(l_type.getName());
			
			// we also need to make this clickable by SETTING THE CORRECT BACKGROUND on the base layout
			LinearLayout l_lytBase = (LinearLayout)a_view.findViewById(R.id.MapPointCellLayout);
			
			Utils.makeClickable(getContext(), l_lytBase);
			l_lytBase.invalidate();
			// focus this point on its map level
			l_lytBase.setOnClickListener(new View.OnClickListener() 
			{
			    public void onClick(View arg0)
			    {
			    	try
			    	{
			    		m_mapScreen.focusMapPointInLevel(a_item);
			    	} catch (Exception e)
			    	{
			    		Logger.Instance().error("InteriorMapPointsAdapter -> Error in going to detail...", e);
			    	}
			    }
			});
        }
        catch(Exception e)
        {
        	Logger.Instance().error("InteriorMapPointsAdapter -> Error in setupView()", e);
        }

	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) 
	{
		// Only non-null observers reach the base class; a null observer is ignored.
		if (observer != null) 
		{
	        super.unregisterDataSetObserver(observer);
	    }
	}
	
}
