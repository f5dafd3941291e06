/*
 * Lists bookable items on a vertical list screen. The base screen calls loadData to fetch items
 * through the data provider, getEntities to keep the top-level items, and getAdapter to render
 * them with BookableItemListAdapter.
 */
package com.obrivel.screens.booking;

import com.obrivel.MobApplication;
import com.obrivel.entities.BookableItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;

import java.util.ArrayList;
import java.util.List;

public class BookableItemListScreen extends VerticalListScreen<BookableItem>{
  
  @Override
  protected boolean loadData() {
    // Returns the data provider's result for loading bookable items, with this screen passed in as
    // an argument.
    return MobApplication.Instance().getDataProvider().loadBookableItems(this);
  }

  @Override
  protected List<BookableItem> getEntities() {
    // Keeps only items whose parentId is 0. Items with another parent are left out here and are
    // reached through their parent item instead.
    List<BookableItem> l_result = new ArrayList<BookableItem>();
    
    for (BookableItem l_item : MobApplication.Instance().getDatasource().getBookableItems()) {
      if (l_item.getParentId() == 0)
        l_result.add(l_item);
    }
    
    return l_result;
  }

  @Override
  protected BaseCategoryAdapter<BookableItem> getAdapter() {
    // Each call builds a new adapter over a freshly filtered list, using the bookableitemlistcell
    // row layout.
    return new BookableItemListAdapter(this, R.layout.bookableitemlistcell, getEntities());
  }
}
