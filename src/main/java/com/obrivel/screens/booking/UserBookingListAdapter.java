/*
 * Binds booking groups to list cells. setupView fills one cell with a date range, the group title
 * and a status coloured by the theme, using the same status mapping as UserBookingDetailScreen. It
 * then makes the cell's layout open UserBookingDetailScreen with that group's id. Errors while
 * filling the cell or opening the page are logged, not thrown.
 */
package com.obrivel.screens.booking;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.UserBookingGroup;
import com.obrivel.enums.BookingMode;
import com.obrivel.enums.BookingStatus;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class UserBookingListAdapter extends BaseCategoryAdapter<UserBookingGroup> {


	/**
	 * Passes resource id 0 and a null list to the base adapter.
	 */
	public UserBookingListAdapter(Context context) {
		super(context, 0, null);
	}

	public UserBookingListAdapter(Context context, int textViewResourceId, List<UserBookingGroup> objects) {
		super(context, textViewResourceId, objects);
	}

	protected void setupView(UserBookingGroup a_item, View a_view, int a_position){
		try{
			//Get widgets
			TextView l_txtTitle = (TextView)a_view.findViewById(R.id.UserBookingListCellTitle);

			// Day mode joins two full dates with " - ". Other modes show check-in date and time,
			// then only the check-out time, so the check-out date is not shown.
			l_txtTitle.setText( (a_item.getBookingMode()==BookingMode.BM_DAY.getValue()) 
					? Utils.dateToString(a_item.getDateCheckin(), "EEE MMMM dd, yyyy") + " - " + Utils.dateToString(a_item.getDateCheckOut(), "EEE MMMM dd, yyyy") 
					: Utils.dateToString(a_item.getDateCheckin(), "EEE MMMM dd, yyyy HH:mm") + " - " + Utils.dateToString(a_item.getDateCheckOut(), "HH:mm"));

			TextView l_txtItems = (TextView)a_view.findViewById(R.id.UserBookingListCellItems);
			l_txtItems.setText(a_item.getTitle());
			TextView l_txtStatusTitle = (TextView)a_view.findViewById(R.id.UserBookingListCellStatusTitle);
			l_txtStatusTitle.setText( this.getContext().getResources().getString(R.string.str_userbookitem_status));
			TextView l_txtStatusValue = (TextView)a_view.findViewById(R.id.UserBookingListCellStatusValue);
			// Pending states get the alert colour, confirmed the success colour and cancelled the
			// secondary text colour; unknown statuses get empty text.
			if (a_item.getStatus() == BookingStatus.BS_PENDING_BY_ME.getValue()){
				l_txtStatusValue.setText(this.getContext().getResources().getString(R.string.str_booking_pending_by_me));
				l_txtStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAlertcolor()));
			}else if (a_item.getStatus() == BookingStatus.BS_PENDING_BY_HOTEL.getValue()){
				l_txtStatusValue.setText(String.format(this.getContext().getResources().getString(R.string.str_booking_pending_by_hotel), 
						MobApplication.Instance().getDatasource().getServerVariables().getCompanyname()));
				l_txtStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAlertcolor()));
			}else if (a_item.getStatus() == BookingStatus.BS_CONFIRMED.getValue()){
				l_txtStatusValue.setText(this.getContext().getResources().getString(R.string.str_booking_active));
				l_txtStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSuccesscolor()));
			}else if (a_item.getStatus() == BookingStatus.BS_CANCELLED.getValue()){
				l_txtStatusValue.setText(this.getContext().getResources().getString(R.string.str_booking_cancelled));
				l_txtStatusValue.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecondarytextcolor()));
			}else{
				l_txtStatusValue.setText("");
			}

			//Make clickable
			final String l_itemId = a_item.getBookingGroupId();
			LinearLayout l_lytBase = (LinearLayout)a_view.findViewById(R.id.UserBookingListCellLayout);
			Utils.makeClickable(this.getContext(), l_lytBase);
			l_lytBase.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					try{

						//Go to booking detail screen
						MobApplication.Instance().openPage((Activity)getContext(), 
								UserBookingDetailScreen.class,
								Utils.makeParams("APP_UserBookingGroup_id",l_itemId) );

					}catch(Exception ex)
					{
						Logger.Instance().error("UserBookingListAdapter -> Error in going to detail...",ex);
					}				
				}

			});

		} catch(Exception e){
			// An exception here leaves the cell only partly filled and possibly without its click
			// handler.
			Logger.Instance().error("UserBookingListAdapter -> Error in setupView()",e);
		}

	}
}
