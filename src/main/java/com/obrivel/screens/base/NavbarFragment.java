/*
 * Navigation bar fragment: it inflates the navbar layout and, when an app theme exists, colors the
 * background and title from that theme and shows the current application title. refreshTitle
 * re-reads that title on demand.
 */
package com.obrivel.screens.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class NavbarFragment  extends Fragment
{
    /**
     * Stays null when no theme was present or inflation failed, which makes refreshTitle do
     * nothing.
     */
    private TextView m_txtTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View l_view_return = null;

        try
        {
            // Inflate the layout for this fragment
            l_view_return = inflater.inflate(R.layout.navbar, container, false);
            // Without a theme, the layout is returned unstyled and no title is set.
            if (MobApplication.Instance().getAppTheme() != null)
            {
                RelativeLayout l_lytBackground = (RelativeLayout) l_view_return.findViewById(R.id.NavBarHolder);


                // set the title properties
                m_txtTitle = (TextView) l_view_return.findViewById(R.id.NavBarTitle);
                // Caps the title width at the pixel value Utils.convertDPToPixels gives for 100.
                m_txtTitle.setMaxWidth(Utils.convertDPToPixels(getActivity(), 100));
                l_lytBackground.setBackgroundColor(Utils.getARGBColorFromString((MobApplication.Instance().getAppTheme().getNavbarcolor())));
                l_lytBackground.invalidate();
                m_txtTitle.setTextColor(Utils.getARGBColorFromString((MobApplication.Instance().getAppTheme().getNavbartextcolor())));
                m_txtTitle.setText(MobApplication.Instance().getCurrentApplicationTitle());
                m_txtTitle.invalidate();
            }

        }
        catch (Exception e)
        {
            Logger.Instance().error("Error onCreateView NavBar", e);
            // On any error the fragment returns no view, so no navbar is drawn.
            l_view_return = null;
        }

        return l_view_return;
    }

    public void refreshTitle()
    {
        try
        {
            if (m_txtTitle != null)
            {
                m_txtTitle.setText(MobApplication.Instance().getCurrentApplicationTitle());
                m_txtTitle.invalidate();
            }
        }
        catch (Exception e)
        {
            Logger.Instance().error("Error refreshing the title on the nav bar...", e);
        }
    }
}
