/*
 * Draws the ISelectableEntity rows for SelectObjectDialog, each showing its title and a check
 * image when the entity is selected. Tapping a row clears the flag on every item, sets it on the
 * tapped one and calls notifyDataSetChanged, so the list redraws with at most one check. The flag
 * lives on the entities, and the dialog reads it when Done is pressed.
 */
package com.obrivel.screens.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class SelectObjectDialogAdapter extends ArrayAdapter<ISelectableEntity> {
	
	protected Context m_context;
	protected int m_resource;
	
	public SelectObjectDialogAdapter(Context a_context, int a_resource, List<ISelectableEntity> a_items) {
		super(a_context, a_resource, a_items);
		m_context = a_context;
		m_resource=a_resource;
	}
	
	public View getView(int a_position, View a_convertView, ViewGroup a_parent) {
		try
		{
			final ISelectableEntity l_item = getItem(a_position);
			LinearLayout l_view;
			
			// A new row wraps the inflated cell in a fresh LinearLayout, while a recycled row is
			// reused as is, so the check image must be set or cleared on every bind.
			if (a_convertView == null) {
				l_view = new LinearLayout(m_context);
	            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            vi.inflate(m_resource, l_view, true);
	        }
			else {
				l_view = (LinearLayout) a_convertView;
			}
			
	        // Title
	        TextView l_txtTitle = (TextView) l_view.findViewById(R.id.SelectObjectDialogCellName);
	        l_txtTitle.setText(l_item.getTitle());
	        
	        // Check
	        ImageView l_imgCheck = (ImageView) l_view.findViewById(R.id.SelectObjectDialogCellCheck);
	        if (l_item.getIsSelected()) {
	        	l_imgCheck.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("body_check", getContext()));
	        }
	        else {
	        	l_imgCheck.setImageDrawable(null);
	        }
	        
	        // Clicking on the cell..
	        FrameLayout l_lytBase = (FrameLayout) l_view.findViewById(R.id.SelectObjectDialogCellLayout);
			Utils.makeClickable(getContext(), l_lytBase);
			// The listener is replaced on each bind, so a recycled row always selects the item it
			// currently shows.
			l_lytBase.setOnClickListener(new View.OnClickListener() {

				public void onClick(View a_view) {
					try {
						for (int i=0; i < getCount(); i++) {
							getItem(i).setIsSelected(false);
						}
						l_item.setIsSelected(true);
						notifyDataSetChanged();
					} catch (Exception e) {
						Logger.Instance().error("SelectObjectDialogAdapter -> Error selecting object...", e);
					}
				}
			});
	        
	        return l_view;
			
		} catch (Exception e)
		{
			Logger.Instance().error("SelectObjectDialogAdapter -> Error in getView()", e);
			// On any failure, the list view gets the recycled row, or an empty one, never null.
			return a_convertView != null ? a_convertView : new View(m_context);
		}
	}

}
