/*
 * Lays out one page of the square gallery grid, holding up to four gallery tiles in four frame
 * slots from an inflated layout. Each non-null entity becomes an ImageGalleryHorzSquareCell sized
 * to half the page width by half the page height minus 40 dp. A null entity leaves its slot filled
 * with an empty view, so a last page with fewer than four galleries keeps its grid shape. All four
 * slots are then resized to that same cell size.
 */
package com.obrivel.screens.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrivel.entities.ImageGallery;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.JBaseWidget;

public class ImageGalleryHorzSquarePage extends JBaseWidget
{

    public ImageGalleryHorzSquarePage(Context a_context)
    {
        super(a_context);
    }


    public ImageGalleryHorzSquarePage(Activity a_context, ImageGallery a_entity1, ImageGallery a_entity2, ImageGallery a_entity3, ImageGallery a_entity4, int a_pageWidth, int a_pageHeight)
    {
        super(a_context);

        // getting layout inflater service
        LayoutInflater l_inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page layout is inflated without attaching and then added, so the four slot ids are
        // found under this widget.
        View l_view = l_inflater.inflate(R.layout.imagegallerysquarelistlayout, this, false);
        addView(l_view);

        /** getting all cells */
        FrameLayout l_lytCell1 = (FrameLayout)findViewById(R.id.ImageGallerySquareListCell1);
        FrameLayout l_lytCell2 = (FrameLayout)findViewById(R.id.ImageGallerySquareListCell2);
        FrameLayout l_lytCell3 = (FrameLayout)findViewById(R.id.ImageGallerySquareListCell3);
        FrameLayout l_lytCell4 = (FrameLayout)findViewById(R.id.ImageGallerySquareListCell4);

        /** calculate the width and height of each cell */
        int l_cellWidth = a_pageWidth / 2;
        // Example: a 720 by 1000 pixel page on a screen where 40 dp is 80 pixels gives cells 360
        // wide and 500 − 80 = 420 high. Integer division drops an odd pixel, and a page shorter
        // than 80 dp yields a height of zero or less.
        int l_cellHeight = ((a_pageHeight / 2) - (Utils.convertDPToPixels(a_context, 40)));

        ImageGalleryHorzSquareCell l_cell1, l_cell2, l_cell3, l_cell4;

        /** add first cell */
        if (a_entity1 != null)
        {
            /** creating the cell, centered in its container */
            l_cell1 = new ImageGalleryHorzSquareCell(a_context, a_entity1, l_cellWidth);
            FrameLayout.LayoutParams l_layoutParams = new FrameLayout.LayoutParams(l_cellWidth, l_cellHeight);
            // Only the first cell is centred in its slot; cells two to four use the default
            // FrameLayout placement.
            l_layoutParams.gravity = Gravity.CENTER;
            l_lytCell1.addView(l_cell1, l_layoutParams);
        }
        else
        {
            /** adding empty cell */
            l_lytCell1.addView(new View(a_context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


        /** add second cell */
        if (a_entity2 != null)
        {
            /** creating the cell */
            l_cell2 = new ImageGalleryHorzSquareCell(a_context, a_entity2, l_cellWidth);
            l_lytCell2.addView(l_cell2, l_cellWidth, l_cellHeight);
        }
        else
        {
            /** adding empty cell */
            l_lytCell2.addView(new View(a_context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


        /** add third cell */
        if (a_entity3 != null)
        {
            /** creating the cell */
            l_cell3 = new ImageGalleryHorzSquareCell(a_context, a_entity3, l_cellWidth);
            l_lytCell3.addView(l_cell3, l_cellWidth, l_cellHeight);
        }
        else
        {
            /** adding empty cell */
            l_lytCell3.addView(new View(a_context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


        /** add fourth cell */
        if (a_entity4 != null)
        {
            /** creating the cell */
            l_cell4 = new ImageGalleryHorzSquareCell(a_context, a_entity4, l_cellWidth);
            l_lytCell4.addView(l_cell4, l_cellWidth, l_cellHeight);
        }
        else
        {
            /** adding empty cell */
            l_lytCell4.addView(new View(a_context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


        /** adjust the width of each cell */
        l_lytCell1.setLayoutParams(new LinearLayout.LayoutParams(l_cellWidth, l_cellHeight));
        // The slots get LinearLayout parameters after their cells are added, replacing the slot
        // sizes from the inflated layout; these take effect when each slot's parent is a
        // LinearLayout.
        l_lytCell2.setLayoutParams(new LinearLayout.LayoutParams(l_cellWidth, l_cellHeight));
        l_lytCell3.setLayoutParams(new LinearLayout.LayoutParams(l_cellWidth, l_cellHeight));
        l_lytCell4.setLayoutParams(new LinearLayout.LayoutParams(l_cellWidth, l_cellHeight));

        /** refresh containers */
        l_lytCell1.invalidate();
        l_lytCell2.invalidate();
        l_lytCell3.invalidate();
        l_lytCell4.invalidate();
    }
}
