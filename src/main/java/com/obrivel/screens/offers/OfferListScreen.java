package com.obrivel.screens.offers;

import com.obrivel.MobApplication;
import com.obrivel.entities.Offer;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;

import java.util.List;

public class OfferListScreen extends VerticalListScreen<Offer> {

	@Override
	protected boolean loadData() {
		// Requests offers for the current page index; the final -1 is passed as given.
		return MobApplication.Instance().getDataProvider().loadOffers(this, getCurrentPageIndex(), -1);
	}


	@Override
	protected List<Offer> getEntities() {
		return MobApplication.Instance().getContent().getOffers();
	}

	@Override
	protected BaseCategoryAdapter<Offer> getAdapter() {
		// Each call builds a new adapter over getEntities(), using the offerlistcell row layout.
		return new OffersAdapter(this, R.layout.offerlistcell, getEntities());
	}

}
