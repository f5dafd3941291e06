/*
 * Holds the app's in-memory copy of server content, such as menus, galleries, contacts,
 * announcements, offers, events, maps, bookings, users, messages, feeds and notifications. Loaders
 * replace these lists through the setters, and screens read them through the getters and the id
 * lookups. Each list setter empties the list held so far in place and then keeps the caller's list
 * by reference, so a list handed out earlier goes empty when it is replaced. Some setters derive
 * extra state: map points fill the active type ids that the filter pages use, point types are
 * sorted by name, and bookings are grouped on request. A few lookups fall back to a reload through
 * the application singleton. Read marks for device notifications are kept through Utils as a
 * comma-separated list under a fixed key.
 */
package com.obrivel;

import android.content.Context;

import com.obrivel.entities.Announcement;
import com.obrivel.entities.BoardMessage;
import com.obrivel.entities.BookableItem;
import com.obrivel.entities.BookableItemAvailability;
import com.obrivel.entities.BookingFlowHelper;
import com.obrivel.entities.BookingResult;
import com.obrivel.entities.CachingEntity;
import com.obrivel.entities.Country;
import com.obrivel.entities.CustomPage;
import com.obrivel.entities.CustomPageItem;
import com.obrivel.entities.DeviceNotificationsEntity;
import com.obrivel.entities.EndUser;
import com.obrivel.entities.Event;
import com.obrivel.entities.Gender;
import com.obrivel.entities.ImageGallery;
import com.obrivel.entities.ImageGalleryItem;
import com.obrivel.entities.IntegrationContent;
import com.obrivel.entities.IntegrationProvider;
import com.obrivel.entities.InteriorMap;
import com.obrivel.entities.InteriorMapLevel;
import com.obrivel.entities.InteriorMapPoint;
import com.obrivel.entities.InteriorMapPointType;
import com.obrivel.entities.Language;
import com.obrivel.entities.LiveFeedEntity;
import com.obrivel.entities.LoginEndUser;
import com.obrivel.entities.Map;
import com.obrivel.entities.MapPoint;
import com.obrivel.entities.MapPointType;
import com.obrivel.entities.MobileAppInitData;
import com.obrivel.entities.MobileAppMenuCategory;
import com.obrivel.entities.MobileAppMenuItem;
import com.obrivel.entities.Offer;
import com.obrivel.entities.PmThread;
import com.obrivel.entities.PmThreadDetail;
import com.obrivel.entities.QuickContactInfo;
import com.obrivel.entities.ServerComEntity;
import com.obrivel.entities.UsefulContactCategory;
import com.obrivel.entities.UsefulContactEntry;
import com.obrivel.entities.UserBooking;
import com.obrivel.entities.UserBookingGroup;
import com.obrivel.entities.VideoGallery;
import com.obrivel.entities.VideoGalleryItem;
import com.obrivel.entities.YesNo;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Datasource {
	
	/**
	 * Starts false and changes only through its setter; the getter hands back the boxed value.
	 */
	private Boolean m_mapIsSortedByCategory;
	/**
	 * Last position given to setLatestLocation; both coordinates start at 0 and are stored without
	 * any check.
	 */
	private double m_latestLatitude;
	private double m_latestLongitude;
	private Boolean m_interiorMapIsSortedByCategory;
	/**
	 * Starts as a default MobileAppInitData rather than null, so getServerVariables can be
	 * dereferenced before any server data arrives; markDeviceNotificationEntityAsRed reads its
	 * history limit from here.
	 */
	private MobileAppInitData m_serverVariables;
	/**
	 * This field and the one below stay null until their setters are called; the constructor never
	 * creates them.
	 */
	private BookingResult m_bookingResult;
	private ServerComEntity m_serverCommunicationEntity;
	
	private List<Language> m_languages; 
	/**
	 * Null until setCachingToken is called, so callers of getCachingToken must handle the unset
	 * case.
	 */
	private CachingEntity m_cachingToken;
	private List<MobileAppMenuCategory> m_menuCategories;
	private List<MobileAppMenuItem> m_menuItems;
	private List<ImageGallery> m_imageGalleries;
	private List<ImageGalleryItem> m_imageGalleryItems;
	private List<UsefulContactCategory> m_usefulContactCategories;
	private List<UsefulContactEntry> m_usefulContactEntries;
	private List<Announcement> m_announcements;
	private List<Offer> m_offers;
	private List<Event> m_events;	
	private List<Map> m_map;
	private List<MapPoint> m_mapPoints;
	private List<MapPointType> m_mapPointTypes;
	/**
	 * Ids of map point types that the user switched off; a type counts as active while its id is
	 * absent. The add method keeps this list free of duplicates.
	 */
	private List<Integer> m_mapDisSelectedFilters;
	/**
	 * Point type of every current map point, held as strings and rebuilt by setMapPoints with
	 * duplicates kept; type ids are turned into text before they are matched against it.
	 */
	private List<String> m_activeMapPointTypeIds;
	private List<BookableItemAvailability> m_bookableItemAvailabilities;
	private List<BookableItem> m_bookableItems;
	private List<Country> m_countries; 
	private List<EndUser> m_endUsers;
	private List<UserBooking> m_userBookings;
	private List<UserBookingGroup> m_userBookingGroups;
	private List<VideoGallery> m_videoGalleries;
	private List<VideoGalleryItem> m_videoGalleryItems;
	private List<CustomPage> m_customPages;
	private List<CustomPageItem> m_customPageItems;
	private List<QuickContactInfo> m_quickContactInfoEntities;
	private BookingFlowHelper m_bookingFlowHelper;
	private List<BoardMessage> m_boardMessages;
	/**
	 * Login response list; getLogginResponse only answers when it holds exactly one entry.
	 */
	private List<LoginEndUser> m_logginEndUser;
	private List<PmThread> m_pmThreads;
	private List<PmThreadDetail> m_pmThreadDetails;
	private List<LiveFeedEntity> m_liveFeedItems;
	/**
	 * Source of the device notification ids used by the read and unread checks;
	 * resetDataOnLanguageChange empties it.
	 */
	private List<DeviceNotificationsEntity> m_deviceNotificationItems;
	
	private List<InteriorMap> m_interiorMap;
	private List<InteriorMapLevel> m_interiorMapLevels;
	private List<InteriorMapPoint> m_interiorMapPoints;
	private List<InteriorMapPointType> m_interiorMapPointTypes;
	/**
	 * The same pair as for the outdoor map, but here the active ids are Integers and only
	 * updateActiveInteriorMapPointTypeIds fills them, not the point setter.
	 */
	private List<Integer> m_interiorMapDisSelectedFilters;
	private List<Integer> m_activeInteriorMapPointTypeIds;
	
	private List<IntegrationProvider> m_integrationProviders;
	private List<IntegrationContent> m_integrationContent;
	
	// enum entities
	private List<Gender> m_genders; 
	/**
	 * Filled locally by initStaticData with fixed ids rather than loaded from the server;
	 * setGenders and setYesNos can still replace these lists.
	 */
	private List<YesNo> m_yesNos; 

	/**
	 * Creates every list field empty, so getters return empty lists rather than null before the
	 * first load; only the caching token, booking result and server communication entity start
	 * null.
	 */
	public Datasource() {
		m_mapIsSortedByCategory = false;
		m_latestLatitude = 0;
		m_latestLongitude = 0;
		m_interiorMapIsSortedByCategory = false;
		m_serverVariables = new MobileAppInitData();
		m_languages = new ArrayList<Language>();
		m_cachingToken = null;
		m_menuCategories = new ArrayList<MobileAppMenuCategory>();
		m_menuItems = new ArrayList<MobileAppMenuItem>();
		m_imageGalleries = new ArrayList<ImageGallery>();  
		m_imageGalleryItems = new ArrayList<ImageGalleryItem>();
		m_usefulContactCategories = new ArrayList<UsefulContactCategory>(); 
		m_usefulContactEntries = new ArrayList<UsefulContactEntry>();
		m_announcements = new ArrayList<Announcement>();
		m_offers = new ArrayList<Offer>();
		m_events = new ArrayList<Event>();
		m_map = new ArrayList<Map>();
		m_mapPoints = new ArrayList<MapPoint>();
		m_mapPointTypes = new ArrayList<MapPointType>();
		m_bookableItemAvailabilities = new ArrayList<BookableItemAvailability>();
		m_bookableItems = new ArrayList<BookableItem>();
		m_countries = new ArrayList<Country>();
		m_endUsers = new ArrayList<EndUser>();
		m_userBookings = new ArrayList<UserBooking>();
		m_userBookingGroups = new ArrayList<UserBookingGroup>();
		m_videoGalleries = new ArrayList<VideoGallery>();
		m_videoGalleryItems = new ArrayList<VideoGalleryItem>();
		m_customPages = new ArrayList<CustomPage>();
		m_customPageItems = new ArrayList<CustomPageItem>();
		
		m_quickContactInfoEntities = new ArrayList<QuickContactInfo>();
		
		m_mapDisSelectedFilters = new ArrayList<Integer>();
		m_activeMapPointTypeIds = new ArrayList<String>();
		
		m_bookingFlowHelper = new BookingFlowHelper();
		m_boardMessages = new ArrayList<BoardMessage>();
		m_logginEndUser = new ArrayList<LoginEndUser>();
		
		m_pmThreads = new ArrayList<PmThread>();
		m_pmThreadDetails = new ArrayList<PmThreadDetail>();
		
		m_liveFeedItems = new ArrayList<LiveFeedEntity>();
		m_deviceNotificationItems = new ArrayList<DeviceNotificationsEntity>();
		
		m_interiorMap = new ArrayList<InteriorMap>();
		m_interiorMapLevels = new ArrayList<InteriorMapLevel>();
		m_interiorMapPoints = new ArrayList<InteriorMapPoint>();
		m_interiorMapPointTypes = new ArrayList<InteriorMapPointType>();
		m_interiorMapDisSelectedFilters = new ArrayList<Integer>();
		m_activeInteriorMapPointTypeIds = new ArrayList<Integer>();
		
		m_integrationProviders = new ArrayList<IntegrationProvider>();
		m_integrationContent = new ArrayList<IntegrationContent>();
		
		m_genders = new ArrayList<Gender>();
		m_yesNos = new ArrayList<YesNo>();
		
	}
	
	/**
	 * Rebuilds genders (id 1 male, id 2 female) and yes/no (id 1 yes, id 0 no), taking names from
	 * the context's string resources in the locale active at call time. Until it runs, getGender
	 * and both getYesNo overloads return null. Clearing first makes a repeated call replace the
	 * entries rather than duplicate them.
	 */
	public void initStaticData(Context a_context) {
		
		// Gender
		m_genders.clear();
		Gender l_male = new Gender();
		l_male.setId(1);
		l_male.setName(a_context.getResources().getString(R.string.str_gender_male));
		m_genders.add(l_male);
		Gender l_female = new Gender();
		l_female.setId(2);
		l_female.setName(a_context.getResources().getString(R.string.str_gender_female));
		m_genders.add(l_female);
		
		// YesNo
		m_yesNos.clear();
		YesNo l_yes = new YesNo();
		l_yes.setId(1);
		l_yes.setName(a_context.getResources().getString(R.string.str_yes));
		m_yesNos.add(l_yes);
		YesNo l_no = new YesNo();
		l_no.setId(0);
		l_no.setName(a_context.getResources().getString(R.string.str_no));
		m_yesNos.add(l_no);
	}
	/**
	 * Empties the content lists in place so that they are loaded again. Menu categories and items,
	 * languages, countries, end users, bookings, board messages, message threads, integration data
	 * and all map filter id lists are kept, so the active type ids still reflect the old points
	 * until new points are set.
	 */
	public void resetDataOnLanguageChange() {
		// delete all content when changing language
		m_imageGalleries.clear();
		m_imageGalleryItems.clear();
		m_videoGalleries.clear();
		m_videoGalleryItems.clear();
		m_usefulContactCategories.clear();
		m_usefulContactEntries.clear();
		m_announcements.clear();
		m_offers.clear();
		m_events.clear();
		m_bookableItemAvailabilities.clear();
		m_bookableItems.clear();
		
		m_customPages.clear();
		m_customPageItems.clear();
		
		m_map.clear();
		m_mapPoints.clear();
		m_mapPointTypes.clear();
		
		m_quickContactInfoEntities.clear();
		
		m_liveFeedItems.clear();
		m_deviceNotificationItems.clear();
		
		m_interiorMap.clear();
		m_interiorMapLevels.clear();
		m_interiorMapPoints.clear();
		m_interiorMapPointTypes.clear();
		
		// Genders and YesNo (enumerations) we do not clear
	}
	
	public MobileAppInitData getServerVariables() {
		return m_serverVariables;
	}

	public void setServerVariables(MobileAppInitData a_serverVariables) {
		this.m_serverVariables = a_serverVariables;
	}
	
	public CachingEntity getCachingToken() {
		return m_cachingToken;
	}

	public void setCachingToken(CachingEntity a_cachingToken) {
		this.m_cachingToken = a_cachingToken;
	}
	
	public List<ImageGallery> getImageGalleries() {
		return m_imageGalleries;
	}

	/**
	 * Shared pattern of the list setters: the list held so far is emptied in place, then
	 * a_imageGalleries itself is kept rather than a copy. A caller still holding the old list from
	 * the getter sees it emptied, and the caller's new list becomes the shared one. Pass a
	 * non-null list, because the next call clears whatever is stored.
	 */
	public void setImageGalleries(List<ImageGallery> a_imageGalleries) {
		this.m_imageGalleries.clear();
		this.m_imageGalleries = a_imageGalleries;
	}
	
	public List<MobileAppMenuCategory> getMenuCategories() {
		return m_menuCategories;
	}

	/**
	 * Same clear-then-replace as the gallery setter; getMenuCategoryById searches the list stored
	 * here.
	 */
	public void setMenuCategories(List<MobileAppMenuCategory> a_menuCategories) {
		this.m_menuCategories.clear();
		this.m_menuCategories = a_menuCategories;
	}
	
	public List<MobileAppMenuItem> getMenuItems() {
		return m_menuItems;
	}

	public void setMenuItems(List<MobileAppMenuItem> a_menuItems) {
		this.m_menuItems.clear();
		this.m_menuItems = a_menuItems;
	}
	
	public List<ImageGalleryItem> getImageGalleryItems() {
		return m_imageGalleryItems;
	}

	public void setImageGalleryItems(List<ImageGalleryItem> a_imageGalleryItems) {
		this.m_imageGalleryItems.clear();
		this.m_imageGalleryItems = a_imageGalleryItems;
	}
	
	public List<UsefulContactCategory> getUsefulContactCategories() {
		return m_usefulContactCategories;
	}

	public void setUsefulContactCategories(List<UsefulContactCategory> a_usefulContactCategories) {
		this.m_usefulContactCategories.clear();
		this.m_usefulContactCategories = a_usefulContactCategories;
	}
	
	public List<UsefulContactEntry> getUsefulContactEntries() {
		return m_usefulContactEntries;
	}

	public void setUsefulContactEntries(List<UsefulContactEntry> a_usefulContactEntries) {
		this.m_usefulContactEntries.clear();
		this.m_usefulContactEntries = a_usefulContactEntries;
	}
	
	public List<Announcement> getAnnouncements() {
		return m_announcements;
	}

	public void setAnnouncements(List<Announcement> a_announcements) {
		this.m_announcements.clear();
		this.m_announcements = a_announcements;
	}	
	
	public List<Event> getEvents() {
		return m_events;
	}

	public void setEvents(List<Event> a_events) {
		this.m_events.clear();
		this.m_events = a_events;
	}
	
	public List<Offer> getOffers() {
		return m_offers;
	}

	public void setOffers(List<Offer> a_offers) {
		this.m_offers.clear();
		this.m_offers = a_offers;
	}	
	
	public List<Map> getMap() {
		return m_map;
	}

	public void setMap(List<Map> a_map) {
		this.m_map.clear();
		this.m_map = a_map;
	}	
	
	public List<MapPoint> getMapPoints() {
		return m_mapPoints;
	}

	/**
	 * Besides storing the points, rebuilds m_activeMapPointTypeIds from each point's type in list
	 * order, duplicates included. For example, points of types "3", "3" and "8" give ["3", "3",
	 * "8"], so only types 3 and 8 reach the filter page. a_mapPoints must not be null because it
	 * is iterated.
	 */
	public void setMapPoints(List<MapPoint> a_mapPoints) {
		this.m_mapPoints.clear();
		this.m_mapPoints = a_mapPoints;
		// we use this in the filter page to know which filters should display
		m_activeMapPointTypeIds.clear();
		for(MapPoint l_point : a_mapPoints) {
			m_activeMapPointTypeIds.add(l_point.getPointtype());
		}
	}
	
	public List<MapPointType> getMapPointTypes() {
		return m_mapPointTypes;
	}

	/**
	 * The stored list is the caller's own, and it is sorted in place by name with the comparator
	 * declared at the end of the class. Static fields are set when the class loads, so that
	 * comparator exists before any instance does.
	 */
	public void setMapPointTypes(List<MapPointType> a_mapPointTypes) {
		this.m_mapPointTypes.clear();
		this.m_mapPointTypes = a_mapPointTypes;
		//sort!
		Collections.sort(m_mapPointTypes, MapTypeAlphaBeticalComparator); 
	}
	
	public List<BookableItemAvailability> getBookableItemAvailabilities() {
		return m_bookableItemAvailabilities;
	}

	public void setBookableItemAvailabilities(List<BookableItemAvailability> a_bookableItemAvailabilities) {
		this.m_bookableItemAvailabilities.clear();
		this.m_bookableItemAvailabilities = a_bookableItemAvailabilities;
	}
	
	public List<BookableItem> getBookableItems() {
		return m_bookableItems;
	}

	public void setBookableItems(List<BookableItem> a_bookableItems) {
		this.m_bookableItems.clear();
		this.m_bookableItems = a_bookableItems;
	}
	
	/**
	 * Linear search by id over the current items, with the first match winning; gives null when
	 * the id is absent, including after a language reset has emptied the list.
	 */
	public BookableItem getBookableItem(int a_id) {
		for(BookableItem item : this.getBookableItems()) {
			if (item.getId() == a_id) {
				return item;
			}
		}
		return null;
	}
	
	public List<Country> getCountries() {
		return m_countries;
	}

	public void setCountries(List<Country> a_countries) {
		this.m_countries.clear();
		this.m_countries = a_countries;
	}
	
	/**
	 * Same linear search as getBookableItem; null for an unknown id, while getCountryName gives
	 * empty text instead.
	 */
	public Country getCountry(int a_id) {
		for(Country item : this.getCountries()) {
			if (item.getId() == a_id) {
				return item;
			}
		}
		return null;
	}
	
	public List<Gender> getGenders() {
		return m_genders;
	}

	public void setGenders(List<Gender> a_genders) {
		this.m_genders.clear();
		this.m_genders = a_genders;
	}
	
	public Gender getGender(int a_id) {
		for(Gender item : this.getGenders()) {
			if (item.getId() == a_id) {
				return item;
			}
		}
		return null;
	}
	
	public List<YesNo> getYesNos() {
		return m_yesNos;
	}

	public void setYesNos(List<YesNo> a_yesNos) {
		this.m_yesNos.clear();
		this.m_yesNos = a_yesNos;
	}
	
	public YesNo getYesNo(int a_id) {
		for(YesNo item : this.getYesNos()) {
			if (item.getId() == a_id) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Maps true to id 1 and false to id 0, the ids that initStaticData gives yes and no. If
	 * setYesNos stored other ids, the lookup returns null.
	 */
	public YesNo getYesNo(boolean a_value) {
		int l_id = 0;
		if (a_value) {
			l_id = 1;
		}
		return this.getYesNo(l_id);
	}
	
	public List<EndUser> getEndUsers() {
		return m_endUsers;
	}

	public void setEndUsers(List<EndUser> a_endUsers) {
		this.m_endUsers.clear();
		this.m_endUsers = a_endUsers;
	}
	
	public List<UserBooking> getUserBookings() {
		return m_userBookings;
	}

	public void setUserBookings(List<UserBooking> a_userBookings) {
		this.m_userBookings.clear();
		this.m_userBookings = a_userBookings;
	}
	
	public List<UserBookingGroup> getUserBookingGroups() {
		return m_userBookingGroups;
	}

	/**
	 * Rebuilds the groups from the current m_userBookings, so it must run after setUserBookings
	 * before the groups are read. Groups appear in the order their first booking appears. Example:
	 * bookings A (group "ab1"), B (group "AB1") and C (group "cd2") give two groups, [A, B] and
	 * [C].
	 */
	public void makeUserBookingGroups() {
		this.m_userBookingGroups.clear();
		UserBookingGroup l_group = null;
		for(UserBooking l_entry : m_userBookings) {
			l_group = null;
			// find the group of this booking, otherwise create a new one
			for(UserBookingGroup l_groupTemp : m_userBookingGroups) {
				// Group ids compare without regard to case. Booking group ids must be non-null,
				// because equalsIgnoreCase is called on an id already stored in a group.
				if (l_groupTemp.getBookingGroupId().equalsIgnoreCase(l_entry.getBookinggroupid())) {
					l_group = l_groupTemp;
					break;
				}
			}
			// Only the first booking of a group supplies the group's dates, code, status, comments
			// and mode. Later bookings with the same id are only appended, so values that differ
			// on them do not show up on the group.
			if (l_group == null) {
				l_group = new UserBookingGroup();
				l_group.setBookingGroupId(l_entry.getBookinggroupid());
				l_group.setDateCheckin(l_entry.getDatecheckin());
				l_group.setDateCheckOut(l_entry.getDatecheckout());
				l_group.setDateCreated(l_entry.getDatecreated());
				l_group.setBookingCode(l_entry.getBookinggroupcode());
				l_group.setStatus(l_entry.getStatus());
				l_group.setComments(l_entry.getComments());
				l_group.setBookingMode(l_entry.getBookingmode());
				m_userBookingGroups.add(l_group);
			}
			l_group.getBookingEntries().add(l_entry);
		}
	}
	
	/**
	 * Ignores case like the grouping does, and finds only the groups built by the last
	 * makeUserBookingGroups call.
	 */
	public UserBookingGroup getUserBookingGroup(String a_groupId) {
		for (UserBookingGroup group : m_userBookingGroups) {
			if (group.getBookingGroupId().equalsIgnoreCase(a_groupId)) {
				return group;
			}
		}
		return null;
	}
	
	public List<VideoGallery> getVideoGalleries() {
		return m_videoGalleries;
	}

	public void setVideoGalleries(List<VideoGallery> a_videoGalleries) {
		this.m_videoGalleries.clear();
		this.m_videoGalleries = a_videoGalleries;
	}
	
	public List<VideoGalleryItem> getVideoGalleryItems() {
		return m_videoGalleryItems;
	}

	public void setVideoGalleryItems(List<VideoGalleryItem> a_videoGalleryItems) {
		this.m_videoGalleryItems.clear();
		this.m_videoGalleryItems = a_videoGalleryItems;
	}

	public UsefulContactEntry getUsefulContactEntry(int currentContactEntryId) {
		UsefulContactEntry entry;
		for (int i = 0; i < m_usefulContactEntries.size(); i++) {
			entry = m_usefulContactEntries.get(i);
			if (entry.getId() == currentContactEntryId) {
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * Tries the offers in memory first, and only on a miss asks the data provider to load that one
	 * offer for the current screen, then searches m_offers again. The second search finds it only
	 * if m_offers has been replaced by the time loadOffers returns; otherwise the result is null.
	 */
	public Offer getOfferAndReloadIfNeeded(int a_currentOfferId) {
		Offer l_exit = this.getOffer(a_currentOfferId, false);
		if (l_exit == null) {
			l_exit = this.getOffer(a_currentOfferId, true);
		}
		return l_exit;
	}
	
	/**
	 * With a_forceReload false this is a plain linear search by id; with true the load through the
	 * application singleton happens first, then the same search runs.
	 */
	private Offer getOffer(int a_currentOfferId, boolean a_forceReload) {
		if (a_forceReload) {
			MobApplication.Instance().getDataProvider().loadOffers(MobApplication.Instance().getCurrentScreen(), 1, a_currentOfferId);
		}
		
		Offer exit;
		for (int i = 0; i < m_offers.size(); i++) {
			exit = m_offers.get(i);
			if (exit.getId() == a_currentOfferId) {
				return exit;
			}
		}
		return null;
	}
	
	/**
	 * Same two-step lookup as for offers, applied to events and loadEvents.
	 */
	public Event getEventAndReloadIfNeeded(int a_currentEventId) {
		Event l_exit = this.getEvent(a_currentEventId, false);
		if (l_exit == null) {
			l_exit = this.getEvent(a_currentEventId, true);
		}
		return l_exit;
	}
	
	private Event getEvent(int a_currentEventId, boolean a_forceReload) {
		if (a_forceReload) {
			MobApplication.Instance().getDataProvider().loadEvents(MobApplication.Instance().getCurrentScreen(), 1, a_currentEventId);
		}
		
		Event exit;
		for (int i = 0; i < m_events.size(); i++) {
			exit = m_events.get(i);
			if (exit.getId() == a_currentEventId) {
				return exit;
			}
		}
		return null;
	}
	
	/**
	 * Same two-step lookup as for offers, applied to announcements and loadAnnouncements.
	 */
	public Announcement getAnnouncementAndReloadIfNeeded(int a_currentAnnouncementId) {
		Announcement l_exit = this.getAnnouncement(a_currentAnnouncementId, false);
		if (l_exit == null) {
			l_exit = this.getAnnouncement(a_currentAnnouncementId, true);
		}
		return l_exit;
	}
	
	private Announcement getAnnouncement(int a_currentAnnouncementId, boolean a_forceReload) {
		if (a_forceReload) {
			MobApplication.Instance().getDataProvider().loadAnnouncements(MobApplication.Instance().getCurrentScreen(), 1, a_currentAnnouncementId);
		}
		
		Announcement exit;
		for (int i = 0; i < m_announcements.size(); i++) {
			exit = m_announcements.get(i);
			if (exit.getId() == a_currentAnnouncementId) {
				return exit;
			}
		}
		return null;
	}
	
	/**
	 * Searches only the groups built by makeUserBookingGroups, matching the numeric id instead of
	 * the string group id.
	 */
	public UserBookingGroup getUserBookingGroup(int a_currentId, boolean a_forceReload) {
		UserBookingGroup entry;
		for (int i = 0; i < m_userBookingGroups.size(); i++) {
			entry = m_userBookingGroups.get(i);
			if (entry.getId() == a_currentId) {
				return entry;
			}
		}
		
		return null;
	}
	
	public List<CustomPage> getCustomPages() {
		return m_customPages;
	}

	public void setCustomPages(List<CustomPage> a_customPages) {
		this.m_customPages.clear();
		this.m_customPages = a_customPages;
	}
	
	public List<CustomPageItem> getCustomPageItems() {
		return m_customPageItems;
	}

	public void setCustomPageItems(List<CustomPageItem> a_customPageItems) {
		this.m_customPageItems.clear();
		this.m_customPageItems = a_customPageItems;
	}
	
	/**
	 * Returns a new list each call, in stored order, so callers can change it without touching
	 * m_customPageItems; the items inside are shared. An unknown page id gives an empty list, not
	 * null.
	 */
	public List<CustomPageItem> getCustomPageItemsForPageWithId(int a_pageId) {
		List<CustomPageItem> l_result = new ArrayList<CustomPageItem>();
		
		if ((m_customPageItems != null) && (m_customPageItems.size() > 0)) {
			for (CustomPageItem l_item : m_customPageItems) {
				if (l_item.getPageid() == a_pageId) {
					l_result.add(l_item);
				}
			}
		}
		
		return l_result;
	}
	
	/**
	 * Replaces each stored item's value with the HTML that Utils.getCachedImagesHtml builds from
	 * its content and image URLs. It acts only on the items stored at call time, so items set
	 * later through setCustomPageItems are not rewritten.
	 */
	public void fixImageCachingForInfoPageItems() {
		for (CustomPageItem l_item : m_customPageItems) {
		
			String l_pageContent = l_item.getValue();
			String l_orginalImageUrls = l_item.getImageUrls();
			
			String l_newPageContent = Utils.getCachedImagesHtml(l_pageContent, l_orginalImageUrls);
			l_item.resetValue(l_newPageContent);
		}
	}
	
	/**
	 * Ids of 0 or below select the first page; a positive id with no match, or an empty list,
	 * gives null. Example: with pages [4, 9], id 9 gives page 9, id 0 gives page 4, and id 5 gives
	 * null.
	 */
	public CustomPage getCustomPageWithId(int a_pageId) {
		if ((m_customPages != null) && (m_customPages.size() > 0)) {
			if (a_pageId > 0) {
				for (CustomPage l_page : m_customPages) {
					if (l_page.getId() == a_pageId) {
						return l_page;
					}
				}
			} else {
				// no valid id given: use the first page
				return m_customPages.get(0);
			}
		}
		return null;
	}

	public List<QuickContactInfo> getQuickContactInfoEntities() {
		return m_quickContactInfoEntities;
	}

	public void setQuickContactInfoEntities(List<QuickContactInfo> a_quick) {
		m_quickContactInfoEntities.clear();
		this.m_quickContactInfoEntities = a_quick;
	}
	
	public MapPointType getMapPointType(int a_id) {
		if ((m_mapPointTypes != null) && (m_mapPointTypes.size() > 0)) {
			for (MapPointType l_type : m_mapPointTypes) {
				if (l_type.getId() == a_id) {
					return l_type;
				}
			}
		}
		return null;
	}
	
	public Boolean mapPointTypeIsActive(MapPointType a_mapPointType) {
		// A point of a type the map does not know is shown: no filter can hide it
		if (a_mapPointType == null) {
			return true;
		}
		Integer l_id = a_mapPointType.getId();
		// Every type is active until its id is added to the disselected list.
		return !(m_mapDisSelectedFilters.contains(l_id));
	}
	
	/**
	 * Keeps the disselected list free of duplicates, so one remove call is enough to switch a type
	 * back on.
	 */
	public void addMapPointTypeToDisSelectedIds(MapPointType a_mapPointType) {
		Integer l_id = a_mapPointType.getId();
		if (! m_mapDisSelectedFilters.contains(l_id)) {
			m_mapDisSelectedFilters.add(l_id);
		}
	}
	
	public void removeMapPointTypeFromDisSelectedIds(MapPointType a_mapPointType) {
		Integer l_id = a_mapPointType.getId();
		if (m_mapDisSelectedFilters.contains(l_id)) {
			// l_id is an Integer, so this calls List.remove(Object) and drops the matching id; an
			// int here would select remove(int) and drop by position instead.
			m_mapDisSelectedFilters.remove(l_id);
		}
	}
	
	public void removeAllMapPointTypeFromDisSelectedIds() {
		if (m_mapDisSelectedFilters != null) {
			m_mapDisSelectedFilters.clear();
		}
	}
	
	/**
	 * Keeps the name order of m_mapPointTypes and leaves out types that no current point uses; it
	 * depends on setMapPoints having filled the active ids.
	 */
	public List<MapPointType> getMapPointTypesForFilterPage() {
		List<MapPointType> l_exit = new ArrayList<MapPointType>();
		for (MapPointType l_type : m_mapPointTypes) {
			if (mapPointTypeExistsInMapPoints(l_type)) {
				l_exit.add(l_type);
			}
		}
		return l_exit;
	}
	
	private boolean mapPointTypeExistsInMapPoints(MapPointType a_pointType) {
		Integer l_id = a_pointType.getId();
		// The active ids are strings taken from the points, so the numeric id is turned into text:
		// type id 12 matches a point type "12" but not "012" or " 12".
		return m_activeMapPointTypeIds.contains(l_id.toString());
	}

	public Boolean getMapIsSortedByCategory() {
		return m_mapIsSortedByCategory;
	}

	public void setMapIsSortedByCategory(boolean a_value) {
		this.m_mapIsSortedByCategory = a_value;
	}
	
	public double getLatestLatitude() {
		return m_latestLatitude;
	}

	public void setLatestLatitude(double a_value) {
		this.m_latestLatitude = a_value;
	}

	public double getLatestLongitude() {
		return m_latestLongitude;
	}

	public void setLatestLongitude(double a_value) {
		this.m_latestLongitude = a_value;
	}
	
	/**
	 * Sets latitude then longitude through the single-value setters.
	 */
	public void setLatestLocation(double a_latitude, double a_longitude) {
		this.setLatestLatitude(a_latitude);
		this.setLatestLongitude(a_longitude);
	}
	
	public BookingFlowHelper getBookingFlowHelper() {
		return m_bookingFlowHelper;
	}
	
	public List<BoardMessage> getBoardMessages() {
		return m_boardMessages;
	}

	public void setBoardMessages(List<BoardMessage> a_boardMsgs) {
		this.m_boardMessages.clear();
		this.m_boardMessages = a_boardMsgs;
	}

	public LoginEndUser getLogginResponse() {
		// An empty list and a list with two or more entries both give null.
		if ((m_logginEndUser != null) && (m_logginEndUser.size() == 1)) {
			return m_logginEndUser.get(0);
		} else {
			return null;
		}
	}
	
	public void setLogginEndUserResponse(List<LoginEndUser> a_response) {
		this.m_logginEndUser.clear();
		this.m_logginEndUser = a_response;
	}

	public List<PmThread> getPmThreads() {
		return m_pmThreads;
	}
	
	public void setPmThreads(List<PmThread> a_threads) {
		this.m_pmThreads.clear();
		this.m_pmThreads = a_threads;
	}
	
	public List<PmThreadDetail> getPmThreadDetails() {
		return m_pmThreadDetails;
	}
	
	public void setPmThreadDetails(List<PmThreadDetail> a_threads) {
		this.m_pmThreadDetails.clear();
		this.m_pmThreadDetails = a_threads;
	}
	
	public BookingResult getBookingResult() {
		return m_bookingResult;
	}

	public void setBookingResult(BookingResult a_bookingResult) {
		this.m_bookingResult = a_bookingResult;
	}

	public List<LiveFeedEntity> getLiveFeedItems() {
		return m_liveFeedItems;
	}
	
	public void setLiveFeedItems(List<LiveFeedEntity> a_feeds) {
		this.m_liveFeedItems.clear();
		this.m_liveFeedItems = a_feeds;
	}
	
	public List<DeviceNotificationsEntity> getDeviceNotificationItems() {
		return m_deviceNotificationItems;
	}
	
	public void setDeviceNotificationItems(List<DeviceNotificationsEntity> a_feeds) {
		this.m_deviceNotificationItems.clear();
		this.m_deviceNotificationItems = a_feeds;
	}
	
	/**
	 * Reads menu items through the application's content object rather than m_menuItems directly.
	 * The code match ignores case, and an unknown code gives an empty string rather than null.
	 */
	public String getPageNameFromDefaultMenuItemName(String a_itemCode) {
		List<MobileAppMenuItem> l_defaultMenuItems = MobApplication.Instance().getContent().getMenuItems();
		for(MobileAppMenuItem l_item : l_defaultMenuItems) {
			if (l_item.getCode().equalsIgnoreCase(a_itemCode)) {
				return l_item.getName();
			}
		}
		return "";
	}
	
	public List<Language> getLanguages() {
		return m_languages;
	}

	public void setLanguages(List<Language> a_languages) {
		this.m_languages.clear();
		this.m_languages = a_languages;
	}
	
	/**
	 * Codes that convert to an empty string are rejected before the search. Otherwise the result
	 * is true only when a stored language has the same code, ignoring case, so "EN" matches "en".
	 */
	public boolean canUseLanguageInApp(String a_languageCode) {
		boolean found = false;
		if (! Utils.safeConvertToString(a_languageCode).equalsIgnoreCase("")) {
			for(Language l_language : this.getLanguages()) {
				if (l_language.getCode().equalsIgnoreCase(a_languageCode)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
	
	/**
	 * Gives empty text instead of null for an unknown id, unlike getCountry.
	 */
	public String getCountryName(int a_countryId) {
		for(Country l_country : this.getCountries()) {
			if (l_country.getId() == a_countryId) {
				return l_country.getName();
			}
		}
		return "";
	}

	/**
	 * With a_forceReload the provider loads this user first, and a false result from it becomes an
	 * Exception. Without the reload, or after a load that succeeds, a missing id gives null rather
	 * than an exception.
	 */
	public EndUser getEndUser(int a_currentEndUserId, boolean a_forceReload) throws Exception {
		
		if (a_forceReload) {
			boolean reloadResult = MobApplication.Instance().getDataProvider().loadEndUsers(MobApplication.Instance().getCurrentScreen(), 1, a_currentEndUserId, "");
			if (! reloadResult) {
				throw new Exception("Unable to load end user");
			}
		}
		
		EndUser user;
		for (int i = 0; i < m_endUsers.size(); i++) {
			user = m_endUsers.get(i);
			if (user.getId() == a_currentEndUserId) {
				return user;
			}
		}
		return null;
	}
	
	/**
	 * Counts as unread only when the entity id is positive, a device notification with the same
	 * type and id is stored, and that notification's id is not yet in the read list. An entity
	 * with no matching notification is reported as not unread.
	 */
	public Boolean deviceNotificationEntityIsUnread(Context a_context, LiveFeedType a_type, int a_entityId) {
		
		if (a_entityId <= 0) {
			return false;
		}
		
		String l_deviceNotificationId = getDeviceNotificationIdFromType(a_type, a_entityId);
		if ((l_deviceNotificationId == null) || (l_deviceNotificationId.equals(""))) {
			// then it cannot be marked as read
			return false;
		}
		
		// markDeviceNotificationEntityAsRed writes under this same key string; the two must stay
		// identical for read marks to be found.
		Boolean l_exists = Utils.entryExistsInUserDefaultsCommaSeparatedList(a_context, l_deviceNotificationId, "device_notifications_red_key");
		if (l_exists) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Types compare by getValue(), and the first notification matching both type and entity id
	 * wins; null when none matches or the list is empty.
	 */
	private String getDeviceNotificationIdFromType(LiveFeedType a_type, int a_entityId) {
		
		if ((m_deviceNotificationItems != null) && (m_deviceNotificationItems.size() > 0)) {
			for (DeviceNotificationsEntity l_enity : m_deviceNotificationItems) {
				LiveFeedType l_curType = l_enity.getType();
				if ((l_curType.getValue() == a_type.getValue()) && (l_enity.getId() == a_entityId)){
					return l_enity.getDeviceNotificationId();
				}
			}
		}
		return null;
	}
	
	public void markDeviceNotificationEntityAsRed(Context a_context, LiveFeedType a_type, int a_entityId) {
		if (a_entityId <= 0) {
			return;
		}
		String l_deviceNotificationId = getDeviceNotificationIdFromType(a_type, a_entityId);
		if ((l_deviceNotificationId == null) || (l_deviceNotificationId.equals(""))) {
			// then it cannot be marked as read
			return;
		}
		String l_key = "device_notifications_red_key";
		// The server's history count goes to Utils as the size limit of the read list. Utils
		// reports whether the id was newly added, and only then is the badge number refreshed.
		int l_maxNumberOfHistory = this.getServerVariables().getDeviceNotificationMaxItemHistoryCount();
		Boolean l_updateOccured = Utils.addEntryToUserDefaultsCommaSeparatedList(a_context, l_deviceNotificationId, l_key, l_maxNumberOfHistory);
		if (l_updateOccured) {
			Logger.Instance().info("markDeviceNotificationEntityAsRed -> Marked as read!");
			// Fix the application badge number
			MobApplication.Instance().fixApplicationBadgeNumber(a_context);
		} else {
			Logger.Instance().info("markDeviceNotificationEntityAsRed -> Was already read!");
		}
	}

	public Language getLanguage(int a_id) {
		for(Language item : this.getLanguages()) {
			if (item.getId() == a_id) {
				return item;
			}
		}
		return null;
	}
	
	public ServerComEntity getServerCommunicationEntity() {
		return m_serverCommunicationEntity;
	}

	public void setServerCommunicationEntity(ServerComEntity a_serverCommunicationEntity) {
		this.m_serverCommunicationEntity = a_serverCommunicationEntity;
	}
	
	public List<InteriorMap> getInteriorMap() {
		return m_interiorMap;
	}

	public void setInteriorMap(List<InteriorMap> a_interiorMap) {
		this.m_interiorMap.clear();
		this.m_interiorMap = a_interiorMap;
	}
	
	public List<InteriorMapLevel> getInteriorMapLevels() {
		return m_interiorMapLevels;
	}

	public void setInteriorMapLevels(List<InteriorMapLevel> a_interiorMapLevels) {
		this.m_interiorMapLevels.clear();
		this.m_interiorMapLevels = a_interiorMapLevels;
	}
	
	public List<InteriorMapPoint> getInteriorMapPoints() {
		return m_interiorMapPoints;
	}

	/**
	 * Clears the active interior type ids but, unlike setMapPoints, does not rebuild them.
	 * updateActiveInteriorMapPointTypeIds must follow, or the interior filter page lists no types.
	 */
	public void setInteriorMapPoints(List<InteriorMapPoint> a_interiorMapPoints) {
		this.m_interiorMapPoints.clear();
		this.m_interiorMapPoints = a_interiorMapPoints;
		// we use this in the filter page to know which filters should display
		m_activeInteriorMapPointTypeIds.clear();
	}
	
	/**
	 * Appends without clearing, so it belongs right after setInteriorMapPoints; a second call only
	 * adds duplicates, which contains() ignores. Point types become Integer values so they match
	 * the Integer type ids.
	 */
	public void updateActiveInteriorMapPointTypeIds() {
		for(InteriorMapPoint l_point : m_interiorMapPoints) {
			m_activeInteriorMapPointTypeIds.add(Integer.valueOf(l_point.getPointtype()));
		}
	}
	
	public List<InteriorMapPointType> getInteriorMapPointTypes() {
		return m_interiorMapPointTypes;
	}

	/**
	 * Sorted in place by name, like the outdoor types; the stored list is the caller's own.
	 */
	public void setInteriorMapPointTypes(List<InteriorMapPointType> a_interiorMapPointTypes) {
		this.m_interiorMapPointTypes.clear();
		this.m_interiorMapPointTypes = a_interiorMapPointTypes;
		// sort!
		Collections.sort(m_interiorMapPointTypes, AlphaBeticalComparator); 
	}
	
	public Boolean interiorMapPointTypeIsActive(InteriorMapPointType a_interiorMapPointType) {
		// a_interiorMapPointType must be non-null here, since there is no null case as in
		// mapPointTypeIsActive.
		Integer l_id = a_interiorMapPointType.getId();
		return !(m_interiorMapDisSelectedFilters.contains(l_id));
	}
	
	public void addInteriorMapPointTypeToDisSelectedIds(InteriorMapPointType a_interiorMapPointType) {
		Integer l_id = a_interiorMapPointType.getId();
		if (! m_interiorMapDisSelectedFilters.contains(l_id)) {
			m_interiorMapDisSelectedFilters.add(l_id);
		}
	}
	
	public void removeInteriorMapPointTypeFromDisSelectedIds(InteriorMapPointType a_interiorMapPointType) {
		Integer l_id = a_interiorMapPointType.getId();
		if (m_interiorMapDisSelectedFilters.contains(l_id)) {
			// Integer argument, so remove(Object) drops the id itself, as on the outdoor map.
			m_interiorMapDisSelectedFilters.remove(l_id);
		}
	}
	
	public void removeAllInteriorMapPointTypeFromDisSelectedIds() {
		if (m_interiorMapDisSelectedFilters != null) {
			m_interiorMapDisSelectedFilters.clear();
		}
	}
	
	/**
	 * Keeps the types used by at least one interior point. Among them, types whose showsicon is
	 * true are always listed and the rest only when a_withNoIcon is true. Example: used types A
	 * with an icon and B without give [A] for false and [A, B] for true, in name order.
	 */
	public List<InteriorMapPointType> getInteriorMapPointTypesForFilterPage(boolean a_withNoIcon) {
		List<InteriorMapPointType> l_exit = new ArrayList<InteriorMapPointType>();
		for (InteriorMapPointType l_type : m_interiorMapPointTypes) {
			if (interiorMapPointTypeExistsInInteriorMapPoints(l_type)) {
				if (l_type.getShowsicon()) {
					l_exit.add(l_type);
				} else {
					if (a_withNoIcon) {
						// types without an icon are only included when requested
						l_exit.add(l_type);
					}
				}
			}
		}
		return l_exit;
	}
	
	private boolean interiorMapPointTypeExistsInInteriorMapPoints(InteriorMapPointType a_pointType) {
		Integer l_id = a_pointType.getId();
		return m_activeInteriorMapPointTypeIds.contains(l_id);
	}

	public Boolean getInteriorMapIsSortedByCategory() {
		return m_interiorMapIsSortedByCategory;
	}

	public void setInteriorMapIsSortedByCategory(boolean a_value) {
		this.m_interiorMapIsSortedByCategory = a_value;
	}
	
	public InteriorMapPointType getInteriorMapPointType(int a_id) {
		if ((m_interiorMapPointTypes != null) && (m_interiorMapPointTypes.size() > 0)) {
			for (InteriorMapPointType l_type : m_interiorMapPointTypes) {
				if (l_type.getId() == a_id) {
					return l_type;
				}
			}
		}
		return null;
	}
	
	/**
	 * Linear search by level id; null on an empty list or an unknown id.
	 */
	public InteriorMapLevel getInteriorMapLevel(int a_id) {
		if ((m_interiorMapLevels != null) && (m_interiorMapLevels.size() > 0)) {
			for (InteriorMapLevel l_type : m_interiorMapLevels) {
				if (l_type.getId() == a_id) {
					return l_type;
				}
			}
		}
		return null;
	}
	
	public InteriorMapPoint getInteriorMapPoint(int a_id) {
		if ((m_interiorMapPoints != null) && (m_interiorMapPoints.size() > 0)) {
			for (InteriorMapPoint l_point : m_interiorMapPoints) {
				if (l_point.getId() == a_id) {
					return l_point;
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches the list stored by setMenuCategories; null when no category has this id.
	 */
	public MobileAppMenuCategory getMenuCategoryById(int a_id) {
		if ((m_menuCategories != null) && (m_menuCategories.size() > 0)) {
			for (MobileAppMenuCategory l_category : m_menuCategories) {
				if (l_category.getId() == a_id) {
					return l_category;
				}
			}
		}
		return null;
	}
	
	public List<IntegrationProvider> getIntegrationProviders() {
		return m_integrationProviders;
	}

	public void setIntegrationProviders(List<IntegrationProvider> a_integrationProviders) {
		this.m_integrationProviders.clear();
		this.m_integrationProviders = a_integrationProviders;
	}
	
	public List<IntegrationContent> getIntegrationContent() {
		return m_integrationContent;
	}

	public void setIntegrationContent(List<IntegrationContent> a_integrationContent) {
		this.m_integrationContent.clear();
		this.m_integrationContent = a_integrationContent;
	}
	
	/**
	 * Orders by name with String.compareTo, which is case-sensitive: uppercase letters sort before
	 * lowercase, so "Zoo" comes before "bar". Every name must be non-null.
	 */
	private static Comparator<MapPointType> MapTypeAlphaBeticalComparator = new Comparator<MapPointType>() {
		@Override
		public int compare(MapPointType arg0, MapPointType arg1) {
			
			String l_first = arg0.getName();
			String l_second = arg1.getName();
			
			return l_first.compareTo(l_second);
		}
    };
    
	/**
	 * Same case-sensitive name order, used for the interior point types.
	 */
	private static Comparator<InteriorMapPointType> AlphaBeticalComparator = new Comparator<InteriorMapPointType>() {
		@Override
		public int compare(InteriorMapPointType arg0, InteriorMapPointType arg1) {
			
			String l_first = arg0.getName();
			String l_second = arg1.getName();
			
			return l_first.compareTo(l_second);
		}
    };

}
