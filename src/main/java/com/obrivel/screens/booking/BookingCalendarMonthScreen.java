/*
 * Shows a month calendar of day availabilities for the bookable item in the booking flow.
 * initializeScreenAfterCreatedView finds and themes the views, and sets the month and year from
 * the flow's start date or from today. loadData works out the month's first and last day and the
 * number of blank leading cells for a week that starts on Monday. It then asks the data provider
 * for availabilities in that range. setupWidgets lays out a header row and six week rows of seven
 * cells each. The arrow buttons and flings change the month and call reloadData.
 */
package com.obrivel.screens.booking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.controls.SecLinkLabel;
import com.obrivel.entities.BookableItem;
import com.obrivel.entities.BookableItemAvailability;
import com.obrivel.enums.BookingMode;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseListScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookingCalendarMonthScreen extends BaseListScreen<BookableItemAvailability, LinearLayout>
{	
	/**
	 * m_currentMonth runs from 1 to 12, unlike the zero-based Calendar.MONTH.
	 * m_emptyCellsForPreviousMonth is how many blank cells come before day 1.
	 */
	private int m_currentMonth, m_currentYear, m_emptyCellsForPreviousMonth;
	
	private ScrollView m_scrollView;
	private FrameLayout m_lytBookItemBar, m_lytDateBar;
	private LinearLayout m_lytBookItemInnerBar, m_lytDateInnerBar, m_lytCellContainer;

	private SecLinkLabel m_txtDateTitle;
	private TextView m_txtItemTitle;
	
	private BookableItem m_item;
	private List<BookMonthCalendarCell> m_cells;
	
	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.bookingcalendarmonthscreen;
	}
	
	@Override 
	protected void initializeScreenAfterCreatedView()
	{
		try
		{
			LinearLayout l_lt = getBaseObrivelView();
	
			m_scrollView = (ScrollView)l_lt.findViewById(R.id.BookingCalendarMonthScrollView);
			m_lytBookItemBar = (FrameLayout)l_lt.findViewById(R.id.BookingCalendarMonthBookItemBar);
			m_lytBookItemInnerBar = (LinearLayout)l_lt.findViewById(R.id.BookingCalendarMonthBookItemInnerBar);
			m_lytDateBar = (FrameLayout)l_lt.findViewById(R.id.BookingCalendarMonthDateBar);
			m_lytDateInnerBar = (LinearLayout)l_lt.findViewById(R.id.BookingCalendarMonthDateInnerBar);
			m_lytCellContainer = (LinearLayout)l_lt.findViewById(R.id.BookingCalendarMonthCellContainer);

			m_txtItemTitle = (TextView)l_lt.findViewById(R.id.BookingCalendarMonthBookItemTitle);
			m_txtDateTitle = (SecLinkLabel)l_lt.findViewById(R.id.BookingCalendarMonthBookDateTitle);
			
			// apply theme colors and images
			m_lytBookItemBar.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
			m_lytBookItemInnerBar.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_items_back", MobApplication.Instance().getAppTheme().getSecbarthemetype(), BookingCalendarMonthScreen.this));
			m_lytDateBar.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
			m_lytDateInnerBar.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_date_scrooler_back", MobApplication.Instance().getAppTheme().getSecbarthemetype(), BookingCalendarMonthScreen.this));
			
			m_txtDateTitle.setIsBold(true);
			m_txtDateTitle.setTextSize(14.0f);
	
			FrameLayout l_lytPreviousMonth = (FrameLayout)l_lt.findViewById(R.id.BookingCalendarMonthDatePreviousBtn);
			FrameLayout l_lytNextMonth = (FrameLayout)l_lt.findViewById(R.id.BookingCalendarMonthDateNextBtn);
			
			l_lytPreviousMonth.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("icon_arrow_left", MobApplication.Instance().getAppTheme().getSecbarthemetype(), BookingCalendarMonthScreen.this));
			l_lytNextMonth.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("icon_arrow_right", MobApplication.Instance().getAppTheme().getSecbarthemetype(), BookingCalendarMonthScreen.this));

			l_lytPreviousMonth.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View a_v) { goToPreviousMonth(); } });
			l_lytNextMonth.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View a_v) { goToNextMonth(); } });
			m_cells = new ArrayList<BookMonthCalendarCell>();
			
			Date l_dateFrom = MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateFrom();
			// With no start date in the flow, the calendar opens on the current month.
			if (l_dateFrom == null) l_dateFrom = new Date();
			
			Calendar l_cal = Calendar.getInstance();
			l_cal.setTime(l_dateFrom);
			  
			// The +1 converts Calendar's zero-based month, so January becomes 1.
			m_currentMonth = l_cal.get(Calendar.MONTH)+1;
			m_currentYear = l_cal.get(Calendar.YEAR);
			
			// The month and year are in place before the base class's own initialization runs.
			super.initializeScreenAfterCreatedView();
		}
		catch(Exception e)
		{
			Logger.Instance().error("BookingCalendarMonthScreen -> initializeScreenAfterCreatedView() error", e);
		}
	}
	
	@Override
	protected boolean loadData() 
	{
		try
		{
			m_item = MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem();
			// l_dateFrom is the first of the month at midnight. l_dateTo is one month later minus
			// one day, so 1 March gives 31 March.
			Date l_dateFrom = Utils.trimTime(Utils.getDate(m_currentYear, m_currentMonth, 1));
			Date l_dateTo = Utils.addDays(Utils.addMonths(l_dateFrom, 1),-1);
			m_emptyCellsForPreviousMonth = 0;
			
			Calendar l_cal = Calendar.getInstance();
			l_cal.setTime(l_dateFrom);
			int l_weekday = l_cal.get(Calendar.DAY_OF_WEEK); 
			// Sunday == 1, Mon == 2, etc...
			if(l_weekday == 1)
			{
				m_emptyCellsForPreviousMonth = 6;
			}
			else
			{
				// The week starts on Monday. Monday (2) gives 0 blank cells, Tuesday (3) gives 1,
				// and Sunday (1) is handled above with 6.
				m_emptyCellsForPreviousMonth = l_weekday - 2;
			}
			
			// Loads day-mode availabilities for the whole month for the flow's item.
			boolean l_loadedDates = MobApplication.Instance().getDataProvider().loadBookableItemAvailabilities(this, l_dateFrom, l_dateTo, BookingMode.BM_DAY.getValue(), m_item.getId(), "");
			
			return l_loadedDates;
		}
		catch(Exception e)
		{
			Logger.Instance().error("BookingCalendarMonthScreen -> error loading data", e);
			return false;
		}
	}
	
	@Override
	protected List<BookableItemAvailability> getEntities() {
		// setupWidgets does not use this list. It reads the availabilities from the datasource
		// instead.
		return MobApplication.Instance().getContent().getBookableItemAvailabilities();
	}
		
	@Override
	protected void clearWidgets() {
		m_lytCellContainer.removeAllViews();
	}

	@Override
	protected void setupWidgets() {
  	    // clear the list if it is not empty
		m_cells.clear();
	    // The row views are removed here as well as in clearWidgets, so each redraw starts from an
	    // empty container.
	    m_lytCellContainer.removeAllViews();
	    
	    // The bar title comes from the flow helper's description of the chosen items, not from
	    // m_item.
	    m_txtItemTitle.setText(MobApplication.Instance().getDatasource().getBookingFlowHelper().getItemsDescription());
		
	    // setup header to show month and year
	    m_txtDateTitle.setText(Utils.dateToString(Utils.getDate(m_currentYear, m_currentMonth, 1), "MMMM yyyy"));
	    
	    // l_counter indexes the availability list. Each data cell takes the next entry in list
	    // order, right after the leading blanks.
	    int l_counter = 0;
	    int l_headerCounter = 0;
	    int l_emptyCellCounter = m_emptyCellsForPreviousMonth;
	    	    
	    // One header row plus six week rows gives 42 day cells. That covers the worst case of 6
	    // blanks plus 31 days, which is 37 cells.
	    for(int l_row=0; l_row < 7; l_row++)
	    {
	    	BookMonthCalendarRow l_calRow = new BookMonthCalendarRow(this);
	    	
	    	for(int l_col=0; l_col < 7; l_col++)
	    	{
	    		if(l_row == 0)
	    		{
	    			// header
	    			// set day names first
	    			// sunday is 1 and the week starts on monday, so sunday is mapped to the last header cell
	    			String l_day = Utils.getLocalizedDayName(l_headerCounter < 6 ? l_headerCounter+2 : 1, getResources().getConfiguration().locale).substring(0, 3);	    			
	    			BookMonthCalendarCell l_cell = new BookMonthCalendarCell(this, l_day);
	    			l_calRow.setCell(l_cell, l_col);
	    			m_cells.add(l_cell);
	    			l_headerCounter++;
	    		}
	    		else if(l_emptyCellCounter > 0)
	    		{
	    			l_emptyCellCounter--;
	    			// empty cells
	    			BookMonthCalendarCell l_cell = new BookMonthCalendarCell(this);
	    			l_calRow.setCell(l_cell, l_col);
	    			m_cells.add(l_cell);
	    		}
	    		else if(l_counter >= MobApplication.Instance().getDatasource().getBookableItemAvailabilities().size())
	    		{
	    		    // no data from this moment on, so just show empty cells.
	    			BookMonthCalendarCell l_cell = new BookMonthCalendarCell(this);
	    			l_calRow.setCell(l_cell, l_col);
	    			m_cells.add(l_cell);
	    		}
	    		else
	    		{
	    			// cell with data
	    			BookableItemAvailability l_item = MobApplication.Instance().getDatasource().getBookableItemAvailabilities().get(l_counter);
	    			BookMonthCalendarCell l_cell = new BookMonthCalendarCell(this, l_item);
	    			l_calRow.setCell(l_cell, l_col);
					m_cells.add(l_cell);
					l_counter++;
	    		}
    		}

    		// Rows are as tall as one seventh of the body width, which makes the cells square. For
    		// example, a width of 700 gives a height of 100.
    		int l_cellHeight = (int)Math.round(getMainBodyWidth()/7.0);
			m_lytCellContainer.addView(l_calRow,ViewGroup.LayoutParams.FILL_PARENT, l_cellHeight);
	    }
		m_lytCellContainer.invalidate();
	}
	
	@Override
	protected View getGestureListenerView() {
		return m_scrollView;
	}
	
	protected void goToPreviousMonth()
	{
		m_currentMonth--;
		// Going back from January wraps to December of the previous year.
		if(m_currentMonth <= 0)
		{
			m_currentMonth = 12;
			m_currentYear--;
		}
		reloadData();
	}
	
	protected void goToNextMonth()
	{
		m_currentMonth++;
		// Going forward from December wraps to January of the next year.
		if(m_currentMonth > 12)
		{
			m_currentMonth = 1;
			m_currentYear++;
		}
		
		reloadData();
	}
	
	@Override 
	protected void flingedLeft() {
		// A left fling moves forward a month, and a right fling moves back.
		goToNextMonth();
	}
	
	@Override 
	protected void flingedRight() {
		goToPreviousMonth();
	}
	
	
	@Override 
	protected boolean getGestureListenerIsEnabled() {
		return true;
	}
	
	@Override
	protected List<Object> getNavbarButtons() 
	{
		List<Object> l_result = new ArrayList<Object>();
		// The book icon opens the booking creation screen directly, without picking a day here. In
		// that case the flow keeps whatever start date it already holds.
		NavBarImageButton l_btnCalendar = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_book");
		l_btnCalendar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) {
			MobApplication.Instance().openPage(BookingCalendarMonthScreen.this, BookingCreateScreen.class);
		} });
		
		l_result.add(l_btnCalendar);
		
		return l_result;
	}
}
