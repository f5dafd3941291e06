/*
 * Announcement list screen: it loads a page of announcements through the data provider, then shows
 * whatever the application content holds, bound row by row through AnnouncementsAdapter.
 */
package com.obrivel.screens.announcements;

import com.obrivel.MobApplication;
import com.obrivel.entities.Announcement;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;

import java.util.List;

public class AnnouncementListScreen extends VerticalListScreen<Announcement>
{
    @Override
    protected boolean loadData()
    {
        // Passes the current page index. The list itself is not taken from this call but read back
        // from content in getEntities.
        return MobApplication.Instance().getDataProvider().loadAnnouncements(this, getCurrentPageIndex(), -1);
    }

    @Override
    protected List<Announcement> getEntities()
    {
        return MobApplication.Instance().getContent().getAnnouncements();
    }

    @Override
    protected BaseCategoryAdapter<Announcement> getAdapter()
    {
        return new AnnouncementsAdapter(this, R.layout.announcementlistcell, getEntities());
    }
}
