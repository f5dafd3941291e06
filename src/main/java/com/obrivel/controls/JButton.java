/*
 * Styles Android buttons from the app-wide AppTheme. forceRefresh resets caption, text size,
 * padding, themed background, text colour and, when a size is known, the minimum width and fixed
 * height. Subclasses change only the theme type and text colour through two overridable getters,
 * which forceRefresh calls even from the constructor, so overrides must not rely on subclass
 * fields. The static helpers hold the size tables, background lookup and layout sizing, and
 * JImageButton uses them too.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obrivel.MobApplication;
import com.obrivel.entities.AppTheme;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.utils.Utils;

import java.util.Locale;

/**
 * Text button in the app theme: a UIButtonSize gives its height, its least width and its themed
 * background (button_<size> with button_<size>_hover when pressed). Each kind of button names its
 * theme type and text colour.
 */
public class JButton extends Button
{
	/**
	 * Null for a button from a layout, which then gets the medium background and keeps its layout
	 * size.
	 */
	private UIButtonSize m_size;
	private String m_caption;
	
	public JButton(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
		// A button from a layout keeps its caption and size and takes the theme
		m_caption = Utils.safeConvertToString(getText());
		forceRefresh();
	}
	
	public JButton(Context a_context, UIButtonSize a_size, String a_caption)
	{
		super(a_context);
		forceFixMe(a_size, a_caption);
	}
	
	public void forceFixMe(UIButtonSize a_size, String a_caption)
	{
		m_size = a_size;
		m_caption = a_caption;
		forceRefresh();
	}
	
	public void forceRefresh()
	{
		setText(m_caption);
		setAllCaps(false);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		int l_padding = Utils.convertDPToPixels(getContext(), 6);
		setPadding(l_padding, 0, l_padding, 0);
		
		// With no theme the button keeps the platform background and text colour.
		AppTheme l_theme = MobApplication.Instance().getAppTheme();
		if(l_theme != null)
		{
			setThemedBackground(this, m_size, getThemeType(l_theme));
			String l_color = getThemeTextColor(l_theme);
			// Only an eight-digit AARRGGBB string, e.g. "FF336699", is applied; any other length
			// leaves the colour as it was.
			if(Utils.safeConvertToString(l_color).length() == 8)
				setTextColor(Utils.getARGBColorFromString(l_color));
		}
		
		if(m_size != null)
		{
			setMinWidth(Utils.convertDPToPixels(getContext(), getWidthDp(m_size)));
			// Both the TextView and the View minimum height are cleared so neither raises the
			// fixed height set below.
			setMinHeight(0);
			setMinimumHeight(0);
			setSize(this, ViewGroup.LayoutParams.WRAP_CONTENT, Utils.convertDPToPixels(getContext(), getHeightDp(m_size)));
		}
	}
	
	// The theme type that picks the variant of the background images
	protected int getThemeType(AppTheme a_theme)
	{
		return a_theme.getType();
	}
	
	// The theme colour (AARRGGBB) of the caption
	protected String getThemeTextColor(AppTheme a_theme)
	{
		return a_theme.getLinkcolor();
	}
	
	// Size helpers shared with JImageButton
	static int getWidthDp(UIButtonSize a_size)
	{
		// Widths in dp; any size not listed here gets 30.
		switch(a_size)
		{
			case UIBSize_Medium: return 80;
			case UIBSize_Large: return 100;
			case UIBSize_X_Large: return 200;
			case UIBSize_Square: return 40;
			default: return 30;
		}
	}
	
	static int getHeightDp(UIButtonSize a_size)
	{
		// Heights in dp; UIBSize_Medium is not listed, so a medium button is 80 by 30 dp.
		switch(a_size)
		{
			case UIBSize_Large: return 32;
			case UIBSize_X_Large: return 40;
			case UIBSize_Square: return 40;
			default: return 30;
		}
	}
	
	// button_small, button_medium, button_large, button_x_large, button_circle, button_square
	static void setThemedBackground(View a_view, UIButtonSize a_size, int a_themeType)
	{
		// Needs a theme: both callers reach this only after finding one non-null.
		AppTheme l_theme = MobApplication.Instance().getAppTheme();
		// Strips the UIBSize_ prefix and lowercases with Locale.US, so UIBSize_X_Large becomes
		// button_x_large whatever the device locale.
		String l_name = "button_" + (a_size != null ? a_size.name().substring("UIBSize_".length()).toLowerCase(Locale.US) : "medium");
		a_view.setBackgroundDrawable(Utils.getStateListDrawable(a_view.getContext(),
				l_theme.getImage(l_name, a_themeType, a_view.getContext()),
				l_theme.getImage(l_name + "_hover", a_themeType, a_view.getContext())));
	}
	
	static void setSize(View a_view, int a_width, int a_height)
	{
		ViewGroup.LayoutParams l_params = a_view.getLayoutParams();
		// A view with no layout params yet gets new margin params with 4 dp side margins; one
		// already laid out keeps its params and margins and only changes width and height.
		if(l_params == null)
		{
			ViewGroup.MarginLayoutParams l_margins = new ViewGroup.MarginLayoutParams(a_width, a_height);
			int l_margin = Utils.convertDPToPixels(a_view.getContext(), 4);
			l_margins.setMargins(l_margin, 0, l_margin, 0);
			l_params = l_margins;
		}
		else
		{
			l_params.width = a_width;
			l_params.height = a_height;
		}
		a_view.setLayoutParams(l_params);
	}
}
