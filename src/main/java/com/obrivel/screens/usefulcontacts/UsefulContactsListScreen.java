package com.obrivel.screens.usefulcontacts;

import com.obrivel.MobApplication;
import com.obrivel.entities.UsefulContactEntry;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;

import java.util.List;

/**
 * Lists all useful contacts: it asks the data provider to load them, then reads them from the
 * shared content and hands them to UsefulContactsAdapter with the list cell layout.
 */
public class UsefulContactsListScreen extends VerticalListScreen<UsefulContactEntry>{
  @Override
  protected boolean loadData() {
    // The screen passes itself to the provider, and the provider's boolean result is returned
    // unchanged.
    return MobApplication.Instance().getDataProvider().loadUsefulContactEntries(this);
  }

  @Override
  protected List<UsefulContactEntry> getEntities() {
    return MobApplication.Instance().getContent().getUsefulContactEntries();
  }
  
  @Override
  protected BaseCategoryAdapter<UsefulContactEntry> getAdapter() {
    // A new adapter is built on every call, over the current entity list.
    return new UsefulContactsAdapter(this, R.layout.usefulcontactlistcell, getEntities());
  }
}
