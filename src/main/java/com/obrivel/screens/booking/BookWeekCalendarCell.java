/*
 * Builds one square of the weekly booking calendar. A cell is either a labelled header, a labelled
 * cell with no record, or a cell tied to an availability record. Constructors store the header
 * flag, label and availability flags, then call setupCell, which inflates the layout and chooses
 * backgrounds from that state. Record cells colour the outer layer by availability and the inner
 * layer only when the booking flow has the record's date selected. A tap on any cell hands the
 * stored record to the application's availability dialog.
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

public class BookWeekCalendarCell extends JBaseWidget {
  private BookableItemAvailability m_item;
  private boolean m_isHeader = false;
  private boolean m_fullyAvailable = false;
  private boolean m_partiallyAvailable = false;
  private String m_dayName;

  /**
   * Only calls the parent constructor; no layout is inflated and no views are added.
   */
  public BookWeekCalendarCell(Context a_context) {
    super(a_context);
  }
  
  /**
   * Cell with no record and an empty label: setupCell gives it the available background and blank
   * text.
   */
  public BookWeekCalendarCell(Activity a_context) {
    super(a_context);
    m_isHeader = false;
    m_fullyAvailable = false;
    m_partiallyAvailable = false;
    m_dayName = "";
    setupCell(a_context);
  }

  /**
   * The same label is shown whether or not a_isHeader is true. The flag only decides between the
   * header background and the available background.
   */
  public BookWeekCalendarCell(Activity a_context, String a_dayName, boolean a_isHeader) {
    super(a_context);
    m_isHeader = a_isHeader;
    m_dayName = a_dayName;
    setupCell(a_context);
  }
  
  /**
   * Sets the flags from the record before setupCell reads them. The label is cleared, so record
   * cells show no text, unlike month cells, which show a day number.
   */
  public BookWeekCalendarCell(Activity a_context, BookableItemAvailability a_item) {
    super(a_context);
    m_item = a_item;
    m_isHeader = false;
    m_fullyAvailable = a_item.getHasFullAvailability();
    m_partiallyAvailable = a_item.getHasSomeAvailability();
    m_dayName = "";

    Calendar l_cal = Calendar.getInstance();
    l_cal.setTime(m_item.getDate());    
    
    setupCell(a_context);
  }

  /**
   * The layout must be inflated and added before the view lookups, which search this widget's
   * children. Only the header title view is looked up for text, and it is coloured with the theme
   * link colour.
   */
  private void setupCell(final Activity a_context) {
    LayoutInflater l_inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View l_view = l_inflater.inflate(R.layout.bookweekcalendarcell, this, false);
    this.addView(l_view);

    FrameLayout l_lytCell = (FrameLayout)this.findViewById(R.id.BookWeekCalendarCellRootLayout);
    FrameLayout l_lytInnerCell = (FrameLayout)this.findViewById(R.id.BookWeekCalendarCellInnerLayout);
    FrameLayout l_lytClickCell = (FrameLayout)this.findViewById(R.id.BookWeekCalendarCellClickLayout);
    TextView l_txtCellHeaderTitle = (TextView)this.findViewById(R.id.BookWeekCalendarCellHeaderTitle);
    l_txtCellHeaderTitle.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getLinkcolor()));

    if (m_isHeader == true) {
      l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_header", a_context));
      l_txtCellHeaderTitle.setText(m_dayName);
    } else if (m_item == null) {
      l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_available", a_context));
      l_txtCellHeaderTitle.setText(m_dayName);
    } else {
      // Make cell clickable..
      Utils.makeClickable(a_context, l_lytClickCell);
      l_lytClickCell.invalidate();

      // Set background
    if (m_fullyAvailable == true)
      l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_available", a_context));
    else if (m_partiallyAvailable == true)
      l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_part_available", a_context));
    else
      l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("booking_calendar_cell_not_available", a_context));

    // Set inner background
    if (MobApplication.Instance().getDatasource().getBookingFlowHelper().getDateIsSelected(m_item.getDate())) {
      // Runs only for a selected date. Green, orange and red follow the same full-then-partial
      // order as the outer background.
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
              Logger.Instance().error("BookWeekCalendarCell -> Error on cell click...", ex);
            }
          }
      });
  }

}
