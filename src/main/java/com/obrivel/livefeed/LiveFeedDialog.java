/*
 * Shows a two-page panel that lists either live feed items or device notifications. The first
 * layout pass starts a background load for the current mode; a successful load builds the screen
 * once and then binds a fresh list adapter, while a failed load offers a retry dialog. Page
 * changes from the horizontal scroller flip the mode and reload. Pending push notification ids
 * stored in settings are read after each bind, opening a single item directly or forcing a full
 * reload. A fast downward fling on the empty top area hides the dialog.
 */
package com.obrivel.livefeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.entities.AppTheme;
import com.obrivel.entities.DeviceNotificationsEntity;
import com.obrivel.entities.LiveFeedEntity;
import com.obrivel.enums.LiveFeedType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.announcements.AnnouncementScreen;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.events.EventScreen;
import com.obrivel.screens.misc.GlobalWebBrowser;
import com.obrivel.screens.offers.OfferScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.HorizontalPagingScrollView;
import com.obrivel.widgets.IPagingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IPagingView so the horizontal scroller can report page changes, and OnGestureListener
 * so touches on the empty top area are turned into fling detection.
 */
public class LiveFeedDialog extends LinearLayout implements IPagingView, GestureDetector.OnGestureListener {

	/**
	 * Per-mode flags that make loadData skip the server call once that mode's data is in; both are
	 * cleared only by the reload path in handlePushNotifications.
	 */
	private Boolean m_loadedLiveFeed = false;
	private Boolean m_loadedNotifications = false;

	/**
	 * True shows the live feed page (page 0), false the notification center (page 1); it selects
	 * what loadData, getEntities and getAdapter work on.
	 */
	private Boolean m_isInLiveFeedMode = true;
	/**
	 * Holds the retry dialog created when a background load fails.
	 */
	private AlertDialog m_alertDialog;
	private ListView m_listView;

	private boolean m_isInitialized;
	private HorizontalPagingScrollView m_layoutScroller;

	/**
	 * Set at the start of the one-time UI setup, so a later exception in that setup does not cause
	 * it to run again.
	 */
	private boolean m_isUIInitialized = false;
	/**
	 * Stays true until the first successful list binding, which is the only point where the
	 * scroller is moved to the notification page on its own.
	 */
	private boolean m_isInitializing = true;

	public LiveFeedDialog(Context a_context) {
		super(a_context);

		Logger.Instance().info("Live Feed Dialog -> called constructor!");
		MobApplication.Instance().setLiveFeedWasVisible(true);

		// Let's now check if the App is in the Notification Center
		m_isInLiveFeedMode = !MobApplication.Instance()
				.getAppWasInNotificationCenter();
		Logger.Instance().info(
				String.format("LiveFeedDialog -> m_isInLiveFeedMode is %s",
						m_isInLiveFeedMode));

		// The layout is inflated with this view as parent for layout parameters but not attached,
		// then added explicitly as the single child.
		LayoutInflater l_inflater = (LayoutInflater) a_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View l_cntr = l_inflater.inflate(R.layout.livefeedverticallistscreen,
				this, false);
		addView(l_cntr);
	}

	/**
	 * Starts loading the data on the first layout pass
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Logger.Instance().info("Live Feed Dialog -> onLayout");
		// onLayout runs on every layout pass; the flag limits loading to the first one, and since
		// the screen setup runs only after that load completes, getWidth and the scroller height
		// read laid-out sizes.
		if (!m_isInitialized) {
			m_isInitialized = true;
			new AsyncLoadData().execute("");
		}
	}

	/**
	 * Runs on the background thread from AsyncLoadData and returns whether the current mode's data
	 * is available, which is also true without a server call when that mode loaded earlier.
	 */
	protected boolean loadData() {

		boolean l_retVal = false;
		if (m_isInLiveFeedMode) {
			if (!m_loadedLiveFeed) {
				// Get brand new data from the server
				Logger.Instance().info("loading live feed data from server!");
				m_loadedLiveFeed = MobApplication.Instance().getDataProvider()
						.loadLiveFeedItems(getContext());
			}
			// The returned value is the stored flag, so a failed server load leaves it false and
			// the next call tries again.
			l_retVal = m_loadedLiveFeed;
		} else {

			if (!m_loadedNotifications) {
				Logger.Instance().info(
						"loading notifications data from server!");
				m_loadedNotifications = MobApplication
						.Instance()
						.getDataProvider()
						.loadDeviceNotifications(
								getContext());
			}
			l_retVal = m_loadedNotifications;
		}
		return l_retVal;
	}

