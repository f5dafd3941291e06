/*
 * Binds each bookable add-on to a row with a title and a checkbox, and keeps the item's checked
 * flag in step with that checkbox. Later it collects the items that are checked. setupView writes
 * the state into the item objects themselves, and getAddonsList reads it back from the list given
 * at construction. A row tap, a checkbox change and the final selection therefore all work on the
 * same objects.
 */
package com.obrivel.screens.booking;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.entities.BookableItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class BookingAddonsListAdapter extends BaseCategoryAdapter<BookableItem> {

	List<BookableItem> m_addonsList;
	List<BookableItem> m_addonsFinalList;

	public BookingAddonsListAdapter(Context context) {
		super(context, 0, null);
		// With this constructor both lists start empty, so getAddonsList returns an empty list
		// until items are added elsewhere.
		m_addonsList = new ArrayList<BookableItem>();
		m_addonsFinalList = new ArrayList<BookableItem>();
	}

	public BookingAddonsListAdapter(Context a_context, int a_resource,	List<BookableItem> a_items) {
		super(a_context, a_resource, a_items);
		m_addonsFinalList = new ArrayList<BookableItem>();
		// The caller's list reference is kept, and getAddonsList later scans the items it holds.
		m_addonsList = a_items;
	}

	@Override
	protected void setupView(final BookableItem a_item, View a_view, final int a_position) {
		try
		{			
			RelativeLayout l_holder = (RelativeLayout)a_view.findViewById(R.id.bookingaddonsrowholder);
			TextView l_addonTitle = (TextView)a_view.findViewById(R.id.bookingaddonname);
			l_addonTitle.setText(a_item.getTitle());
      
			final CheckBox l_addonCheckBox = (CheckBox)a_view.findViewById(R.id.bookingaddoncheckbox);
			// The listener is detached before the item's state is restored, so the old listener on
			// this view does not fire and write that state into a different item.
			l_addonCheckBox.setOnCheckedChangeListener(null);
			l_addonCheckBox.setChecked(a_item.isChecked());
			l_holder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap anywhere on the row flips the checkbox. The item is updated only
					// through the checkbox listener below.
					boolean newState = !a_item.isChecked();
					l_addonCheckBox.setChecked(newState);
				}
			});
			l_addonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					a_item.setChecked(isChecked);
				}
			});
			
		}
		catch(Exception e)
		{
			Logger.Instance().error("Error on BookingAddonsListAdapter/setupView", e);
		}
	}
  public List<BookableItem> getAddonsList()
  {
	  // The same result list is cleared and refilled on each call, so a list returned earlier
	  // changes when this is called again.
	  m_addonsFinalList.clear();
	  for(int i=0; i<m_addonsList.size(); i++)
	  {
		  if(m_addonsList.get(i).isChecked())
		  {
			  m_addonsFinalList.add(m_addonsList.get(i));
		  }
	  }
		return m_addonsFinalList;
  }

}
