/*
 * Shows the detail of one event, picked by an id in the current screen parameters. loadData looks
 * the event up in the shared content, reloading it if needed, then marks its live-feed
 * notification as read and pings the server. setupWidgets fills the detail layout from the loaded
 * event. The navigation bar gets a share button only when the server variables enable sharing, and
 * that button list is built once and then reused.
 */
package com.obrivel.screens.events;

import android.view.View;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.entities.Event;
import com.obrivel.entities.ShareEntity;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseDetailScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EventScreen extends BaseDetailScreen<Event> {

	private Event m_event;
	/**
	 * Cached navigation bar buttons. The field stays null while sharing is off, so the sharing
	 * check runs again on each call until sharing is on.
	 */
	private List<Object> m_lstButtons;
	
	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.offerdetail;
	}

	@Override
	protected boolean loadData() {
		boolean l_exit = true;
		try {
			// EventsAdapter stores the id under this key when it opens this screen.
			Integer l_eventId = (Integer)MobApplication.Instance().getCurrentScreenParameters().get("APP_Event_id");
			
			if (l_eventId != null) {
				m_event = MobApplication.Instance().getContent().getEventAndReloadIfNeeded(l_eventId);				
			}
			// Reads the id from the event loaded above. Any exception in this block is caught
			// below and makes loadData return false.
			MobApplication.Instance().getDatasource().markDeviceNotificationEntityAsRed(this, LiveFeedType.LIVE_FEED_BOARD_EVENT, this.getEntity().getId());
			// Ping the server
			MobApplication.Instance().getDataProvider().PingServer(this);		
		}
		catch(Exception e) {
				l_exit = false;
			Logger.Instance().error("EventScreen error loading data", e);
		}
		
		return l_exit;
	}

	@Override
	protected Event getEntity() {
		return m_event;
	}

	@Override
	protected void setupWidgets() {
		try {
			Event l_event = this.getEntity();
			Utils.fixEventDetail(this, this.getBaseObrivelView(), l_event);
		}
		catch (Exception e) {
			Logger.Instance().error("EventScreen error!", e);
		}
	}
	
	@Override
	protected List<Object> getNavbarButtons() {

		if (m_lstButtons == null && MobApplication.Instance().getDatasource().getServerVariables().getHassharing()) {
			m_lstButtons = new ArrayList<Object>();
			
			NavBarImageButton l_btnShare = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_share");

			l_btnShare.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
					// The entity is checked again when the button is tapped, so a tap with no
					// loaded event does nothing.
					if (EventScreen.this.getEntity() != null) {
						ShareEntity l_entity = new ShareEntity();
						
						l_entity.setTitle(EventScreen.this.getEntity().getTitle());
						l_entity.setLink(EventScreen.this.getEntity().getSharingLink());
						l_entity.setImageUrl(EventScreen.this.getEntity().getImage());
						l_entity.setMessage(EventScreen.this.getEntity().getDescription());
						
						MobApplication.Instance().getSocialController().share(
								EventScreen.this,
								l_entity);						
					}
				}
			});	
			
			m_lstButtons.add(l_btnShare);	
		}
		
		return m_lstButtons;
	}	
	
	
}
