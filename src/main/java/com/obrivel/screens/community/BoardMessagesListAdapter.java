/*
 * Fills each board message cell with the sender's name, a thumbnail and the message text between
 * bold quote marks. It also shows the sent date followed by the time. Tapping the cell opens
 * EndUserDetailScreen for the sender, and exceptions are logged instead of thrown.
 */
package com.obrivel.screens.community;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.LinkLabel;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.SecondaryTextLabel;
import com.obrivel.entities.BoardMessage;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class BoardMessagesListAdapter extends BaseCategoryAdapter<BoardMessage> {


	public BoardMessagesListAdapter(Context context) {
		super(context, 0, null);
	}

	public BoardMessagesListAdapter(Context context, int textViewResourceId, List<BoardMessage> objects) {
		super(context, textViewResourceId, objects);
	}

	protected void setupView(BoardMessage a_item, View a_view, int a_position){
		try{

			//Get widgets

			LinkLabel l_txtTitle = (LinkLabel)a_view.findViewById(R.id.BoardMessageListCellTitle);
			l_txtTitle.setText(a_item.getSenderName());

			ImageView l_img = (ImageView)a_view.findViewById(R.id.BoardMessageListCellImage);
			// The default profile drawable is given as the fallback image, and the thumbnail is
			// centre-cropped.
			UrlImageViewHelper.setUrlDrawable(l_img, a_item.getThumbNailUrl(), R.drawable.body_default_profile_img_default, ImageView.ScaleType.CENTER_CROP);
			PrimaryTextLabel l_txtMessage = (PrimaryTextLabel)a_view.findViewById(R.id.BoardMessageListCellMessage);
			l_txtMessage.setText(a_item.getMessageText());

			PrimaryTextLabel l_txtMsgStart = (PrimaryTextLabel)a_view.findViewById(R.id.BoardMessageListCellMessageStart);
			// The opening and closing quote marks are separate labels, each bold at size 14, so
			// the message text sits between them.
			l_txtMsgStart.setText("\"");
			l_txtMsgStart.setIsBold(true);
			l_txtMsgStart.setTextSize(14);
			PrimaryTextLabel l_txtMsgEnd = (PrimaryTextLabel)a_view.findViewById(R.id.BoardMessageListCellMessageEnd);
			l_txtMsgEnd.setText("\"");
			l_txtMsgEnd.setIsBold(true);
			l_txtMsgEnd.setTextSize(14);

			SecondaryTextLabel l_txtDate = (SecondaryTextLabel)a_view.findViewById(R.id.BoardMessageListCellDate);
			// The medium-format date and the time of the same sent date are joined with one space.
			l_txtDate.setText( Utils.dateToMediumString(getContext(), a_item.getDateSent()) + " " + Utils.timeToString(a_item.getDateSent())); 

			//Make clickable
			LinearLayout l_lytBase = (LinearLayout)a_view.findViewById(R.id.BoardMessageListCellLayout);
			Utils.makeClickable(this.getContext(), l_lytBase);
			// The sender id is captured for the listener and passed under "APP_EndUser_id".
			final int l_endUserId = a_item.getSenderId();
			l_lytBase.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					try{

						//Go to user detail screen
						MobApplication.Instance().openPage((Activity)getContext(), 
								EndUserDetailScreen.class,
								Utils.makeParams("APP_EndUser_id",l_endUserId) );

					}catch(Exception ex)
					{
						Logger.Instance().error("PublicMessagesListAdapter -> Error in going to detail...",ex);
					}				
				}

			});

		} catch(Exception e){
			Logger.Instance().error("PublicMessagesListAdapter -> Error in setupView()",e);
		}

	}
}
