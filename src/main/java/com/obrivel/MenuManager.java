package com.obrivel;

import android.app.Activity;

import com.obrivel.entities.MobileAppMenuCategory;
import com.obrivel.entities.MobileAppMenuItem;
import com.obrivel.screens.announcements.AnnouncementListScreen;
import com.obrivel.screens.events.EventListScreen;
import com.obrivel.screens.gallery.ImageGalleryVertListScreen;
import com.obrivel.screens.gallery.VideoGalleryVertListScreen;
import com.obrivel.screens.booking.BookableItemListScreen;
import com.obrivel.screens.booking.UserBookingListScreen;
import com.obrivel.screens.contact.QuickContactScreen;
import com.obrivel.screens.custompages.CustomPageScreen;
import com.obrivel.screens.integration.IntegrationContentScreen;
import com.obrivel.screens.interiormap.InteriorMapScreen;
import com.obrivel.screens.map.MapScreen;
import com.obrivel.screens.community.BoardMessageListScreen;
import com.obrivel.screens.community.EndUserDetailScreen;
import com.obrivel.screens.community.EndUserListScreen;
import com.obrivel.screens.community.PrivateMessagesThreadList;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.screens.menu.MenuScreen;
import com.obrivel.screens.misc.GlobalWebBrowser;
import com.obrivel.screens.misc.SettingsScreen;
import com.obrivel.screens.offers.OfferListScreen;
import com.obrivel.screens.twitterscreen.TwitterScreen;
import com.obrivel.utils.HistoryItem;
import com.obrivel.screens.usefulcontacts.UsefulContactsListScreen;
import com.obrivel.screens.productcatalogue.ProductCatalogueScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Opens what the menu shows: a menu item's screen by its code, and the menu categories of the
 * tab bar (the first is the home screen, the others MenuScreen with "catid").
 */
public class MenuManager
{
	// menu item code -> the screen it opens, and the parameter that hands it the item's target id
	// (a web link's APP_External_Link: the item's link)
	private HashMap<String, Class<?>> m_screens = new HashMap<String, Class<?>>();
	private HashMap<String, String> m_targetParameters = new HashMap<String, String>();
	
	public MenuManager()
	{
		addScreen("home", HomeScreen.class, null);
		addScreen("settings", SettingsScreen.class, null);
		// the content screens: the code, the class, and the parameter that hands the screen the
		// item's target id (null: none)
		addScreen("announcements", AnnouncementListScreen.class, null);
		addScreen("events", EventListScreen.class, null);
		addScreen("offers", OfferListScreen.class, null);
		addScreen("gallery", ImageGalleryVertListScreen.class, null);
		addScreen("custompages", CustomPageScreen.class, "APP_Custom_page_menu_id");
		addScreen("quickcontact", QuickContactScreen.class, null);
		addScreen("usefulcontacts", UsefulContactsListScreen.class, null);
		addScreen("integration", IntegrationContentScreen.class, "APP_IntegrationProvider_providerid");
		addScreen("weblink", GlobalWebBrowser.class, null);
		addScreen("map", MapScreen.class, null);
		addScreen("interiormap", InteriorMapScreen.class, null);
		addScreen("endusers", EndUserListScreen.class, null);
		addScreen("account", EndUserDetailScreen.class, null);
		addScreen("twitter", TwitterScreen.class, null);
		addScreen("productcatalogue", ProductCatalogueScreen.class, "APP_PRODUCT_CATALOGUE_LIST_ID");
		addScreen("bookableitems", BookableItemListScreen.class, null);
		addScreen("userbookings", UserBookingListScreen.class, null);
		addScreen("messageboard", BoardMessageListScreen.class, null);
		addScreen("privatemessages", PrivateMessagesThreadList.class, null);
	}
	
	private void addScreen(String a_code, Class<?> a_screen, String a_targetParameter)
	{
		m_screens.put(a_code, a_screen);
		if(a_targetParameter != null)
			m_targetParameters.put(a_code, a_targetParameter);
	}
	
