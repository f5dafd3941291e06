/*
 * Builds one square of the monthly booking calendar, in one of three forms chosen by constructor:
 * a weekday header showing a name, an empty filler with the plain available background, or a day
 * tied to an availability record. Each constructor sets the fields first and then calls setupCell,
 * which reads them to inflate the layout and pick the backgrounds. For a day cell, the outer
 * background shows the day's availability. The inner background adds a matching colour only when
 * the booking flow currently has that date selected. Tapping the cell asks the application to show
 * the availability dialog for the stored record.
 */
package com.obrivel.screens.booking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.BookableItemAvailability;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.JBaseWidget;

import java.util.Calendar;

public class BookMonthCalendarCell extends JBaseWidget {
  private BookableItemAvailability m_item;
  private boolean m_isHeader = false;
  private boolean m_fullyAvailable = false;
  private boolean m_partiallyAvailable = false;
  private int m_dayNumber;
  private String m_dayName;

  /**
   * Only calls the parent constructor; it never calls setupCell, so the cell gets no inflated
   * layout or child views.
   */
  public BookMonthCalendarCell(Context a_context) {
    super(a_context);
  }
  
  /**
   * Filler cell: m_item stays null and the day number is -1, so setupCell takes the empty branch
   * and shows no number.
   */
  public BookMonthCalendarCell(Activity a_context) {
    super(a_context);
    m_isHeader = false;
    m_fullyAvailable = false;
    m_partiallyAvailable = false;
    m_dayNumber = -1;
    setupCell(a_context);
  }
  
  public BookMonthCalendarCell(Activity a_context, String a_dayName) {
    super(a_context);
    m_isHeader = true;
    m_dayName = a_dayName;
    // Logs the header name at warning level each time a header cell is built.
    Logger.Instance().warning(a_dayName);
    setupCell(a_context);
  }
  
  /**
   * The availability flags and the day of month are copied from the record before setupCell runs,
   * because setupCell reads only these fields. For example, a record dated the 14th of its month
   * gets m_dayNumber 14.
   */
  public BookMonthCalendarCell(Activity a_context, BookableItemAvailability a_item) {
    super(a_context);
    m_item = a_item;
    m_isHeader = false;
    m_fullyAvailable = a_item.getHasFullAvailability();
    m_partiallyAvailable = a_item.getHasSomeAvailability();

    Calendar l_cal = Calendar.getInstance();
    l_cal.setTime(m_item.getDate());
    m_dayNumber = l_cal.get(Calendar.DAY_OF_MONTH);
    
    setupCell(a_context);
  }
  
  /**
   * Must run after the fields are set. The lookups below only find views once the inflated layout
   * has been added to this widget, so the inflate step must come first.
   */
  private void setupCell(final Activity a_context) {
    LayoutInflater l_inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with attachToRoot false and then added explicitly, so the cell's root layout
    // becomes a child of this widget.
    View l_view = l_inflater.inflate(R.layout.bookmonthcalendarcell, this, false);
    this.addView(l_view);

    FrameLayout l_lytCell = (FrameLayout)this.findViewById(R.id.BookMonthCalendarCellRootLayout);
    FrameLayout l_lytInnerCell = (FrameLayout)this.findViewById(R.id.BookMonthCalendarCellInnerLayout);
    FrameLayout l_lytClickCell = (FrameLayout)this.findViewById(R.id.BookMonthCalendarCellClickLayout);
    TextView l_txtCellTitle = (TextView)this.findViewById(R.id.BookMonthCalendarCellTitle);
    TextView l_txtCellHeaderTitle = (TextView)this.findViewById(R.id.BookMonthCalendarCellHeaderTitle);
    // Both title views take the theme link colour whatever kind of cell this is.
    l_txtCellTitle.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getLinkcolor()));
    l_txtCellHeaderTitle.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getLinkcolor()));

    
    // A header takes precedence over everything else: the name is written into the header title
    // and the day-number title stays empty.
    if (m_isHeader == true) {
      l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_header", a_context));
      l_txtCellHeaderTitle.setText(m_dayName);
    } else if (m_item == null) {
      l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_available", a_context));
    } else {
      // Make cell clickable..
      Utils.makeClickable(a_context, l_lytClickCell);
      l_lytClickCell.invalidate();
      
      // Set daynumber
      l_txtCellTitle.setText(Utils.safeConvertToString(m_dayNumber));

      // Set background
      if (m_fullyAvailable == true)
        l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_available", a_context));
      else if (m_partiallyAvailable == true)
        l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_part_available", a_context));
      else
        l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_not_available", a_context));

      // Set inner background
      if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateIsSelected(m_item.getDate())) {
        // The inner colour follows the same precedence as the outer background: green for full,
        // orange for partial, red otherwise.
        if (m_fullyAvailable == true)
          l_lytInnerCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_green", a_context));
        else if (m_partiallyAvailable == true)
          l_lytInnerCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_orange", a_context));
        else
          l_lytInnerCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_red", a_context));
      }
    }
    
      // Handle cell click.
      l_lytCell.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            try {
              MobApplication.Instance().showBookingAvailabilityDialog(a_context, m_item);
            }
            catch (Exception ex) {
              Logger.Instance().error("BookMonthCalendarCell -> Error on cell click...", ex);
            }
          }
      });
  }
}
