/*
 * The pager passes each page's offset from the centre, in page widths.
 */
package com.obrivel.screens.misc;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pager transition: the page leaving to the left slides away as usual, the page coming from the right
 * fades in and grows from 75% while it stays in place (a "depth" effect).
 */
public class DepthPageTransformer implements ViewPager.PageTransformer
{
	private static final float MIN_SCALE = 0.75f;
	
	@Override
	public void transformPage(View a_page, float a_position)
	{
		int l_pageWidth = a_page.getWidth();
		
		if (a_position < -1 || a_position > 1)
		{
			// off screen
			a_page.setAlpha(0);
		}
		else if (a_position <= 0)
		{
			// the page in front moving to the left: the default slide
			a_page.setAlpha(1);
			a_page.setTranslationX(0);
			a_page.setScaleX(1);
			a_page.setScaleY(1);
		}
		else
		{
			// the page behind: fade in, hold it in place against the slide, grow to full size
			a_page.setAlpha(1 - a_position);
			// Shifting left by the page width times the offset cancels the pager's slide, so at
			// 0.5 a 1000-pixel page moves back 500 pixels.
			a_page.setTranslationX(l_pageWidth * -a_position);
			// The scale runs from 0.75 at offset 1 to 1 at offset 0; at 0.5 it is 0.75 + 0.25 ×
			// 0.5 = 0.875.
			float l_scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - a_position);
			a_page.setScaleX(l_scale);
			a_page.setScaleY(l_scale);
		}
	}
}
