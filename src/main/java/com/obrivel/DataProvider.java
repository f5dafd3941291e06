/*
 * Wraps every call the app makes to its remote services. Each method builds a HashMap of request
 * parameters, opens a CachedURL for a named service, and parses the XML reply with XmlFactory by
 * element name. The results are either stored on the MobApplication singleton's content or
 * datasource, or returned to the caller. Every exception is caught and logged, so callers only
 * ever see false, null or an error string, and a failure part way through can leave shared lists
 * already cleared or half filled. loadInitData fills the server variables, theme and menu that the
 * rest of the app reads, and PingServer keeps the only instance state: a flag that stops pings
 * from overlapping.
 */
package com.obrivel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.obrivel.entities.ActionResult;
import com.obrivel.entities.Announcement;
import com.obrivel.entities.AppTheme;
import com.obrivel.entities.BoardMessage;
import com.obrivel.entities.BookableItem;
import com.obrivel.entities.BookableItemAvailability;
import com.obrivel.entities.BookingResult;
import com.obrivel.entities.CachingEntity;
import com.obrivel.entities.Country;
import com.obrivel.entities.CustomPage;
import com.obrivel.entities.CustomPageItem;
import com.obrivel.entities.DeviceNotificationsEntity;
import com.obrivel.entities.EndUser;
import com.obrivel.entities.Event;
import com.obrivel.entities.ForgotPasswordResponse;
import com.obrivel.entities.ImageGallery;
import com.obrivel.entities.ImageGalleryItem;
import com.obrivel.entities.IntegrationContent;
import com.obrivel.entities.IntegrationProvider;
import com.obrivel.entities.InteriorMap;
import com.obrivel.entities.LiveFeedBookingEntity;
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
import com.obrivel.entities.ProductCatalogueEntity;
import com.obrivel.entities.QuickContactInfo;
import com.obrivel.entities.RegisterEndUser;
import com.obrivel.entities.ServerComEntity;
import com.obrivel.entities.UsefulContactCategory;
import com.obrivel.entities.UsefulContactEntry;
import com.obrivel.entities.UserBooking;
import com.obrivel.entities.VideoGallery;
import com.obrivel.entities.VideoGalleryItem;
import com.obrivel.enums.SocialType;
import com.obrivel.enums.TokenType;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Base64;
import com.obrivel.utils.CachedURL;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;
import com.obrivel.utils.XmlFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stores nothing of its own except the ping flag; every result goes either into
 * MobApplication.Instance() or back to the caller. Only PingServer guards against being called
 * concurrently; the loaders that clear and append shared lists do not.
 */
public class DataProvider {
	/**
	 * Set inside synchronized(this) in PingServer and cleared in that method's finally block.
	 * While it is true, any further PingServer call returns false at once instead of waiting or
	 * queueing.
	 */
	private Boolean m_isAlreadyPinging = false;
	
