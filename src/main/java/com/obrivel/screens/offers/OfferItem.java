package com.obrivel.screens.offers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obrivel.entities.Offer;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.JBaseWidget;

public class OfferItem extends JBaseWidget
{
	public OfferItem(Context context)
	{
		super(context);
	}

	public OfferItem(Context a_context, Offer a_offer)
	{
		super(a_context);
		LayoutInflater l_inflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false, then added explicitly below.
		View l_view = l_inflater.inflate(R.layout.offerdetail, this, false);
		addView(l_view);

		// Casting the context to Activity means any non-Activity context throws here.
		Utils.fixOfferDetail((Activity) a_context, l_view, a_offer);
	}
}
