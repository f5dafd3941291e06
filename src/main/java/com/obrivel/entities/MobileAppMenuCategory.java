/*
 * Holds one menu category read from XML, plus the menu items that belong to it. xSetFields fills
 * the scalar fields. populateMenuItems then links the category to its items by scanning the app's
 * loaded menu item list for a matching categoryid. The id must therefore be set, and the items
 * loaded, before populateMenuItems runs.
 */
package com.obrivel.entities;

import com.obrivel.MobApplication;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu category (<MenuCategory>, service mobileappmenu), shown as a tab. image holds the
 * header image URLs joined by "|".
 */
public class MobileAppMenuCategory extends XmlClass
{
	private static final long serialVersionUID = 3655173234776567236L;
	
	private int id;
	@Override
	public int getId()
	{
		return this.id;
	}
	@Override
	public void setId(int a_id)
	{
		this.id = a_id;
	}
	
	private String name = "";
	public String getName()
	{
		return this.name;
	}
	public void setName(String a_name)
	{
		this.name = a_name;
	}
	
	private String icon = "";
	public String getIcon()
	{
		return this.icon;
	}
	public void setIcon(String a_icon)
	{
		this.icon = a_icon;
	}
	
	private String image = "";
	public String getImage()
	{
		return this.image;
	}
	public void setImage(String a_image)
	{
		this.image = a_image;
	}
	
	private String backgroundImage = "";
	public String getBackgroundImage()
	{
		return this.backgroundImage;
	}
	public void setBackgroundImage(String a_backgroundImage)
	{
		this.backgroundImage = a_backgroundImage;
	}
	
	/**
	 * Empty until populateMenuItems runs; the getter returns this list itself, not a copy.
	 */
	private List<MobileAppMenuItem> menuItems = new ArrayList<MobileAppMenuItem>();
	public List<MobileAppMenuItem> getMenuItems()
	{
		return this.menuItems;
	}
	
	/**
	 * Collects the loaded menu items of this category, in the order the server gave them. Run
	 * again after the menu items are reloaded.
	 */
	public void populateMenuItems()
	{
		// A fresh list replaces the old one rather than clearing it, so a list handed out earlier
		// keeps its old contents.
		this.menuItems = new ArrayList<MobileAppMenuItem>();
		for (MobileAppMenuItem l_item : MobApplication.Instance().getContent().getMenuItems())
		{
			// Matches on getId, so if this runs before the id is set, it collects the items whose
			// categoryid is 0.
			if (l_item.getCategoryid() == this.getId())
				this.menuItems.add(l_item);
		}
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		// Only scalar fields come from XML; menuItems is never set here.
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("icon"))
			setIcon(a_value);
		else if (a_fieldName.equalsIgnoreCase("image"))
			setImage(a_value);
		else if (a_fieldName.equalsIgnoreCase("backgroundimage"))
			setBackgroundImage(a_value);
	}
}
