/*
 * Styles image buttons from the app-wide theme with JButton's static helpers: forceFixMe stores a
 * size and icon name, and forceRefresh applies background, icon, padding and size.
 */
package com.obrivel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.obrivel.MobApplication;
import com.obrivel.entities.AppTheme;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.utils.Utils;

/**
 * Icon button in the app theme: a UIButtonSize gives its square size and themed background
 * (button_<size> with button_<size>_hover when pressed), and the icon is a themed image by name.
 * Each kind of button names its theme type.
 */
public class JImageButton extends ImageButton
{
	private UIButtonSize m_size;
	private String m_iconName;
	
	/**
	 * Leaves m_size null, so the button keeps its layout styling until forceFixMe is called.
	 */
	public JImageButton(Context a_context, AttributeSet a_attrs)
	{
		super(a_context, a_attrs);
	}
	
	public JImageButton(Context a_context, UIButtonSize a_size, String a_iconName)
	{
		super(a_context);
		forceFixMe(a_size, a_iconName);
	}
	
	public void forceFixMe(UIButtonSize a_size, String a_iconName)
	{
		m_size = a_size;
		m_iconName = a_iconName;
		forceRefresh();
	}
	
	public void forceRefresh()
	{
		// A button from a layout that was never fixed keeps what the layout gave it
		if(m_size == null)
			return;
		
		AppTheme l_theme = MobApplication.Instance().getAppTheme();
		// Without a theme it gets no themed background or icon but still gets scale type, padding
		// and size.
		if(l_theme != null)
		{
			JButton.setThemedBackground(this, m_size, getThemeType(l_theme));
			setImageDrawable(l_theme.getImage(m_iconName, getThemeType(l_theme), getContext()));
		}
		setScaleType(ScaleType.FIT_CENTER);
		int l_padding = Utils.convertDPToPixels(getContext(), 4);
		setPadding(l_padding, l_padding, l_padding, l_padding);
		// Width and height come from JButton's tables, e.g. UIBSize_Square gives 40 by 40 dp and
		// UIBSize_Large 100 by 32 dp.
		JButton.setSize(this, Utils.convertDPToPixels(getContext(), JButton.getWidthDp(m_size)), Utils.convertDPToPixels(getContext(), JButton.getHeightDp(m_size)));
	}
	
	// The theme type that picks the variant of the background and icon images
	protected int getThemeType(AppTheme a_theme)
	{
		return a_theme.getType();
	}
}
