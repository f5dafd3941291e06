/*
 * Shows one week of hourly availabilities for the bookable item taken from the booking flow
 * helper, as a grid with one column per day, and lets the user step between weeks with arrow
 * buttons or horizontal flings. initializeScreenAfterCreatedView binds and themes the views and
 * seeds m_currentDate from the flow's start date, or today. loadData moves that date back to
 * Monday and requests availabilities from Monday to Sunday. setupWidgets then builds a header row
 * of day labels and, below it, rows of hour-labelled cells. m_currentDate is the shared state:
 * week navigation shifts it by seven days and reloads, and the navbar button opens the booking
 * creation screen.
 */
package com.obrivel.screens.booking;

import android.view.View;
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

/**
 * Each grid row is a BookWeekCalendarRow added to a LinearLayout container, and its cells are
 * built from BookableItemAvailability entities.
 */
public class BookingCalendarWeekScreen extends BaseListScreen<BookableItemAvailability, LinearLayout> {
	@Override
	public int getBaseObrivelLayoutResourceId(){
		return R.layout.bookingcalendarweekscreen;
	}
	
	private FrameLayout m_lytBookItemBar;
	private LinearLayout m_lytBookItemInnerBar;
	private FrameLayout m_lytDateBar;
	private LinearLayout m_lytDateInnerBar;
	private TextView m_txtItemTitle;
	private SecLinkLabel m_txtDateTitle;
	private ScrollView m_scrollView;
	private LinearLayout m_lytCellContainer;
	
	@Override
	protected void initializeScreenAfterCreatedView() {
		try{
			LinearLayout l_lt = getBaseObrivelView();
			m_scrollView = (ScrollView) l_lt.findViewById(R.id.BookingCalendarWeekScrollView);
	        m_lytBookItemBar = (FrameLayout) l_lt.findViewById(R.id.BookingCalendarWeekBookItemBar);
	        m_lytBookItemInnerBar = (LinearLayout) l_lt.findViewById(R.id.BookingCalendarWeekBookItemInnerBar);
	        m_lytDateBar = (FrameLayout) l_lt.findViewById(R.id.BookingCalendarWeekDateBar);
	        m_lytDateInnerBar = (LinearLayout) l_lt.findViewById(R.id.BookingCalendarWeekDateInnerBar);
	        m_lytCellContainer = (LinearLayout)l_lt.findViewById(R.id.BookingCalendarWeekCellContainer);
	        
			m_txtItemTitle = (TextView) l_lt.findViewById(R.id.BookingCalendarWeekBookItemTitle);
			m_txtDateTitle = (SecLinkLabel) l_lt.findViewById(R.id.BookingCalendarWeekBookDateTitle);
			
			m_lytBookItemBar.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
			m_lytBookItemInnerBar.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_items_back", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));
			m_lytDateBar.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
			m_lytDateInnerBar.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_date_scrooler_back", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));
			m_txtDateTitle.setIsBold(true);
			m_txtDateTitle.setTextSize(14);
			
			FrameLayout l_lytPreviousWeek = (FrameLayout) l_lt.findViewById(R.id.BookingCalendarWeekDatePreviousBtn);
			FrameLayout l_lytNextWeek = (FrameLayout) l_lt.findViewById(R.id.BookingCalendarWeekDateNextBtn);
			
			l_lytPreviousWeek.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("icon_arrow_left", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));
			l_lytNextWeek.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("icon_arrow_right", MobApplication.Instance().getAppTheme().getSecbarthemetype(), this));
	
