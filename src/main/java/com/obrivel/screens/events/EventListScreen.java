/*
 * Supplies a vertical list screen with its events. The events come from the application's shared
 * content, loading is requested page by page from the data provider, and EventsAdapter renders
 * each row.
 */
package com.obrivel.screens.events;

import com.obrivel.MobApplication;
import com.obrivel.entities.Event;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;

import java.util.List;

public class EventListScreen extends VerticalListScreen<Event>{

	@Override
	protected BaseCategoryAdapter<Event> getAdapter() {
		return new EventsAdapter(this, R.layout.offerlistcell, this.getEntities());
	}

	@Override
	protected boolean loadData() {
		Boolean l_didLoad;
		// Requests the current page, passing -1 as the third argument; the provider's flag is
		// returned unchanged.
		l_didLoad = MobApplication.Instance().getDataProvider().loadEvents(this, this.getCurrentPageIndex(), -1);
		
		return l_didLoad;
	}

	@Override
	protected List<Event> getEntities() {
		return MobApplication.Instance().getContent().getEvents();
	}

}
