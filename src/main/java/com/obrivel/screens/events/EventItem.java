/*
 * Builds a standalone widget that shows one event's detail: it inflates the detail layout into
 * itself and passes the inflated view and the event to Utils.fixEventDetail, which fills it.
 */
package com.obrivel.screens.events;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obrivel.entities.Event;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.JBaseWidget;

public class EventItem extends JBaseWidget {

	public EventItem(Context a_context) {
		super(a_context);
	}

	public EventItem(Context a_context, Event a_event) {
		super(a_context);
		final LayoutInflater l_inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View l_view = l_inflater.inflate(R.layout.offerdetail, this, false);
		
		this.addView(l_view);
		// The context is cast to Activity, so this constructor throws a ClassCastException unless
		// it is given an Activity.
		Utils.fixEventDetail((Activity)a_context, l_view, a_event);
	}

}