			l_lytPreviousWeek.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View a_v) {
					goToPreviousWeek();
				}
			});
			
			l_lytNextWeek.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View a_v) {
					goToNextWeek();
				}
			});
			
			// setupWidgets clears and refills this list, so it must exist before that runs.
			m_cells = new ArrayList<BookWeekCalendarCell>();
			Date l_dateFrom = MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateFrom();
			if (l_dateFrom == null)
				l_dateFrom = new Date();
			// Dropping the time makes the Monday search and the seven-day steps work on whole days
			// from midnight.
			m_currentDate = Utils.trimTime(l_dateFrom);
			
			super.initializeScreenAfterCreatedView();
		}catch (Exception e) {
			Logger.Instance().error("BookingCalendarWeekScreen -> initializeScreenAfterCreatedView() error", e);
		}
		
	}
			
	private BookableItem m_item;
	/**
	 * Holds every cell of the grid currently shown, row by row, including header and hour-label
	 * cells.
	 */
	private List<BookWeekCalendarCell> m_cells;
	private Date m_currentDate;
	/**
	 * Includes the header row, so the number of hour rows is one less than this.
	 */
	private int m_numOfRows;
	
	@Override
	protected boolean loadData() {
		boolean l_loaded = false;
		try{
			m_item = MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem();
			Calendar l_cal = Calendar.getInstance();
			l_cal.setTime(m_currentDate);
			
			int l_weekday = l_cal.get(Calendar.DAY_OF_WEEK);
			// Steps back one day at a time until Monday, so at most six steps. A Thursday takes
			// three steps, and a Monday is left unchanged.
			while (l_weekday != Calendar.MONDAY){
				m_currentDate = Utils.addDays(m_currentDate, -1);
				l_cal.setTime(m_currentDate);
				l_weekday = l_cal.get(Calendar.DAY_OF_WEEK);
			}
			
			Date l_dateFrom = Utils.trimTime(m_currentDate); 
			// Monday 00:00 plus seven days is the next Monday 00:00. Minus one hour gives Sunday
			// 23:00, so the request covers the whole week in hour slots.
			Date l_dateTo = Utils.addHours(Utils.trimTime(Utils.addDays(l_dateFrom, 7)), -1);
			// The result of the provider call is returned. An exception leaves it false after the
			// error is logged.
			l_loaded = MobApplication.Instance().getDataProvider().loadBookableItemAvailabilities(this, l_dateFrom, l_dateTo, BookingMode.BM_HOUR.getValue(), m_item.getId(), "");
			
		}catch (Exception e){
			Logger.Instance().error("BookingCalendarWeekScreen -> error loading data", e);
		}
		return l_loaded;
	}
    
	@Override
	protected List<BookableItemAvailability> getEntities() {
		// Returns the availability list held by the application content.
		return MobApplication.Instance().getContent().getBookableItemAvailabilities();
	}

	@Override
	protected void clearWidgets() {
		m_lytCellContainer.removeAllViews();
	}
	
	@Override
	protected void setupWidgets() {
		m_cells.clear();
		m_lytCellContainer.removeAllViews();
		m_txtItemTitle.setText(MobApplication.Instance().getDatasource().getBookingFlowHelper().getItemsDescription());
		// The title spans the snapped Monday through the Sunday six days later.
		m_txtDateTitle.setText(Utils.dateToString(m_currentDate, "MMMM dd, yyyy") + " - " + Utils.dateToString(Utils.addDays(m_currentDate, 6), "MMMM dd, yyyy"));
		
		Calendar l_cal = Calendar.getInstance();
		// A week with no availabilities still shows its days, from the week's Monday
		l_cal.setTime(MobApplication.Instance().getDatasource().getBookableItemAvailabilities().isEmpty() ? m_currentDate
			: MobApplication.Instance().getDatasource().getBookableItemAvailabilities().get(0).getDate());
		// The first availability's day of month and hour become the starting point for the day and
		// hour labels. With no availabilities, the Monday date at midnight is used.
		int l_startingDayNumber = l_cal.get(Calendar.DAY_OF_MONTH);
		int l_startingHourOfDay = l_cal.get(Calendar.HOUR_OF_DAY);
		int l_monthMaxDay = l_cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		m_numOfRows = 1;
		// Integer division plus one header row. For example, 168 availabilities (24 per day) give
		// 24 + 1 = 25 rows, and an empty list gives only the header row.
		if (MobApplication.Instance().getDatasource().getBookableItemAvailabilities().size() > 0)
			m_numOfRows = MobApplication.Instance().getDatasource().getBookableItemAvailabilities().size() / 7 + 1;
		
		for (int l_row = 0; l_row < m_numOfRows; l_row++){
			BookWeekCalendarRow l_calRow = new BookWeekCalendarRow(this);
			// Column 0 holds the hour labels, and columns 1 to 7 hold the days.
			for (int l_col = 0; l_col < 8; l_col++){
				BookWeekCalendarCell l_cell;
				if (l_row == 0)
				{
					String l_day = "";
					if (l_col > 0)
					{
						// Columns 1 to 6 pass 2 to 7 and column 7 passes 1, the java.util.Calendar
						// numbering for Monday through Saturday and then Sunday.
						l_day = Utils.getLocalizedDayName((l_col < 7 ? l_col + 1 : 1), getResources().getConfiguration().locale);
						// Wraps the day number at the end of the month. With a start of 29 in a
						// 31-day month, column 3 gives 31 % 31 = 0, which becomes 31, and column 4
						// gives 32 % 31 = 1.
						int l_dayRecuring = (l_startingDayNumber + l_col - 1) % l_monthMaxDay;
						if (l_dayRecuring == 0)
							l_dayRecuring = l_monthMaxDay;
						
						// Produces a two-line label such as "29" over the first two letters of the
						// day name.
						l_day = Utils.safeConvertToString(l_dayRecuring) + "\n" + l_day.substring(0, 2);
					}

					l_cell = new BookWeekCalendarCell(this, l_day, true);
					l_calRow.setCell(l_cell, l_col);
					m_cells.add(l_cell);
				} else {
					if (l_col == 0){
						// Hour labels count up from the first availability's hour. Starting at 8,
						// row 1 reads " 8:00" and row 2 reads " 9:00".
						l_cell = new BookWeekCalendarCell(this, String.format("%2d:00", l_startingHourOfDay + l_row - 1), false);
						l_calRow.setCell(l_cell, l_col);
						m_cells.add(l_cell);
					}
					else
					{
						//we're past the headers of date and hour, we now go to the actual cells
						int l_cellIndex = (l_col - 1) * (m_numOfRows - 1) + (l_row - 1);
						// Cells are filled column by column, each day taking rows-1 consecutive
						// availabilities. With 25 rows, column 2, row 1 maps to index 24, and
						// column 7, row 24 maps to 167. Indexes past the end of the list get an
						// empty cell.
						if (l_cellIndex >= MobApplication.Instance().getDatasource().getBookableItemAvailabilities().size()){
							l_cell = new BookWeekCalendarCell(this);
							l_calRow.setCell(l_cell, l_col);
							m_cells.add(l_cell);
						}
						else{
							BookableItemAvailability l_item = MobApplication.Instance().getDatasource().getBookableItemAvailabilities().get(l_cellIndex);
							l_cell = new BookWeekCalendarCell(this, l_item);
							l_calRow.setCell(l_cell, l_col);
							m_cells.add(l_cell);
						}
					}
				}
				
			}
			// Row height is the body width divided by nine and rounded, so a width of 720 gives
			// rows 80 pixels high.
			m_lytCellContainer.addView(l_calRow, LinearLayout.LayoutParams.MATCH_PARENT,(int) Math.round(this.getMainBodyWidth() / 9.0));
		}
		
		m_lytCellContainer.invalidate();
		
	}

	@Override
	protected View getGestureListenerView(){
		return m_scrollView;
	}

	@Override
	protected boolean getGestureListenerIsEnabled(){
		return true;
	}
	
	/**
	 * A left fling advances one week and a right fling goes back one, matching the arrow buttons.
	 */
	@Override
	protected void flingedLeft(){
		this.goToNextWeek();
	}

	@Override
	protected void flingedRight(){
		this.goToPreviousWeek();
	}
	

	protected void goToPreviousWeek() {
		// A seven-day step keeps the date on a Monday, and loadData snaps it back to Monday again
		// on reload.
		m_currentDate = Utils.addDays(m_currentDate, -7);
		this.reloadData();
	}

	protected void goToNextWeek() {
		m_currentDate = Utils.addDays(m_currentDate, 7);
		this.reloadData();
	}

	@Override
	protected List<Object> getNavbarButtons(){
		// The only navbar button opens the booking creation screen.
		List<Object> l_result = new ArrayList<Object>();
		NavBarImageButton l_btnCalendar = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_book");
		l_btnCalendar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View a_v) {
				MobApplication.Instance().openPage(BookingCalendarWeekScreen.this, BookingCreateScreen.class);
			}
			
		});
		
		l_result.add(l_btnCalendar);
		
		return l_result;
	}

}
