/*
 * Lists the map points whose type the datasource reports as active, ordered by name or by type and
 * then name, and lets the user switch that order, edit the type filter or go back to the map.
 * loadData rebuilds m_lstPoints from the datasource, and getEntities hands that same list to the
 * adapter and the title count. The sort button and the filter dialog both change shared state: the
 * m_sortByCategory flag, or the datasource's set of deselected types. Each then calls reloadData,
 * so the list is rebuilt under the new settings. Leaving the screen opens MapScreen again and
 * passes it the camera position from the current screen parameters.
 */
package com.obrivel.screens.map;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.ListDialog;
import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.controls.SecTitleImageButton;
import com.obrivel.entities.AppTheme;
import com.obrivel.entities.MapPoint;
import com.obrivel.entities.MapPointType;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MapPointsListScreen extends VerticalListScreen<MapPoint> implements ListDialog.NoticeDialogListener {

    /**
     * Navbar buttons, created on the first getNavbarButtons call and returned as the same list on
     * every later call.
     */
    private List<Object>		m_lstButtons;
    /**
     * Only the points that passed the type filter, in the current sort order. It is replaced with
     * a new list on each loadData, even when that load fails.
     */
    private List<MapPoint> m_lstPoints;
    /**
     * False means plain name order, true means grouping by type name. The flag starts false and
     * only the sort button flips it.
     */
    private boolean						m_sortByCategory			= false;


    public boolean isSortedByCategory() {
        return m_sortByCategory;
    }

    /**
     * Returns null when the adapter constructor throws; the error is logged rather than passed on.
     */
    @Override
    protected BaseCategoryAdapter<MapPoint> getAdapter() {
        MapPointsAdapter l_adapter = null;
        try {
            l_adapter = new MapPointsAdapter(this, R.layout.mappointlistcell, getEntities());
        } catch (Exception e) {
            Logger.Instance().error("MappointListScreen error on instantiating MapPointsAdapter", e);
        }
        return l_adapter;
    }

    @Override
    protected boolean loadData() {
        List<MapPoint> l_allpoints = MobApplication.Instance().getDatasource().getMapPoints();

        // The list is assigned before the null check, so a failed load leaves an empty list rather
        // than an older one.
        m_lstPoints = new ArrayList<MapPoint>();

        if (l_allpoints == null) {
            return false;
        }
        if (l_allpoints.size() > 0) {

            // A point is kept only if mapPointTypeIsActive approves the type looked up from its
            // numeric point-type string. A point whose type is not found is still passed to that
            // check.
            for (MapPoint l_point : l_allpoints) {
                String l_type = l_point.getPointtype();
                MapPointType l_typeEntity = MobApplication.Instance().getDatasource().getMapPointType(Utils.safeConvertToInt(l_type));
                Boolean l_shouldAddThis = MobApplication.Instance().getDatasource().mapPointTypeIsActive(l_typeEntity);
                if (l_shouldAddThis) {

                    m_lstPoints.add(l_point);

                }
            }

            if (m_lstPoints.size() > 0) {

                // action 1 sorting by name.
                if (!m_sortByCategory) {
                    Collections.sort(m_lstPoints, AlphaBeticalComparator);
                }
                // action 2 sorting by name,cat
                else {
                    // Collections.sort is stable, so sorting by name first and then by type leaves
                    // points of equal type in name order. For example, the points Cafe/food,
                    // Bar/food and Atm/bank become Atm/bank, Bar/food, Cafe/food.
                    Collections.sort(m_lstPoints, AlphaBeticalComparator); // first sort by name
                    Collections.sort(m_lstPoints, CategoryComparator); // sort again by category
                }
            }
        }
        return true;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // List of Points
    //
    @Override
    protected List<MapPoint> getEntities() {
        return m_lstPoints;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Content of Title Bar
    //

    @Override
    protected void setupWidgets() {
        super.setupWidgets();

        // change title, styles and the sort button
        fixSecTitlebar();

    }

    /**
     * Shows the secondary title bar in the theme's colours with the point count. The whole step is
     * skipped when there is no theme, including the sort button, and any exception is logged
     * instead of thrown.
     */
    private void fixSecTitlebar() {

        try {

            AppTheme l_theme = MobApplication.Instance().getAppTheme();
            if (l_theme != null) {
                LinearLayout l_ltSecTitle = (LinearLayout) findViewById(R.id.VerticalListScreenSecBar);

                TextView l_txt = (TextView) findViewById(R.id.VerticalListScreenSecTitle);

                if (l_ltSecTitle != null && l_txt != null) {

                    l_ltSecTitle.setVisibility(View.VISIBLE);

                    // ---------------------------- the title background
                    l_ltSecTitle.setBackgroundColor(Utils.getARGBColorFromString(l_theme.getSecbackgroundcolor()));

                    // ---------------------------- the title itself.
                    String l_Title = getResources().getString(R.string.str_points_of_interest);

                    // add the number too
                    if (m_lstPoints != null) {
                        // The count comes from the filtered list. With 12 active points the title
                        // becomes the resource text followed by " (12)".
                        l_Title += " (";
                        l_Title += m_lstPoints.size();
                        l_Title += ")";
                    }
                    l_txt.setText(l_Title);
                    l_ltSecTitle.invalidate();

                }

                fixSortButton();

            }

        }
        catch (Exception e) {
            Logger.Instance().error("MapPointsListScreen -> fixSecTitlebar", e);
        }

    }

    /**
     * The icon reflects the current mode: the label icon while sorting by category and the
     * alphabet icon while sorting by name.
     */
    private void fixSortButton() {

        SecTitleImageButton l_btnSort = (SecTitleImageButton) findViewById(R.id.VerticalListScreenButton);

        if (m_sortByCategory) {
            l_btnSort.forceFixMe(UIButtonSize.UIBSize_Circle, "icon_map_label");
        } else {
            l_btnSort.forceFixMe(UIButtonSize.UIBSize_Circle, "icon_map_alphabet");
        }

        l_btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before reloadData, so the rebuild sorts with the new mode
                // and the redrawn button shows the new icon.
                m_sortByCategory = !m_sortByCategory; // toggle
                reloadData();
            }
        });

    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Buttons
    //
    @Override
    protected List<Object> getNavbarButtons() {
        NavBarImageButton l_gotoFiltersView;
        NavBarImageButton l_gotoListView;

        // Builds the buttons only once. Their click listeners read datasource state when clicked,
        // not when created, so caching them does not leave that state out of date.
        if(m_lstButtons == null) {
            m_lstButtons = new ArrayList<Object>();
            // --------------------/ Show Filters Page
            l_gotoFiltersView = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_filter");
            l_gotoFiltersView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // show the list view with checkbox options, and title "Filters",
                    // and ok button

                    ListDialog l_lst = new ListDialog();
                    List<MapPointType> l_types = MobApplication.Instance().getDatasource().getMapPointTypesForFilterPage();

                    // With no filterable types, no dialog is opened at all.
                    if (l_types != null && l_types.size() > 0) {
                        // convert list to charsequence.
                        CharSequence[] l_Items = new CharSequence[l_types.size()];
                        boolean[] l_SelectedItems = new boolean[l_types.size()];
                        // Items and checked flags are parallel arrays in the order of l_types. A
                        // box starts checked exactly when its type is active now.
                        for (int i = 0; i < l_types.size(); i++) {
                            l_Items[i] = l_types.get(i).getName();
                            Boolean l_shouldAddThis = MobApplication.Instance().getDatasource().mapPointTypeIsActive(l_types.get(i));

                            l_SelectedItems[i] = l_shouldAddThis;
                        }

                        l_lst.setItems(l_Items);
                        l_lst.setSelectedIndexes(l_SelectedItems);

                        String l_ok = getResources().getString(R.string.str_ok);
                        l_lst.setOkButtonTitle(l_ok);

                        String l_title = getResources().getString(R.string.str_mapFilters);
                        l_lst.setTitle(l_title);

                        // The result comes back through onDialogPositiveClick or
                        // onDialogNegativeClick, which this activity implements as the dialog's
                        // listener.
                        l_lst.show(getSupportFragmentManager(), "Filter's Tag");
                    }
                }
            });
            m_lstButtons.add(l_gotoFiltersView);

            // ------------ Map View
            l_gotoListView = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_map");
            l_gotoListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // open the map screen
                    MobApplication.Instance().openPage(MapPointsListScreen.this,MapScreen.class);
                }
            });
            m_lstButtons.add(l_gotoListView);
        }

        return m_lstButtons;

    }

    @Override
    public void onDialogPositiveClick(DialogFragment a_dialog) {

        // The deselected set is cleared first, so it ends up holding only the boxes left unchecked
        // in this dialog. Earlier choices are never merged in.
        MobApplication.Instance().getDatasource().removeAllMapPointTypeFromDisSelectedIds();

        boolean[] l_lst = ((ListDialog) a_dialog).getSelectedIndexes();
        // The types are fetched again, and index i is assumed to be the same type the dialog
        // showed at i. For example, types [A, B, C] with checks [true, false, true] leave only B
        // deselected.
        List<MapPointType> l_types = MobApplication.Instance().getDatasource().getMapPointTypesForFilterPage();

        for (int i = 0; i < l_lst.length; i++) {

            MapPointType l_curType = l_types.get(i);
            Boolean l_value = l_lst[i];

            if (!l_value)
                MobApplication.Instance().getDatasource().addMapPointTypeToDisSelectedIds(l_curType);

        }

        // reload locally.

        reloadData();

    }

    /**
     * Cancelling leaves the filter and the list unchanged.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // do nothing.
    }

    private static Comparator<MapPoint> AlphaBeticalComparator = new Comparator<MapPoint>() {

        @Override
        public int compare(MapPoint s1, MapPoint s2) {
            String l_first = s1.getName();
            String l_second = s2.getName();
            // String.compareTo orders by UTF-16 code units, so case matters: "Zoo" sorts before
            // "apple".
            return l_first.compareTo(l_second);
        }

    };

    /**
     * Looks up both types on every comparison; a point of an unknown type sorts as an empty type
     * name. Points of the same type compare equal, which keeps their name order.
     */
    private static Comparator<MapPoint> CategoryComparator = new Comparator<MapPoint>() {

        @Override
        public int compare(MapPoint s1, MapPoint s2) {
            String l_type = s1.getPointtype();
            MapPointType l_typeEntity1 = MobApplication.Instance().getDatasource().getMapPointType(Utils.safeConvertToInt(l_type));

            l_type = s2.getPointtype();
            MapPointType l_typeEntity2 = MobApplication.Instance().getDatasource().getMapPointType(Utils.safeConvertToInt(l_type));

            String l_first = l_typeEntity1 != null ? l_typeEntity1.getName() : "";
            String l_second = l_typeEntity2 != null ? l_typeEntity2.getName() : "";
            return l_first.compareTo(l_second);
        }

    };

    /**
     * Returns to MapScreen instead of the default back action. It passes along whatever
     * "cameraPosition" value the current screen parameters hold, so the map keeps its camera
     * position.
     */
    @Override
    public void onBackPressed() {
        HashMap<String, Object> l_pageParam = Utils.makeParams("cameraPosition", MobApplication.Instance().getCurrentScreenParameters().get("cameraPosition"));
        // go back to map, keeping the camera position.
        MobApplication.Instance().openPage(MapPointsListScreen.this, MapScreen.class, l_pageParam, false,0);

    }
}
