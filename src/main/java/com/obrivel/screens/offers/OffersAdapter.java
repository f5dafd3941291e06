package com.obrivel.screens.offers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.JLabel;
import com.obrivel.entities.Offer;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.Date;
import java.util.List;

public class OffersAdapter extends BaseCategoryAdapter<Offer> {

	public OffersAdapter(Context a_context) {
		super(a_context, 0, null);
	}

	public OffersAdapter(Context a_context, int a_resource, List<Offer> a_items) {
		super(a_context, a_resource, a_items);
	}

	/**
	 * Any failure is logged and leaves the row partly filled.
	 */
	protected void setupView(final Offer a_item, View a_view, int a_position) {
		try {
			JLabel l_txtLastpublishdate = (JLabel)a_view.findViewById(R.id.OfferTextDate);
			
				String l_dateText = "";
				Date l_dateFrom = a_item.getActivefrom();
				Date l_dateTo = a_item.getActiveto();
				// The label shows "from" alone, or "from - to" when both dates exist and differ.
				// An end date without a start date is ignored.
				if(l_dateFrom != null)
				{
					l_dateText = Utils.dateToString(a_view.getContext(), l_dateFrom);
				}
		
				// When the two dates are equal, only one date is shown.
				if(l_dateTo != null && l_dateFrom != null && !l_dateFrom.equals(l_dateTo))
				{
					l_dateText += " - " + Utils.dateToString(a_view.getContext(), a_item.getActiveto());
				}
				
				// The text is empty only when there is no start date, and then the label is
				// hidden.
				if(!l_dateText.equals(""))
				{
					l_txtLastpublishdate.setText(l_dateText);
				}
				else
				{
					l_txtLastpublishdate.setVisibility(View.GONE);
				}

			TextView l_txtTitle = (TextView) a_view.findViewById(R.id.OfferTextTitle);
			l_txtTitle.setText(a_item.getTitle());

			TextView l_txtDescription = (TextView) a_view.findViewById(R.id.OfferTextDescription);
			l_txtDescription.setText(a_item.getDescription());
			
			// Hold onto the id of the item as it will be used later.
			final int l_itemId = a_item.getId();

			LinearLayout l_lytBase = (LinearLayout) a_view.findViewById(R.id.OfferLayoutCell);
			Utils.makeClickable(getContext(), l_lytBase);
			l_lytBase.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// The id is passed under "APP_Offer_id", the key OfferScreen.loadData
						// reads. The adapter's context must be an Activity.
						MobApplication.Instance().openPage((Activity) getContext(), OfferScreen.class, Utils.makeParams("APP_Offer_id", Integer.valueOf(l_itemId)));
					} catch (Exception e) {
						Logger.Instance().error("OffersAdapter -> Error in going to detail...", e);
					}
				}
			});
		} 
		catch (Exception e) 
		{
			Logger.Instance().error("OffersAdapter -> Error in setupView()", e);
		}
	}

	@Override
	protected Boolean getEntityIsUnRead(Offer a_entity)
	{
		// Unread state is keyed by feed type and offer id, the same pair OfferScreen marks when
		// the offer is opened.
		int l_itemId = a_entity.getId();
		LiveFeedType l_type = LiveFeedType.LIVE_FEED_BOARD_OFFER;
		Boolean l_exit = MobApplication.Instance().getDatasource().deviceNotificationEntityIsUnread(m_context, l_type, l_itemId);
		return l_exit;
	}
}
