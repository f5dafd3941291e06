package com.obrivel.screens.offers;

import android.view.View;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.entities.Offer;
import com.obrivel.entities.ShareEntity;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseDetailScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OfferScreen extends BaseDetailScreen<Offer>
{
	private Offer m_offer;

	@Override
	public int getBaseObrivelLayoutResourceId()
	{
		return R.layout.offerdetail;
	}

	@Override
	protected boolean loadData()
	{
		boolean l_exit = false;
		try
		{
			// A parameter that is not an Integer throws here. The catch below logs it and loadData
			// returns false.
			Integer l_offerId = (Integer)MobApplication.Instance().getCurrentScreenParameters().get("APP_Offer_id");
			// Without an id, m_offer keeps its earlier value. If that is null, getEntity().getId()
			// below throws and loading fails.
			if(l_offerId != null)
			{
				m_offer = MobApplication.Instance().getContent().getOfferAndReloadIfNeeded(l_offerId);
			}

			MobApplication.Instance().getDatasource().markDeviceNotificationEntityAsRed(this, LiveFeedType.LIVE_FEED_BOARD_OFFER, getEntity().getId());

			MobApplication.Instance().getDataProvider().PingServer(this);
			// Reached only when every step above succeeded; any exception leaves this false.
			l_exit = true;

		}
		catch(Exception e)
		{
			Logger.Instance().error("OfferScreen error loading data", e);
		}

		return l_exit;
	}

	@Override
	protected Offer getEntity()
	{
		return m_offer;
	}

	@Override
	protected void setupWidgets()
	{
		try
		{
			Offer l_offer = getEntity();
			// Fills the same offerdetail layout that OfferItem uses.
			Utils.fixOfferDetail(this, getBaseObrivelView(), l_offer);
		}
		catch (Exception e)
		{
			Logger.Instance().error("OfferScreen error!", e);
		}
	}

	private List<Object> m_lstButtons;
	@Override
	protected List<Object> getNavbarButtons()
	{
		// The list is built once and cached. While sharing is off this returns null and the check
		// repeats on every call.
		if(m_lstButtons == null && MobApplication.Instance().getDatasource().getServerVariables().getHassharing())
		{
			m_lstButtons = new ArrayList<Object>();

			NavBarImageButton l_btnShare = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_share");
			l_btnShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0)
				{
					// Reads the entity at click time, so the share uses whichever offer is loaded
					// then.
					if(getEntity() != null)
					{
						ShareEntity l_entity = new ShareEntity();
						l_entity.setTitle(getEntity().getTitle());
						l_entity.setLink(getEntity().getSharingLink());
						l_entity.setImageUrl(getEntity().getImage());
						l_entity.setMessage(getEntity().getDescription());
						MobApplication.Instance().getSocialController().share(OfferScreen.this, l_entity);
					}
				}
			});

			m_lstButtons.add(l_btnShare);
		}

		return m_lstButtons;
	}
}
