/*
 * Builds an embeddable widget that shows one announcement using the same detail layout as
 * AnnouncementScreen, filled by the shared Utils.fixAnnouncementDetail helper.
 */
package com.obrivel.screens.announcements;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obrivel.entities.Announcement;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.JBaseWidget;

public class AnnouncementItem extends JBaseWidget
{
	public AnnouncementItem(Context a_context)
	{
		super(a_context);
	}

    public AnnouncementItem(Context a_context, Announcement a_announcement)
    {
        super(a_context);
        // The context is cast to Activity further down, so this constructor needs an Activity and
        // not an application context.
        LayoutInflater l_inflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // create the view
        View l_view = l_inflater.inflate(R.layout.announcementdetail, this, false);
        // The layout is inflated with attachToRoot false and then added, so l_view is the inflated
        // layout itself and not this widget.
        this.addView(l_view);
        // now initialize the view
        Utils.fixAnnouncementDetail((Activity) a_context, l_view, a_announcement);
    }
}
