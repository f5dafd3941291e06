/*
 * Holds one app theme's settings (colours as raw strings, layout and style type numbers, on/off
 * flags) and turns a base image name into a themed Android drawable. Values arrive as name/value
 * text pairs through xSetFields, which converts each to the field's type and routes it to its
 * setter. getImage passes the image name, the theme type and the image set id to
 * getImageResourceId, which builds drawable resource names and tries them from most to least
 * specific. imagesetid must be set before any image lookup; while it is empty, every lookup ends
 * at the generic noimage drawable.
 */
package com.obrivel.entities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.Locale;

public class AppTheme extends XmlClass
{
	/**
	 * Java serialization compares this value with the one stored in a stream, so changing it stops
	 * older serialized themes from being read back.
	 */
	private static final long serialVersionUID = 7920302947406051161L;

	/**
	 * A theme has no numeric id of its own: getId always returns 0 and setId discards its
	 * argument.
	 */
	@Override
	public int getId()
	{
		return 0;
	}
	@Override
	public void setId(int a_id)
	{
		
	}
	
	/**
	 * Only stored and returned; image lookup uses imagesetid, not this value.
	 */
	private String themeid;
	public String getThemeid() {
		return themeid;
	}
	public void setThemeid(String a_themeid) {
		this.themeid = a_themeid;
	}
	
	/**
	 * Lowercased and put into drawable resource names by getImageResourceId, e.g. set "Blue" with
	 * image "header" gives "header_blue". An empty value turns off themed image lookup.
	 */
	private String imagesetid;
	public String getImagesetid() {
		return imagesetid;
	}
	public void setImagesetid(String a_imagesetid) {
		this.imagesetid = a_imagesetid;
	}
	
	private String name;
	public String getName()
	{
		return this.name;
	}
	public void setName(String a_name)
	{
		this.name = a_name;
	}
	
	private String backgroundimage;
	public String getBackgroundimage()
	{
		return this.backgroundimage;
	}
	public void setBackgroundimage(String a_backgroundimage)
	{
		this.backgroundimage = a_backgroundimage;
	}
	
	private String logoimage;
	public String getLogoimage() {
		return logoimage;
	}
	public void setLogoimage(String a_logoimage) {
		this.logoimage = a_logoimage;
	}
	
	/**
	 * This and the other colour fields keep the text exactly as xSetFields received it; nothing in
	 * this class parses or checks the colour format.
	 */
	private String navbarcolor;
	public String getNavbarcolor() {
		return navbarcolor;
	}
	public void setNavbarcolor(String a_navbarcolor) {
		this.navbarcolor = a_navbarcolor;
	}
	
	private String navbartextcolor;
	public String getNavbartextcolor() {
		return navbartextcolor;
	}
	public void setNavbartextcolor(String a_navbartextcolor) {
		this.navbartextcolor = a_navbartextcolor;
	}
	
	private String tabbarcolor;
	public String getTabbarcolor() {
		return tabbarcolor;
	}
	public void setTabbarcolor(String a_tabbarcolor) {
		this.tabbarcolor = a_tabbarcolor;
	}
	
	private String tabbartextcolor;
	public String getTabbartextcolor() {
		return tabbartextcolor;
	}
	public void setTabbartextcolor(String a_tabbartextcolor) {
		this.tabbartextcolor = a_tabbartextcolor;
	}
	
	private String menutextcolor;
	public String getMenutextcolor() {
		return menutextcolor;
	}
	public void setMenutextcolor(String a_menutextcolor) {
		this.menutextcolor = a_menutextcolor;
	}
	
	private String menubackgroundcolor;
	public String getMenubackgroundcolor() {
		return menubackgroundcolor;
	}
	public void setMenubackgroundcolor(String a_menubackgroundcolor) {
		this.menubackgroundcolor = a_menubackgroundcolor;
	}
	
	private String linkcolor;
	public String getLinkcolor() {
		return linkcolor;
	}
	public void setLinkcolor(String a_linkcolor) {
		this.linkcolor = a_linkcolor;
	}
	
	private String titlecolor;
	public String getTitlecolor() {
		return titlecolor;
	}
	public void setTitlecolor(String a_titlecolor) {
		this.titlecolor = a_titlecolor;
	}
	
	private String primarytextcolor;
	public String getPrimarytextcolor() {
		return primarytextcolor;
	}
	public void setPrimarytextcolor(String a_primarytextcolor) {
		this.primarytextcolor = a_primarytextcolor;
	}
	