	/**
	 * Stores the casted cached version of the notifications
	 */
	List<LiveFeedEntity> m_castedNotifications;

	/**
	 * Live feed mode returns the content list as given; notification mode copies the device
	 * notifications once into a list typed as LiveFeedEntity and reuses that copy until
	 * handlePushNotifications clears it.
	 */
	protected List<LiveFeedEntity> getEntities() {
		List<LiveFeedEntity> l_entities = null;
		if (m_isInLiveFeedMode) {
			l_entities = MobApplication.Instance().getContent()
					.getLiveFeedItems();
		} else {
			if (m_castedNotifications == null) {
				// Do the casting only once and keep the cached list
				m_castedNotifications = new ArrayList<LiveFeedEntity>();

				List<DeviceNotificationsEntity> l_notifications = MobApplication.Instance().getContent()
						.getDeviceNotificationItems();
				for (DeviceNotificationsEntity l_ent : l_notifications) {
					m_castedNotifications.add(l_ent);
				}
			}
			l_entities = m_castedNotifications;
		}
		return l_entities;
	}

	/**
	 * Builds a new adapter on each call, so every successful load replaces the list contents with
	 * whatever getEntities returns for the current mode.
	 */
	protected BaseCategoryAdapter<LiveFeedEntity> getAdapter() {
		BaseCategoryAdapter<LiveFeedEntity> l_retVal = null;
		if (m_isInLiveFeedMode) {
			l_retVal = new LiveFeedAdapter(getContext(),
					R.layout.livefeedlistcell, getEntities());
		} else {
			l_retVal = new DeviceNotificationsAdapter(getContext(),
					R.layout.livefeedlistcell, getEntities());
		}
		return l_retVal;
	}

	/**
	 * Sets up the positioning and contents of the screen
	 */
	private void fixScreen() {
		// Runs after every successful load: the screen setup does its work only the first time,
		// while the list is rebound each time.
		initializeScreen();

		setupListview();
	}

	private GestureDetector m_gDetector;

	/**
	 * OnTouchListener callback.
	 */
	OnTouchListener m_gestureListener;

