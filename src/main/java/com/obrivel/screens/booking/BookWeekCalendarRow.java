/*
 * Lays out one row of the weekly calendar as eight frames from an inflated layout. This is one
 * more slot than a month row has. Each frame is looked up once in the constructor. setCell then
 * places a separately built cell into a frame by zero-based position, stretched to fill it. The
 * caller decides which position receives which cell, and the row does nothing to check that
 * positions are not filled twice.
 */
package com.obrivel.screens.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrivel.horecaexpo.R;
import com.obrivel.widgets.JBaseWidget;

public class BookWeekCalendarRow extends JBaseWidget {
  private FrameLayout m_lytCell1;
  private FrameLayout m_lytCell2;
  private FrameLayout m_lytCell3;
  private FrameLayout m_lytCell4;
  private FrameLayout m_lytCell5;
  private FrameLayout m_lytCell6;
  private FrameLayout m_lytCell7;
  private FrameLayout m_lytCell8;
  
  public BookWeekCalendarRow(Context a_context) {
    super(a_context);
    // The row layout is inflated unattached and added to this widget before the lookups, so
    // findViewById can reach all eight frames.
    LayoutInflater l_inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View l_view = l_inflater.inflate(R.layout.bookweekcalendarrow, this, false);
    this.addView(l_view);
    
    m_lytCell1 = (FrameLayout)this.findViewById(R.id.BookWeekCalendarRowCell1);
    m_lytCell2 = (FrameLayout)this.findViewById(R.id.BookWeekCalendarRowCell2);
    m_lytCell3 = (FrameLayout)this.findViewById(R.id.BookWeekCalendarRowCell3);
    m_lytCell4 = (FrameLayout)this.findViewById(R.id.BookWeekCalendarRowCell4);
    m_lytCell5 = (FrameLayout)this.findViewById(R.id.BookWeekCalendarRowCell5);
    m_lytCell6 = (FrameLayout)this.findViewById(R.id.BookWeekCalendarRowCell6);
    m_lytCell7 = (FrameLayout)this.findViewById(R.id.BookWeekCalendarRowCell7);
    m_lytCell8 = (FrameLayout)this.findViewById(R.id.BookWeekCalendarRowCell8);
  }
  
  /**
   * Maps positions 0 to 7 onto frames one to eight. For example, position 7 fills the eighth
   * frame. Values outside that range fall through the switch, and the cell is silently dropped.
   * Each frame takes the added cell at full width and height.
   */
  public void setCell(JBaseWidget a_cell, int a_position) {
    switch (a_position) {
    case 0:
      m_lytCell1.addView(a_cell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      break;
    case 1:
      m_lytCell2.addView(a_cell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      break;
    case 2:
      m_lytCell3.addView(a_cell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      break;
    case 3:
      m_lytCell4.addView(a_cell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      break;
    case 4:
      m_lytCell5.addView(a_cell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      break;
    case 5:
      m_lytCell6.addView(a_cell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      break;
    case 6:
      m_lytCell7.addView(a_cell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      break;
    case 7:
      m_lytCell8.addView(a_cell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      break;
    }
  }
}
