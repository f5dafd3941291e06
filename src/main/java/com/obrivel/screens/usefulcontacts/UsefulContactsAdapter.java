/*
 * Binds each useful contact to a list row: its name, a category header and a tap target that opens
 * the detail screen. A header shows only on the first row of each run of equal category ids, so
 * the list must already be grouped by category. The tap passes the contact id under the parameter
 * key that UsefulContactDetailScreen reads to load its entry.
 */
package com.obrivel.screens.usefulcontacts;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.UsefulContactEntry;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class UsefulContactsAdapter extends BaseCategoryAdapter<UsefulContactEntry> {

  public UsefulContactsAdapter(Context context) {
    // Builds the adapter with resource 0 and a null list.
    super(context, 0, null);
  }

  public UsefulContactsAdapter(Context context, int resource, List<UsefulContactEntry> objects) {
    super(context, resource, objects);
  }

  @Override
  protected void setupView(final UsefulContactEntry a_item, View a_view, int a_position) {
    try {

      TextView l_txtTitle = (TextView)a_view.findViewById(R.id.UsefulContactListCellTextTitle);
      l_txtTitle.setText(a_item.getName());
      // 14 dp is converted to pixels so the padding looks the same on screens of different
      // density.
      int l_pad = Utils.convertDPToPixels(getContext(), 14);
      l_txtTitle.setPadding(l_pad, l_pad, l_pad, l_pad);
 
      TitleLabel l_txtGroupHeader = (TitleLabel)a_view.findViewById(R.id.UsefulContactListCellGroupTitle);
      l_txtGroupHeader.setIsBold(true);
      
      boolean l_isGroupStart;
      
      // Row 0 always starts a group; each later row compares its category id with the row above.
      // For ids [3, 3, 5], headers show at rows 0 and 2.
      if (a_position == 0) {
        l_isGroupStart = true;
      } else {
        UsefulContactEntry l_prevEntry = getItem(a_position - 1);
        if (l_prevEntry.getCategoryid() != a_item.getCategoryid()) {
          l_isGroupStart = true;
        } else {
          l_isGroupStart = false;
        }   
      }

      if (l_isGroupStart) {
        l_txtGroupHeader.setText(a_item.getCategoryname());
        l_txtGroupHeader.SetObrivelBackgroundImage("body_news_date_back");
        l_txtGroupHeader.setVisibility(View.VISIBLE);
      }
      else {
        // GONE, not INVISIBLE, so rows without a header take up no space for it.
        l_txtGroupHeader.setVisibility(View.GONE);
      }

      FrameLayout l_lytLine = (FrameLayout) a_view.findViewById(R.id.UsefulContactListCellLine);
      Utils.makeClickable(getContext(), l_lytLine);
      
      l_lytLine.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
           try {
             // The adapter context is cast to Activity, so it must be one;
             // UsefulContactsListScreen passes itself.
             MobApplication.Instance().openPage(
                 (Activity)getContext(), 
                 UsefulContactDetailScreen.class,
                 Utils.makeParams("APP_UsefulContactEntry_id", Integer.valueOf(a_item.getId())));
          } catch (Exception e) {
            Logger.Instance().error("UsefulContactsAdapter -> Error in going to detail...", e);
          }
         }
      });
      
    } catch (Exception ex) {
      Logger.Instance().error("UsefulContactsAdapter -> Error in setupView()", ex);
    }
  }
}