	private String secondarytextcolor;
	public String getSecondarytextcolor() {
		return secondarytextcolor;
	}
	public void setSecondarytextcolor(String a_secondarytextcolor) {
		this.secondarytextcolor = a_secondarytextcolor;
	}
	
	private String secbackgroundcolor;
	public String getSecbackgroundcolor() {
		return secbackgroundcolor;
	}
	public void setSecbackgroundcolor(String a_secbackgroundcolor) {
		this.secbackgroundcolor = a_secbackgroundcolor;
	}
	
	private String sectextcolor;
	public String getSectextcolor() {
		return sectextcolor;
	}
	public void setSectextcolor(String a_sectextcolor) {
		this.sectextcolor = a_sectextcolor;
	}
	
	private String seclinkcolor;
	public String getSeclinkcolor() {
		return seclinkcolor;
	}
	public void setSeclinkcolor(String a_seclinkcolor) {
		this.seclinkcolor = a_seclinkcolor;
	}
	
	private String alertcolor;
	public String getAlertcolor() {
		return alertcolor;
	}
	public void setAlertcolor(String a_alertcolor) {
		this.alertcolor = a_alertcolor;
	}

	private String successcolor;
	public String getSuccesscolor() {
		return successcolor;
	}
	public void setSuccesscolor(String a_successcolor) {
		this.successcolor = a_successcolor;
	}

	private String infocolor;
	public String getInfocolor() {
		return infocolor;
	}
	public void setInfocolor(String a_infocolor) {
		this.infocolor = a_infocolor;
	}

	/**
	 * Splits themes into light and dark at 2, and also becomes the numeric suffix on themed image
	 * names when it is above 0.
	 */
	private int type;
	public int getType() {
		return type;
	}
	/**
	 * Values below 2 count as light, including 0 (the default) and any negative number.
	 */
	public boolean getTypeIsLight()
	{
		return type < 2;
	}
	/**
	 * Exact complement of getTypeIsLight: 2, 3 and higher count as dark, so for any type exactly
	 * one of the two is true.
	 */
	public boolean getTypeIsDark()
	{
		return type >= 2;
	}
	public void setType(int a_type) {
		this.type = a_type;
	}

	/**
	 * This and the other boolean flags without an initializer start false and stay false unless
	 * xSetFields or their setter changes them.
	 */
	private boolean haspadding;
	public boolean getHaspadding() {
		return haspadding;
	}
	public void setHaspadding(boolean a_haspadding) {
		this.haspadding = a_haspadding;
	}
	
	private boolean hasverticalshadows;
	public boolean getHasverticalshadows() {
		return hasverticalshadows;
	}
	public void setHasverticalshadows(boolean a_hasverticalshadows) {
		this.hasverticalshadows = a_hasverticalshadows;
	}
	
	private boolean hastabbar;
	public boolean getHastabbar() {
		return hastabbar;
	}
	public void setHastabbar(boolean a_hastabbar) {
		this.hastabbar = a_hastabbar;
	}
	
	private boolean showsimagegallery;
	public boolean getShowsimagegallery() {
		return showsimagegallery;
	}
	public void setShowsimagegallery(boolean a_showsimagegallery) {
		showsimagegallery = a_showsimagegallery;
	}
	
	private boolean showshomeimage;
	public boolean getShowshomeimage() {
		return showshomeimage;
	}
	public void setShowshomeimage(boolean a_showshomeimage) {
		showshomeimage = a_showshomeimage;
	}
	
	private boolean showsloggedinusername;
	public boolean getShowsloggedinusername() {
		return showsloggedinusername;
	}
	public void setShowsloggedinusername(boolean a_showsloggedinusername) {
		showsloggedinusername = a_showsloggedinusername;
	}
	
	private boolean showsbackgroundimageonmenu;
	public boolean getShowsbackgroundimageonmenu() {
		return showsbackgroundimageonmenu;
	}
	public void setShowsbackgroundimageonmenu(boolean a_showsbackgroundimageonmenu) {
		showsbackgroundimageonmenu = a_showsbackgroundimageonmenu;
	}
	
	private boolean showsclientlogoonmenu;
	public boolean getShowsclientlogoonmenu() {
		return showsclientlogoonmenu;
	}
	public void setShowsclientlogoonmenu(boolean a_showsclientlogoonmenu) {
		showsclientlogoonmenu = a_showsclientlogoonmenu;
	}
	
