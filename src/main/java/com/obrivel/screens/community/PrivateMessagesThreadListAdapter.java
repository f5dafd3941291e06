/*
 * Binds each conversation summary to a row, showing the partner's name, a thumbnail, an unread
 * marker, a description and the message count. Tapping a row opens PrivateMessageDetailsThread
 * with the partner's id under "other_user_id". That screen reads this parameter both to load the
 * conversation and to address replies.
 */
package com.obrivel.screens.community;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.LinkLabel;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.SecondaryTextLabel;
import com.obrivel.entities.PmThread;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Utils;

import java.util.List;

public class PrivateMessagesThreadListAdapter extends
		BaseCategoryAdapter<PmThread> {
	public PrivateMessagesThreadListAdapter(Context context) {
		super(context, 0, null);
	}

	public PrivateMessagesThreadListAdapter(Context a_context,
			int a_resource, List<PmThread> a_items) {
		
		super(a_context, a_resource, a_items);
		
	}

	@Override
	protected void setupView(final PmThread a_item, View a_view, final int a_position) {
		// labels for the other user's name, the number of messages and the
		// description, plus a thumbnail icon
		LinkLabel l_otherUser = (LinkLabel) a_view.findViewById(R.id.pmThreadListOtherName);
		l_otherUser.setText(a_item.getOtherusername());		
				
		ImageView l_img = (ImageView) a_view.findViewById(R.id.PmThreadListUserIcon);
		ImageView l_imageLayout = (ImageView)a_view.findViewById(R.id.PmThreadListUnreadIcon);
		
		// The thumbnail is fetched from its URL, and the default profile image is the fallback;
		// the image is cropped to fill the view.
		UrlImageViewHelper.setUrlDrawable(l_img,a_item.getThumbnailurl(), R.drawable.body_default_profile_img_default, ImageView.ScaleType.CENTER_CROP);
		
		if(a_item.getHasunread())
		{
			l_imageLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			l_imageLayout.setVisibility(View.GONE);
		}
		
		PrimaryTextLabel l_description = (PrimaryTextLabel) a_view.findViewById(R.id.pmThreadListDescription);
		l_description.setText(a_item.getDescription());
		
		SecondaryTextLabel l_counter = (SecondaryTextLabel) a_view.findViewById(R.id.pmThreadListCounter);
		// A count of 4 shows as "(4)".
		l_counter.setText("(" + Utils.safeConvertToString(a_item.getMessagecount()) + ")");

		LinearLayout l_element = (LinearLayout) a_view.findViewById(R.id.PmThreadListElement);
		Utils.makeClickable(getContext(), l_element);
	    l_element.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The captured item is this row's thread, and the current screen is passed
						// as the page the new screen is opened from.
						MobApplication.Instance().openPage(MobApplication.Instance().getCurrentScreen(), PrivateMessageDetailsThread.class,Utils.makeParams("other_user_id", a_item.getOtheruserid()));					
					}
				});
		
	}

}
