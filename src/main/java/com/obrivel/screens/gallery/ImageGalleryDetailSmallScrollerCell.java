/*
 * Builds one thumbnail cell for the small scroller of ImageGalleryHorzDetailScreen. The cell loads
 * the item's thumbnail, and tapping it tells the screen to move to the cell's index. setIsSelected
 * then colors or clears the thin bar under the cell to mark the current item.
 */
package com.obrivel.screens.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.entities.ImageGalleryItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.JBaseWidget;

public class ImageGalleryDetailSmallScrollerCell extends JBaseWidget {

	/**
	 * Thin selection bar, sized in the full constructor and recolored by setIsSelected.
	 */
	private FrameLayout m_lytCellSelected;
	
	public ImageGalleryDetailSmallScrollerCell(Context a_context) {
		super(a_context);
	}

	public ImageGalleryDetailSmallScrollerCell(final ImageGalleryHorzDetailScreen a_context, ImageGalleryItem a_entity, final int a_index, int a_cellWidth) {
		super(a_context);
		final LayoutInflater l_inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View l_view = l_inflater.inflate(R.layout.imagegallerysmallscrollercell, this, false);
		
		this.addView(l_view);
		
		m_lytCellSelected = (FrameLayout)this.findViewById(R.id.ImageGallerySmallScrollerCellSelected);
		ImageView l_img = (ImageView)this.findViewById(R.id.ImageGallerySmallScrollerCellImage);
		Button l_btnCell = (Button)this.findViewById(R.id.ImageGallerySmallScrollerCellButton);
		
		// The bar spans the given cell width and is 4 dp tall, converted to pixels for this
		// screen.
		m_lytCellSelected.setLayoutParams(new LinearLayout.LayoutParams(a_cellWidth, Utils.convertDPToPixels(a_context, 4)));
		m_lytCellSelected.invalidate();
		
		Utils.makeClickable(this.getContext(), l_btnCell);
		l_btnCell.invalidate();
		
		UrlImageViewHelper.setUrlDrawable(l_img, a_entity.getThumbnailUrl());
		l_btnCell.setClickable(true);
		l_btnCell.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				try {
					// The index is captured at construction, so a tap always selects the page this
					// cell was built for.
					a_context.setCurrentPageIndex(a_index);
				}
				catch (Exception e) {
					Logger.Instance().error("ImageGallerySmallScrollerCell -> Error on small scroller item click...", e);
				}
			}
		});
}
	
	/**
	 * Selected uses the theme's primary text color and unselected uses a fixed color string. Works
	 * only after the full constructor, because the one-argument constructor leaves the bar null.
	 */
	public void setIsSelected(boolean a_isSelected) {
		if (a_isSelected) {
			m_lytCellSelected.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getPrimarytextcolor()));
		}
		else {
			m_lytCellSelected.setBackgroundColor(Utils.getARGBColorFromString("00000000"));
		}
		m_lytCellSelected.invalidate();
			
	}
	
}
