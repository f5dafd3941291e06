/*
 * Fills each row of the bookable-item list and starts the booking flow when a row is tapped.
 * setupView writes the title, description, person count and price into the row and hides the parts
 * that have no data. A tap resets the shared booking state held by the application datasource and
 * stores the tapped item there. It then checks whether any stored item names that item as its
 * parent. If so, the child-item list screen opens. If not, the item's booking mode picks the month
 * calendar for day booking or the week calendar for hour booking.
 */
package com.obrivel.screens.booking;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.LinkLabel;
import com.obrivel.controls.SecondaryTextLabel;
import com.obrivel.entities.BookableItem;
import com.obrivel.enums.BookingMode;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookableItemListAdapter extends BaseCategoryAdapter<BookableItem> {

  /**
   * Passes a null item list and resource 0 to the base adapter.
   */
  public BookableItemListAdapter(Context context) {
    super(context, 0, null);
  }

  public BookableItemListAdapter(Context context, int resource, List<BookableItem> items) {
    super(context, resource, items);
  } 
  
  /**
   * Reads the item currently stored in the booking flow helper, so it must be called after
   * setBookableItem. Example: if the stored item has id 5 and two items have parentId 5, the list
   * holds 2 entries and the method returns true.
   */
  private boolean checkIfNeedToShowBookableAddons()
  {
    List<BookableItem> l_addonsList = new ArrayList<BookableItem>();
    int l_parentsId = MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getId();
    
    for(BookableItem l_item : MobApplication.Instance().getDatasource().getBookableItems())
    {
      if(l_item.getParentId() == l_parentsId)
        l_addonsList.add(l_item);
    }
    
    if(l_addonsList.size() > 0)
      return true;
    else
      return false;
  }
  
  @Override
  protected void setupView(final BookableItem a_item, View a_view, int a_position) {
    try {
      // Set title text.
      LinkLabel l_txtTitle = (LinkLabel)a_view.findViewById(R.id.BookableItemListCellTitle);
      l_txtTitle.setText(a_item.getTitle());
      
      // The title gets 8dp of padding above and below and keeps its existing side padding.
      int l_paddingTitle = Utils.convertDPToPixels(getContext(), 8);
      l_txtTitle.setPadding(l_txtTitle.getPaddingLeft(), l_paddingTitle, l_txtTitle.getPaddingRight(), l_paddingTitle);
      
      // Set description text.
      SecondaryTextLabel l_txtDescription = (SecondaryTextLabel)a_view.findViewById(R.id.BookableItemListCellDescription);
      l_txtDescription.setText(a_item.getDescription());
      l_txtDescription.setTextSize(11F);
      
      int l_paddingDescr = Utils.convertDPToPixels(getContext(), 8);
      // Copies the title's side padding and its new 8dp top padding, then adds 8dp at the bottom.
      l_txtDescription.setPadding(l_txtTitle.getPaddingLeft(), l_txtTitle.getPaddingTop(), l_txtTitle.getPaddingRight(), l_paddingDescr);
      
      // The description row is shown only when the text is non-empty. An empty string collapses it
      // with GONE so that it takes no space.
      if(!a_item.getDescription().equalsIgnoreCase(""))
      {
        l_txtDescription.setVisibility(View.VISIBLE);
      }
      else
        l_txtDescription.setVisibility(View.GONE);
      
      SecondaryTextLabel l_txtMaxPersons = (SecondaryTextLabel)a_view.findViewById(R.id.BookableItemListCellMaxPersons);
      
      // Set max persons text.
      if(a_item.getPersons() > 0)
        l_txtMaxPersons.setText(getContext().getResources().getString(R.string.str_personCount)+" "+a_item.getPersons());
      
      SecondaryTextLabel l_txtPrice = (SecondaryTextLabel)a_view.findViewById(R.id.BookableItemListCellPrice);
      
      // Set price text.
      if(a_item.getPrice() > 0)
      {
        // The time unit stays empty for any booking mode other than day or hour, so the text then
        // ends in "/ " with nothing after it.
        String l_timeUnit = "";
        if(a_item.getBookingmode() == BookingMode.BM_DAY.getValue())
          l_timeUnit = getContext().getResources().getString(R.string.str_day);
        else if(a_item.getBookingmode() == BookingMode.BM_HOUR.getValue())
          l_timeUnit = getContext().getResources().getString(R.string.str_hour);
        
        // Locale.US fixes the decimal point and two decimals. For example, price 12.5 with unit
        // EUR in day mode gives the price label, then "12.50 EUR / ", then the day label.
        l_txtPrice.setText(getContext().getResources().getString(R.string.str_price)+" "+String.format(Locale.US, "%.2f", a_item.getPrice())+" "+a_item.getPriceunit()+" / "+l_timeUnit);
      }
      
      LinearLayout l_lytExtraInfo = (LinearLayout)a_view.findViewById(R.id.BookableItemListCellExtraInfo);
      // The extra-info block is hidden only when neither the person count nor the price is
      // positive. Either value being positive keeps it visible.
      if(a_item.getPersons() <= 0 && !(a_item.getPrice() > 0))
        l_lytExtraInfo.setVisibility(View.GONE);
      else
        l_lytExtraInfo.setVisibility(View.VISIBLE);
      
      // Make cell clickable
      LinearLayout l_lytBase = (LinearLayout)a_view.findViewById(R.id.BookableItemListCellLayout);
      Utils.makeClickable(getContext(), l_lytBase);
      
      l_lytBase.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          try {
            // The steps must run in this order. Resetting and clearing the previous result start a
            // clean booking, and the tapped item must be stored before
            // checkIfNeedToShowBookableAddons reads it.
            MobApplication.Instance().getDatasource().getBookingFlowHelper().reset();
            MobApplication.Instance().getDatasource().setBookingResult(null);
            MobApplication.Instance().getDatasource().getBookingFlowHelper().setBookableItem(a_item);
            
            boolean whatToDoNext = checkIfNeedToShowBookableAddons();
            
            if(whatToDoNext)
            {
              // This call casts the adapter's context to an Activity, whereas the calendar pages
              // below are opened on the application's current screen.
              MobApplication.Instance().openPage((Activity)getContext(), BookingAddonsListScreen.class);
            }
            else
            {
              // A mode that is neither day nor hour opens no page, so the tap only leaves the
              // reset state and the stored item.
              if(MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_DAY.getValue())
                MobApplication.Instance().openPage(MobApplication.Instance().getCurrentScreen(), BookingCalendarMonthScreen.class);
              else if(MobApplication.Instance().getDatasource().getBookingFlowHelper().getBookableItem().getBookingmode() == BookingMode.BM_HOUR.getValue())
                MobApplication.Instance().openPage(MobApplication.Instance().getCurrentScreen(), BookingCalendarWeekScreen.class);
              
            }
          }
          catch (Exception ex) {
            Logger.Instance().error("BookableItemListAdapter -> Error in going to detail...", ex);
          }
        }
      });
    } catch (Exception ex) {
      Logger.Instance().error("BookableItemListAdapter -> Error in setupView()", ex);
    }
  }
}
