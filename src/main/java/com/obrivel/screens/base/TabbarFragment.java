/*
 * Builds a five-tab bar. The buttons are styled from the application theme and labelled with the
 * first five menu categories from the datasource. onCreateView inflates the layout, applies the
 * theme colours and normal/hover button backgrounds, then walks the categories in order. Each tab
 * gets the category's name, a "tab_icon_" image and a click listener that asks the menu manager to
 * navigate to that category. If the category shown on tab 2 to 5 matches the current category,
 * ignoring case, makeTabBarButtonSelected restyles that tab instead and it gets no listener.
 */
package com.obrivel.screens.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.MobileAppMenuCategory;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

/**
 * Buttons 2 to 5 are kept in m_tabButtons at indexes 0 to 3 so makeTabBarButtonSelected can
 * restyle them after creation. Button 1 is only a local inside onCreateView, so that method can
 * never reach it.
 */
public class TabbarFragment
extends Fragment 
{
	//
	// Members
	//
	ImageButton m_tabButtons [] = new ImageButton [4];
	
	//
	// Methods
	//
	
	@Override
    public View onCreateView(final LayoutInflater a_inflater, ViewGroup a_container, final Bundle a_savedInstanceState) 
    {
    	// Any exception while building the bar is logged and null is returned instead of a view.
    	try
    	{
	        // Inflate the tab bar layout.
    		final View l_view = a_inflater.inflate(R.layout.tabbar, a_container, false);
    		// Stays empty when no category is current, so the name comparisons below always get a
    		// non-null argument.
    		String l_currentMenuCategoryName = "";
    		if (MobApplication.Instance().getCurrentMenuCategory() != null)
    		{
    			l_currentMenuCategoryName = MobApplication.Instance().getCurrentMenuCategory().getName();
    		}
    		
    		// Makes the window pan rather than resize when the soft keyboard opens while this
    		// fragment's activity is shown.
    		getActivity().getWindow().setSoftInputMode(
    			    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    		
    		// Without a theme, no view is styled, labelled or given a listener, and the inflated
    		// layout is returned unchanged.
    		if (MobApplication.Instance().getAppTheme() != null)
    		{
    			LinearLayout l_lytBackground = (LinearLayout)l_view.findViewById(R.id.TabbarBackground);
    			
    			ImageButton l_btn1 = (ImageButton)l_view.findViewById(R.id.TabbarButton1);
    			m_tabButtons[0] = (ImageButton)l_view.findViewById(R.id.TabbarButton2);
    			m_tabButtons[1] = (ImageButton)l_view.findViewById(R.id.TabbarButton3);
    			m_tabButtons[2] = (ImageButton)l_view.findViewById(R.id.TabbarButton4);
    			m_tabButtons[3] = (ImageButton)l_view.findViewById(R.id.TabbarButton5);
    			
    			ImageView l_img1 = (ImageView)l_view.findViewById(R.id.TabbarImage1);
    			ImageView l_img2 = (ImageView)l_view.findViewById(R.id.TabbarImage2);
    			ImageView l_img3 = (ImageView)l_view.findViewById(R.id.TabbarImage3);
    			ImageView l_img4 = (ImageView)l_view.findViewById(R.id.TabbarImage4);
    			ImageView l_img5 = (ImageView)l_view.findViewById(R.id.TabbarImage5);
    			
    			TextView l_txtBtn1 = (TextView)l_view.findViewById(R.id.TabbarText1);
    			TextView l_txtBtn2 = (TextView)l_view.findViewById(R.id.TabbarText2);
    			TextView l_txtBtn3 = (TextView)l_view.findViewById(R.id.TabbarText3);
    			TextView l_txtBtn4 = (TextView)l_view.findViewById(R.id.TabbarText4);
    			TextView l_txtBtn5 = (TextView)l_view.findViewById(R.id.TabbarText5);
    			
    			l_lytBackground.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getTabbarcolor()));
    			
    			// Each tab background is a state list that Utils.getStateListDrawable builds from
    			// the theme's "button_tabbar" and "button_tabbar_hover" images, both looked up for
    			// the theme's tab bar type. All five buttons get the same pair.
    			l_btn1.setBackgroundDrawable(Utils.getStateListDrawable(l_view.getContext(), 
    					MobApplication.Instance().getAppTheme().getImage("button_tabbar", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()), 
    					MobApplication.Instance().getAppTheme().getImage("button_tabbar_hover", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext())));
    		    m_tabButtons[0].setBackgroundDrawable(Utils.getStateListDrawable(l_view.getContext(), 
    		    		MobApplication.Instance().getAppTheme().getImage("button_tabbar", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()), 
    		    		MobApplication.Instance().getAppTheme().getImage("button_tabbar_hover", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext())));
    		    m_tabButtons[1].setBackgroundDrawable(Utils.getStateListDrawable(l_view.getContext(), 
    		    		MobApplication.Instance().getAppTheme().getImage("button_tabbar", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()), 
    		    		MobApplication.Instance().getAppTheme().getImage("button_tabbar_hover", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext())));
    		    m_tabButtons[2].setBackgroundDrawable(Utils.getStateListDrawable(l_view.getContext(), 
    		    		MobApplication.Instance().getAppTheme().getImage("button_tabbar", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()), 
    		    		MobApplication.Instance().getAppTheme().getImage("button_tabbar_hover", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext())));
    		    m_tabButtons[3].setBackgroundDrawable(Utils.getStateListDrawable(l_view.getContext(),
    		    		MobApplication.Instance().getAppTheme().getImage("button_tabbar", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()), 
    		    		MobApplication.Instance().getAppTheme().getImage("button_tabbar_hover", MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext())));

    		    
    			l_btn1.invalidate();
    			m_tabButtons[0].invalidate();
    			m_tabButtons[1].invalidate();
    			m_tabButtons[2].invalidate();
    			m_tabButtons[3].invalidate();
    			
       			// The same theme text colour string is parsed once per label.
       			l_txtBtn1.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getTabbartextcolor()));
        		l_txtBtn2.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getTabbartextcolor()));
        		l_txtBtn3.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getTabbartextcolor()));
        		l_txtBtn4.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getTabbartextcolor()));
        		l_txtBtn5.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getTabbartextcolor()));
        		
    			// l_counter is the zero-based position in the category list and picks the tab. 0
    			// maps to button 1, and 1 to 4 map to m_tabButtons[0] to [3], so position n fills
    			// tab n+1.
    			int l_counter = 0;
    			for (final MobileAppMenuCategory l_cat : MobApplication.Instance().getDatasource().getMenuCategories())
    			{
   					// The first category is never compared with the current category, so tab 1 is
   					// always wired for navigation and never marked selected.
   					if (l_counter == 0)
   					{
	    				l_txtBtn1.setText(l_cat.getName());
			    		l_img1.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("tab_icon_" + l_cat.getIcon(), MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()));
			    		// The listener captures l_cat, so a click navigates to the category shown
			    		// on this tab. Navigation errors are caught and logged inside onClick, so
			    		// they do not escape the click handler.
			    		l_btn1.setOnClickListener(new View.OnClickListener()
	    				{
							@Override
							public void onClick(View arg0) 
							{
					    		try
					    		{
					    			MobApplication.Instance().getMenuManager().navigateToCategory(getActivity(), l_cat);
		    					}
		    		    		catch (Exception l_error)
		    					{
		    		    			Logger.Instance().error("Error navigating to category", l_error);
		    					}
							}
	    				});
			    	}
					else if (l_counter == 1)
					{
			    		l_txtBtn2.setText(l_cat.getName());
			    		l_img2.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("tab_icon_" + l_cat.getIcon(), MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()));
			    		// A match marks this tab selected and leaves it without a click listener,
			    		// so tapping the current category does nothing.
			    		if (l_cat.getName().equalsIgnoreCase(l_currentMenuCategoryName))
			    		{
			    			makeTabBarButtonSelected(l_counter);
			    		}
			    		else
			    		{
			    			m_tabButtons[0].setOnClickListener(new View.OnClickListener()
			    			{
								@Override
								public void onClick(View arg0) 
								{
						    		try
						    		{				    					
				    					MobApplication.Instance().getMenuManager().navigateToCategory(getActivity(), l_cat);
			    					}
	    				    		catch (Exception l_error)
	    							{
	    	    		    			Logger.Instance().error("Error navigating to category", l_error);
	    							}
								}
			    			});
			    		}
			    	}
					else if (l_counter == 2)
			    	{
			    		l_txtBtn3.setText(l_cat.getName());
			    		l_img3.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("tab_icon_" + l_cat.getIcon(), MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()));
			    		// Example: with categories A, B, C and current category "c", counter 2
			    		// matches C, so makeTabBarButtonSelected(2) restyles m_tabButtons[1],
			    		// which is TabbarButton3 showing C, and no listener is attached.
			    		if (l_cat.getName().equalsIgnoreCase(l_currentMenuCategoryName))
			    		{
			    			makeTabBarButtonSelected(l_counter);
			    		}
			    		else
			    		{
			    			m_tabButtons[1].setOnClickListener(new View.OnClickListener()
			    			{
								@Override
								public void onClick(View arg0) 
								{
	    				    		try
	    				    		{
	    				    			MobApplication.Instance().getMenuManager().navigateToCategory(getActivity(), l_cat);
	    			    			}
	    				    		catch (Exception l_error)
	    							{
	    		    	    			Logger.Instance().error("Error navigating to category", l_error);
	    							}
								}
			    			});
			    		}
			    	}
					else if (l_counter == 3)
			    	{
			    		l_txtBtn4.setText(l_cat.getName());
			    		l_img4.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("tab_icon_" + l_cat.getIcon(), MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()));
			    		if (l_cat.getName().equalsIgnoreCase(l_currentMenuCategoryName))
			    		{
			    			makeTabBarButtonSelected(l_counter);
			    		}
			    		else
			    		{
			    			m_tabButtons[2].setOnClickListener(new View.OnClickListener()
			    			{
								@Override
								public void onClick(View arg0) 
								{
	    				    		try
	    				    		{
	    				    			MobApplication.Instance().getMenuManager().navigateToCategory(getActivity(), l_cat);
	    			    			}
	    				    		catch (Exception l_error)
	    							{
	    		    	    			Logger.Instance().error("Error navigating to category", l_error);
	    							}
								}
			    			});
			    		}
			    	}
					else if (l_counter == 4)
			    	{
			    		l_txtBtn5.setText(l_cat.getName());
			    		l_img5.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("tab_icon_" + l_cat.getIcon(), MobApplication.Instance().getAppTheme().getTabbarthemetype(), l_view.getContext()));
			    		if (l_cat.getName().equalsIgnoreCase(l_currentMenuCategoryName))
			    		{
			    			makeTabBarButtonSelected(l_counter);
			    		}
			    		else
			    		{
			    			m_tabButtons[3].setOnClickListener(new View.OnClickListener()
			    			{
								@Override
								public void onClick(View arg0) 
								{
	    				    		try
	    				    		{
	    				    			MobApplication.Instance().getMenuManager().navigateToCategory(getActivity(), l_cat);
	    			    			}
	    				    		catch (Exception l_error)
	    							{
	    		    	    			Logger.Instance().error("Error navigating to category", l_error);
	    							}
								}
			    			});
			    		}
			    	}
					
					// Incremented after every category, which caps the bar at five. With fewer
					// categories, the remaining tabs are neither labelled nor wired here.
					l_counter ++;
					if (l_counter >= 5)
					{
						break;
					}
				}
			    
    			// Requests redraws so the labels and icons set in the loop are shown.
    			l_txtBtn1.invalidate();
    			l_txtBtn2.invalidate();
    			l_txtBtn3.invalidate();
    			l_txtBtn4.invalidate();
    			l_txtBtn5.invalidate();
    			
    			l_img1.invalidate();
    			l_img2.invalidate();
    			l_img3.invalidate();
    			l_img4.invalidate();
    			l_img5.invalidate();
    		}
    		
    		return l_view;
    	}
    	catch (Exception l_error)
    	{
    		Logger.Instance().error("Error onCreateView TabBar", l_error);
    		return null;
    	}
    }
		
	/**
	 * a_btnIndex is the zero-based category position used in onCreateView, valid only from 1 to 4;
	 * 0 would read m_tabButtons[-1] and throw. It must run after onCreateView has filled
	 * m_tabButtons. Both states of the new state list use the hover image, so the tab keeps its
	 * highlighted look. It passes MobApplication's current screen where onCreateView passes the
	 * view's context.
	 */
	public void makeTabBarButtonSelected(final int a_btnIndex)
	{
		m_tabButtons[a_btnIndex - 1].setBackgroundDrawable(Utils.getStateListDrawable(MobApplication.Instance().getCurrentScreen(), 
    			MobApplication.Instance().getAppTheme().getImage("button_tabbar_hover", MobApplication.Instance().getAppTheme().getTabbarthemetype(), MobApplication.Instance().getCurrentScreen()), 
    			MobApplication.Instance().getAppTheme().getImage("button_tabbar_hover", MobApplication.Instance().getAppTheme().getTabbarthemetype(), MobApplication.Instance().getCurrentScreen())));
	}
}
