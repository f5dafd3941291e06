/*
 * Shows one booking group's title, status, booking code, check-in and check-out dates and optional
 * comments. loadData resolves the entity from the screen's open parameters into m_entity.
 * getEntity hands m_entity to the base class, and setupWidgets renders it. setupWidgets
 * dereferences m_entity throughout, so it relies on loadData having set it first. Both methods log
 * exceptions instead of throwing them.
 */
package com.obrivel.screens.booking;

import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.LiveFeedBookingEntity;
import com.obrivel.entities.UserBookingGroup;
import com.obrivel.enums.BookingMode;
import com.obrivel.enums.BookingStatus;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseDetailScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class UserBookingDetailScreen extends BaseDetailScreen<UserBookingGroup> {

	//Data
	private UserBookingGroup m_entity;


	@Override
	public int getBaseObrivelLayoutResourceId(){
		return (R.layout.userbookingdetail);
	}

	@Override
	protected boolean loadData() {
		boolean l_result = true;
		try {

			//Get parameter
			String l_itemId = Utils.safeConvertToString(MobApplication.Instance().getCurrentScreenParameters().get("APP_UserBookingGroup_id"));
			if((l_itemId != null)) {

				//Get the entity
				m_entity = MobApplication.Instance().getContent().getUserBookingGroup(l_itemId);
				// When content has no group with this id, the booking is taken from the
				// "live_feed_selected_booking" parameter and converted with
				// getPreparedUserBookingGroup.
				if(m_entity == null) {
					LiveFeedBookingEntity l_tempEntity = (LiveFeedBookingEntity)MobApplication.Instance().getCurrentScreenParameters().get("live_feed_selected_booking");
					m_entity = l_tempEntity.getPreparedUserBookingGroup();
				}

			}

		} catch (Exception e) {
			// Any exception during lookup or the cast is logged and reported as false instead of
			// propagating.
			l_result = false;
			Logger.Instance().error("UserBookingDetailScreen error loading data", e);
		}

		// True whenever no exception occurred, including when the id parameter is null and no
		// lookup happens.
		return(l_result);
	}


	@Override
	protected UserBookingGroup getEntity() {
		return (m_entity);
	}

	@Override
	protected void setupWidgets() {
		try{

			//Get widgets
			TitleLabel l_txtItems = (TitleLabel)findViewById(R.id.UserBookingScreenItems);
			l_txtItems.setText(m_entity.getTitle());
			l_txtItems.setIsBold(true);
			TextView l_txtStatusTitle = (TextView)findViewById(R.id.UserBookingScreenStatusTitle);
			l_txtStatusTitle.setText(this.getResources().getString(R.string.str_userbookitem_status));
			TextView l_txtStatusValue = (TextView)findViewById(R.id.UserBookingScreenStatusValue);
			// Status mapping: both pending states use the theme alert colour, confirmed uses the
			// success colour and cancelled the secondary text colour; any other value shows empty
			// text and leaves the colour as it is.
			if (m_entity.getStatus() == BookingStatus.BS_PENDING_BY_ME.getValue()){
				l_txtStatusValue.setText(this.getResources().getString(R.string.str_booking_pending_by_me));
				l_txtStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAlertcolor()));
			}else if (m_entity.getStatus() == BookingStatus.BS_PENDING_BY_HOTEL.getValue()){
				// The pending-by-hotel string is a format pattern whose placeholder is filled with
				// the server's company name.
				l_txtStatusValue.setText(String.format(this.getResources().getString(R.string.str_booking_pending_by_hotel), 
						MobApplication.Instance().getDatasource().getServerVariables().getCompanyname()));
				l_txtStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAlertcolor()));
			}else if (m_entity.getStatus() == BookingStatus.BS_CONFIRMED.getValue()){
				l_txtStatusValue.setText(this.getResources().getString(R.string.str_booking_active));
				l_txtStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSuccesscolor()));
			}else if (m_entity.getStatus() == BookingStatus.BS_CANCELLED.getValue()){
				l_txtStatusValue.setText(this.getResources().getString(R.string.str_booking_cancelled));
				l_txtStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecondarytextcolor()));
			}else{
				l_txtStatusValue.setText("");
			}
			TextView l_txtCodeTitle = (TextView)findViewById(R.id.UserBookingScreenCodeTitle);
			TextView l_txtCheckinTitle = (TextView)findViewById(R.id.UserBookingScreenCheckinTitle);
			TextView l_txtCheckoutTitle = (TextView)findViewById(R.id.UserBookingScreenCheckoutTitle);
			TextView l_txtCodeValue = (TextView)findViewById(R.id.UserBookingScreenCodeValue);
			TextView l_txtCheckinValue = (TextView)findViewById(R.id.UserBookingScreenCheckinValue);
			TextView l_txtCheckoutValue = (TextView)findViewById(R.id.UserBookingScreenCheckoutValue);

			l_txtCodeTitle.setText(this.getResources().getString(R.string.str_userbookitem_code));
			l_txtCheckinTitle.setText(this.getResources().getString(R.string.str_checkindate));
			l_txtCheckoutTitle.setText(this.getResources().getString(R.string.str_checkoutdate));

			l_txtCodeValue.setText(m_entity.getBookingCode());
			// Day-mode bookings show only the date ("EEE MMMM dd, yyyy"); every other mode also
			// shows "HH:mm", and check-out below follows the same rule.
			l_txtCheckinValue.setText((m_entity.getBookingMode()==BookingMode.BM_DAY.getValue()) 
					? Utils.dateToString(m_entity.getDateCheckin(), "EEE MMMM dd, yyyy") : Utils.dateToString(m_entity.getDateCheckin(), "EEE MMMM dd, yyyy HH:mm"));
			l_txtCheckoutValue.setText((m_entity.getBookingMode()==BookingMode.BM_DAY.getValue()) 
					? Utils.dateToString(m_entity.getDateCheckOut(), "EEE MMMM dd, yyyy") : Utils.dateToString(m_entity.getDateCheckOut(), "EEE MMMM dd, yyyy HH:mm"));

			// The comments title and value are filled only for non-empty comments; otherwise those
			// views keep their layout contents.
			if (!m_entity.getComments().equalsIgnoreCase("")) {
				//Comments
				TitleLabel l_txtCommentsTitle = (TitleLabel)findViewById(R.id.UserBookingScreenCommentsTitle);
				l_txtCommentsTitle.setText(this.getResources().getString(R.string.str_userbookitem_comments));
				TextView l_txtCommentsValue = (TextView)findViewById(R.id.UserBookingScreenCommentsValue);
				l_txtCommentsValue.setText(m_entity.getComments());
			}

			// The screen title is the menu item name registered under "userbookings".
			setTitle((MobApplication.Instance().getMenuManager().getMenuItemName("userbookings")));
		}catch(Exception ex)
		{
			// A failure part-way leaves the widgets after that point unset.
			Logger.Instance().error("UserBookingDetailScreen error!",ex);
		}

	}	

}
