/*
 * Fills one list cell per EndUser with the name, profile image and a status icon, and makes the
 * whole cell open EndUserDetailScreen for that user. The click passes the user id under
 * "APP_EndUser_id", the parameter that EndUserDetailScreen.loadData reads. Errors while binding or
 * navigating are logged, not rethrown.
 */
package com.obrivel.screens.community;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.LinkLabel;
import com.obrivel.entities.EndUser;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

/* Adapter */
public class EndUserListAdapter extends BaseCategoryAdapter<EndUser>
{
	public EndUserListAdapter(Context context)
	{
		// Builds an adapter with resource 0 and no item list.
		super(context, 0, null);
	}
	
	public EndUserListAdapter(Context context, int resource, List<EndUser> items)
	{
		super(context, resource, items);
	}
	
	@Override
	protected void setupView(EndUser a_item, View a_view, final int position)
	{
		try
		{
			// title
			LinkLabel l_txtTitle = (LinkLabel) a_view.findViewById(R.id.EndUserListCellTitle);
			// Names are shown in normal weight, unlike the bold captions on the detail screen.
			l_txtTitle.setText(a_item.getFullName());
			l_txtTitle.setIsBold(false);
			
			// main image
			ImageView l_img = (ImageView) a_view.findViewById(R.id.EndUserListCellImage);
			UrlImageViewHelper.setUrlDrawable(l_img, a_item.getProfileImageUrl(), R.drawable.body_default_profile_img_default, ImageView.ScaleType.CENTER_CROP);
			
			// online
			ImageView l_imgStatus = (ImageView) a_view.findViewById(R.id.EndUserListCellOnlineStatus);
			// Same four-way choice as the detail screen: logged-in and on-premise flags together
			// select one of four theme icons.
			if (a_item.getIsLoggedIn())
			{
				if (a_item.getIsOnPremise()) l_imgStatus.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("icon_online_onpremise", getContext()));
				else
					l_imgStatus.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("icon_online_offpremise", getContext()));
			}
			else
			{
				if (a_item.getIsOnPremise()) l_imgStatus.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("icon_offline_onpremise", getContext()));
				else
					l_imgStatus.setImageDrawable(MobApplication.Instance().getAppTheme().getImage("icon_offline_offpremise", getContext()));
			}
			
			LinearLayout l_lytBase = (LinearLayout) a_view.findViewById(R.id.EndUserListCellLayout);
			Utils.makeClickable(getContext(), l_lytBase);
			// The id is copied into a final local at bind time, so the listener opens the user
			// this cell showed when it was bound.
			final int l_itemId = a_item.getId();
			l_lytBase.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					try
					{
						// The context is cast to Activity for navigation; EndUserListScreen builds
						// this adapter with itself as the context.
						MobApplication.Instance().openPage((Activity) getContext(),
															EndUserDetailScreen.class,
															Utils.makeParams("APP_EndUser_id", l_itemId));
					}
					catch (Exception e)
					{
						Logger.Instance().error("EndUserListAdapter -> Error in going to detail...", e);
					}
				}
			});
		}
		catch (Exception e)
		{
			Logger.Instance().error("EndUserListAdapter -> Error in setupView()", e);
		}
	}
	
}
