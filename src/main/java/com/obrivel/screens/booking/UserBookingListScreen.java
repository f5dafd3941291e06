/*
 * Lists the logged-in user's booking groups page by page. loadData asks the data provider for the
 * current page, getEntities reads the groups back from the datasource, and getAdapter wraps them
 * in UserBookingListAdapter with the list cell layout.
 */
package com.obrivel.screens.booking;

import com.obrivel.MobApplication;
import com.obrivel.entities.UserBookingGroup;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;

import java.util.List;

public class UserBookingListScreen extends VerticalListScreen<UserBookingGroup> {


	@Override
	protected boolean loadData() {
		// With no logged-in user nothing is requested and loading reports false.
		if (MobApplication.Instance().getLoggedInUser() != null){
			return MobApplication.Instance().getDataProvider()
					.loadUserBookings(this, MobApplication.Instance().getLoggedInUser().getId(), getCurrentPageIndex());
		}else{
			return false;
		}
	}

	@Override
	protected List<UserBookingGroup> getEntities() {
		return MobApplication.Instance().getDatasource().getUserBookingGroups();
	}

	@Override
	protected BaseCategoryAdapter<UserBookingGroup> getAdapter() {
		return new UserBookingListAdapter(this, R.layout.userbookinglistcell, getEntities());
	}
}
