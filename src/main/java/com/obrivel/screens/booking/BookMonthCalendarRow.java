/*
 * Lays out one row of the month calendar as seven slots taken from an inflated layout. Callers
 * build each cell separately and place it by position with setCell. Positions 0 to 6 map in order
 * to the seven frames, and each added cell fills its frame. The row keeps the frame references so
 * that cells can be added after construction.
 */
package com.obrivel.screens.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrivel.horecaexpo.R;
import com.obrivel.widgets.JBaseWidget;

public class BookMonthCalendarRow extends JBaseWidget {
  private FrameLayout m_lytCell1;
  private FrameLayout m_lytCell2;
  private FrameLayout m_lytCell3;
  private FrameLayout m_lytCell4;
  private FrameLayout m_lytCell5;
  private FrameLayout m_lytCell6;
  private FrameLayout m_lytCell7;
  
  public BookMonthCalendarRow(Context a_context) {
    super(a_context);
    // The row layout is inflated without attaching and then added to this widget, so the frame
    // lookups below search the inflated tree.
    LayoutInflater l_inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View l_view = l_inflater.inflate(R.layout.bookmonthcalendarrow, this, false);
    this.addView(l_view);
    
    m_lytCell1 = (FrameLayout)this.findViewById(R.id.BookMonthCalendarRowCell1);
    m_lytCell2 = (FrameLayout)this.findViewById(R.id.BookMonthCalendarRowCell2);
    m_lytCell3 = (FrameLayout)this.findViewById(R.id.BookMonthCalendarRowCell3);
    m_lytCell4 = (FrameLayout)this.findViewById(R.id.BookMonthCalendarRowCell4);
    m_lytCell5 = (FrameLayout)this.findViewById(R.id.BookMonthCalendarRowCell5);
    m_lytCell6 = (FrameLayout)this.findViewById(R.id.BookMonthCalendarRowCell6);
    m_lytCell7 = (FrameLayout)this.findViewById(R.id.BookMonthCalendarRowCell7);
  }
  
  /**
   * Puts a cell into the frame for the given zero-based position, sized to match its parent in
   * both directions. For example, position 0 goes to the first frame and position 6 to the
   * seventh. Any other value matches no case and the cell is not added. Calling this twice for the
   * same position adds a second child to the same frame, because nothing already in the frame is
   * removed.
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
    }
  }
}