	// Opens the item's screen with the item's name as title; a null item does nothing
	public void navigate(Activity a_activity, MobileAppMenuItem a_item)
	{
		if(a_item == null)
			return;
		String l_code = Utils.safeConvertToString(a_item.getCode()).toLowerCase(Locale.US);
		Class<?> l_screen = m_screens.get(l_code);
		if(l_screen == null)
		{
			Logger.Instance().warning("MenuManager -> no screen for the menu code " + a_item.getCode());
			return;
		}
		HashMap<String, Object> l_params = new HashMap<String, Object>();
		if(m_targetParameters.containsKey(l_code))
			l_params.put(m_targetParameters.get(l_code), a_item.getTargetid());
		// an item's link is the address its screen opens (the in-app browser's)
		if(!Utils.safeConvertToString(a_item.getLink()).equals(""))
			l_params.put("APP_External_Link", a_item.getLink());
		// The community and the own bookings are for logged-in users: nobody logged in -> the login dialog; the account is the own profile
		if(l_code.equals("endusers") || l_code.equals("account") || l_code.equals("userbookings") || l_code.equals("messageboard") || l_code.equals("privatemessages"))
		{
			if(MobApplication.Instance().getLoggedInUser() == null)
			{
				MobApplication.Instance().showLoginDialog(a_activity);
				return;
			}
			if(l_code.equals("account"))
				l_params.put("APP_EndUser_id", MobApplication.Instance().getLoggedInUser().getId());
		}
		MobApplication.Instance().setCurrentApplicationTitle(a_item.getName());
		MobApplication.Instance().openPage(a_activity, l_screen, l_params);
	}
	
	public void navigateToCategory(Activity a_activity, MobileAppMenuCategory a_category)
	{
		List<MobileAppMenuCategory> l_categories = MobApplication.Instance().getDatasource().getMenuCategories();
		MobApplication.Instance().setCurrentMenuCategory(a_category);
		MobApplication.Instance().setCurrentApplicationTitle(a_category.getName());
		if(l_categories.size() > 0 && l_categories.get(0).getId() == a_category.getId())
			MobApplication.Instance().openPage(a_activity, HomeScreen.class);
		else
			MobApplication.Instance().openPage(a_activity, MenuScreen.class, Utils.makeParams("catid", a_category.getId()));
	}
	
	public void navigateToAnnouncements(Activity a_activity)
	{
		navigate(a_activity, getMenuItem("announcements"));
	}
	
	public void navigateToEvents(Activity a_activity)
	{
		navigate(a_activity, getMenuItem("events"));
	}
	
	public void navigateToOffers(Activity a_activity)
	{
		navigate(a_activity, getMenuItem("offers"));
	}
	
	// The image or the video galleries' list; without a new history entry (the gallery's tabs) it takes the
	// place of the current screen's entry, so that back leaves the gallery
	public void navigateToGallery(Activity a_activity, boolean a_isVideo, boolean a_addToHistory)
	{
		List<HistoryItem> l_history = MobApplication.Instance().getHistory();
		if(!a_addToHistory && l_history.size() > 0)
			l_history.remove(l_history.size() - 1);
		MobApplication.Instance().openPage(a_activity, a_isVideo ? VideoGalleryVertListScreen.class : ImageGalleryVertListScreen.class);
	}
	
	// The name of the menu item with that code, "" when the menu has none
	public String getMenuItemName(String a_code)
	{
		return MobApplication.Instance().getDatasource().getPageNameFromDefaultMenuItemName(a_code);
	}
	
	private MobileAppMenuItem getMenuItem(String a_code)
	{
		for(MobileAppMenuItem l_item : MobApplication.Instance().getDatasource().getMenuItems())
		{
			if(a_code.equalsIgnoreCase(l_item.getCode()))
				return l_item;
		}
		return null;
	}
}