	private boolean puthomemenudown;
	public boolean getPuthomemenudown() {
		return puthomemenudown;
	}
	public void setPuthomemenudown(boolean a_puthomemenudown) {
		puthomemenudown = a_puthomemenudown;
	}
	
	private boolean putmenudown;
	public boolean getPutmenudown() {
		return putmenudown;
	}
	public void setPutmenudown(boolean a_putmenudown) {
		putmenudown = a_putmenudown;
	}
	
	private int hometype;
	public int getHometype() {
		return hometype;
	}
	public void setHometype(int a_hometype) {
		this.hometype = a_hometype;
	}
	
	private int menutype;
	public int getMenutype() {
		return menutype;
	}
	public void setMenutype(int a_menutype) {
		this.menutype = a_menutype;
	}
	
	private int newstype;
	public int getNewstype() {
		return newstype;
	}
	public void setNewstype(int a_newstype) {
		this.newstype = a_newstype;
	}
	
	private int gallerytype;
	public int getGallerytype() {
		return gallerytype;
	}
	public void setGallerytype(int a_gallerytype) {
		this.gallerytype = a_gallerytype;
	}
	
	private int quickcontacttype;
	public int getQuickcontacttype() {
		return quickcontacttype;
	}
	public void setQuickcontacttype(int a_quickcontacttype) {
		this.quickcontacttype = a_quickcontacttype;
	}
	
	private String homeheaderimage;
	public String getHomeheaderimage() {
		return homeheaderimage;
	}
	public void setHomeheaderimage(String a_homeheaderimage) {
		this.homeheaderimage = a_homeheaderimage;
	}
	
	private String appmainbodybackgroundcolor;
	public String getAppmainbodybackgroundcolor() {
		return appmainbodybackgroundcolor;
	}
	public void setAppmainbodybackgroundcolor(String a_appmainbodybackgroundcolor) {
		this.appmainbodybackgroundcolor = a_appmainbodybackgroundcolor;
	}
	
	private boolean showsbodybackgroundimage;
	public boolean getShowsbodybackgroundimage() {
		return showsbodybackgroundimage;
	}
	public void setShowsbodybackgroundimage(boolean a_showsbodybackgroundimage) {
		this.showsbodybackgroundimage = a_showsbodybackgroundimage;
	}
	
	private int navbarthemetype;
	public int getNavbarthemetype() {
		return navbarthemetype;
	}
	public void setNavbarthemetype(int a_navbarthemetype) {
		this.navbarthemetype = a_navbarthemetype;
	}

	private int tabbarthemetype;
	public int getTabbarthemetype() {
		return tabbarthemetype;
	}
	public void setTabbarthemetype(int a_tabbarthemetype) {
		this.tabbarthemetype = a_tabbarthemetype;
	}

	private int secbarthemetype;
	public int getSecbarthemetype() {
		return secbarthemetype;
	}
	public void setSecbarthemetype(int a_secbarthemetype) {
		this.secbarthemetype = a_secbarthemetype;
	}
	
	private int menuthemetype;
	public int getMenuthemetype() {
		return menuthemetype;
	}
	public void setMenuthemetype(int a_menuthemetype) {
		this.menuthemetype = a_menuthemetype;
	}

	private int transitiontype;
	public int getTransitiontype() {
		return transitiontype;
	}
	public void setTransitiontype(int a_transitiontype) {
		this.transitiontype = a_transitiontype;
	}

	private String homescreenmenutextcolor;
	public String getHomescreenmenutextcolor() {
		return homescreenmenutextcolor;
	}
	public void setHomescreenmenutextcolor(String a_homescreenmenutextcolor) {
		this.homescreenmenutextcolor = a_homescreenmenutextcolor;
	}

	private String homescreenmenubackgroundcolor;
	public String getHomescreenmenubackgroundcolor() {
		return homescreenmenubackgroundcolor;
	}
	public void setHomescreenmenubackgroundcolor(String a_homescreenmenubackgroundcolor) {
		this.homescreenmenubackgroundcolor = a_homescreenmenubackgroundcolor;
	}
	
	private boolean showsbackgroundimageonhomescreen;
	public boolean getShowsbackgroundimageonhomescreen() {
		return showsbackgroundimageonhomescreen;
	}
	public void setShowsbackgroundimageonhomescreen(boolean a_showsbackgroundimageonhomescreen) {
		showsbackgroundimageonhomescreen = a_showsbackgroundimageonhomescreen;
	}
	
