/*
 * Lists the add-ons whose parent is the bookable item chosen earlier in the booking flow, and
 * offers a Next button. getAdapter builds the adapter from getEntities and keeps it in m_adapter.
 * The Next handler later reads that adapter to store the checked add-ons on the flow helper. It
 * then opens a month calendar for day bookings or a week calendar for hour bookings.
 */
package com.obrivel.screens.booking;

import android.view.View;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavbarButton;
import com.obrivel.entities.BookableItem;
import com.obrivel.enums.BookingMode;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;

import java.util.ArrayList;
import java.util.List;

public class BookingAddonsListScreen extends VerticalListScreen<BookableItem> {

	private BookingAddonsListAdapter m_adapter;
	private List<Object> m_lstButtons;
	
	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.bookingaddonslistscreen;
	}

	@Override
	protected BaseCategoryAdapter<BookableItem> getAdapter() {
		// m_adapter must be set before Next is tapped, because the click handler calls
		// m_adapter.getAddonsList().
		m_adapter = new BookingAddonsListAdapter(this, R.layout.bookingaddonslistrow, getEntities());
		return m_adapter;
	}

	@Override
	protected boolean loadData() {
		// This only asks the data provider to load all bookable items. getEntities filters them
		// afterwards.
		boolean l_loadedAddons = MobApplication.Instance().getDataProvider().loadBookableItems(this);
		
		return l_loadedAddons;
	}

	@Override
	protected List<BookableItem> getEntities() {
		List<BookableItem> l_addonsList = new ArrayList<BookableItem>();
		// Only children of the item selected in the flow are kept. For example, if the selected
		// item's id is 7, only items whose getParentId() is 7 are listed.
		int l_parentsId = MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getId();
		for(BookableItem l_item : MobApplication.Instance().getDatasource().getBookableItems())
		{
			if(l_item.getParentId()== l_parentsId)
			{
				l_addonsList.add(l_item);
			}
		}
		return l_addonsList;
	}

	@Override
	protected List<Object> getNavbarButtons() {
		m_lstButtons = new ArrayList<Object>();
		NavbarButton l_nextBtn = new NavbarButton(this, UIButtonSize.UIBSize_Medium, getResources().getString(R.string.str_next));
	    l_nextBtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
	    	// The checked add-ons are stored before navigating, so the calendar screens can read
	    	// them from the flow helper.
	    	MobApplication.Instance().getDatasource().getBookingFlowHelper().setAddons(m_adapter.getAddonsList());
	    	
	    	if(MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_DAY.getValue())
	    	{
	    		MobApplication.Instance().openPage(BookingAddonsListScreen.this, BookingCalendarMonthScreen.class);
	 		 }
	 		 else if(MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_HOUR.getValue())
	 		 {
	 		   MobApplication.Instance().openPage(BookingAddonsListScreen.this, BookingCalendarWeekScreen.class);
	 		 }
	  } });
	    m_lstButtons.add(l_nextBtn);
		return m_lstButtons;
	}
}
