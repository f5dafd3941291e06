/*
 * Draws one conversation message per row, and each row view holds both a received half and a sent
 * half. A message whose recipient id equals the logged-in user's id shows in the received half;
 * every other message shows in the sent half. The visible half gets the message text and its send
 * date. Status 0 turns on a marker icon: a "new" icon on received messages and an "unread" icon on
 * sent ones.
 */
package com.obrivel.screens.community;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.SecondaryTextLabel;
import com.obrivel.entities.PmThreadDetail;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Utils;

import java.util.Date;
import java.util.List;

public class PrivateMessageDetailsThreadAdapter extends BaseCategoryAdapter<PmThreadDetail> {

	/**
	 * This constructor passes resource 0 and no item list to the base adapter.
	 */
	public PrivateMessageDetailsThreadAdapter(Context context) {
		super(context, 0, null);
	}

	public PrivateMessageDetailsThreadAdapter(Context a_context,
			int a_resource, List<PmThreadDetail> a_items) {
		super(a_context, a_resource, a_items);
	}

	@Override
	protected void setupView(PmThreadDetail a_item, View a_view, int a_position) {
		
		
		RelativeLayout l_messageReceived = (RelativeLayout)a_view.findViewById(R.id.PmDeatiledListMessageReceived);
		RelativeLayout l_messageSend= (RelativeLayout)a_view.findViewById(R.id.PmDeatiledListMessageSend);
		
		// check if the message sent is received or sent 
		if (a_item.getRecipientid() == MobApplication.Instance().getLoggedInUser().getId() )
		{
			// hide the "sent" 
			l_messageSend.setVisibility(View.GONE);
			l_messageReceived.setVisibility(View.VISIBLE);						
			
			// setup a place for a notification indicator if the message is new
			ImageView l_imageIndicator = (ImageView)a_view.findViewById(R.id.PmDetailesListMsgReceivedNotification);
			
			if(a_item.getStatus() == 0)
			{
				l_imageIndicator.setVisibility(View.VISIBLE);
				// Only the new-message drawable is set here, and the sent branch uses a different
				// icon for the same status value.
				l_imageIndicator.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.icon_new_pm_default));				
			}
			else
			{
				l_imageIndicator.setVisibility(View.GONE);
			}		
			
			
			// general info about the message
			PrimaryTextLabel l_receivedMessageText = (PrimaryTextLabel)a_view.findViewById(R.id.PmDetailesListMsgReceivedText);
			l_receivedMessageText.setText(Utils.safeConvertToString(a_item.getMessagetext()));
			
			SecondaryTextLabel l_receivedDate = (SecondaryTextLabel)a_view.findViewById(R.id.PmDetailesListMsgReceivedDate);
			// Both branches show getDatesent, formatted with this adapter's context, so a received
			// message also shows the time it was sent.
			Date l_dateReceived = a_item.getDatesent();
			l_receivedDate.setText(Utils.dateTimeToString(this.getContext(), l_dateReceived));
		}
		else
		{
			l_messageReceived.setVisibility(View.GONE);
			l_messageSend.setVisibility(View.VISIBLE);
			
			// general info about the message
			PrimaryTextLabel l_senddMessageText = (PrimaryTextLabel)a_view.findViewById(R.id.PmDetailesListMsgSendText);
			l_senddMessageText.setText(Utils.safeConvertToString(a_item.getMessagetext()));
			
			SecondaryTextLabel l_sendDate = (SecondaryTextLabel)a_view.findViewById(R.id.PmDetailesListMsgSendDate);
			Date l_dateSent = a_item.getDatesent();
			l_sendDate.setText(Utils.dateTimeToString(this.getContext(), l_dateSent));
			
			// setup a place for a notification indicator if the message was sent but still unread
			ImageView l_imageIndicator = (ImageView)a_view.findViewById(R.id.PmDetailesListMsgSendNotification);
			// Status 0 is the same test used for received messages and by MarkMessagesAsRead.
			if(a_item.getStatus() == 0)
			{
				l_imageIndicator.setVisibility(View.VISIBLE);
				l_imageIndicator.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.icon_unread_pm_default));				
			}
			else
			{
				l_imageIndicator.setVisibility(View.GONE);
			}
			
		}
		
	}

}
