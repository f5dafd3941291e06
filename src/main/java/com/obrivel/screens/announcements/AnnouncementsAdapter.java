/*
 * Binds announcements into list rows. setupView fills the date, title and description of each cell
 * and wires a tap that opens AnnouncementScreen for that item's id. getEntityIsUnRead feeds
 * BaseCategoryAdapter's new-item badge from the device notification store.
 */
package com.obrivel.screens.announcements;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.JLabel;
import com.obrivel.entities.Announcement;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class AnnouncementsAdapter extends BaseCategoryAdapter<Announcement>
{

    public AnnouncementsAdapter(Context context)
    {
        // Passes resource 0 and a null list, so an adapter built this way has no row layout and no
        // items.
        super(context, 0, null);
    }

    public AnnouncementsAdapter(Context context, int resource, List<Announcement> items)
    {
        super(context, resource, items);
    }

    protected void setupView(Announcement a_item, View a_view, int a_position)
    {
        // A missing view or failed cast is logged and the row is left as it is, so one bad item
        // does not stop the other rows from being bound.
        try
        {
            // setup the date label
            final JLabel l_txtLastpublishdate = (JLabel) a_view.findViewById(R.id.AnnouncementTextDate);
            String l_dateText = Utils.dateToMediumString(a_view.getContext(), a_item.getLastpublishdate());
            l_txtLastpublishdate.setText(l_dateText);

            // setup the title label
			TextView l_txtTitle = (TextView) a_view.findViewById(R.id.AnnouncementTextTitle);
            l_txtTitle.setText(a_item.getTitle());

            // setup the description label
            TextView l_txtDescription = (TextView) a_view.findViewById(R.id.AnnouncementTextDescription);
            l_txtDescription.setText(a_item.getDescription());

            // Copied into a final local so the click listener opens the item bound at this moment.
            // A recycled row gets a new listener the next time setupView runs.
            final int l_itemId = a_item.getId();

            LinearLayout l_lytBase = (LinearLayout) a_view.findViewById(R.id.AnnouncementLayoutCell);
            Utils.makeClickable(getContext(), l_lytBase);
            l_lytBase.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View a_view)
                {
                    try
                    {
                        // The parameter key matches the one AnnouncementScreen.loadData reads. The
                        // context is cast to Activity, so the adapter must be built with an
                        // Activity.
                        MobApplication.Instance().openPage((Activity) getContext(), AnnouncementScreen.class,
                                Utils.makeParams("APP_Announcement_id", l_itemId));
                    }
                    catch (Exception e)
                    {
                        Logger.Instance().error("AnnouncementsAdapter -> Error in going to detail...", e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            Logger.Instance().error("AnnouncementsAdapter -> Error in setupView()", e);
        }
    }

    @Override
    protected Boolean getEntityIsUnRead(Announcement a_entity)
    {
        Boolean l_exit;

        int l_itemId = a_entity.getId();
        LiveFeedType l_type = LiveFeedType.LIVE_FEED_BOARD_ANNOUNCEMENT;
        // Uses the same LiveFeedType and id pair that AnnouncementScreen passes when it marks the
        // entity, so both refer to one notification entry.
        l_exit = MobApplication.Instance().getDatasource().deviceNotificationEntityIsUnread(m_context, l_type, l_itemId);

        return l_exit;
    }
}