	private int homescreenthemetype;
	public int getHomescreenthemetype() {
		return homescreenthemetype;
	}
	public void setHomescreenthemetype(int a_homescreenthemetype) {
		this.homescreenthemetype = a_homescreenthemetype;
	}

	private boolean paintremainingmenuarea;
	public boolean getPaintremainingmenuarea() {
		return paintremainingmenuarea;
	}
	public void setPaintremainingmenuarea(boolean a_paintremainingmenuarea) {
		this.paintremainingmenuarea = a_paintremainingmenuarea;
	}

	private boolean paintremaininghomemenuarea;
	public boolean getPaintremaininghomemenuarea() {
		return paintremaininghomemenuarea;
	}
	public void setPaintremaininghomemenuarea(boolean a_paintremaininghomemenuarea) {
		this.paintremaininghomemenuarea = a_paintremaininghomemenuarea;
	}

	private boolean haslivefeed;
	public boolean getHaslivefeed() {
		return haslivefeed;
	}
	public void setHaslivefeed(boolean a_haslivefeed) {
		this.haslivefeed = a_haslivefeed;
	}
	
	private int livefeedtype;
	public int getLivefeedtype() {
		return livefeedtype;
	}
	public void setLivefeedtype(int a_livefeedtype) {
		this.livefeedtype = a_livefeedtype;
	}

	/**
	 * Unlike most flags this one defaults to true, so a theme whose data never names
	 * "hasnotificationcenter" keeps the notification center on.
	 */
	private boolean hasNotificationCenter = true;
	public boolean hasNotificationCenter() {
		return hasNotificationCenter;
	}
	public void setHasNotificationCenter(
			boolean a_hasNotificationCenter) {
		this.hasNotificationCenter = a_hasNotificationCenter;
	}

	/**
	 * Defaults to true, so the line stays shown on the home screen unless the data sets it false.
	 */
	private boolean showsLineOnHomeScreen = true;
	public boolean showsLineOnHomeScreen() {
		return showsLineOnHomeScreen;
	}
	public void setShowsLineOnHomeScreen(boolean a_showsLineOnHomeScreen) {
		this.showsLineOnHomeScreen = a_showsLineOnHomeScreen;
	}

	/**
	 * Defaults to true for the same reason as the home-screen line flag.
	 */
	private boolean showsLineOnMenuScreen = true;
	public boolean showsLineOnMenuScreen() {
		return showsLineOnMenuScreen;
	}
	public void setShowsLineOnMenuScreen(boolean a_showsLineOnMenuScreen) {
		this.showsLineOnMenuScreen = a_showsLineOnMenuScreen;
	}

