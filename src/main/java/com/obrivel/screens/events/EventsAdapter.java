/*
 * Binds Event items to list rows. Each row shows a date or a date range, a title and a
 * description, and tapping the row opens EventScreen with the event's id. Unread state for the
 * base adapter comes from the device notification records for board events.
 */
package com.obrivel.screens.events;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.JLabel;
import com.obrivel.entities.Event;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.Date;
import java.util.List;

public class EventsAdapter extends BaseCategoryAdapter<Event> {

	//------------------------------------------------------------------------------------------------
	public EventsAdapter(Context context) {
		super(context, 0, null);
	}

	//------------------------------------------------------------------------------------------------
	public EventsAdapter(Context context, int resource, List<Event> items) {
		super(context, resource, items);
	}

	//------------------------------------------------------------------------------------------------
	@Override
	protected void setupView(Event a_item, View a_view, int a_position) {
		try {
			final Event l_item = a_item;
			JLabel l_txtLastpublishdate = (JLabel)a_view.findViewById(R.id.OfferTextDate);
			
			// Example: equal start and end dates show one formatted date, and different dates show
			// "start  -  end". A null start leaves the text empty even when an end date exists, so
			// the label is hidden.
			String l_dateText = "";
			
			Date l_dateFrom = l_item.getDatefrom();
			Date l_dateTo   = l_item.getDateto();
			
			if (l_dateFrom != null) {
				l_dateText = Utils.dateTimeToString(a_view.getContext(), l_dateFrom);
			}
			
			if (l_dateTo != null && l_dateFrom != null) {
				// Date.equals compares down to the millisecond, so two times that differ only
				// slightly still show as a range.
				if (!l_dateFrom.equals(l_dateTo)) {
					l_dateText = l_dateText + "  -  " + Utils.dateTimeToString(a_view.getContext(), l_dateTo);
				}
			}
			
			if (!l_dateText.equals("")) {
				l_txtLastpublishdate.setText(l_dateText);
			}
			else {
				// Nothing in this method sets the label back to VISIBLE.
				l_txtLastpublishdate.setVisibility(View.GONE);
			}
			
			TextView l_txtTitle = (TextView)a_view.findViewById(R.id.OfferTextTitle);		
			l_txtTitle.setText(l_item.getTitle());
			
			TextView l_txtDescription = (TextView)a_view.findViewById(R.id.OfferTextDescription);		
			l_txtDescription.setText(l_item.getDescription());
			
			// Copied to a final local so the click listener can capture the id.
			final int l_itemId = l_item.getId();
			
			LinearLayout l_lytBase = (LinearLayout)a_view.findViewById(R.id.OfferLayoutCell);
			
			Utils.makeClickable(this.getContext(), l_lytBase);
			
			l_lytBase.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					try {
						// The adapter's context is cast to Activity to open the page. Exceptions
						// from the cast or from navigation are logged, not thrown.
						MobApplication.Instance().openPage(
								(Activity)EventsAdapter.this.getContext(), 
								EventScreen.class, 
								Utils.makeParams("APP_Event_id", l_itemId));
					}
					catch (Exception e) {
						Logger.Instance().error("EventsAdapter -> Error in going to detail...", e);
					}
				}
				
			});

		}
		catch (Exception e) {
			
			Logger.Instance().error("EventsAdapter -> Error in setupView()", e);
		}
	}

	@Override
	protected Boolean getEntityIsUnRead(Event a_entity) {

		int l_itemId = a_entity.getId();
		LiveFeedType l_type = LiveFeedType.LIVE_FEED_BOARD_EVENT;

		// Queries the datasource with the same feed type and id pair that EventScreen marks as
		// read.
		Boolean l_exit = MobApplication.Instance().getDatasource().deviceNotificationEntityIsUnread(this.m_context, l_type, l_itemId);
		
		return l_exit;
	}

}
