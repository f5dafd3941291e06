/*
 * Builds one gallery tile for the square grid: it inflates a cell layout, styles its background
 * from the app theme, loads the gallery's image from its URL and shows the gallery name in the
 * theme's link colour. A tap on the cell's button opens the horizontal detail screen with the
 * gallery's id passed as APP_ImageGallery_id, which that screen uses to load the gallery's items.
 * The single-argument constructor only creates the empty widget and sets no content or listener.
 */
package com.obrivel.screens.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.ImageGallery;
import com.obrivel.horecaexpo.R;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.JBaseWidget;

public class ImageGalleryHorzSquareCell extends JBaseWidget
{

    public ImageGalleryHorzSquareCell(Context a_context)
    {
        super(a_context);
    }

    public ImageGalleryHorzSquareCell(Activity a_context, final ImageGallery a_entity, int a_cellWidth)
    {
        super(a_context);

        // getting layout inflator service
        LayoutInflater l_inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false and then calling addView places the layout under this
        // widget, so the findViewById calls that follow search it.
        View l_view = l_inflater.inflate(R.layout.imagegallerysquarelistcell, this, false);
        addView(l_view);

        LinearLayout l_lytCell = (LinearLayout)findViewById(R.id.ImageGallerySquareListCellRootLayout);
        ImageView l_img = (ImageView)findViewById(R.id.ImageGallerySquareListCellImage);
        TextView l_txtTitle = (TextView)findViewById(R.id.ImageGallerySquareListCellTitle);
        Button l_btnCell = (Button)findViewById(R.id.ImageGallerySquareListCellButton);

        /** styling */
        l_lytCell.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("body_album", getContext()));

        UrlImageViewHelper.setUrlDrawable(l_img, a_entity.getImage());

        l_txtTitle.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getLinkcolor()));
        l_txtTitle.setText(a_entity.getName());

        // The button is made clickable explicitly so that it receives the tap handled below.
        Utils.makeClickable(getContext(), l_btnCell);

        l_btnCell.invalidate();
        l_btnCell.setClickable(true);

        /** setting the on click listener */
        l_btnCell.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                try
                {
                    // The context is cast to Activity for openPage; the full constructor receives
                    // an Activity, so the cast holds for cells built through it, and any error
                    // while opening is logged and the tap is otherwise ignored.
                    MobApplication.Instance().openPage((Activity)(getContext()), ImageGalleryHorzDetailScreen.class, Utils.makeParams("APP_ImageGallery_id", a_entity.getId()));
                }
                catch (Exception e)
                {
                    Logger.Instance().error("ImageGalleryHorzSquareCell -> Error going to detail...",e);
                }
            }
        });
    }
}