	/**
	 * Returns the trimmed body of the demopass reply as it stands, or an empty string when any
	 * step throws, so a caller cannot tell an empty reply from a failed request.
	 */
	public String login(Context a_context, String a_username, String a_password)
	{
		String result = "";
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("u", a_username);
			// The password goes out Base64-encoded, while the user name is sent unchanged.
			l_params.put("p", new String(Base64.encode(a_password)));
			CachedURL l_service=new CachedURL("demopass", l_params, null);
			String l_clientId = Utils.convertStreamToString(l_service.openStream());
			result = Utils.safeConvertToString(l_clientId).trim();
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: Login", ex);
		}
		return result;
	}
	
	/**
	 * Returns true only when every step succeeds and access is authorized. The steps run in a
	 * fixed order: server variables, then app locale, theme, menu, countries and finally
	 * analytics.
	 */
	public Boolean loadInitData(Context a_context) {
		Boolean l_result=false;
		try {
			//Load server variables - and also global UnAuthorizedAccess check
			CachedURL l_service = new CachedURL("initmobileapp", null, null);			  
				
			List<MobileAppInitData> l_sv=new XmlFactory("ServerVariables").GetClassMatchingList(l_service.openStream(), MobileAppInitData.class);
			// An empty ServerVariables list throws, so the method logs the error and returns false
			// before the theme, menu or countries are touched.
			if(l_sv.size()==0)
				throw new Exception("Unable to load server variables");
			MobApplication.Instance().getContent().setServerVariables(l_sv.get(0));
			// When the server flags unauthorized access, the server variables stay stored but the
			// method returns false. It then skips locale, theme, menu, countries and analytics
			// entirely.
			if(MobApplication.Instance().getDatasource().getServerVariables().getUnAuthorizedAccessValue())
			{
				l_result = false;
			}
			else
			{
				MobApplication.Instance().setupAppLanguage(a_context); //App locale		
				
				//Load theme
				CachedURL l_serviceTH=new CachedURL("mobiletheme", null, TokenType.THEME_MENU);			  
				List<AppTheme> l_themes=new XmlFactory("MobileTheme").GetClassMatchingList(l_serviceTH.openStream(), AppTheme.class);
				// A reply with no MobileTheme element throws here, which also leaves the menu and
				// countries unloaded.
				if(l_themes.size()==0)
					throw new Exception("Unable to load mobile theme");
				MobApplication.Instance().setAppTheme(l_themes.get(0));
				
				//Load menu
				CachedURL l_serviceM = new CachedURL("mobileappmenu", null, TokenType.THEME_MENU);
				// The menu reply is read into a string once and wrapped in a fresh stream for each
				// parse. Both the MenuCategory and the MenuItem elements come from this one reply,
				// and a stream can only be consumed once.
				String l_menuData=Utils.convertStreamToString(l_serviceM.openStream());
				MobApplication.Instance().getContent().setMenuCategories(new XmlFactory("MenuCategory").GetClassMatchingList(IOUtils.toInputStream(l_menuData, "UTF-8"), MobileAppMenuCategory.class));
				MobApplication.Instance().getContent().setMenuItems(new XmlFactory("MenuItem").GetClassMatchingList(IOUtils.toInputStream(l_menuData, "UTF-8"), MobileAppMenuItem.class));
				
				// This loop runs only after both setMenuCategories and setMenuItems have stored
				// their lists, so each category's populateMenuItems works on the items that were
				// just loaded.
				for (MobileAppMenuCategory l_cat : MobApplication.Instance().getContent().getMenuCategories()) {
					l_cat.populateMenuItems();
				}
				
				//Load countries
				CachedURL l_serviceC = new CachedURL("countries", null, TokenType.COUNTRIES);
				MobApplication.Instance().getContent().setCountries (new XmlFactory("Country").GetClassMatchingList(l_serviceC.openStream(), Country.class));
				
				// Analytics is set up last, using the code from the freshly stored server
				// variables. An exception in any earlier step leaves l_result false but keeps
				// whatever had already been stored.
				MobApplication.Instance().initializeGoogleAnalytics(a_context, MobApplication.Instance().getDatasource().getServerVariables().getGoogleanalyticscode());
				
				l_result = true;
			}
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: loadInitData",ex);
		}
		return l_result;
	}
	
	public Boolean loadImageGalleries(Context a_context) {
		Boolean l_result=false;
		try {
			CachedURL l_service=new CachedURL("imagegalleries", null, TokenType.IMAGES);
			// Replaces the stored gallery list as a whole; when the request or the parse throws,
			// the previous list stays in place.
			MobApplication.Instance().getContent().setImageGalleries ((new XmlFactory("ImageGallery").GetClassMatchingList(l_service.openStream(), ImageGallery.class)));
			l_result=true;
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: ImageGalleries",ex);
		}
		return l_result;
	}
	
	public Boolean loadImageGalleryItems(Context a_context, int a_galleryId) {
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			// The gallery id is sent as text. The stored items are replaced by this gallery's
			// items alone, so opening another gallery discards the earlier set.
			l_params.put("galleryid", Utils.safeConvertToString(a_galleryId));
			CachedURL l_service=new CachedURL("imagegalleryitems", l_params, TokenType.IMAGES);
			MobApplication.Instance().getContent().setImageGalleryItems ((new XmlFactory("ImageGalleryItem").GetClassMatchingList(l_service.openStream(), ImageGalleryItem.class)));
			l_result=true;
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: ImageGalleryItems",ex);
		}
		return l_result;
	}
	
	public Boolean loadUsefulContactCategories(Context a_context) {
		Boolean l_result=false;
		try {
			CachedURL l_service=new CachedURL("usefulcontactcategories", null, TokenType.CONTACTS);
			// Categories and entries are fetched by separate calls and stored separately; nothing
			// in these two methods links one to the other.
			MobApplication.Instance().getContent().setUsefulContactCategories ((new XmlFactory("UsefulContactCategory").GetClassMatchingList(l_service.openStream(), UsefulContactCategory.class)));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: UsefulContactCategories",ex);
		}
		return l_result;		
	}
	
	public Boolean loadUsefulContactEntries(Context a_context) {
		Boolean l_result=false;
		try {
			CachedURL l_service=new CachedURL("usefulcontactentries", null, TokenType.CONTACTS);
			// Replaces the stored entries with the full list from the reply; no category filter is
			// sent.
			MobApplication.Instance().getContent().setUsefulContactEntries ((new XmlFactory("UsefulContactEntry").GetClassMatchingList(l_service.openStream(), UsefulContactEntry.class)));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: UsefulContactEntries",ex);
		}
		return l_result;		
	}
	
	public Boolean loadAnnouncements(Context a_context, int a_page, int a_entityId) {
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			// The page number is always sent, and the id filter is added only for a positive id
			// while there is a connection. For example, entity 7 while offline sends only page, so
			// the unfiltered request is made.
			l_params.put("page",Utils.safeConvertToString(a_page));
			if (a_entityId > 0 && MobApplication.Instance().thereIsConnectivity()) {
				l_params.put("id",Utils.safeConvertToString(a_entityId));
			}
			CachedURL l_service=new CachedURL("announcements", l_params, TokenType.ANNOUNCEMENTS);
			// Any page of 1 or below clears the shared list, and later pages append to it. The
			// clear happens before the stream is read, so a failed read leaves the list empty.
			if(a_page<=1)
				MobApplication.Instance().getDatasource().getAnnouncements().clear();
			MobApplication.Instance().getDatasource().getAnnouncements().addAll(new XmlFactory("Announcement").GetClassMatchingList(l_service.openStream(), Announcement.class));
			l_result=true;
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: Announcements",ex);
		}
		return l_result;
	}
	
	public Boolean loadEvents(Context a_context, int a_page, int a_entityId) {
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("page",Utils.safeConvertToString(a_page));
			// Follows the same paging and id rules as loadAnnouncements: page 1 or below clears
			// the events, a higher page appends, and the id is sent only when it is positive and
			// there is a connection.
			if (a_entityId > 0 && MobApplication.Instance().thereIsConnectivity()) {
				l_params.put("id",Utils.safeConvertToString(a_entityId));
			}
			CachedURL l_service=new CachedURL("events", l_params, TokenType.EVENTS);
			if(a_page<=1)
				MobApplication.Instance().getDatasource().getEvents().clear();
			MobApplication.Instance().getDatasource().getEvents().addAll(new XmlFactory("Event").GetClassMatchingList(l_service.openStream(), Event.class));
			l_result=true;
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: Events",ex);
		}
		return l_result;
	}
	
	public Boolean loadOffers(Context a_context, int a_page, int a_entityId) {
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("page",Utils.safeConvertToString(a_page));
			// Follows the same paging and id rules as the other two paged feeds; for example, page
			// 3 for entity 0 sends only page=3 and appends to the offers already shown.
			if (a_entityId > 0 && MobApplication.Instance().thereIsConnectivity()) {
				l_params.put("id",Utils.safeConvertToString(a_entityId));
			}
			CachedURL l_service=new CachedURL("offers", l_params, TokenType.OFFERS);
			if(a_page<=1)
				MobApplication.Instance().getDatasource().getOffers().clear();
			MobApplication.Instance().getDatasource().getOffers().addAll(new XmlFactory("Offer").GetClassMatchingList(l_service.openStream(), Offer.class));
			l_result=true;
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: Offers",ex);
		}
		return l_result;
	}
	
	public Boolean loadMap(Context a_context) {
		Boolean l_result=false;
		try {
			CachedURL l_service=new CachedURL("map", null, TokenType.MAP);
			// Replaces the stored list of maps with every Map element in the reply.
			MobApplication.Instance().getContent().setMap (new XmlFactory("Map").GetClassMatchingList(l_service.openStream(), Map.class));
			l_result=true;
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: Map",ex);
		}
		return l_result;
	}
	
	public Boolean loadMapPoints(Context a_context, int a_mapId) {
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			// The points are requested for a single map id and replace any points loaded earlier
			// for another map.
			l_params.put("mapid", Utils.safeConvertToString(a_mapId));
			CachedURL l_service=new CachedURL("mappoints", l_params, TokenType.MAP);
			MobApplication.Instance().getContent().setMapPoints (new XmlFactory("MapPoint").GetClassMatchingList(l_service.openStream(), MapPoint.class));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: MapPoints",ex);
		}
		return l_result;
	}	
	
	public Boolean loadMapPointTypes(Context a_context) {
		Boolean l_result=false;
		try {
			CachedURL l_service=new CachedURL("mappointtypes", null, TokenType.MAP);
			// Replaces the stored point types; nothing here ties them to the points that
			// loadMapPoints loaded.
			MobApplication.Instance().getContent().setMapPointTypes (new XmlFactory("MapPointType").GetClassMatchingList(l_service.openStream(), MapPointType.class));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: MapPointTypes",ex);
		}
		return l_result;
	}
	
	public Boolean loadBookableItemAvailabilities(Context a_context, Date a_dateFrom, Date a_dateTo, int a_bookingMode, int a_bookableItemId, String a_childrenIds)
	{
		Boolean l_result=false;
		try {
			// The stored availabilities are cleared before the request is even built, so a failed
			// call leaves the list empty rather than showing the previous date range.
			MobApplication.Instance().getContent().getBookableItemAvailabilities().clear();
			HashMap<String, String> l_params=new HashMap<String, String>();
			// Both dates are formatted with Utils.dateTimeToStringWSF, and the children ids pass
			// through safeConvertToString.
			l_params.put("datefrom",Utils.dateTimeToStringWSF(a_dateFrom));
			l_params.put("dateto",Utils.dateTimeToStringWSF(a_dateTo));
			l_params.put("bookingmode", Utils.safeConvertToString(a_bookingMode));
			l_params.put("bookableitemid", Utils.safeConvertToString(a_bookableItemId));
			l_params.put("childrenids", Utils.safeConvertToString(a_childrenIds));
			
			// No TokenType is passed to this service, unlike the list loaders around it.
			CachedURL l_service = new CachedURL("bookavailability",l_params,null);
			MobApplication.Instance().getContent().setBookableItemAvailabilities((new XmlFactory("BookableItemAvailability").GetClassMatchingList(l_service.openStream(), BookableItemAvailability.class)));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: BookableItemAvailabilities",ex);
		}
		return l_result;
	}
	
	 public Boolean loadBookableItems(Context a_context)
		{
			Boolean l_result=false;
			try {
				CachedURL l_service = new CachedURL("bookableitems", null, TokenType.BOOKINGS);
				// Replaces the stored bookable items with the full list from the reply.
				MobApplication.Instance().getContent().setBookableItems((new XmlFactory("BookableItem").GetClassMatchingList(l_service.openStream(), BookableItem.class)));
				l_result=true;
			} catch (Exception ex) {
		          Logger.Instance().error("Error on webservice request: BookableItems",ex);
			}
			return l_result;
		}
	 
	 public Boolean loadCountries(Context a_context) {
			Boolean l_result=false;
			try {
				CachedURL l_service=new CachedURL("countries", null, TokenType.COUNTRIES);
				// Makes the same countries request that loadInitData makes, so the list can be
				// refreshed on its own.
				MobApplication.Instance().getContent().setCountries (new XmlFactory("Country").GetClassMatchingList(l_service.openStream(), Country.class));
				l_result=true;
			} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: Countries",ex);
			}
			return l_result;
		}
	 
	 public Boolean loadEndUsers(Context a_context, int a_page) {
		 // Delegates with an empty search string, which the longer overload then leaves out of the
		 // request.
		 return loadEndUsers(a_context, a_page, "");
	 }
	 
	 public Boolean loadEndUsers(Context a_context, int a_page, String a_searchParam){
		 // Delegates with entity id 0, so no enduserid is sent.
		 return loadEndUsers(a_context, a_page, 0, a_searchParam);
	 }
	 
	 public Boolean loadEndUsers(Context a_context, int a_page, int a_entityId, String a_searchParam)
	 	{
			Boolean l_result=false;
			try {
				HashMap<String, String> l_params=new HashMap<String, String>();
				l_params.put("page", Utils.safeConvertToString(a_page));
				// Only a positive entity id adds enduserid, and only a non-empty search adds
				// filterstring. For example, page 2, id 0 and the search "ann" send page and
				// filterstring.
				if(a_entityId>0)
				{
					l_params.put("enduserid", Utils.safeConvertToString(a_entityId));
				}
				
				if(!Utils.safeConvertToString(a_searchParam).equalsIgnoreCase(""))
					l_params.put("filterstring", Utils.safeConvertToString(a_searchParam));
				
				CachedURL l_service=new CachedURL("endusers", l_params, null);
				// On page 1 the datasource's end-user list is cleared, and the parsed users are
				// then appended to the content's end-user list; other pages only append.
				if(a_page == 1)
					MobApplication.Instance().getDatasource().getEndUsers().clear();
				MobApplication.Instance().getContent().getEndUsers().addAll((new XmlFactory("EndUser").GetClassMatchingList(l_service.openStream(), EndUser.class)));
				l_result=true;
			} catch (Exception ex) {
		        Logger.Instance().error("Error on webservice request: EndUsers",ex);
			}
			return l_result;
		}
	 
	 public Boolean loadBoardMessages(Context a_context, int a_page)
	 {
			Boolean l_result=false;
			try {
				HashMap<String, String> l_params=new HashMap<String, String>();
				l_params.put("page", Utils.safeConvertToString(a_page));
				CachedURL l_service=new CachedURL("boardmessages", l_params, null);
				// Page 1 clears the datasource's board list before the content's board list is
				// appended to; any other page number only appends.
				if(a_page == 1)
					MobApplication.Instance().getDatasource().getBoardMessages().clear();
				MobApplication.Instance().getContent().getBoardMessages().addAll((new XmlFactory("BoardMessage").GetClassMatchingList(l_service.openStream(), BoardMessage.class)));
				l_result=true;
			} catch (Exception ex) {
		        Logger.Instance().error("Error on webservice request: BoardMessages",ex);
			}
			return l_result;
	}

	public Boolean loadPrivateMessages(Context a_context, int a_endUserId, int a_page){
		Boolean l_result=false;
		try {
			
			l_result=true;
		} catch (Exception ex) {
	        Logger.Instance().error("Error on webservice request: PrivateMessages",ex);
		}
		return l_result;
	}
	
	public Boolean loadVideoGalleries(Context a_context) {
		Boolean l_result=false;
		try {
			CachedURL l_service=new CachedURL("videogalleries", null, TokenType.VIDEOS);
			// Replaces the stored video galleries as a whole; on failure the previous list stays.
			MobApplication.Instance().getContent().setVideoGalleries((new XmlFactory("VideoGallery").GetClassMatchingList(l_service.openStream(), VideoGallery.class)));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: VideoGalleries",ex);		          
		}
		return l_result;
	}
	
	public Boolean loadVideoGalleryItems(Context a_context, int a_galleryId) {
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			// The gallery id is sent as text, and the stored items are replaced by that gallery's
			// items alone.
			l_params.put("galleryid", Utils.safeConvertToString(a_galleryId));
			CachedURL l_service=new CachedURL("videogalleryitems", l_params, TokenType.VIDEOS);
			MobApplication.Instance().getContent().setVideoGalleryItems ((new XmlFactory("VideoGalleryItem").GetClassMatchingList(l_service.openStream(), VideoGalleryItem.class)));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: VideoGalleryItems",ex);
		}
		return l_result;
	}
	
	public String insertGuestbookEntry(Context a_context)
	{
		// Returns an empty string on success. A reply whose getSuccess() is false yields the
		// server's error description, and a missing reply or any exception yields the localized
		// str_loaddataerror text.
		String l_result="";
		try {			
			CachedURL l_service=new CachedURL("guestbookinsert", null, null);
			// Parses a single insertGuestbookEntry element with GetClassMatchingEntity instead of
			// a list, and returns null when no element is found.
			ActionResult l_ret = (new XmlFactory("insertGuestbookEntry").GetClassMatchingEntity(l_service.openStream(), ActionResult.class) );
			if(l_ret == null)
				l_result = a_context.getResources().getString(R.string.str_loaddataerror);
			else
			{
				if(!l_ret.getSuccess())
					l_result = l_ret.getErrorDescription();
			}
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: insertGuestbookEntry",ex);		          
	          l_result = a_context.getResources().getString(R.string.str_loaddataerror);
		}
		return l_result;
	}

	public Boolean loadCustomPages(Context a_context, int a_customPageGroupId) {
		Boolean l_result=false;
		try {
			// The stored pages are cleared before the request, so a failed call leaves no pages at
			// all rather than the ones from the previous group.
			MobApplication.Instance().getContent().getCustomPages().clear();
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("groupid", Utils.safeConvertToString(a_customPageGroupId));
			CachedURL l_service=new CachedURL("infopages", l_params, TokenType.CUSTOM_PAGES);
			List<CustomPage> l_pages = new XmlFactory("CustomPage").GetClassMatchingList(l_service.openStream(), CustomPage.class);
			MobApplication.Instance().getContent().setCustomPages (l_pages);
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: loadCustomPages",ex);		          
		}
		return l_result;
	}
	
	public Boolean loadInfoPageItemsForInfoPagesId(Context a_context, int a_infoPageId) {
		Boolean l_result=false;
		try {
			// The items are cleared first, for the same reason as in loadCustomPages.
			MobApplication.Instance().getContent().getCustomPageItems().clear();			
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("pageid", Utils.safeConvertToString(a_infoPageId));
			CachedURL l_service=new CachedURL("infopagesitems", l_params, TokenType.CUSTOM_PAGES);			
			MobApplication.Instance().getContent().setCustomPageItems(new XmlFactory("CustomPageItem").GetClassMatchingList(l_service.openStream(), CustomPageItem.class));
			// Runs after setCustomPageItems, so it works on the items that were just stored.
			MobApplication.Instance().getContent().fixImageCachingForInfoPageItems();
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: getInfoPageItemsForInfoPagesId",ex);		          
		}
		return l_result;
	}
	
	public Boolean loadQuickContactInfo(Context a_context) {
		Boolean l_result=false;
		try {
			CachedURL l_service=new CachedURL("quickcontactinfo", null, TokenType.QUICK_CONTACT);
			// The parsed list goes to the datasource rather than the content, replacing what was
			// stored before.
			MobApplication.Instance().getDatasource().setQuickContactInfoEntities (new XmlFactory("QuickContactInfo").GetClassMatchingList(l_service.openStream(), QuickContactInfo.class));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: loadQuickContactInfo",ex);
		}
		return l_result;
	}
	
	public Boolean loadLiveFeedItems(Context a_context) {
		Boolean l_result=false;
		// Stays 0 when nobody is logged in, and 0 is then sent as enduserid whenever there is a
		// connection.
		int l_loggedInUserId = 0;
		try {
			EndUser l_user = MobApplication.Instance().getLoggedInUser();
			if(l_user != null)
			{
				l_loggedInUserId = l_user.getId();
			}
				
			HashMap<String, String> l_params=new HashMap<String, String>();
			// Offline, no enduserid is sent at all, so the parameterless request is made.
			if(MobApplication.Instance().thereIsConnectivity())
			{
				l_params.put("enduserid", Utils.safeConvertToString(l_loggedInUserId));
			}
			CachedURL l_service=new CachedURL("livestream", l_params, TokenType.LIVE_STREAM);
			List<LiveFeedEntity> l_feeds = new ArrayList<LiveFeedEntity>();
			List<LiveFeedBookingEntity> l_bookingFeed = new ArrayList<LiveFeedBookingEntity>();
			// Booking entries are parsed first and each one is wrapped in its own LiveFeedEntity,
			// so they come ahead of the LiveStream entries in the combined feed.
			l_bookingFeed = new XmlFactory("LoggedUserBookings").GetClassMatchingList(l_service.openStream(), LiveFeedBookingEntity.class);
			for(int i = 0 ; i< l_bookingFeed.size() ; i++)
			{	
				LiveFeedEntity l_tempFeedEntity = new LiveFeedEntity();
				l_tempFeedEntity.setBookingFeed(l_bookingFeed.get(i));
				l_feeds.add(l_tempFeedEntity);
			}
			// openStream is called a second time on the same CachedURL to parse the LiveStream
			// elements. The combined list then replaces the stored feed in one step.
			l_feeds.addAll(new XmlFactory("LiveStream").GetClassMatchingList(l_service.openStream(), LiveFeedEntity.class));
			MobApplication.Instance().getDatasource().setLiveFeedItems(l_feeds);
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: loadLiveFeedItems",ex);
		}
		return l_result;
	}
	
	public Boolean loadDeviceNotifications(Context a_context) {
		Boolean l_result=false;
		try {
			CachedURL l_service=new CachedURL("devicenotifications", null, TokenType.DEVICE_NOTIFICATIONS);
			// Runs on every call, before the stream is opened.
			l_service.clearTokensForService();
			MobApplication.Instance().getDatasource().setDeviceNotificationItems (new XmlFactory("DeviceNotification").GetClassMatchingList(l_service.openStream(), DeviceNotificationsEntity.class));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: loadDeviceNotifications",ex);
		}
		return l_result;
	}
	
	public Boolean registerDeviceToken(Context a_context, String a_registrationId)
	{
		Boolean l_result=false;
		try {
			// A null or empty registration id skips the request and returns false.
			if(a_registrationId != null && !a_registrationId.equals(""))
			{
				HashMap<String, String> l_params=new HashMap<String, String>();
				l_params.put("devicetoken", a_registrationId);
				CachedURL l_service=new CachedURL("registerdevicetoken", l_params, null);
				String l_resultString = Utils.convertStreamToString(l_service.openStream());
				// Any non-null reply counts as success; its content is never inspected.
				if(l_resultString != null)
				{
					l_result=true;
				}
			}
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: registerDeviceToken",ex);
		}
		return l_result;
		
	}
	
	public LoginEndUser loginEndUser(Context a_context, String a_username, String a_password) {
		LoginEndUser user = null;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("email", a_username);
			// The password is sent exactly as given, whereas login encodes it in Base64.
			l_params.put("password", a_password);
			CachedURL l_service=new CachedURL("loginenduser", l_params, null);
			// The whole parsed list is handed to the datasource, and the user is then read back
			// through getLogginResponse. The result is whatever the datasource takes from that
			// list, or null when an exception occurs.
			MobApplication.Instance().getDatasource().setLogginEndUserResponse((new XmlFactory("LoginEndUser").GetClassMatchingList(l_service.openStream(), LoginEndUser.class)));
			user = MobApplication.Instance().getDatasource().getLogginResponse();
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: loginEndUser",ex);
		}
		return user;	
	}
	
	public LoginEndUser loginEndUserWithExternalProvider(Context a_context, String a_exProviderUserid, SocialType a_type) {
		LoginEndUser user = null;
		try {
			
			 // Maps the social type to the provider number sent to the server, for example
			 // Facebook to 2. A type not listed here keeps 0, and a null a_type throws inside the
			 // try, so the method returns null.
			 int lSocialType = 0;
			 if(a_type.equals(SocialType.Email))
				 lSocialType = 1;
			 else if(a_type.equals(SocialType.Facebook))
				 lSocialType = 2;
			 else if(a_type.equals(SocialType.LinkedIn))
				 lSocialType = 3;
			 else if(a_type.equals(SocialType.Twitter))
				 lSocialType = 4;
			 else if(a_type.equals(SocialType.Google))
				 lSocialType = 5;
			 
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("userid", a_exProviderUserid);
			l_params.put("providertype", Utils.safeConvertToString(lSocialType));
			CachedURL l_service=new CachedURL("loginenduserexternalprovider", l_params, null);
			MobApplication.Instance().getDatasource().setLogginEndUserResponse((new XmlFactory("LoginEndUser").GetClassMatchingList(l_service.openStream(), LoginEndUser.class)));
			user = MobApplication.Instance().getDatasource().getLogginResponse();
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: loginEndUser",ex);
		}
		return user;	
	}
	
	public Boolean loadLoggedInUser(Context a_context, int a_userId) {
        Boolean l_result=false;
        try {
        	// Cleared first, so any failure, or a reply without exactly one user, leaves no
        	// logged-in user.
        	MobApplication.Instance().setLoggedInUser(null);
        	HashMap<String, String> l_params=new HashMap<String, String>();
    		l_params.put("enduserid", Utils.safeConvertToString(a_userId));
    		
    		CachedURL l_service=new CachedURL("endusers", l_params, null);
    		// A list of its own: the users' list that the community pages in stays as it is
    		List<EndUser> l_users = new XmlFactory("EndUser").GetClassMatchingList(l_service.openStream(), EndUser.class);
        	
    		// Only a reply with exactly one EndUser is accepted; zero users or several users both
    		// return false.
    		if(l_users != null && l_users.size() == 1)
        	{
    			MobApplication.Instance().setLoggedInUser(l_users.get(0));
    		    l_result = true;
        	}
        	else
        	{
        		l_result = false;
        	}
        	
        }catch (Exception ex) {
          Logger.Instance().error("Error on webservice request: loadLoggedInUser",ex);
        }
        return l_result;
    }
	
	public RegisterEndUser registerUser(Context a_context, String a_email, String a_password, String a_externalProviderId, SocialType a_type)
	{
		try {
			// A null external provider id becomes an empty string, so that parameter is always
			// present in the request.
			if(a_externalProviderId == null)
				a_externalProviderId = "";
			// Starts at "1", so an unlisted type registers the same way as email; for example,
			// Google sends "5".
			String l_socialType = "1";
			 if(a_type.equals(SocialType.Email))
				 l_socialType = "1";
			 else if(a_type.equals(SocialType.Facebook))
				 l_socialType = "2";
			 else if(a_type.equals(SocialType.LinkedIn))
					l_socialType = "3";
			 else if(a_type.equals(SocialType.Twitter))
					l_socialType = "4";
			 else if(a_type.equals(SocialType.Google))
					l_socialType = "5";
			 		 
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("email", a_email);
			l_params.put("password", a_password);
			l_params.put("providertype", l_socialType);
			l_params.put("externalproviderid", a_externalProviderId);
			CachedURL l_service=new CachedURL("registerenduser", l_params, null);
			List<RegisterEndUser> l_lst = (new XmlFactory("RegisterEndUser").GetClassMatchingList(l_service.openStream(), RegisterEndUser.class));
			// Returns the single parsed result; a reply with none or with several results, or any
			// exception, returns null.
			if(l_lst != null && l_lst.size() == 1)
	        {
				return l_lst.get(0);
	        }
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: registerUser",ex);
		}
		return null;	
	}
	
	public Boolean updateEndUser(Context a_context, int a_endUserId, String a_firstName, String a_lastName, String a_email)
	{
		try {	
			 		 
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("enduserid", Integer.toString(a_endUserId));
			l_params.put("firstname", a_firstName);
			l_params.put("lastname", a_lastName);
			l_params.put("email", a_email);
			CachedURL l_service=new CachedURL("updateenduser", l_params, null);
			String l_streamResult = Utils.convertStreamToString(l_service.openStream());
			// Success is a text search on the lowercased reply. For example,
			// "<ResultCode>1</ResultCode>" matches, while "<resultcode>0</resultcode>" or no reply
			// at all gives false.
			if(l_streamResult != null && l_streamResult.toLowerCase(Locale.US).contains("<resultcode>1</resultcode>"))
					return true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: updateEndUser",ex);
		}
		return false;	
	}
	
	public Boolean updateEndUser(Context a_context, int a_endUserId, String a_email, String a_password, String a_firstName, String a_lastName, String a_nickname, String a_aboutme, 
			int a_gender, Date a_dateofbirth, String a_mobilephone, int a_country, String a_city, String a_company, String a_occupation, String a_website, String a_languages, boolean a_showstatus)
	{
		try {	
			 		 
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("enduserid", Integer.toString(a_endUserId));
			l_params.put("email", a_email);
			// The password is Base64-encoded, like in login, while every other field is sent as it
			// is.
			l_params.put("password", Base64.encode(a_password));
			l_params.put("firstname", a_firstName);
			l_params.put("lastname", a_lastName);
			l_params.put("nickname", a_nickname);
			l_params.put("gender", Utils.safeConvertToString(a_gender));
			// The birthday uses the same WSF date format as the booking dates.
			l_params.put("birthday", Utils.dateTimeToStringWSF(a_dateofbirth));
			l_params.put("phonenumber", a_mobilephone);
			l_params.put("country", Utils.safeConvertToString(a_country));
			l_params.put("city", Utils.safeConvertToString(a_city));
			l_params.put("company", a_company);
			l_params.put("occupation", a_occupation);
			l_params.put("website", a_website);
			l_params.put("aboutme", a_aboutme);
			l_params.put("splangs", a_languages);
			// The boolean goes through safeConvertToString, as do gender and country.
			l_params.put("showonline", Utils.safeConvertToString(a_showstatus));
			
			CachedURL l_service=new CachedURL("updateenduser", l_params, null);
			String l_streamResult = Utils.convertStreamToString(l_service.openStream());
			if(l_streamResult != null && l_streamResult.toLowerCase(Locale.US).contains("<resultcode>1</resultcode>"))
					return true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: updateEndUser",ex);
		}
		return false;	
	}
	
	public Boolean updateEndUserPhoto(Context a_context, int a_endUserId, Bitmap a_photo)
	{
		try {	
			 		 
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("enduserid", Integer.toString(a_endUserId));
			
			// A null photo sets deletephoto to 1. In that case nothing is attached to the POST, so
			// the request only asks for the current photo to be removed.
			if(a_photo == null)
					l_params.put("deletephoto", "1");
			else
				l_params.put("deletephoto", "0");
			
			
			CachedURL l_service=new CachedURL("postenduserprofilephoto", l_params, null);					
			
			// Posts to the secure URL with its own DefaultHttpClient instead of openStream,
			// because the image bytes have to travel in the request body.
			String l_url = l_service.getSecureWebUrl();
			HttpClient l_httpclient = new DefaultHttpClient();
			HttpPost l_httppost = new HttpPost(l_url);
			
			if(a_photo != null)
			{
				// The image is scaled to the dimensions that Utils.getScaleToFitDimensions returns
				// for a 250 by 250 bound, with filtering on. It is then sent as JPEG at quality
				// 90.
				Point l_newDim = Utils.getScaleToFitDimensions(a_photo.getWidth(),a_photo.getHeight(), 250, 250);
				Bitmap l_resizedBitmap = Bitmap.createScaledBitmap(a_photo,
						l_newDim.x, l_newDim.y, true);
				ByteArrayOutputStream l_bao = new ByteArrayOutputStream();
				l_resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, l_bao);
				byte[] l_ba = l_bao.toByteArray();

				l_httppost.setEntity(new ByteArrayEntity(l_ba));
			}
			HttpResponse l_response = l_httpclient.execute(l_httppost);  
			String l_streamResult = Utils.convertStreamToString(l_response.getEntity().getContent());			
			// The connection manager is shut down after the reply has been read, so the stream
			// must be consumed first.
			l_httpclient.getConnectionManager().shutdown();
			
			// Here success means a lowercased "<status>1</status>" in the reply, not the
			// resultcode tag that the other update calls use.
			if(l_streamResult != null && l_streamResult.toLowerCase(Locale.US).contains("<status>1</status>"))
					return true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: updateEndUser",ex);
		}
		return false;	
	}
	
	public EndUser getSpecificUser(Context a_context, int a_userId)
	{
		try {	
			 		 
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("enduserid", Integer.toString(a_userId));
			
			// Uses the same endusers service and single-result rule as loadLoggedInUser, but
			// stores nothing and returns the user or null.
			CachedURL l_service=new CachedURL("endusers", l_params, null);
			List<EndUser> l_lst = (new XmlFactory("EndUser").GetClassMatchingList(l_service.openStream(), EndUser.class));
			if(l_lst != null && l_lst.size() == 1)
	        {
	        	return l_lst.get(0);
	        }
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: getSpecificUser",ex);
		}
		return null;	
	}
	
	public Boolean sendBoardMessage(Context a_context, String a_msg, int a_senderId){
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();			
			l_params.put("senderid", Integer.toString(a_senderId));
			l_params.put("messagetext", a_msg);
			CachedURL l_service=new CachedURL("posttoboard", l_params, null);
			String l_streamResult = Utils.convertStreamToString(l_service.openStream());
			// Success means the reply contains "<result>1</result>" once lowercased; any other
			// reply returns false.
			if(l_streamResult != null && l_streamResult.toLowerCase(Locale.US).contains("<result>1</result>"))
				l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: sendBoardMessage",ex);
		}
		return l_result;
	}
	
	public ForgotPasswordResponse forgotPassword(Context a_context, String a_email)
	{
		try {			
			HashMap<String, String> l_params=new HashMap<String, String>();			
			l_params.put("email", a_email);			
			CachedURL l_service=new CachedURL("forgotpassword", l_params, null);			
			// Returns the single ForgotPassword result, or null when the reply holds none, holds
			// several, or the request throws.
			List<ForgotPasswordResponse> l_lst = (new XmlFactory("ForgotPassword").GetClassMatchingList(l_service.openStream(), ForgotPasswordResponse.class));
			if(l_lst != null && l_lst.size() == 1)
	        {
	        	return l_lst.get(0);
	        }
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: forgotPassword",ex);
		}
		return null;	
	}
	
	 public boolean PingServer(Context a_context) {
		 
		// The connectivity check comes before the flag, so an offline call returns false without
		// ever touching m_isAlreadyPinging.
		if (!MobApplication.Instance().thereIsConnectivity()) {
			// No network connectivity so don't try to ping the server
			return false;
		}
		synchronized(this) { // one check-and-set, so two callers can't both pass
			if(m_isAlreadyPinging == true) //Cannot queue PING requests...let's return false.
				return false;
			m_isAlreadyPinging = true;
		}
		try {
			HashMap<String,String> l_params=new HashMap<String,String>();
			// Without an app id no request is made; the method logs this and returns false, and
			// the finally block still clears the flag.
			if(MobApplication.Instance().getAppId() != null && !MobApplication.Instance().getAppId().equals(""))
			{	
				//Checking Logged user availability
				if(MobApplication.Instance().getLoggedInUser() != null && MobApplication.Instance().getLoggedInUser().getIsLoggedIn() && MobApplication.Instance().getLoggedInUser().getId() > 0)
				{
					Logger.Instance().info("PingServer -> There is a valid logged user -> sending its id to the server...");
					// enduserid is added only for a user who is marked as logged in and has a
					// positive id.
					l_params.put("enduserid", Utils.safeConvertToString(MobApplication.Instance().getLoggedInUser().getId()));
				}
				
				//Checking read Notifications and sending them to Server
				String l_readNotifications = MobApplication.Instance().getReadNotificationsForServerUpload();
				if(l_readNotifications != null && !l_readNotifications.equals(""))
				{
					Logger.Instance().info("DEVICE NOTIFICATIONS -> Sending read notifications to the server with ids: " + l_readNotifications);
					// The read notification ids are sent exactly as MobApplication provides them.
					// They are marked as sent only after the ping goes through without a reload.
					l_params.put("dnids", l_readNotifications);
				}
				
				//Checking Geo Location availability and sending them to server
				if(MobApplication.Instance().getLastKnownLocationTime() != null)
				{
					// Latitude, longitude and location time are sent together, and only once a
					// location time has been recorded.
					l_params.put("lat", Utils.safeConvertToString(MobApplication.Instance().getLastKnownLocationLat()));
					l_params.put("lon", Utils.safeConvertToString(MobApplication.Instance().getLastKnownLocationLon()));
					l_params.put("loctime", Utils.dateTimeToStringWSF(MobApplication.Instance().getLastKnownLocationTime()));
				}
				
				CachedURL l_service = new CachedURL("ping", l_params, null);
				String l_serviceData = Utils.convertStreamToString(l_service.openStream());
				// The reply is read into one string and parsed twice, once for PingEndUser and
				// once for CachingToken elements, because a stream can only be consumed once.
				List<ServerComEntity> l_lst = (new XmlFactory("PingEndUser").GetClassMatchingList(IOUtils.toInputStream(l_serviceData, "UTF-8"), ServerComEntity.class));
				 
				if(l_lst != null && l_lst.size() > 0)
		        { 	                                 
					Logger.Instance().info("PingServer -> Got ServerComEntity back from service -> Setting it as global...");
					MobApplication.Instance().getDatasource().setServerCommunicationEntity(l_lst.get(0));		          	        	
		        }
				else
				{
					// An empty reply clears the stored communication entity, so nothing from an
					// older ping is left behind.
					MobApplication.Instance().getDatasource().setServerCommunicationEntity(null);
					Logger.Instance().info("PingServer -> Could NOT get ServerComEntity back from service...");
				}
				
				List<CachingEntity> l_tokens = (new XmlFactory("CachingToken").GetClassMatchingList(IOUtils.toInputStream(l_serviceData, "UTF-8"), CachingEntity.class));
				if(l_tokens != null && l_tokens.size() > 0)
		        { 	                                 
					// The old token is read before the new one is stored, so the comparisons below
					// see the previous value. With no previous token, as on the first ping that
					// succeeds, no reload is triggered.
					CachingEntity l_current = MobApplication.Instance().getDatasource().getCachingToken();
					CachingEntity l_new = l_tokens.get(0);

					MobApplication.Instance().getDatasource().setCachingToken(l_new);		          
					if(l_current != null)
					{
						// Unauthorized access is checked before the theme token. Both reload paths
						// return true straight away, which skips marking the notifications as
						// sent.
						if(l_new.getUnAuthorizedAccessValue())
						{
							//Unauthorized access
							Logger.Instance().warning("Unauthorized access token...trying to reload app...");
							MobApplication.Instance().reloadApplication();
							return true;
						}
						
						// Any difference in the theme and menu token between two pings reloads the
						// whole application.
						if(!l_current.getThemeMenuToken().equals(l_new.getThemeMenuToken()))
						{
							//Menu or theme has changed -> reload app
							Logger.Instance().warning("Menu or theme have been changed...trying to reload app...");
							MobApplication.Instance().reloadApplication();
							return true;
						}
					}
		        }
				if(l_readNotifications != null && !l_readNotifications.equals(""))
					MobApplication.Instance().markNotificationAsSendToServer(l_readNotifications);
				return true;
			}
			else
			{
				Logger.Instance().info("PingServer -> No APP ID for PING call...");
				return false;
			}
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: PingServer",ex);
		}
		finally
		{
			// Also runs after the returns inside the try, so every path past the synchronized
			// block releases the flag.
			m_isAlreadyPinging = false;
		}
		
		// Reached only when an exception was caught.
		return false;
	}	
	
	public BookingResult createBooking(Context a_context, int a_endUserId, Date a_dateFrom, Date a_dateTo, int a_bookingMode, int a_bookableItemId, String a_childrenIds)
	{
		BookingResult bookingResult = null;
		try {			
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("enduserid", Utils.safeConvertToString(a_endUserId));
			l_params.put("datefrom", Utils.dateTimeToStringWSF(a_dateFrom));
			l_params.put("dateto", Utils.dateTimeToStringWSF(a_dateTo));
			l_params.put("bookingmode", Utils.safeConvertToString(a_bookingMode));
			l_params.put("bookableitemid", Utils.safeConvertToString(a_bookableItemId));
			// The children ids are sent as given here, while loadBookableItemAvailabilities passes
			// them through safeConvertToString.
			l_params.put("childrenids", a_childrenIds);
			CachedURL l_service = new CachedURL("createbooking", l_params, null);
			List<BookingResult> l_lst = (new XmlFactory("BookingResult").GetClassMatchingList(l_service.openStream(), BookingResult.class));
			// The stored booking result is cleared once the reply is parsed. A reply with anything
			// other than exactly one result therefore leaves null both stored and returned.
			MobApplication.Instance().getDatasource().setBookingResult(null);
			if(l_lst != null && l_lst.size() == 1)
	        { 	                                 
				MobApplication.Instance().getDatasource().setBookingResult(l_lst.get(0));
				bookingResult = MobApplication.Instance().getDatasource().getBookingResult();
	        }
		} catch (Exception ex) 
		{
			Logger.Instance().error("Error on webservice request: createBooking",ex);
		}		
		return bookingResult;
	}
	
	public Boolean loadUserBookings(Context a_context, int a_endUserId, int a_page)
	{
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("enduserid", Integer.toString(a_endUserId));
			l_params.put("page", Integer.toString(a_page));
			CachedURL l_service=new CachedURL("userbookings", l_params, null);
			// Page 1 clears the bookings, and later pages append to them.
			if(a_page == 1)
				MobApplication.Instance().getDatasource().getUserBookings().clear();
			MobApplication.Instance().getDatasource().getUserBookings().addAll((new XmlFactory("UserBooking").GetClassMatchingList(l_service.openStream(), UserBooking.class)));
			// The groups are rebuilt after every page, so they always cover all the bookings
			// loaded so far.
			MobApplication.Instance().getDatasource().makeUserBookingGroups();
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: UserBookings",ex);
		}
		return l_result;
	}
	
	public Boolean loadInteriorMap(Context a_context) {
		Boolean l_result=false;
		try {
			CachedURL l_service=new CachedURL("interiormap", null, TokenType.INTERIORMAP);
			// Queried before openStream, so the flag describes this call. It is then copied onto
			// every map in the reply.
			boolean l_usedLocalCache = l_service.willUseLocalCacheForThisCall();
			MobApplication.Instance().getContent().setInteriorMap (new XmlFactory("InteriorMap").GetClassMatchingList(l_service.openStream(), InteriorMap.class));
			for(InteriorMap l_map : MobApplication.Instance().getContent().getInteriorMap())
			{
				l_map.setWasRetrivedByTheLocalCache(l_usedLocalCache);
			}
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: InteriorMap",ex);		          
		}
		return l_result;
	}
	
	public Boolean loadPmThreads(int a_pageIndex)
	{
		Boolean l_result=false;
		try {
			EndUser l_endUser = MobApplication.Instance().getLoggedInUser();
			// With no logged-in user, no request is made and the method returns false.
			if(l_endUser != null)
			{
				HashMap<String, String> l_params=new HashMap<String, String>();
				l_params.put("enduserid", Integer.toString(l_endUser.getId()));
				l_params.put("page", Integer.toString(a_pageIndex));
				CachedURL l_service=new CachedURL("pmthreads", l_params, null);
				// Page 1 clears the threads, and other pages append.
				if(a_pageIndex == 1)
					MobApplication.Instance().getDatasource().getPmThreads().clear();
				MobApplication.Instance().getDatasource().getPmThreads().addAll((new XmlFactory("PmThread").GetClassMatchingList(l_service.openStream(), PmThread.class)));
				l_result=true;
			}			
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: loadPmThreads",ex);
		}
		return l_result;
	}

	
	public Boolean loadPmThreadDetails(int a_pageIndex, int a_otherUserId)
	{
		Boolean l_result=false;
		try {
			EndUser l_endUser = MobApplication.Instance().getLoggedInUser();
			if(l_endUser != null)
			{
				HashMap<String, String> l_params=new HashMap<String, String>();
				l_params.put("enduserid", Integer.toString(l_endUser.getId()));
				l_params.put("otheruserid", Integer.toString(a_otherUserId));
				l_params.put("page", Integer.toString(a_pageIndex));
				CachedURL l_service=new CachedURL("pmthreaddetails", l_params, null);
				// Page 1 clears the messages, and later pages append to the conversation with
				// a_otherUserId.
				if(a_pageIndex == 1)
					MobApplication.Instance().getDatasource().getPmThreadDetails().clear();
				MobApplication.Instance().getDatasource().getPmThreadDetails().addAll((new XmlFactory("PrivateMessage").GetClassMatchingList(l_service.openStream(), PmThreadDetail.class)));
				l_result=true;
			}			
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: loadPmThreads",ex);
		}
		return l_result;
	}
	
	public Boolean sendPrivateMessage(int a_SenderUserId, int a_receiverUserId, String a_msg){
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("senderid", Integer.toString(a_SenderUserId));
			l_params.put("recipientid", Integer.toString(a_receiverUserId));
			l_params.put("messagetext", a_msg);
			CachedURL l_service = new CachedURL("sendpm", l_params, null);
			String l_streamResult = Utils.convertStreamToString(l_service.openStream());
			// Counts as sent only when the lowercased reply contains "<result>1</result>".
			if(l_streamResult != null && l_streamResult.toLowerCase(Locale.US).contains("<result>1</result>"))
				l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: sendPrivateMessage",ex);
		}
		return l_result;
	}
	
	public Boolean markPMSasRead(int a_endUserId, String a_msgWithIds)
	{
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("enduserid", Integer.toString(a_endUserId));
			l_params.put("messageids", a_msgWithIds);
			// status is always "1". The message ids are passed through as one string, in whatever
			// form the caller built it.
			l_params.put("status", "1");
			CachedURL l_service=new CachedURL("updatepm", l_params, null);
			String l_streamResult = Utils.convertStreamToString(l_service.openStream());
			if(l_streamResult != null && l_streamResult.toLowerCase(Locale.US).contains("<result>1</result>"))
				l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: markPMSasRead",ex);
		}
		
		return l_result;
	}
	
	public ProductCatalogueEntity getProductCatalogue(Context a_context, int a_listid)
	{
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("listid", Integer.toString(a_listid));
			CachedURL l_service=new CachedURL("catalogueinfo", l_params, TokenType.CATALOGUE);
			// Checked before the stream is opened, so the flag reflects this call. Only the first
			// catalogue in the reply is returned, or null if there is none.
			boolean l_usedLocalCache = l_service.willUseLocalCacheForThisCall();
			List<ProductCatalogueEntity> l_list = (new XmlFactory("Catalogue").GetClassMatchingList(l_service.openStream(), ProductCatalogueEntity.class));
			if(l_list != null && l_list.size() > 0)
	        {
	        	ProductCatalogueEntity entity = l_list.get(0);
	        	entity.setWasRetrivedByTheLocalCache(l_usedLocalCache);
	        	return entity;
	        }
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: CatalogueInfo",ex);
		}
		return null;
	}
	
	/* CATALOGUE */
	public Boolean getProductCatalogueZippedDb(Context a_context, int a_catalogueId)
	{
		Boolean l_result=false;
		try {
			// The zip goes to a fixed file name in the app cache directory, so each download
			// overwrites the previous one.
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("catalogueid", Utils.safeConvertToString(a_catalogueId));
			CachedURL l_service=new CachedURL("catalogues", l_params, TokenType.CATALOGUE);
			try
			{
				// The inner catch logs download or unpack errors under their own message; either
				// way the method returns false.
				File l_directory = new File(MobApplication.Instance().getCacheDir());
				String l_fileName = "cataloguedb.zip";
				long l_downloaded = Utils.downloadFile(l_service.getUrl(), l_directory, l_fileName);
				// A result of 0 or less skips unpacking, and the method returns false.
				if(l_downloaded > 0)
				{
					String l_zipFilePath= l_directory.getCanonicalPath()+ File.separator + l_fileName;
					String l_destinationPath = l_directory.getCanonicalPath()+ File.separator + "dbs";
	                if (Utils.unpackZip(a_context, l_destinationPath, l_zipFilePath, false)) {
	                    Logger.Instance().info("getProductCatalogueZippedDb unZipped ok");
	                    // The zip is deleted only after a successful unpack into the dbs folder.
	                    // When unpacking fails, the file is left in the cache.
	                    new File(l_zipFilePath).delete();
	                    l_result=true;
	                }   
				}
			}
			catch(Exception ex)
			{
				Logger.Instance().error("getProductCatalogueZippedDb error: ",ex);
			}
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: Catalogue",ex);
		}
		return l_result;
	}
	
	public Boolean getInteriorMapZippedDb(Context a_context, int a_interiorMapId)
	{
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("interiormapid", Utils.safeConvertToString(a_interiorMapId));
			// Follows the same download, unpack and delete steps as getProductCatalogueZippedDb,
			// with its own file name and no TokenType.
			CachedURL l_service=new CachedURL("interiormaps", l_params, null);
			try
			{
				File l_directory = new File(MobApplication.Instance().getCacheDir());
				String l_fileName = "interiormapdb.zip";
				// A non-positive download result skips unpacking, and the method returns false.
				long l_downloaded = Utils.downloadFile(l_service.getUrl(), l_directory, l_fileName);
				if(l_downloaded > 0)
				{
					String l_zipFilePath= l_directory.getCanonicalPath()+ File.separator + l_fileName;
					String l_destinationPath = l_directory.getCanonicalPath()+ File.separator + "dbs";
	                if (Utils.unpackZip(a_context, l_destinationPath, l_zipFilePath, false)) {
	                    Logger.Instance().info("getInteriorMapZippedDb unZipped ok");
	                    // Deleted only after a successful unpack, which is also the only path that
	                    // returns true.
	                    new File(l_zipFilePath).delete();
	                    l_result=true;
	                }   
				}
			}
			catch(Exception ex)
			{
				Logger.Instance().error("getInteriorMapZippedDb error: ",ex);
			}
		} catch (Exception ex) {
			Logger.Instance().error("Error on webservice request: InteriorMap",ex);
		}
		return l_result;
	}
	
	public Boolean loadIntegrationProviders(Context a_context,  int a_providerId){
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("providerid", Utils.safeConvertToString(a_providerId));
			CachedURL l_service=new CachedURL("integrationproviders", l_params, TokenType.INTEGRATIONPROVIDERS);
			// Replaces the stored providers with the list returned for a_providerId.
			MobApplication.Instance().getContent().setIntegrationProviders (new XmlFactory("IntegrationProvider").GetClassMatchingList(l_service.openStream(), IntegrationProvider.class));
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: IntegrationProviders",ex);		          
		}
		return l_result;
	}
		
	public Boolean loadIntegrationContent(Context a_context, int a_providerId, String a_username, String a_password){
		Boolean l_result=false;
		try {
			HashMap<String, String> l_params=new HashMap<String, String>();
			l_params.put("providerid", Utils.safeConvertToString(a_providerId));
			l_params.put("username", Utils.safeConvertToString(a_username));
			// The password is Base64-encoded, while the user name goes through
			// safeConvertToString.
			l_params.put("password", Base64.encode(a_password));
			
			CachedURL l_service;
			// With a connection the service is opened without a TokenType; offline it is opened
			// with INTEGRATIONPROVIDERS instead. Either way the parsed content replaces what was
			// stored.
			if (MobApplication.Instance().thereIsConnectivity()) {
	          l_service=new CachedURL("integrationcontent", l_params, null);
			}
			else {
				l_service=new CachedURL("integrationcontent", l_params, TokenType.INTEGRATIONPROVIDERS);
			}
			MobApplication.Instance().getContent().setIntegrationContent (new XmlFactory("IntegrationContent").GetClassMatchingList(l_service.openStream(), IntegrationContent.class));
			
			l_result=true;
		} catch (Exception ex) {
	          Logger.Instance().error("Error on webservice request: loadIntegrationContent",ex);		          
		}
		return l_result;
	}
}
