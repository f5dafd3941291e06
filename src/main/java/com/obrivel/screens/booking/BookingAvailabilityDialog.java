/*
 * A view for one availability slot. It shows a date header formatted by booking mode, a status
 * line, and up to four names of items that are not available. The text is coloured with the
 * theme's success colour when the slot is fully available and its alert colour otherwise. A
 * Reserve button appears when there is some or full availability. Pressing it stores the slot's
 * date as the flow's start date and opens the booking creation screen from the current screen.
 */
package com.obrivel.screens.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.BookableItem;
import com.obrivel.entities.BookableItemAvailability;
import com.obrivel.enums.BookingMode;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BookingAvailabilityDialog extends LinearLayout
{	
	private BookableItemAvailability m_item;
	
	/**
	 * This constructor leaves m_item null and inflates no layout, so none of the dialog content
	 * exists.
	 */
	public BookingAvailabilityDialog(Context a_context) {
		super(a_context);
	}
	
	public BookingAvailabilityDialog(Context a_context, BookableItemAvailability a_item) {
		super(a_context);
		m_item = a_item;
		LayoutInflater lInflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without attaching and then added as a child. That is why the
		// findViewById calls on this view below can find its widgets.
		View l_cntr = lInflater.inflate(R.layout.bookingavailabilitydialog, this, false);
		addView(l_cntr);
				
		Button l_btnReserve = (Button)findViewById(R.id.BookingAvailabilityDialogReserveButton);
		TextView l_txtTitle = (TextView)findViewById(R.id.BookingAvailabilityDialogHeader);
		TextView l_txtItem1 = (TextView)findViewById(R.id.BookingAvailabilityDialogText1);
		TextView l_txtItem2 = (TextView)findViewById(R.id.BookingAvailabilityDialogText2);
		TextView l_txtItem3 = (TextView)findViewById(R.id.BookingAvailabilityDialogText3);
		TextView l_txtItem4 = (TextView)findViewById(R.id.BookingAvailabilityDialogText4);
		TextView l_txtItem5 = (TextView)findViewById(R.id.BookingAvailabilityDialogText5);
		
		// Day mode shows only the date, hour mode also shows the time. For any other mode the
		// header keeps the layout's own text.
		if(m_item.getBookingMode() == BookingMode.BM_DAY.getValue())
		{
			l_txtTitle.setText(Utils.dateToString(m_item.getDate(), "EEE MMMM dd, yyyy"));
		}
		else if(m_item.getBookingMode() == BookingMode.BM_HOUR.getValue())
		{
			l_txtTitle.setText(Utils.dateToString(m_item.getDate(), "EEE MMMM dd, yyyy HH:mm"));
		}
		
		if(m_item.getHasFullAvailability())
		{
		  // All five lines get the same colour, including lines that may stay unfilled.
		  int l_green = Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSuccesscolor());
		  l_txtItem1.setTextColor(l_green);
		  l_txtItem2.setTextColor(l_green);
		  l_txtItem3.setTextColor(l_green);
		  l_txtItem4.setTextColor(l_green);
		  l_txtItem5.setTextColor(l_green);
		  
		  l_txtItem1.setText(getContext().getResources().getString(R.string.str_availableforbooking));
		}
		else
		{
		  int l_red = Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAlertcolor());
		  l_txtItem1.setTextColor(l_red);
		  l_txtItem2.setTextColor(l_red);
		  l_txtItem3.setTextColor(l_red);
		  l_txtItem4.setTextColor(l_red);
		  l_txtItem5.setTextColor(l_red);
		  
		  l_txtItem1.setText(getContext().getResources().getString(R.string.str_notavailableforbooking));
		  List<String> l_navIds = new ArrayList<String>();
		  
		  // The ids arrive comma separated, and empty pieces are dropped. For example, "4,,9"
		  // splits into "4", "" and "9", which leaves 4 and 9.
		  String[] l_navIdArray = m_item.getNotAvailableBookableItemIds().split(",");
		  for (String l_id : l_navIdArray) {
			  if(!l_id.equalsIgnoreCase(""))
			  {
			    l_navIds.add(l_id);
			  }
			}
		  
		  // The index i is the position in the id list. If an id matches no item, its text line
		  // keeps the layout's text and the next line is not shifted up. Ids after the fourth are
		  // not shown.
		  for(int i=0; i<l_navIds.size(); i++)
		  {
			  BookableItem l_item = MobApplication.Instance().getDatasource().getBookableItem(Utils.safeConvertToInt(l_navIds.get(i)));
			  if(l_item != null)
			  {
				  if(i==0)
				  {
				    l_txtItem2.setText(l_item.getTitle());  
				  }
				  else if(i==1)
				  {
				    l_txtItem3.setText(l_item.getTitle());  
				  }
				  else if(i==2)
				  {
				    l_txtItem4.setText(l_item.getTitle());  
				  }
				  else if(i==3)
				  {
				    l_txtItem5.setText(l_item.getTitle());  
				  }
			  }
		  }
		}
		
		// Reserve is hidden only when the slot has neither some nor full availability.
		if(m_item.getHasSomeAvailability() || m_item.getHasFullAvailability())
		{
			l_btnReserve.setVisibility(View.VISIBLE);
		}
		else
		{
			l_btnReserve.setVisibility(View.GONE);
		}
	
		
		l_btnReserve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View a_v) 
			{
				try
				{
				MobApplication.Instance().getDatasource().getBookingFlowHelper().setDateFrom(m_item.getDate());
				// The dialog holds only a Context, so the page is opened from the application's
				// current screen.
				MobApplication.Instance().openPage(MobApplication.Instance().getCurrentScreen(), BookingCreateScreen.class); 
				}
				catch(Exception ex)
				{
					Logger.Instance().error("Error on booking popup submit button", ex);
				}
			}
		});
	}	
}