	/**
	 * Receives one field at a time as text; int fields go through Utils.safeConvertToInt, boolean
	 * fields through Utils.safeConvertToBoolean, and the rest are stored as strings.
	 */
	@Override
	public void xSetFields(String a_fieldName, String a_value) {
		// Names are matched case-insensitively, so "galleryType" and "GALLERYTYPE" both reach
		// setGallerytype. The first matching branch wins and unmatched names are ignored. Fields
		// with no branch here, such as name, transitiontype or showsloggedinusername, keep their
		// defaults unless their setters are called directly. A null field name throws
		// NullPointerException on the first equalsIgnoreCase call.
		if (a_fieldName.equalsIgnoreCase("type"))
			setType(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("themeid"))
			setThemeid(a_value);
		else if (a_fieldName.equalsIgnoreCase("imagesetid"))
			setImagesetid(a_value);
		else if (a_fieldName.equalsIgnoreCase("hometype"))
			setHometype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("menutype"))
			setMenutype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("homescreenthemetype"))
			setHomescreenthemetype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("tabbarthemetype"))
			setTabbarthemetype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("navbarthemetype"))
			setNavbarthemetype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("backgroundimage"))
			setBackgroundimage(a_value);
		else if (a_fieldName.equalsIgnoreCase("homeheaderimage"))
			setHomeheaderimage(a_value);
		else if (a_fieldName.equalsIgnoreCase("logoimage"))
			setLogoimage(a_value);
		else if (a_fieldName.equalsIgnoreCase("appmainbodybackgroundcolor"))
			setAppmainbodybackgroundcolor(a_value);
		else if (a_fieldName.equalsIgnoreCase("homescreenmenutextcolor"))
			setHomescreenmenutextcolor(a_value);
		else if (a_fieldName.equalsIgnoreCase("homescreenmenubackgroundcolor"))
			setHomescreenmenubackgroundcolor(a_value);
		else if (a_fieldName.equalsIgnoreCase("menutextcolor"))
			setMenutextcolor(a_value);
		else if (a_fieldName.equalsIgnoreCase("menubackgroundcolor"))
			setMenubackgroundcolor(a_value);
		else if (a_fieldName.equalsIgnoreCase("haspadding"))
			setHaspadding(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("hastabbar"))
			setHastabbar(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("showsbackgroundimageonmenu"))
			setShowsbackgroundimageonmenu(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("showsbackgroundimageonhomescreen"))
			setShowsbackgroundimageonhomescreen(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("showshomeimage"))
			setShowshomeimage(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("showsimagegallery"))
			setShowsimagegallery(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("showsbodybackgroundimage"))
			setShowsbodybackgroundimage(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("puthomemenudown"))
			setPuthomemenudown(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("putmenudown"))
			setPutmenudown(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("showshomeimage"))
			setShowshomeimage(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("titlecolor"))
			setTitlecolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("primarytextcolor"))
			setPrimarytextcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("secondarytextcolor"))
			setSecondarytextcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("linkcolor"))
			setLinkcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("seclinkcolor"))
			setSeclinkcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("sectextcolor"))
			setSectextcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("navbarcolor"))
			setNavbarcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("tabbarcolor"))
			setTabbarcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("navbartextcolor"))
			setNavbartextcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("tabbartextcolor"))
			setTabbartextcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("galleryType"))
			setGallerytype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("newsType"))
			setNewstype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("secbackgroundcolor"))
			setSecbackgroundcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("secBarThemeType"))
			setSecbarthemetype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("QuickContactType"))
			setQuickcontacttype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("menuThemeType"))
			setMenuthemetype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("paintremainingmenuarea"))
			setPaintremainingmenuarea(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("paintremaininghomemenuarea"))
			setPaintremaininghomemenuarea(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("haslivefeed"))
			setHaslivefeed(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("livefeedtype"))
			setLivefeedtype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("hasnotificationcenter"))
			setHasNotificationCenter(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("showslineonhomescreen"))
			setShowsLineOnHomeScreen(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("showslineonmenuscreen"))
			setShowsLineOnMenuScreen(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("alertcolor"))
			setAlertcolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("infocolor"))
			setInfocolor(Utils.safeConvertToString(a_value));
		else if (a_fieldName.equalsIgnoreCase("successcolor"))
			setSuccesscolor(Utils.safeConvertToString(a_value));
	}
	
	/**
	 * Uses the theme's own type, so a dark theme of type 3 looks for the "_3" variants first.
	 */
	public Drawable getImage(String a_imageName, Context a_context)
	{
		return getImage(a_imageName, getType(), a_context);
	}

	/**
	 * Lets a caller ask for the images of a type other than the theme's. Returns the resolved
	 * drawable, the noimage drawable when no name matched, or null when an exception was caught.
	 */
	public Drawable getImage(String a_imageName, int a_type, Context a_context)
	{
		// Stays null if anything below throws, so callers must handle a null result.
		Drawable l_image = null;
		try 
		{
			// Yields 0 for "not found", for an empty image name and for an empty image set id.
			int l_resourceId = getImageResourceId(a_imageName, a_type, a_context);
			// Turns every miss into the generic placeholder rather than no image, so a missing
			// themed asset still shows something.
			if (l_resourceId == 0) l_resourceId = R.drawable.noimage;
			// After the placeholder swap, this branch fails only when the lookup returned a
			// negative id.
			if (l_resourceId > 0)
			{
				Resources l_resources = a_context.getResources();
				l_image = l_resources.getDrawable(l_resourceId);
			}
			else
			{
				// Locale.US keeps the type number in ASCII digits whatever the device locale is.
				String l_msg = String.format(Locale.US, "Could not find resource for image named: %s for type %d", a_imageName, a_type);
				Logger.Instance().warning(l_msg);
			}
		}
		catch (Throwable ex)
		{
			// Catches Throwable, so a resource that cannot be loaded or a null context is logged
			// and the method returns null instead of failing.
			Logger.Instance().error("Error gettting themed image", ex);
		}
		return l_image;
	}

	/**
	 * Returns the first drawable id found along a fixed chain of names, or 0. Example with image
	 * "header": set "Blue", type 3 tries header_blue_3, header_default_3, header_default_2,
	 * header_default. Set "Blue", type 1 tries header_blue_1, header_default_1, header_default.
	 * Set "default", type 3 tries header_default_3, header_default_2, header_default.
	 */
	private int getImageResourceId(String a_imageName, int a_type, Context a_context) {
		int l_resourceId = 0;
		// Both checks below run before the lookup, and either one alone is enough to skip every
		// name and return 0.
		Boolean l_continue = true;
		
		// An empty image name cannot form a resource name, so the lookup is skipped.
		if (Utils.safeConvertToString(a_imageName).equalsIgnoreCase(""))
			l_continue = false;
		
		// Without an image set id the themed name would be "<image>_", so the lookup is skipped
		// and getImage falls back to noimage.
		if (Utils.safeConvertToString(this.getImagesetid()).equalsIgnoreCase(""))
			l_continue = false;
		
		if (l_continue)
		{
			// Only the set id is lowercased; the image name is used as given, so callers must pass
			// the exact case of the drawable's name.
			String l_themeImageName = a_imageName + "_" + this.getImagesetid().toLowerCase(Locale.US);
			int l_defaultResourceId = 0;
			
			// Types 0 and below add no suffix, so type 0 with set "blue" looks for just
			// "header_blue".
			if (a_type > 0) {
				l_themeImageName += String.format(Locale.US, "_%d", a_type);
			}
			
			// Any id of 0 or less from here on is treated as not found.
			l_resourceId = Utils.getImageResourceIdFromName(a_context, l_themeImageName);
			
			if (l_resourceId <= 0) {
				// Compared case-insensitively, so "Default" also takes this branch. Its first
				// lookup already tried "<image>_default[_type]", so the branch goes straight to
				// the fallbacks instead of repeating that name.
				if (this.getImagesetid().equalsIgnoreCase("default")) {
					//Base case: only look for actual default images just once
					if (a_type == 3) {
						//check custom type before checking base default images
						l_themeImageName = a_imageName + "_default" + "_2";
						// Type 3 falls back to the type 2 artwork before the unsuffixed image;
						// getTypeIsDark treats both 2 and 3 as dark.
						l_resourceId = Utils.getImageResourceIdFromName(a_context, l_themeImageName);
						// Returns at once so the base default below cannot overwrite a found type
						// 2 image.
						if(l_resourceId > 0) return l_resourceId;
					}
					// Final fallback for the default set; if this name is missing too, 0 is
					// returned and getImage shows noimage.
					l_themeImageName = a_imageName + "_default";
					l_defaultResourceId = Utils.getImageResourceIdFromName(a_context, l_themeImageName);
					l_resourceId = l_defaultResourceId;
				}
				else {
					// A named set without the image borrows from the default set, keeping the same
					// type suffix when the type is above 0.
					l_themeImageName = a_imageName + "_default";
					if (a_type > 0) {
						l_themeImageName += String.format(Locale.US, "_%d", a_type);
					}
					// With type 0 this looks up "<image>_default", the same name as the final
					// fallback below, so a miss here also means a miss there.
					l_defaultResourceId = Utils.getImageResourceIdFromName(a_context, l_themeImageName);
					
					// A found default image of the same type is used as is; the type 2 and
					// unsuffixed fallbacks are only tried when it is missing.
					if (l_defaultResourceId > 0) {
						l_resourceId = l_defaultResourceId;
					} else {
						if (a_type == 3) {
							//check custom type before checking base default images
							l_themeImageName = a_imageName + "_default" + "_2";
							// Same type 3 to type 2 step as in the default-set branch, tried only
							// after the type 3 default image was not found.
							l_resourceId = Utils.getImageResourceIdFromName(a_context, l_themeImageName);
							// Returns at once for the same reason as the default-set branch: the
							// base lookup below would overwrite this id.
							if(l_resourceId > 0) return l_resourceId;
						}
						//revert to base default
						l_themeImageName = a_imageName + "_default";
						// Last name in the chain. Its id, possibly 0, becomes the result, and
						// getImage then substitutes noimage.
						l_defaultResourceId = Utils.getImageResourceIdFromName(a_context, l_themeImageName);
						l_resourceId = l_defaultResourceId;
					}
				}
			}
		}
		
		// 0 here means the checks above skipped the lookup or every name tried was missing.
		return l_resourceId;
	}
}
