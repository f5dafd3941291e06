/*
 * Shows the detail of one announcement. loadData runs on BaseDetailScreen's background task: it
 * reads the announcement id from the current screen parameters, fetches the entity from content,
 * marks its live-feed notification entry and pings the server. setupWidgets then fills the detail
 * layout on the UI thread. A share button is added to the navbar only when the server variables
 * enable sharing.
 */
package com.obrivel.screens.announcements;

import android.view.View;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.entities.Announcement;
import com.obrivel.entities.ShareEntity;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseDetailScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementScreen extends BaseDetailScreen<Announcement>
{
    /**
     * Stays null until loadData finds an id. setupWidgets and the share button both read it
     * through getEntity.
     */
    Announcement m_announcement;
    private List<Object> m_lstButtons;

    @Override
    public int getBaseObrivelLayoutResourceId()
    {
        return R.layout.announcementdetail;
    }

    @Override
    protected boolean loadData()
    {
        boolean l_exit;

        try
        {
            // This key must match the one AnnouncementsAdapter passes to openPage when a row is
            // tapped.
            Integer l_announcementId = (Integer) MobApplication.Instance().getCurrentScreenParameters().get("APP_Announcement_id");
            if (l_announcementId != null)
            {
                m_announcement = MobApplication.Instance().getContent().getAnnouncementAndReloadIfNeeded(l_announcementId);
            }

            // When no id was passed, the entity is null and getId throws here. The catch then
            // returns false, so the server is not pinged and the base screen shows its load-error
            // toast instead of the widgets.
            MobApplication.Instance().getDatasource().markDeviceNotificationEntityAsRed(this, LiveFeedType.LIVE_FEED_BOARD_ANNOUNCEMENT, getEntity().getId());
            l_exit = true;
            MobApplication.Instance().getDataProvider().PingServer(this);
        }
        catch (Exception e)
        {
            l_exit = false;
            Logger.Instance().error("AnnouncementScreen error loading data", e);
        }

        return l_exit;
    }

    @Override
    protected Announcement getEntity()
    {
        return m_announcement;
    }

    @Override
    protected void setupWidgets()
    {
        try
        {
            Announcement l_announcement = getEntity();
            Utils.fixAnnouncementDetail(this, getBaseObrivelView(), l_announcement);
        }
        catch (Exception e)
        {
            Logger.Instance().error("AnnouncementScreen error!", e);
        }
    }

    @Override
    protected List<Object> getNavbarButtons()
    {
        // The list is built once and cached. While sharing is disabled it stays null, and the
        // check runs again on every call.
        if (m_lstButtons == null && MobApplication.Instance().getDatasource().getServerVariables().getHassharing())
        {
            m_lstButtons = new ArrayList<Object>();
            NavBarImageButton l_btnShare = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_share");
            l_btnShare.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View a_view)
                {
                    // The entity is read when the button is clicked, so the share uses whatever
                    // loadData stored.
                    if (getEntity() != null)
                    {
                        ShareEntity l_entity = new ShareEntity();
                        l_entity.setTitle(getEntity().getTitle());
                        l_entity.setLink(getEntity().getSharingLink());
                        l_entity.setImageUrl(getEntity().getImageUrl());
                        l_entity.setMessage(getEntity().getDescription());
                        MobApplication.Instance().getSocialController().share(AnnouncementScreen.this, l_entity);
                    }
                }
            });

            m_lstButtons.add(l_btnShare);
        }

        return m_lstButtons;
    }
}
