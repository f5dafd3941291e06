/*
 * Applies the themed text colour once, in the constructor, through getThemeTextColor, which
 * subclasses override; since it runs during the superclass constructor, an override must not use
 * subclass fields.
 */
package com.obrivel.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.AppTheme;
import com.obrivel.utils.Utils;

/**
 * Text label in the app theme's colours. Each kind of label names its theme colour in
 * getThemeTextColor; a label can also take a themed background image and bold text.
 */
public class JLabel extends TextView
{
	public JLabel(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
		// A label built before a theme is loaded keeps its layout colour; later theme changes are
		// not applied to it.
		AppTheme l_theme = MobApplication.Instance().getAppTheme();
		if(l_theme != null)
		{
			String l_color = getThemeTextColor(l_theme);
			// An empty or malformed theme colour keeps the colour of the layout
			if(Utils.safeConvertToString(l_color).length() == 8)
				setTextColor(Utils.getARGBColorFromString(l_color));
		}
	}
	
	// The theme colour (AARRGGBB) of this kind of label
	protected String getThemeTextColor(AppTheme a_theme)
	{
		return a_theme.getPrimarytextcolor();
	}
	
	public void SetObrivelBackgroundImage(String a_imageName)
	{
		Utils.setBackgroundImageToView(a_imageName, this, getContext());
	}
	
	public void setIsBold(boolean a_isBold)
	{
		// Keeps the current typeface family and changes only its style.
		setTypeface(Typeface.create(getTypeface(), a_isBold ? Typeface.BOLD : Typeface.NORMAL));
	}
	
	public void removePaddings()
	{
		// Zeroes all four sides, overriding any padding from the layout.
		setPadding(0, 0, 0, 0);
	}
}