	/**
	 * Finds the views, wires the fling detector to the empty area and sizes the header from the
	 * theme; any exception is caught and logged, leaving the rest of the setup undone.
	 */
	private void initializeScreen() {
		try {
			if (!m_isUIInitialized) {
				m_isUIInitialized = true;
				LinearLayout l_lytRoot = (LinearLayout) this
						.findViewById(R.id.VerticalListScreenLayout);
				l_lytRoot.setVisibility(View.VISIBLE);

				m_listView = (ListView) findViewById(R.id.VerticalListScreenListView);

				if (m_gDetector == null) {
					// The detector is created once and shared through m_gestureListener; onDown
					// returning true makes its onTouchEvent return true for the down event, so the
					// view keeps receiving the gesture and a fling can be reported.
					m_gDetector = new GestureDetector(getContext(), this);
					m_gestureListener = new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return m_gDetector.onTouchEvent(event);
						}
					};
				}
				FrameLayout l_emptyLayout = (FrameLayout) findViewById(R.id.LiveFeedScreenEmptyLayout);

				m_layoutScroller = (HorizontalPagingScrollView) this
						.findViewById(R.id.LiveFeedScreenSecBarHorScroller);

				ImageView l_imgIcon = (ImageView) this
						.findViewById(R.id.LiveFeedScreenSecMessagesIcon);
				TextView l_txtTitle = (TextView) this
						.findViewById(R.id.LiveFeedScreenSecTitle);
				ImageButton l_btnSwitch = (ImageButton) this
						.findViewById(R.id.LiveFeedScreenButton);
				l_emptyLayout.setOnTouchListener(m_gestureListener);

				AppTheme l_theme = MobApplication.Instance().getAppTheme();
				if (l_theme == null) {
					Logger.Instance().error("THEME WAS NULL", null);
				} else {
					// Show the empty space on top if the live feed widget is
					// rendered on top
					if (l_theme.getLivefeedtype() == 0) {
						// Theme type 0 puts the feed below an empty area that takes 40 percent of
						// the main body height and acts as the swipe target.
						l_emptyLayout.setVisibility(View.VISIBLE);

						int l_width = this.getWidth();

						int l_screenHeight = MobApplication.Instance()
								.getCurrentScreen().getMainBodyHeight();
						// For a main body height of 800 pixels, the empty area is (int)(0.4 * 800)
						// = 320 pixels high.
						int l_emptyHeight = (int) (0.4 * l_screenHeight);

						Utils.setViewDimensionsOnLinearLayout(l_emptyLayout,
								l_width, l_emptyHeight);

						// Set the main body background
						Utils.setBackgroundImageToView("main_body_background",
								m_listView, this.getContext());

						// With type 0 the page bar is fixed at 50 dp converted to pixels for the
						// device density.
						int l_scrollerHeight = Utils.convertDPToPixels(
								this.getContext(), 50);

						Utils.setViewDimensionsOnLinearLayout(
								this.m_layoutScroller, l_width, l_scrollerHeight);

					} else {
						l_emptyLayout.setVisibility(View.GONE);
					}

					l_btnSwitch.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Asks the scroller for the opposite page: 1 (notifications) from live
							// feed mode, 0 from notification mode.
							int setToIndex = m_isInLiveFeedMode ? 1 : 0;
							m_layoutScroller.setActiveItem(setToIndex);
						}
					});

					TextView l_txtNotificationCenter = (TextView) this
							.findViewById(R.id.LiveFeedScreenSecNotificaitonCenterTitle);

					int l_width = this.getWidth();
					int l_containerHeight = m_layoutScroller.getHeight();

					// All header sizes derive from the scroller height h: a square icon of 0.6h
					// and a switch button of h by h; with h = 100 and a width of 720 the icon is
					// 60 by 60, the title is 720 - 60 - 50 = 610 wide and the notification label
					// 720 - 50 = 670 wide.
					int l_msgWidth = (int) (l_containerHeight * 0.6);
					int l_msgHeight = l_msgWidth;
					int l_seperatorWidth = l_containerHeight;
					int l_separatorHeight = l_containerHeight;
					int l_titleWidth = l_width - l_msgWidth
							- (l_seperatorWidth / 2);
					int l_titleHeight = l_txtTitle.getHeight();

					int l_notificationWidth = l_width
							- (l_seperatorWidth / 2);
					int l_notificationHeight = l_txtNotificationCenter
							.getHeight();

					String l_imgName = "";
					if (l_theme.hasNotificationCenter()) {
						Logger.Instance().info(
								String.format("Setting scroller with width %d",
										l_width));
						// Only a theme with a notification center attaches this view to the
						// scroller and passes it 2 and the view width; without one the scroller
						// gets no attached view here.
						m_layoutScroller.setAttachedActivity(this);
						m_layoutScroller.setParams(2, l_width);

					}

					// image background
					if (l_theme.getLivefeedtype() == 0) {
						l_imgName = "live_right_widget_background";
					} else if (l_theme.getLivefeedtype() == 1) {
						l_imgName = "main_body_background";
					}
					// The scroller background comes from the theme image picked by the feed type
					// just above.
					Drawable l_normalBackground = l_theme.getImage(l_imgName,
							getContext());
					m_layoutScroller.setBackgroundDrawable(l_normalBackground);

					// Now set the image title
					Utils.setViewDimensionsOnLinearLayout(l_imgIcon, l_msgWidth,
							l_msgHeight);

					// l_messageCount is set to 0 here, so the branch below picks the icon_no_pm
					// image and the live widget header text.
					int l_messageCount = 0;
					String l_imgIconName = "";
					String l_title = "";
					if (l_messageCount == 0) {
						l_imgIconName = "icon_no_pm";
						l_title = getResources().getString(
								R.string.str_live_widget_header);
					} else {
						l_imgIconName = "icon_new_pm";
						if (l_messageCount == 1) {
							l_title = getResources().getString(
									R.string.str_one_unread_message);
						} else {
							l_title = getResources().getString(
									R.string.str_more_unread_messages);
						}
					}

					Drawable l_icon = l_theme.getImage(l_imgIconName,
							getContext());
					l_imgIcon.setImageDrawable(l_icon);

					Utils.setViewDimensionsOnLinearLayout(l_txtTitle,
							l_titleWidth, l_titleHeight);
					l_txtTitle.setText(l_title);

					// Type 1 paints the main body background on the root layout, while type 0
					// painted it on the list itself.
					if (l_theme.getLivefeedtype() == 1) {
						// Now we can render the background image
						Utils.setBackgroundImageToView("main_body_background",
								l_lytRoot, this.getContext());
					}

					// Show the notification only if the theme has the notification center
					if (l_theme.hasNotificationCenter()) {
						// Now set the separator
						Utils.setViewDimensionsOnLinearLayout(l_btnSwitch,
								l_seperatorWidth, l_separatorHeight);
						// Load the separator image
						Drawable l_imgSwitch = l_theme.getImage(
								"notifications_separator", getContext());

						l_btnSwitch.setBackgroundDrawable(l_imgSwitch);

						l_btnSwitch.setVisibility(View.VISIBLE);

						// Now setup the notification center label
						Utils.setViewDimensionsOnLinearLayout(
								l_txtNotificationCenter, l_notificationWidth,
								l_notificationHeight);

						l_txtNotificationCenter.setVisibility(View.VISIBLE);

						// Texts
						String l_tlt = getResources().getString(
								R.string.str_notification_center);
						l_txtNotificationCenter.setText(l_tlt);
					} else {
						l_btnSwitch.setVisibility(View.GONE);
						l_txtNotificationCenter.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception ex) {
			Logger.Instance().error("LivefeedScreen -> initializeScreen error",
					ex);
		}
	}

	/**
	 * Binds a new adapter, does the one-time startup scroll to the notification page when needed,
	 * then processes any pending push notification; a null adapter or any exception is only
	 * logged.
	 */
	private void setupListview() {
		try {
			BaseCategoryAdapter<LiveFeedEntity> l_adapter = getAdapter();
			if (l_adapter != null) {
				m_listView.setAdapter(l_adapter);
				// Clearing the flag first means later reloads from paging or push handling never
				// trigger this scroll again.
				if (m_isInitializing) {
					m_isInitializing = false;
					// Scroll to the notifications center only if it's really
					// the startup moment, not from any followup event.
					if (!m_isInLiveFeedMode && null != m_layoutScroller) {
						Logger.Instance()
								.info("LiveFeedDialog -> setupListview() -> scrolling ...");
						ViewTreeObserver viewTreeObserver = m_layoutScroller
								.getViewTreeObserver();
						viewTreeObserver
								.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										// Remove the listener before proceeding
										m_layoutScroller
												.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);

										// The listener removes itself before scrolling, so the
										// move to page 1 happens on the next global layout only,
										// after the scroller has its size.
										m_layoutScroller
												.scroolToButNotRaiseEvent(1);
									}
								});
					}
				}
				// Called after every successful binding, so a pending push is handled as soon as
				// the list reflects the current mode.
				handlePushNotifications();
			} else {
				Logger.Instance().error(
						"LiveFeedDialog -> getAdapter() returned Null", null);
			}
		} catch (Exception ex) {
			Logger.Instance().error("LiveFeedDialog -> error!", ex);
		}
	}

	/**
	 * Do it again..
	 */
	public void triggerHandlePushNotifications() {
		// Public entry point that repeats the push check without reloading data first.
		Logger.Instance().info(
				"Live Feed Screen -> triggerHandlePushNotifications called...");
		handlePushNotifications();
	}

	/**
	 * Checks if some specific notifications were pushed
	 */
	public void handlePushNotifications() {
		// Only acts when the application reports it was raised by a notification; in live feed
		// mode the push is either dropped or handed to the notification page, and in notification
		// mode the stored ids decide between opening one item and reloading.
		Logger.Instance().info(
				"LiveFeedDialog -> handlePushNotifications() called!");

		// First check if the application was raised by notification
		if (MobApplication.Instance().isApplicationWasRaisedByNotification(
				getContext())) {
			// In live feed mode, switch to the notifications page; a theme without one shows the
			// live feed, and the push is handled
			if (m_isInLiveFeedMode && !MobApplication.Instance().getAppTheme().hasNotificationCenter()) {
				// With no notification center there is no page to switch to, so the flag is reset
				// and the live feed stays.
				MobApplication.Instance().resetIsApplicationWasRaisedByNotification(getContext());
			}
			else if (m_isInLiveFeedMode) {
				HorizontalPagingScrollView l_layoutScroller = (HorizontalPagingScrollView) this
						.findViewById(R.id.LiveFeedScreenSecBarHorScroller);
				// The flag is left set here, so the push is processed by this method once it runs
				// in notification center mode.
				l_layoutScroller.setActiveItem(1);
			}
			// In Notification center mode
			else {
				// First reset the trigger to prevent an endless loop,
				// then either open the page or reload the data
				MobApplication.Instance()
						.resetIsApplicationWasRaisedByNotification(
								getContext());

				int l_count = 0;
				// Each setting holds a comma-separated list of ids per item kind; all four are
				// cleared right after reading so the same ids are not handled twice.
				String l_str_announcementsIds = MobApplication.Instance()
						.readSetting(getContext(), "APP_Key_Announcements_ids");
				String l_str_eventsIds = MobApplication.Instance()
						.readSetting(getContext(), "APP_Key_Events_ids");
				String l_str_offersIds = MobApplication.Instance()
						.readSetting(getContext(), "APP_Key_Offers_ids");
				String l_str_generalTypeIds = MobApplication.Instance()
						.readSetting(getContext(), "APP_Key_General_ids");
				Logger.Instance().info(
						"LiveFeed Dialog -> handlePushNotifications() -> "
								+ l_str_announcementsIds + ", "
								+ l_str_eventsIds + ", " + l_str_offersIds);
				// After reading clear the setting
				MobApplication.Instance().writeSetting(getContext(),
						"APP_Key_Announcements_ids", null);
				MobApplication.Instance().writeSetting(getContext(),
						"APP_Key_Events_ids", null);
				MobApplication.Instance().writeSetting(getContext(),
						"APP_Key_Offers_ids", null);
				MobApplication.Instance().writeSetting(getContext(),
						"APP_Key_General_ids", null);

				String[] l_announcementsIds = null;
				String[] l_eventsIds = null;
				String[] l_offersIds = null;
				String[] l_generalIds = null;

				// A null or empty setting leaves its array null; for example "12,15" becomes two
				// ids and "12" one.
				if (l_str_announcementsIds != null
						&& !l_str_announcementsIds.equals(""))
					l_announcementsIds = l_str_announcementsIds.split(",");
				if (l_str_eventsIds != null && !l_str_eventsIds.equals(""))
					l_eventsIds = l_str_eventsIds.split(",");
				if (l_str_offersIds != null && !l_str_offersIds.equals(""))
					l_offersIds = l_str_offersIds.split(",");
				if (l_str_generalTypeIds != null
						&& !l_str_generalTypeIds.equals(""))
					l_generalIds = l_str_generalTypeIds.split(",");

				
				Logger.Instance().info("the stored general id's are: " + l_generalIds);
				
				// Counting stops growing once it passes 1, because only an exact total of 1
				// matters: announcements "5" and events "7,8" give 1 then 3, and offers and
				// general ids are not added.
				if (l_announcementsIds != null)
					l_count = l_announcementsIds.length;
				if (l_count <= 1 && l_eventsIds != null)
					l_count += l_eventsIds.length;
				if (l_count <= 1 && l_offersIds != null)
					l_count += l_offersIds.length;
				if (l_count <= 1 && l_generalIds != null)
					l_count += l_generalIds.length;

				// Now analyse the results
				if (l_count == 1) {
					// We are sure the count is exactly one, hence we can open
					// the item directly
					int l_itemId = 0;
					Logger.Instance()
							.info("LiveFeed Dialog -> handlePushNotifications() -> Found 1 Item!");
					// With a total of exactly 1, the single id lies in the first list that has
					// length 1, checked in the order announcements, events, offers, general.
					if (l_announcementsIds != null
							&& l_announcementsIds.length == 1) {
						// Found it in announcements list => open announcement
						l_itemId = Utils
								.safeConvertToInt(l_announcementsIds[0]);
						MobApplication
								.Instance()
								.setApplicationTitleFromGroupName(
										"announcements");
						// The raised-by-notification flag, reset above, is set again just before
						// the page is opened.
						MobApplication.Instance()
								.setApplicationWasRaisedByNotification(
										getContext());
						MobApplication.Instance().openPage(
								MobApplication.Instance().getCurrentScreen(),
								AnnouncementScreen.class,
								Utils.makeParams(
										"APP_Announcement_id",
										l_itemId));
					} else if (l_eventsIds != null && l_eventsIds.length == 1) {
						// Found it in events list => open event
						l_itemId = Utils.safeConvertToInt(l_eventsIds[0]);
						MobApplication
								.Instance()
								.setApplicationTitleFromGroupName(
										"events");
						MobApplication.Instance()
								.setApplicationWasRaisedByNotification(
										getContext());

						MobApplication.Instance().openPage(
								MobApplication.Instance().getCurrentScreen(),
								EventScreen.class,
								Utils.makeParams("APP_Event_id",
										l_itemId));

					} else if (l_offersIds != null && l_offersIds.length == 1) {
						l_itemId = Utils.safeConvertToInt(l_offersIds[0]);
						MobApplication
								.Instance()
								.setApplicationTitleFromGroupName(
										"offers");
						MobApplication.Instance()
								.setApplicationWasRaisedByNotification(
										getContext());
						MobApplication.Instance().openPage(
								MobApplication.Instance().getCurrentScreen(),
								OfferScreen.class,
								Utils.makeParams("APP_Offer_id",
										l_itemId));

					} else if (l_generalIds != null && l_generalIds.length == 1) {

						// General items are looked up in the cached notification list by both id
						// and the LIVE_FEED_GENERAL type; if nothing matches, no page opens.
						l_itemId = Utils.safeConvertToInt(l_generalIds[0]);
						LiveFeedEntity l_foundEntity = null;
						// find and open the item
						for (int i = 0; i < m_castedNotifications.size(); i++) {
							if (m_castedNotifications.get(i).getId() == l_itemId
									&& m_castedNotifications.get(i).getType() == LiveFeedType.LIVE_FEED_GENERAL) {
								l_foundEntity = m_castedNotifications.get(i);
								break;
							}
						}

						if (l_foundEntity != null) {

							MobApplication.Instance()
									.setCurrentApplicationTitle(l_foundEntity.getTitle());

							// The found item's description is passed to the web browser screen as
							// its content, together with its id.
							MobApplication
									.Instance()
									.openPage(
											(Activity) getContext(),
											GlobalWebBrowser.class,
											Utils.makeParams(
													"APP_External_Content",
													l_foundEntity
															.getDescription(),
													"APP_External_Content_Id",
													l_foundEntity.getId()));
						}
						return;
					}
				}
				// None or more than one item
				else {
					// Refresh the data
					Logger.Instance()
							.info("LiveFeed Dialog -> handlePushNotifications() -> Found none or more than 1 Item! -> reloading!");
					// Clearing both loaded flags and the cached copy makes the next load fetch
					// fresh data from the server for the current mode.
					m_loadedLiveFeed = false;
					m_loadedNotifications = false;

					// Remove the cache
					m_castedNotifications = null;

					// On success this load rebinds the list and calls this method again; the flag
					// was reset above, so that call does nothing further.
					new AsyncLoadData().execute("");
				}
			}
		}
	}

	/**
	 * Class to load data asynchronously
	 * 
	 */
	private class AsyncLoadData extends AsyncTask<String, Integer, Long> {
		/**
		 * Before starting background thread show the waiting message
		 * */
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work; onPostExecute hides the message on
			// both the success and failure paths.
			MobApplication.Instance().ShowWaitingMessage(getContext());
		}

		/**
		 * Loads the data in background thread
		 * */
		@Override
		protected Long doInBackground(String... params) {
			// The result is 1 for a successful load and -1 for a failed load or any exception.
			Long l_retVal = -1l;
			try {
				boolean l_loaded = loadData();

				// Set also the badge number
				MobApplication.Instance().fixApplicationBadgeNumber(
						LiveFeedDialog.this.getContext());

				// The badge number is updated on every load, whether or not the data load
				// succeeded.
				l_retVal = l_loaded ? 1l : -1l;
			} catch (Exception ex) {
				Logger.Instance().error("Error on async load livefeed data", ex);
				l_retVal = -1l;
			}
			return l_retVal;
		}

		@Override
		protected void onPostExecute(Long a_result) {

			MobApplication.Instance().HideWaitingMessage();
			// The Long result is unboxed for the comparison; only 1 builds the screen, every other
			// value shows the retry dialog.
			if (a_result == 1) {
				LiveFeedDialog.this.fixScreen();
			} else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						LiveFeedDialog.this.getContext());
				builder.setMessage(
						getResources().getString(
								R.string.str_loaddataerrortryagain))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											@SuppressWarnings("unused") final int id) {
										dialog.cancel();
										// An AsyncTask instance runs only once, so a retry starts
										// a new task.
										new AsyncLoadData().execute("");
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.str_no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											@SuppressWarnings("unused") final int id) {
										// Declining leaves the screen as it was, with no further
										// load started.
										dialog.cancel();
									}
								});
				m_alertDialog = builder.create();
				m_alertDialog.show();
			}
		}
	}

	/**
	 * No paging indicator is kept, so this callback has nothing to do.
	 */
	@Override
	public void initPaging(boolean a_showPaging) {

	}

	@Override
	public void updatePaging(int a_currentPage) {
		Logger.Instance()
				.info(String.format("LiveFeedDialog -> Page index %d",
						a_currentPage));
		// Page 0 is the live feed and any other index the notification center.
		if (a_currentPage == 0) {
			// Live feed button
			Logger.Instance().info("Setting m_isInLiveFeedMode = true");
			m_isInLiveFeedMode = true;
		} else {
			// Notification center
			Logger.Instance().info("Setting m_isInLiveFeedMode = false");
			m_isInLiveFeedMode = false;
		}

		// The mode is mirrored into the application, then data for it is loaded; a mode already
		// loaded skips the server and only rebinds the list.
		MobApplication.Instance().setAppIsInNotificationCenter(
				!m_isInLiveFeedMode);
		new AsyncLoadData().execute("");
	}

	/**
	 * Pixel thresholds for the fling: at most 250 sideways drift, at least 120 downward travel,
	 * and a vertical speed above 200 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Returning true keeps the gesture flowing to the detector so onFling can fire.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		Logger.Instance().warning("DOWN");
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.Instance().warning("FLING!");
		try {
			// A fling that drifts more than 250 pixels sideways is rejected before the vertical
			// checks.
			if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH) {
				Logger.Instance().warning("OFF PATH");
				return false;
			}

			// downward swipe
			if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {
				// For a down press at y = 100 and release at y = 300, the travel of 200 passes
				// 120, and a vertical speed of 800 passes 200, so the dialog is hidden.
				if (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// Go back
					Logger.Instance().warning("Flinged downwards...going back!");
					MobApplication.Instance().hideLiveFeedDialog();
				}
				else
				{
					Logger.Instance().warning("Not enough speed");
				}
			}
			else {
				int l_dist = (int) (e2.getY() - e1.getY());
				Logger.Instance()
						.warning(
								"Did not pass SWIPE_MIN_DISTANCE " + l_dist);
			}

		} catch (Exception ex) {
			Logger.Instance().error("Fling error!", ex);
		}
		// Always reports the fling as unconsumed, whether or not the dialog was hidden.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}
