/*
 * Binds a grouped live-feed list in which booking rows and news rows for announcements, events,
 * offers and messages share one cell layout. setupView compares each item with the one before it.
 * A master header appears where rows switch between having a booking feed and not having one, and
 * a type header appears where the feed type changes. It then calls fixBookingUiAndData to show
 * either the booking section or the news content, and fixRestOfFeedUiAndData to fill the news
 * content. The cell's views are stored in member fields, so both helpers and the header methods
 * act on whichever cell setupView looked up last and must run after those lookups. Headers appear
 * at each change, so items show under a single header only when rows of the same kind are
 * adjacent.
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
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.LiveFeedBookingEntity;
import com.obrivel.entities.LiveFeedEntity;
import com.obrivel.enums.BookingStatus;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.announcements.AnnouncementScreen;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.booking.UserBookingDetailScreen;
import com.obrivel.screens.events.EventScreen;
import com.obrivel.screens.offers.OfferScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class LiveFeedAdapter extends BaseCategoryAdapter<LiveFeedEntity> {

	/**
	 * Passes resource id 0 and a null list to the base adapter.
	 */
	public LiveFeedAdapter(Context context) {
		super(context, 0, null);
	}

	public LiveFeedAdapter(Context context, int textViewResourceId,
			List<LiveFeedEntity> objects) {
		super(context, textViewResourceId, objects);
	}

	//views of the current cell
	private LinearLayout m_masterHeader;
	/**
	 * These fields are overwritten on every setupView call and refer only to the most recently
	 * bound cell's views, not to any list position.
	 */
	private TitleLabel m_masterHeaderTitle;
	
	private LinearLayout m_lytHeader;
	private LinkLabel m_typeTitle;
	private JLineBottom m_line;
	private JLabel m_txtLastpublishdate;
	private TextView m_txtTitle;
	private TextView m_txtDescription;
	private LinearLayout m_lytBase;
	private LinearLayout m_bookingLayout;
	
	/**
	 * These labels belong to the booking section, which is shown instead of the news content when
	 * the item has a booking feed.
	 */
	private LinkLabel m_bookingTitle;
	private PrimaryTextLabel m_bookingItem;
	
	private TitleLabel m_bookingStatusTitle;
	private PrimaryTextLabel m_bookingStatusValue;
	

	/**
	 * Decides grouping from the previous item, then fills the headers, the booking section and the
	 * news content, in that order.
	 */
	@Override
	protected void setupView(final LiveFeedEntity a_item, View a_view, int a_position) {
		try{
			// Read only when a_position is above zero, so row 0 never looks up a previous item.
			int l_thePrevPosition = a_position - 1;
			//l_isGroupStart will be true at first element and on all change of feed type
			boolean l_isGroupStart = false;
			//l_isMasterGroupStart is used to show the master header (bookings / latest news)
			boolean l_isMasterGroupStart = false;
			// Example: for [announcement, announcement, event], row 0 starts both groups, row 1
			// starts neither, and row 2 starts only a type group.
			if(a_position == 0){
				l_isGroupStart = true;
				l_isMasterGroupStart = true;
			}
			else{
				final LiveFeedType l_previousType = getItem(l_thePrevPosition).getType();
				final LiveFeedType l_currentType = a_item.getType();
				
				// Types are compared by their integer values.
				if(l_previousType.getValue() != l_currentType.getValue()){
					l_isGroupStart = true;
				}
				
				// The master group changes only when exactly one of the previous and current items
				// has a booking feed; two bookings, or two rows without bookings, stay in the same
				// master group.
				final LiveFeedBookingEntity l_previousBookingEntity = getItem(l_thePrevPosition).getBookingFeed();
				final LiveFeedBookingEntity l_currentBookingEntity = a_item.getBookingFeed();
				//if only one of them is null, the master group changes
				if((l_previousBookingEntity == null && l_currentBookingEntity != null) ||
					l_previousBookingEntity != null && l_currentBookingEntity == null){
					l_isMasterGroupStart = true;
				}
			}
			final LiveFeedType l_type = a_item.getType();
			
			//---------------------------------------SETTING UI COMPONENTS--------------------------------------
			
			m_masterHeader = (LinearLayout) a_view.findViewById(R.id.LiveFeedMasterHEader);
			// Every lookup refreshes the shared fields for this cell; the helpers called below
			// read these fields.
			m_masterHeaderTitle = (TitleLabel) a_view.findViewById(R.id.LiveFeedMasterHeaderTitle);
			m_masterHeaderTitle.SetObrivelBackgroundImage("body_news_date_back");
			
			m_lytHeader = (LinearLayout) a_view.findViewById(R.id.LiveFeedLayoutCellHeader);
			m_typeTitle = (LinkLabel) a_view.findViewById(R.id.LiveFeedTypeHeader);
			m_line = (JLineBottom) a_view.findViewById(R.id.LiveFeedTypeHeaderLine);
			m_txtLastpublishdate = (JLabel) a_view.findViewById(R.id.LiveFeedTextDate);
			m_txtTitle = (TextView) a_view.findViewById(R.id.LiveFeedTextTitle);
			m_txtDescription = (TextView) a_view.findViewById(R.id.LiveFeedTextDescription);
			m_lytBase = (LinearLayout) a_view.findViewById(R.id.LiveFeedLayoutCellContent);
			m_bookingLayout = (LinearLayout) a_view.findViewById(R.id.LiveFeedBookingCellLayout);
			
			m_bookingTitle = (LinkLabel) a_view.findViewById(R.id.LiveFeedBookingCellTitle);
			m_bookingItem = (PrimaryTextLabel) a_view.findViewById(R.id.LiveFeedBookingItemTitle);
			m_bookingStatusTitle = (TitleLabel) a_view.findViewById(R.id.LiveFeedBookingCellStatusTitle);
			m_bookingStatusValue = (PrimaryTextLabel) a_view.findViewById(R.id.LiveFeedBookingCellStatusValue);

			// Sets the master header's visibility here, but the final branch below can hide it
			// again.
			if(l_isMasterGroupStart){
				m_masterHeader.setVisibility(View.VISIBLE);
			}
			else{
				m_masterHeader.setVisibility(View.GONE);
			}
			
			// Booking rows never show a type header. When a booking group also starts a master
			// group, the title is the menu name of the user bookings item.
			if(l_isGroupStart && a_item.getBookingFeed() != null){
				if(l_isMasterGroupStart){
					m_masterHeaderTitle.setText(MobApplication.Instance().getMenuManager().getMenuItemName("userbookings"));
				}
				hideHeader();
			}
			else if(l_isGroupStart){
				//news and company things...
				//show the lables
				if(l_isMasterGroupStart){
					// Non-booking rows that start a master group get the latest-news title.
					m_masterHeaderTitle.setText(getContext().getResources().getString(R.string.str_latestNews));
				}
				//-------------------------------------TYPE HEADERS-------------------------------------------
				String l_typeName = l_type.toString();
				// Known board types show their page name from the default menu; any other type
				// keeps the enum's toString text.
				if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_ANNOUNCEMENT)){
					l_typeName = MobApplication.Instance().getDatasource().getPageNameFromDefaultMenuItemName("announcements");
				}
				else if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_EVENT)){
					l_typeName = MobApplication.Instance().getDatasource().getPageNameFromDefaultMenuItemName("events");
				}
				else if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_OFFER)){
					l_typeName = MobApplication.Instance().getDatasource().getPageNameFromDefaultMenuItemName("offers");
				}
				else if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_MSG)){
					l_typeName = MobApplication.Instance().getDatasource().getPageNameFromDefaultMenuItemName("messageboard");
				}
				
				// The container is made visible here; showHeader only shows its title and line.
				m_lytHeader.setVisibility(View.VISIBLE);
				
				Utils.makeClickable(getContext(), m_lytHeader);
				
				// The header tap opens the listing for its type through the application's current
				// screen rather than the adapter context, and does nothing if there is no current
				// screen.
				m_lytHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//go to article listing of the selected type...
						try{
							Activity l_activity = MobApplication.Instance().getCurrentScreen();
							if(l_activity != null){
								if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_ANNOUNCEMENT)){
									MobApplication.Instance().setApplicationTitleFromGroupName("announcements");
									MobApplication.Instance().getMenuManager().navigateToAnnouncements(l_activity);
								}
								else if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_EVENT)){
									MobApplication.Instance().setApplicationTitleFromGroupName("events");
									MobApplication.Instance().getMenuManager().navigateToEvents(l_activity);
								}
								else if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_OFFER)){
									MobApplication.Instance().setApplicationTitleFromGroupName("offers");
									MobApplication.Instance().getMenuManager().navigateToOffers(l_activity);
								}
								else if(l_type.equals(LiveFeedType.LIVE_FEED_BOARD_MSG)){
									//TODO: PLACE FOR MESSAGES
									Logger.Instance().error("LiveFeedAdapter -> TODO", null);
								}
								
							}
						}
						catch(Exception e){
							Logger.Instance().error("LiveFeedAdapter -> Error in going to detail...", e);
						}
					}
				});
				
				// l_typeName is resolved before the listener is attached, but the listener itself
				// uses only l_type.
				showHeader(l_typeName);
				
			}
			else{
				// Rows that start no type group hide both headers, even when l_isMasterGroupStart
				// made the master header visible above.
				m_masterHeader.setVisibility(View.GONE);
				hideHeader();
			}
			
			//--------------------------------Bookings------------------------------------
			fixBookingUiAndData(a_item);
			
			//--------------------------------Rest of the feed ------------------------------------
			fixRestOfFeedUiAndData(a_item, a_view, l_type);
		}
		catch(Exception e){
			// Any failure while binding, such as a missing view or a null type, leaves the cell
			// partly filled and is only logged.
			Logger.Instance().error("LiveFeedAdapter -> Error in setupView()", e);
		}
		
		
	}

	
	/**
	 * Unread state is looked up through the datasource by the feed type and id pair.
	 */
	@Override
	protected Boolean getEntityIsUnRead(LiveFeedEntity a_entity) {
		final int l_itemId = a_entity.getId();
		final LiveFeedType l_type = a_entity.getType();
		
		return MobApplication.Instance().getDatasource().deviceNotificationEntityIsUnread(m_context, l_type, l_itemId);
	}
	
	/**
	 * Fills the date, title and description on every row, including booking rows where this
	 * content is hidden. Unlike device notifications, the description is always set. The tap opens
	 * a detail screen only for announcements, events and offers; messages only log, and other
	 * types such as general items do nothing.
	 */
	private void fixRestOfFeedUiAndData(final LiveFeedEntity a_item, View a_view, final LiveFeedType a_type){
		String l_dateText = Utils.dateTimeToString(a_view.getContext(), a_item.getDate());
		m_txtLastpublishdate.setText(l_dateText);
		
		m_txtTitle.setText(a_item.getTitle());
		m_txtDescription.setText(a_item.getDescription());
		
		Utils.makeClickable(getContext(), m_lytBase);
		
		m_lytBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//Go to detail
				try{
					int l_itemId = a_item.getId();
					
					if(a_type.equals(LiveFeedType.LIVE_FEED_BOARD_ANNOUNCEMENT)){
						MobApplication.Instance().setApplicationTitleFromGroupName("announcements");
						MobApplication.Instance().openPage((Activity)getContext(), AnnouncementScreen.class, Utils.makeParams("APP_Announcement_id", l_itemId));
					}
					else if(a_type.equals(LiveFeedType.LIVE_FEED_BOARD_EVENT)){
						MobApplication.Instance().setApplicationTitleFromGroupName("events");
						MobApplication.Instance().openPage((Activity)getContext(), EventScreen.class, Utils.makeParams("APP_Event_id", l_itemId));
					}
					else if(a_type.equals(LiveFeedType.LIVE_FEED_BOARD_OFFER)){
						MobApplication.Instance().setApplicationTitleFromGroupName("offers");
						MobApplication.Instance().openPage((Activity)getContext(), OfferScreen.class, Utils.makeParams("APP_Offer_id", l_itemId));
					}
					else if(a_type.equals(LiveFeedType.LIVE_FEED_BOARD_MSG)){
						Logger.Instance().error("LiveFeedAdapter -> TODO", null);
					}
					
				}
				catch(Exception e){
					Logger.Instance().error("LiveFeedAdapter -> Error in going to detail...", e);
				}
				
			}
		});
	}
	
	
	/**
	 * Chooses which of the two sections is visible. fixRestOfFeedUiAndData runs after this and
	 * leaves visibility unchanged, so this choice stands.
	 */
	private void fixBookingUiAndData(final LiveFeedEntity a_item){
		
		if(a_item.getBookingFeed() != null){
			//make booking view visible, other hidden..
			m_lytBase.setVisibility(View.GONE);
			m_bookingLayout.setVisibility(View.VISIBLE);
			
			Utils.makeClickable(m_context, m_bookingLayout);
			m_bookingLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//Go to detail
					try{
						// The booking entity itself, not an id, is passed to the detail screen.
						MobApplication.Instance().openPage((Activity)getContext(), UserBookingDetailScreen.class, Utils.makeParams("live_feed_selected_booking", a_item.getBookingFeed()));
					}
					catch(Exception e){
						Logger.Instance().error("LiveFeedBooking-> Error in going to detail...", e);
					}
					
				}
			});
			
			// The booking title is the entity's prepared duration text, formatted with the adapter
			// context.
			m_bookingTitle.setText(a_item.getBookingFeed().getPreparedDurationString(m_context));
			m_bookingItem.setText(a_item.getBookingFeed().getItemName());
			
			m_bookingStatusTitle.setText(getContext().getResources().getString(R.string.str_userbookitem_status));
			
			// Status is compared as integer values. Both pending states use the alert color,
			// confirmed uses the success color, and cancelled uses the secondary text color.
			if(a_item.getBookingFeed().getStatus() == BookingStatus.BS_PENDING_BY_ME.getValue()){
				m_bookingStatusValue.setText(getContext().getResources().getString(R.string.str_booking_pending_by_me));
				m_bookingStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAlertcolor()));
			}
			else if(a_item.getBookingFeed().getStatus() == BookingStatus.BS_PENDING_BY_HOTEL.getValue()){
				// The pending-by-hotel string is a format pattern that takes the company name from
				// the server variables.
				m_bookingStatusValue.setText(String.format(getContext().getResources().getString(R.string.str_booking_pending_by_hotel), MobApplication.Instance().getDatasource().getServerVariables().getCompanyname()));
				m_bookingStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAlertcolor()));
			}
			else if(a_item.getBookingFeed().getStatus() == BookingStatus.BS_CONFIRMED.getValue()){
				m_bookingStatusValue.setText(getContext().getResources().getString(R.string.str_booking_active));
				m_bookingStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSuccesscolor()));
			}
			else if(a_item.getBookingFeed().getStatus() == BookingStatus.BS_CANCELLED.getValue()){
				m_bookingStatusValue.setText(getContext().getResources().getString(R.string.str_booking_cancelled));
				m_bookingStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecondarytextcolor()));
			}
			else{
				// Unknown status values clear the text but leave the text color as it was.
				m_bookingStatusValue.setText("");
			}
		}
		else{
			// Rows without a booking feed swap back to the news content, which resets cells that
			// were last used for a booking.
			m_bookingLayout.setVisibility(View.GONE);
			m_lytBase.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Shows the type title with a dotted divider; the caller must already have made m_lytHeader
	 * visible.
	 */
	private void showHeader(String a_typeNme){
		m_typeTitle.setVisibility(View.VISIBLE);
		m_typeTitle.setText(a_typeNme);
		
		m_line.setVisibility(View.VISIBLE);
		m_line.setIsDotted();
	}
	
	/**
	 * Hides the container and also its title and line, so a later showHeader call leaves nothing
	 * visible from this call.
	 */
	private void hideHeader(){
		m_lytHeader.setVisibility(View.GONE);
		
		m_typeTitle.setVisibility(View.GONE);
		m_line.setVisibility(View.GONE);
	}
	
}
