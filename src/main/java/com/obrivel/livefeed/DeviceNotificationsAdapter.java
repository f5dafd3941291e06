/*
 * Binds device-notification rows from LiveFeedEntity items into the shared live-feed cell layout,
 * hiding its master header, booking section and type header, so each row shows only the date, the
 * title and, for non-general types, the description. setupView fills one cell and attaches a tap
 * handler that picks a detail screen by feed type. General items instead open a web page built by
 * getDescriptionWithHTMLWrap. getEntityIsUnRead asks the application datasource about the item's
 * type and id pair. Errors while binding or navigating are logged, not rethrown.
 */
package com.obrivel.livefeed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.JLabel;
import com.obrivel.controls.JLineBottom;
import com.obrivel.controls.LinkLabel;
import com.obrivel.entities.LiveFeedEntity;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.announcements.AnnouncementScreen;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.events.EventScreen;
import com.obrivel.screens.misc.GlobalWebBrowser;
import com.obrivel.screens.offers.OfferScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class DeviceNotificationsAdapter extends BaseCategoryAdapter<LiveFeedEntity> {

	/**
	 * Passes resource id 0 and a null list to the base adapter, so items must be supplied to it
	 * some other way.
	 */
	public DeviceNotificationsAdapter(Context context) {
		super(context, 0, null);
	}

	public DeviceNotificationsAdapter(Context context, int textViewResourceId,
			List<LiveFeedEntity> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	protected void setupView(final LiveFeedEntity a_item, View a_view, int a_position) {
		try{
			final LinearLayout l_lytHeader = (LinearLayout) a_view.findViewById(R.id.LiveFeedLayoutCellHeader);
			LinkLabel l_typeTitle = (LinkLabel) a_view.findViewById(R.id.LiveFeedTypeHeader);
			JLineBottom l_line = (JLineBottom) a_view.findViewById(R.id.LiveFeedTypeHeaderLine);
			
			LinearLayout l_lytMasterHeader = (LinearLayout) a_view.findViewById(R.id.LiveFeedMasterHEader);
			LinearLayout l_lytBookingCellParent = (LinearLayout) a_view.findViewById(R.id.LiveFeedBookingCellLayout);
			
			// These sections are for the grouped live-feed list; this adapter has no grouping, so
			// they are hidden on every bind.
			l_lytMasterHeader.setVisibility(View.GONE);
			l_lytBookingCellParent.setVisibility(View.GONE);
			
			l_lytHeader.setVisibility(View.GONE);
			l_typeTitle.setVisibility(View.GONE);
			l_line.setVisibility(View.GONE);
			
			//--------------------------------Rest of the feed ------------------------------------
			JLabel l_txtLastpublishdate = (JLabel) a_view.findViewById(R.id.LiveFeedTextDate);
			String l_dateText = Utils.dateTimeToString(a_view.getContext(), a_item.getDate());
			l_txtLastpublishdate.setText(l_dateText);
			
			TextView l_txtTitle = (TextView) a_view.findViewById(R.id.LiveFeedTextTitle);
			l_txtTitle.setText(a_item.getTitle());
			
			TextView l_txtDescription = (TextView) a_view.findViewById(R.id.LiveFeedTextDescription);
			// General items hide the description in the cell, because tapping them shows the full
			// description as HTML.
			if(!a_item.getType().equals(LiveFeedType.LIVE_FEED_GENERAL)){
				l_txtDescription.setText(a_item.getDescription());
			}
			else{
				l_txtDescription.setVisibility(View.GONE);
			}
			
			LinearLayout l_lytBase = (LinearLayout) a_view.findViewById(R.id.LiveFeedLayoutCellContent);
			
			// Applies the shared clickable styling to the content area before the listener is
			// attached.
			Utils.makeClickable(getContext(), l_lytBase);
			
			// The listener captures the final a_item, so a tap uses the item bound in this call.
			l_lytBase.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//Go to detail
					try{
						int l_itemId = a_item.getId();
						LiveFeedType l_type = a_item.getType();
						
						// Each board type sets the title group, then opens its screen with the
						// item id under a type-specific key. The message type only logs, and any
						// other type does nothing. A context that is not an Activity fails the
						// cast and is logged by the catch below.
						if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_ANNOUNCEMENT)){
							MobApplication.Instance().setApplicationTitleFromGroupName("announcements");
							MobApplication.Instance().openPage((Activity)getContext(), AnnouncementScreen.class, Utils.makeParams("APP_Announcement_id", l_itemId));
						}
						else if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_EVENT)){
							MobApplication.Instance().setApplicationTitleFromGroupName("events");
							MobApplication.Instance().openPage((Activity)getContext(), EventScreen.class, Utils.makeParams("APP_Event_id", l_itemId));
						}
						else if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_OFFER)){
							MobApplication.Instance().setApplicationTitleFromGroupName("offers");
							MobApplication.Instance().openPage((Activity)getContext(), OfferScreen.class, Utils.makeParams("APP_Offer_id", l_itemId));
						}
						else if(l_type.equals(LiveFeedType.LIVE_FEED_GENERAL)) {
							//the description is shown as HTML content
							String l_descrToPass = getDescriptionWithHTMLWrap(a_item.getDescription());
							MobApplication.Instance().setCurrentApplicationTitle(a_item.getTitle());
							
							// Passes the wrapped HTML and the item id, with the item title already
							// set as the screen title.
							MobApplication.Instance().openPage((Activity)getContext(), GlobalWebBrowser.class, Utils.makeParams("APP_External_Content", l_descrToPass, "APP_External_Content_Id",a_item.getId()));
							
						}
						else if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_MSG)){
							Logger.Instance().error("LiveFeedAdapter -> TODO", null);
						}
						
					}
					catch(Exception e){
						Logger.Instance().error("DeviceNotificationsAdapter -> Error in going to detail...", e);
					}
					
				}
			});
			
		}
		catch(Exception e){
			Logger.Instance().error("DeviceNotificationsAdapter -> Error in setupView()", e);
		}
		
		
	}

	
	/**
	 * Unread state is looked up by the feed type and id pair, not by the entity alone.
	 */
	@Override
	protected Boolean getEntityIsUnRead(LiveFeedEntity a_entity) {
		final int l_itemId = a_entity.getId();
		final LiveFeedType l_type = a_entity.getType();
		
		return MobApplication.Instance().getDatasource().deviceNotificationEntityIsUnread(m_context, l_type, l_itemId);
	}
	
	/**
	 * Wraps plain description text for the web view using a 12 font size, a 10 top margin, the
	 * theme's primary text color and any custom CSS rules from the server variables.
	 */
	private String getDescriptionWithHTMLWrap(String a_normalDescr){
		int l_fontSize = 12;
		int l_topMargin = 10;
		String l_customCss = MobApplication.Instance().getDatasource().getServerVariables().getCustomcssrules();
		String l_color = MobApplication.Instance().getAppTheme().getPrimarytextcolor();
		
		return Utils.wrapWithHtmlFrame(a_normalDescr, l_fontSize, l_color, l_topMargin, l_customCss);
	}
	
	
}
