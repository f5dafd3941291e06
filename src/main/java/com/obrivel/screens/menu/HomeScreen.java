/*
 * Builds the app's home screen: a themed header image, a column or horizontal strip of menu
 * buttons for the first menu category, and an optional live-feed bar or button. The layout style
 * comes from the theme's home type, which getBaseObrivelLayoutResourceId reads first to pick the
 * layout and set m_isVertical and m_hasPadding. initializeScreenAfterCreatedView then builds the
 * rows, pads the vertical layout to fill the window, and runs the startup checks in a fixed order:
 * auto-login, push notifications, live-feed restore, offline-content prompt. AsyncLoginEndUser
 * defers push handling until its result is known. AsyncReloadAppData and the Back dialog reload,
 * log out or exit the app.
 */
package com.obrivel.screens.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.client.client;
import com.obrivel.entities.AppTheme;
import com.obrivel.entities.LoginEndUser;
import com.obrivel.entities.MobileAppMenuItem;
import com.obrivel.enums.EndUserLogginResult;
import com.obrivel.enums.SocialType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.screens.base.NavbarFragment;
import com.obrivel.screens.base.TabbarFragment;
import com.obrivel.screens.misc.PreviewLoginScreen;
import com.obrivel.screens.misc.SettingsScreen;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Base64;
import com.obrivel.utils.Logger;
import com.obrivel.utils.OfflineContentDownloader;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeScreen extends BaseScreen<FrameLayout>
{

	/**
	 * Frame holding the header image; its height is forced to 70% of the main body width during
	 * setup.
	 */
	private FrameLayout m_lytHomeImageContainer;

	/**
	 * Receives every menu row plus the spacer views that push rows below the header or down to the
	 * bottom.
	 */
	private LinearLayout m_lytButtonsContainer;

	/**
	 * Holds the most recently created dialog (demo welcome, back confirmation, reload retry or
	 * login welcome); each new one replaces the reference.
	 */
	private AlertDialog m_alertDialog;

	/**
	 * Created when the activity object is built, so the runnables it posts, such as
	 * m_gotoHomeScreenTask, run on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	/**
	 * True from onCreate until the first onResume, which uses it to skip one push-notification
	 * check.
	 */
	private boolean m_comingFromOnCreate;

	/**
	 * Rows built by the vertical menu builders, kept only so their heights can be summed for the
	 * spacer calculation; the horizontal builders never add to it.
	 */
	private List<BaseMenuRow> m_menuRows;

	/**
	 * Sets the flag after the base onCreate so the next onResume can tell it directly follows
	 * creation.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_comingFromOnCreate = true;
	}

	/**
	 * Returning false keeps the tab-bar height at zero in the vertical padding calculation.
	 */
	@Override
	protected boolean getHasTabBar()
	{
		return false;
	}

	@Override
	protected boolean getHasNavBar()
	{
		return false;
	}

	/**
	 * Each resume closes any live-feed dialog, then checks for push notifications on every resume
	 * except the first.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// Hidden first, so a push notification found below can reopen it through
		// gotoLiveFeedScreen.
		MobApplication.Instance().hideLiveFeedDialog();

		// Skip push handling on the resume that directly follows onCreate
		if (!this.m_comingFromOnCreate)
		{
			handlePushNotifications();
		}
		// Cleared after the check so every later resume, such as returning from another screen,
		// runs handlePushNotifications.
		m_comingFromOnCreate = false;
	}

	/**
	 * Set only in getBaseObrivelLayoutResourceId; true for home types up to 4, which use the
	 * vertical layout.
	 */
	private boolean m_isVertical = false;

	/**
	 * Passed to the horizontal button rows; taken from whether the theme shows a line on the home
	 * screen.
	 */
	private boolean m_hasPadding = false;

	/**
	 * Besides returning the layout, this records the theme's orientation and padding flags, so
	 * anything reading m_isVertical or m_hasPadding must run after it.
	 */
	@Override
	public int getBaseObrivelLayoutResourceId()
	{
		m_hasPadding = MobApplication.Instance().getAppTheme().showsLineOnHomeScreen();
		m_isVertical = MobApplication.Instance().getAppTheme().getHometype() <= 4;
		// Types 5 and 6 (and any larger value) get the horizontal layout, and every value of 4 or
		// less, negatives included, gets the vertical one.
		return m_isVertical ? R.layout.homescreen : R.layout.homescreenhorizontal;
	}

	@Override
	protected boolean getShowMainBodybackgroundImage()
	{
		return MobApplication.Instance().getAppTheme().getShowsbackgroundimageonhomescreen();
	}

	/**
	 * Every setup step runs inside one try block, so an exception in any step skips all the steps
	 * after it, including the auto-login and offline-content checks.
	 */
	@Override
	protected void initializeScreenAfterCreatedView()
	{
		// reset home screen header
		try
		{
			// The screen title is the company name from the server variables.
			this.setTitle(MobApplication.Instance().getDatasource().getServerVariables().getCompanyname());

			// Runs before the menu is built, because the live-feed bar sets the scroller's bottom
			// margin and affects the spacer height computed below.
			this.fixLiveFeedOnHomeScreen();

			FrameLayout l_baseLayout = getBaseObrivelView();

			m_lytHomeImageContainer = (FrameLayout) l_baseLayout.findViewById(R.id.HomeScreenImageLayout);

			ImageView l_homeImage = (ImageView) l_baseLayout.findViewById(R.id.HomeScreenImage);
			m_lytButtonsContainer = (LinearLayout) l_baseLayout.findViewById(R.id.HomeScreenButtonsLayout);

			// header image height is 7/10 of its width
			final int l_headerImageContainerHeight = (int) Math.round(this.getMainBodyWidth() * 0.7);

			// change layout height according to headerimage size
			m_lytHomeImageContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, l_headerImageContainerHeight));

			// The container keeps its computed height even when the image is hidden, so vertical
			// menus still reserve the header space.
			if (MobApplication.Instance().getAppTheme().getShowshomeimage())
			{
				UrlImageViewHelper.setUrlDrawable(l_homeImage, MobApplication.Instance().getAppTheme().getHomeheaderimage());

				FrameLayout l_lytShadowView = (FrameLayout) l_baseLayout.findViewById(R.id.HomeScreenButtonsShadow);
				// The shadow frame gets a themed image only when the header image is shown.
				l_lytShadowView.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("homescreen_shadow", this));

			}
			else
			{
				l_homeImage.setVisibility(View.GONE);
			}

			// Recreated on every setup so the height sum only counts rows from this pass.
			m_menuRows = new ArrayList<BaseMenuRow>(); 
			
			// Home types 0 to 4 build vertical rows that are recorded for padding; 5 and 6 build
			// horizontal buttons that are not recorded.
			switch (MobApplication.Instance().getAppTheme().getHometype())
			{
				case 0:
					this.makeMenuDefault();
					break;
				case 1:
					this.makeMenuLargeButtonsSpace();
					break;
				case 2:
					this.makeMenuLargeButtons();
					break;
				case 3:
					this.makeMenu3Buttons();
					break;
				case 4:
					this.makeMenu2Buttons();
					break;
				case 5:
					this.makeMenuHorizontalScrollViewBottom();
					break;
				case 6:
					this.makeHomeMenuHorizontalScrollViewCenter();
					break;
				// Unknown types fall back to default rows, but m_isVertical was already decided by
				// the layout choice, so values above 6 skip the padding step.
				default:
					this.makeMenuDefault();
					break;
			}

			// Fills the space below the header so the button column spans the window, either by
			// pushing the rows down or by adding filler after them.
			if (m_isVertical)
			{
				// pad content upto bottom
				int l_navbarHeight = 0;

				// Both getters in this class return false, so the navbar and tabbar heights stay
				// zero here.
				if (this.getHasNavBar())
				{
					NavbarFragment l_navbarFragment = (NavbarFragment) getSupportFragmentManager().findFragmentById(R.id.navBarFragment);

					if (l_navbarFragment != null)
					{
						l_navbarHeight = l_navbarFragment.getView().getHeight();
					}

				}

				int l_tabbarHeight = 0;
				if (this.getHasTabBar())
				{
					TabbarFragment l_tabbarFragment = (TabbarFragment) getSupportFragmentManager().findFragmentById(R.id.tabBarFragment);

					if (l_tabbarFragment != null)
					{
						l_tabbarHeight = l_tabbarFragment.getView().getHeight();
					}
				}

				// Example: window 1920, body width 1080 giving a header of round(1080 * 0.7) =
				// 756, no bars, leaves 1164 pixels for buttons.
				int l_buttonContainerHeight = getWindowHeight() - l_headerImageContainerHeight - l_navbarHeight - l_tabbarHeight;

				int l_totalButtonsHeight = 0;
				// Continuing the example, rows of 300 each give 900 for three rows, so the spacer
				// computed below is 1164 - 900 = 264.
				for (BaseMenuRow row : m_menuRows)
				{
					l_totalButtonsHeight += row.getRowHeight();
				}

				// With put-down on, the spacer goes at index 0 above the rows so they sit at the
				// bottom; otherwise it is appended below them as filler.
				if (MobApplication.Instance().getAppTheme().getPuthomemenudown())
				{
					if (l_totalButtonsHeight < l_buttonContainerHeight)
					{
						int l_spacerHeight = l_buttonContainerHeight - l_totalButtonsHeight;

						// For a bottom live-feed bar (type 0) 40dp is taken off; at density 3 that
						// is 120, leaving 264 - 120 = 144 in the example.
						if (MobApplication.Instance().getAppTheme().getHaslivefeed() && MobApplication.Instance().getAppTheme().getLivefeedtype() == 0)
						{
							// leave room for the live feed bar at the bottom
							int l_livefeedheight = Utils.convertDPToPixels(this, 40);
							l_spacerHeight = l_spacerHeight - l_livefeedheight;
						}

						// Skipped when the live-feed reduction makes the spacer zero or negative.
						if (l_spacerHeight > 0)
						{
							View l_vSpacer = new View(this);
							m_lytButtonsContainer.addView(l_vSpacer, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, l_spacerHeight));
						}
					}
				}
				else
				{
					if (l_totalButtonsHeight < l_buttonContainerHeight)
					{
						int l_spacerHeight = l_buttonContainerHeight - l_totalButtonsHeight;
						View l_vSpacer = new View(this);
						// Filler goes after the rows and can be painted with the home menu
						// background color so the remaining area matches the buttons.
						m_lytButtonsContainer.addView(l_vSpacer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, l_spacerHeight));

						if (MobApplication.Instance().getAppTheme().getPaintremaininghomemenuarea())
						{
							l_vSpacer.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getHomescreenmenubackgroundcolor()));
						}
					}
				}

				View l_vSpacerForHomeHeader = new View(this);
				// Inserted at index 0 last, so it sits above any put-down spacer and the first row
				// starts exactly one header height down.
				m_lytButtonsContainer.addView(l_vSpacerForHomeHeader, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, l_headerImageContainerHeight));

			}

			// In demo mode the reload hint is shown once per application instance; the flag is set
			// before showing so a rebuilt screen does not repeat it.
			if (client.DEMOMODE && !MobApplication.Instance().getHasShownBackToReloadMessage())
			{
				MobApplication.Instance().setHasShownBackToReloadMessage(true);
				AlertDialog.Builder l_builder = new AlertDialog.Builder(HomeScreen.this);
				l_builder.setMessage(getResources().getString(R.string.str_reloadinfo)).setCancelable(true).setIcon(R.drawable.icon_refresh).setTitle("Welcome").setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, final int id)
					{
						dialog.cancel();
					}
				});

				m_alertDialog = l_builder.create();
				m_alertDialog.show();
			}

			// A started auto-login takes over push handling in its onPostExecute, so push and
			// live-feed checks run here only when no login was started.
			if (!this.handleAutoLogin())
			{
				if (!this.handlePushNotifications())
				{
					// With no pending push, a live feed that was open before is shown again.
					if (MobApplication.Instance().getLiveFeedWasVisible())
					{
						gotoLiveFeedScreen();
					}
				}
			}

			// Checked last so the offline-content question comes after any login or live-feed
			// dialog has been opened.
			this.handleZipContent();

			// Set only after a full pass; handleAutoLogin reads it and refuses to log in again
			// once it is true.
			MobApplication.Instance().setHomeScreenHasShownAtLeastOnce(true);

		}
		catch (Exception e)
		{
			// Any failure in setup is only logged; the screen stays with whatever was built before
			// the exception.
			Logger.Instance().error("Error onCreate() HomeScreen", e);
		}
	}

	/**
	 * Centers the horizontal scroll view both horizontally and vertically, then adds one
	 * centered-item button per item of the first category.
	 */
	private void makeHomeMenuHorizontalScrollViewCenter()
	{
		HorizontalScrollView l_btnScrollView = (HorizontalScrollView) findViewById(R.id.HomeScreenButtonsScrollView);
		FrameLayout.LayoutParams l_params = (FrameLayout.LayoutParams) l_btnScrollView.getLayoutParams();
		l_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		l_btnScrollView.setLayoutParams(l_params);

		// Items are read before the category check; with no categories nothing is added and the
		// scroll view stays empty.
		List<MobileAppMenuItem> l_items = MobApplication.Instance().getDatasource().getMenuItems();

		if (MobApplication.Instance().getDatasource().getMenuCategories().size() == 0)
		{
			return;
		}

		// Only the first category's id is used; an id of 0 builds no buttons.
		int l_catId = MobApplication.Instance().getDatasource().getMenuCategories().get(0).getId();

		if (l_catId != 0)
		{
			for (int i = 0; i < l_items.size(); i++)
			{
				if (l_items.get(i).getCategoryid() == l_catId)
				{
					// Buttons are not added to m_menuRows because the horizontal layout never runs
					// the padding step.
					BaseMenuRow l_newButton = new MenuScreenHorizontalButtons(this, l_items.get(i), true, R.layout.menuscreenhorizontalcenteritem, m_hasPadding);
					m_lytButtonsContainer.addView(l_newButton);
				}
			}
		}
	}

	/**
	 * Same filtering as the centered variant, but uses the bottom-item layout and leaves the
	 * scroll view's gravity as defined in the layout file.
	 */
	private void makeMenuHorizontalScrollViewBottom()
	{

		List<MobileAppMenuItem> l_items = MobApplication.Instance().getDatasource().getMenuItems();

		if (MobApplication.Instance().getDatasource().getMenuCategories().size() == 0)
		{
			return;
		}

		int l_catId = MobApplication.Instance().getDatasource().getMenuCategories().get(0).getId();

		if (l_catId != 0)
		{
			for (int i = 0; i < l_items.size(); i++)
			{
				if (l_items.get(i).getCategoryid() == l_catId)
				{
					BaseMenuRow l_newButton = new MenuScreenHorizontalButtons(this, l_items.get(i), true, R.layout.menuscreenhorizontalbottomitem, m_hasPadding);
					m_lytButtonsContainer.addView(l_newButton);
				}
			}
		}
	}

	/**
	 * Adds one default row per item whose category id matches the first category, in datasource
	 * order.
	 */
	private void makeMenuDefault()
	{
		if (MobApplication.Instance().getDatasource().getMenuCategories().size() == 0)
		{
			return;
		}

		// Only the first menu category supplies home items; later categories are ignored here.
		int l_catId = MobApplication.Instance().getDatasource().getMenuCategories().get(0).getId();

		if (l_catId != 0)
		{
			int l_counter = 0;
			for (MobileAppMenuItem l_item : MobApplication.Instance().getDatasource().getMenuItems())
			{
				if (l_item.getCategoryid() == l_catId)
				{
					// The counter increases only for added rows, so indexes run 0, 1, 2 over the
					// matching items even when other items sit between them.
					BaseMenuRow l_newRow = new MenuDefaultRow(this, l_item, true, l_counter++);
					m_lytButtonsContainer.addView(l_newRow);
					m_menuRows.add(l_newRow);					
				}
			}
		}
	}

	/**
	 * Groups matching items into rows of two tiles; the second tile is null when the count is odd.
	 */
	private void makeMenu2Buttons()
	{
		if (MobApplication.Instance().getDatasource().getMenuCategories().size() == 0)
		{
			return;
		}

		int l_catId = MobApplication.Instance().getDatasource().getMenuCategories().get(0).getId();

		if (l_catId != 0)
		{
			List<MobileAppMenuItem> l_items = MobApplication.Instance().getDatasource().getMenuItems();

			List<MobileAppMenuItem> l_homeItems = new ArrayList<MobileAppMenuItem>();

			// Filtering into a separate list first lets the row loop index items in pairs without
			// gaps from other categories.
			for (MobileAppMenuItem l_item : l_items)
			{
				if (l_item.getCategoryid() == l_catId)
				{
					l_homeItems.add(l_item);
				}
			}

			// Example: five items give rows (0,1), (2,3) and (4, null), so three rows.
			for (int i = 0; i < l_homeItems.size(); i = i + 2)
			{
				MobileAppMenuItem l_item1 = (i < l_homeItems.size() ? l_homeItems.get(i) : null);
				MobileAppMenuItem l_item2 = (i + 1) < l_homeItems.size() ? l_homeItems.get(i + 1) : null;

				BaseMenuRow l_newRow = new Menu2TilesRow(this, l_item1, l_item2, true);
				m_lytButtonsContainer.addView(l_newRow);
				m_menuRows.add(l_newRow);
			}

		}
	}

	/**
	 * Same as the two-tile builder but groups items in threes.
	 */
	private void makeMenu3Buttons()
	{
		if (MobApplication.Instance().getDatasource().getMenuCategories().size() == 0)
		{
			return;
		}

		int l_catId = MobApplication.Instance().getDatasource().getMenuCategories().get(0).getId();

		if (l_catId != 0)
		{
			List<MobileAppMenuItem> l_items = MobApplication.Instance().getDatasource().getMenuItems();

			List<MobileAppMenuItem> l_homeItems = new ArrayList<MobileAppMenuItem>();

			for (MobileAppMenuItem l_item : l_items)
			{
				if (l_item.getCategoryid() == l_catId)
				{
					l_homeItems.add(l_item);
				}
			}

			// Example: seven items give rows starting at 0, 3 and 6, the last being (6, null,
			// null).
			for (int i = 0; i < l_homeItems.size(); i = i + 3)
			{
				MobileAppMenuItem l_item1 = (i < l_homeItems.size() ? l_homeItems.get(i) : null);
				MobileAppMenuItem l_item2 = (i + 1) < l_homeItems.size() ? l_homeItems.get(i + 1) : null;
				MobileAppMenuItem l_item3 = (i + 2) < l_homeItems.size() ? l_homeItems.get(i + 2) : null;

				// The row receives the starting item index (0, 3, 6…) rather than a row counter.
				BaseMenuRow l_newRow = new Menu3TilesRow(this, l_item1, l_item2, l_item3, true, i);
				m_lytButtonsContainer.addView(l_newRow);
				m_menuRows.add(l_newRow);
			}

		}
	}

	/**
	 * Large-button rows built the same way as default rows, passing true as the third constructor
	 * argument.
	 */
	private void makeMenuLargeButtonsSpace()
	{
		if (MobApplication.Instance().getDatasource().getMenuCategories().size() == 0)
		{
			return;
		}

		int l_catId = MobApplication.Instance().getDatasource().getMenuCategories().get(0).getId();

		if (l_catId != 0)
		{
			int l_counter = 0;
			for (MobileAppMenuItem l_item : MobApplication.Instance().getDatasource().getMenuItems())
			{
				if (l_item.getCategoryid() == l_catId)
				{
					BaseMenuRow l_newRow = new MenuLargeButtonsRow(this, l_item, true, l_counter++, true);
					m_lytButtonsContainer.addView(l_newRow);
					m_menuRows.add(l_newRow);
				}
			}
		}
	}

	/**
	 * Identical to makeMenuLargeButtonsSpace except that it passes false as the third row
	 * argument.
	 */
	private void makeMenuLargeButtons()
	{
		if (MobApplication.Instance().getDatasource().getMenuCategories().size() == 0)
		{
			return;
		}

		int l_catId = MobApplication.Instance().getDatasource().getMenuCategories().get(0).getId();

		if (l_catId != 0)
		{
			int l_counter = 0;
			for (MobileAppMenuItem l_item : MobApplication.Instance().getDatasource().getMenuItems())
			{
				if (l_item.getCategoryid() == l_catId)
				{
					BaseMenuRow l_newRow = new MenuLargeButtonsRow(this, l_item, false, l_counter++, true);
					m_lytButtonsContainer.addView(l_newRow);
					m_menuRows.add(l_newRow);
				}
			}
		}
	}

	/**
	 * Hides all four live-feed views, then shows the bottom bar and its button for live-feed type
	 * 0 or the top-right button for type 1.
	 */
	private void fixLiveFeedOnHomeScreen() throws Exception
	{

		AppTheme l_theme = MobApplication.Instance().getAppTheme();

		// With no theme it returns before touching any view, so the layout file's visibility
		// applies.
		if (l_theme == null)
		{
			return;
		}

		Boolean l_showLiveFeedOnTheBottom = false;
		Boolean l_showLiveFeedOnTheRight = false;

		LinearLayout l_bottomLayout = (LinearLayout) findViewById(R.id.HomeScreenLiveFeedButtonLayout);
		ImageButton l_btnBottomShow = (ImageButton) findViewById(R.id.HomeScreenLiveFeedButton);
		RelativeLayout l_relLayout = (RelativeLayout) findViewById(R.id.homeScreenLiveFeedLayout);
		Button l_btnLiveFeedTopRight = (Button) findViewById(R.id.homeScreenBtnLiveFeedTopRight);

		// Everything starts hidden so a stale state from the layout or a previous setup cannot
		// leak through.
		l_relLayout.setVisibility(View.GONE);
		l_bottomLayout.setVisibility(View.GONE);
		l_btnBottomShow.setVisibility(View.GONE);
		l_btnLiveFeedTopRight.setVisibility(View.GONE);

		if (l_theme.getHaslivefeed())
		{
			int l_messageCount = 0;

			// Type 0 sizes the bar, reserves its height under the scroller, and wires its button
			// to the live-feed dialog.
			if (l_theme.getLivefeedtype() == 0)
			{
				l_showLiveFeedOnTheBottom = true;

				// Bottom layout
				ImageView l_imgIcon = (ImageView) findViewById(R.id.HomeScreenLiveFeedMessagesIcon);
				TextView l_txtTitle = (TextView) findViewById(R.id.HomeScreenLiveFeedTitle);

				// Bar height is 40dp; the same value is subtracted from the put-down spacer in
				// setup.
				int l_height = Utils.convertDPToPixels(this, 40);
				ViewGroup.LayoutParams l_params = l_bottomLayout.getLayoutParams();
				RelativeLayout.LayoutParams l_relParams = (RelativeLayout.LayoutParams) l_params;
				l_relParams.height = l_height;
				l_bottomLayout.setLayoutParams(l_relParams);

				FrameLayout l_baseLayout = (FrameLayout) findViewById(R.id.HomeScreenFrameLayoutWithTheScroller);
				FrameLayout.LayoutParams l_params2 = (FrameLayout.LayoutParams) l_baseLayout.getLayoutParams();
				// The bottom margin equals the bar height so the scrolling content ends above the
				// bar instead of behind it.
				l_params2.setMargins(0, 0, 0, l_height);
				l_baseLayout.setLayoutParams(l_params2);

				String l_imgName = "live_right_widget_background";
				Drawable l_background = l_theme.getImage(l_imgName, this);
				l_bottomLayout.setBackgroundDrawable(l_background);

				// Icon is 60% of the bar height, for example 120 pixels giving 72 by 72.
				int l_msgWidth = (int) (l_height * 0.6);
				int l_msgHeight = l_msgWidth;

				Utils.setViewDimensionsOnLinearLayout(l_imgIcon, l_msgWidth, l_msgHeight);

				String l_imgIconName;
				String l_title;

				if (l_messageCount == 0)
				{
					l_imgIconName = "icon_no_pm";
					l_title = this.getResources().getString(R.string.str_live_widget_header);
				}
				else
				{
					l_imgIconName = "icon_new_pm";
					if (l_messageCount == 1)
					{
						l_title = this.getResources().getString(R.string.str_one_unread_message);
					}
					else
					{
						l_title = this.getResources().getString(R.string.str_more_unread_messages);
					}
				}

				Drawable l_icon = l_theme.getImage(l_imgIconName, this);
				l_imgIcon.setImageDrawable(l_icon);

				l_txtTitle.setText(l_title);

				// Bottom show button
				int l_btnWidth = l_height;
				int l_btnHeight = l_btnWidth;
				// The button is as tall as the bar, so this centering margin works out to (120 -
				// 120) / 2 = 0; the right margin is 10dp.
				int l_bottomMargin = (l_height - l_btnHeight) / 2;
				int l_rightMargin = Utils.convertDPToPixels(this, 10);

				Utils.setViewDimensionsOnRelativeLayout(l_btnBottomShow, l_btnWidth, l_btnHeight);

				ViewGroup.LayoutParams l_btnParams = l_btnBottomShow.getLayoutParams();
				RelativeLayout.LayoutParams l_btnRelParams = (RelativeLayout.LayoutParams) l_btnParams;
				l_btnRelParams.setMargins(0, 0, l_rightMargin, l_bottomMargin);
				l_btnBottomShow.setLayoutParams(l_btnRelParams);

				Drawable l_normalBackground = l_theme.getImage("button_live_down_show", this);
				Drawable l_normalBackgroundHover = l_theme.getImage("button_live_down_show_hover", this);

				// Combines normal and hover images into a state list so the button shows the hover
				// image while it is pressed or highlighted.
				StateListDrawable l_listDrawable = Utils.getStateListDrawable(this, l_normalBackground, l_normalBackgroundHover);
				l_btnBottomShow.setBackgroundDrawable(l_listDrawable);

				l_btnBottomShow.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						gotoLiveFeedScreen();
					}
				});
			}
			else if (l_theme.getLivefeedtype() == 1)
			{
				// Type 1 shows only the top-right button; any other type leaves both buttons
				// hidden while the container is still made visible.
				l_showLiveFeedOnTheRight = true;
				Drawable l_normalBackground;
				Drawable l_normalBackgroundHover;

				if (l_messageCount == 0)
				{
					l_normalBackground = l_theme.getImage("button_live_right_show", this);
					l_normalBackgroundHover = l_theme.getImage("button_live_right_show_hover", this);
				}
				else
				{
					l_normalBackground = l_theme.getImage("button_live_right_show_with_messages", this);
					l_normalBackgroundHover = l_theme.getImage("button_live_right_show_with_messages_hover", this);
				}
				StateListDrawable l_listDrawable = Utils.getStateListDrawable(this, l_normalBackground, l_normalBackgroundHover);
				l_btnLiveFeedTopRight.setBackgroundDrawable(l_listDrawable);

				l_btnLiveFeedTopRight.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						gotoLiveFeedScreen();
					}
				});
			}

			// Ensure RelLayout is shown
			l_relLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			l_relLayout.setVisibility(View.GONE);
		}

		// The flags set above decide the final visibility, overriding the hides done at the start.
		if (l_showLiveFeedOnTheBottom)
		{
			l_bottomLayout.setVisibility(View.VISIBLE);
			l_btnBottomShow.setVisibility(View.VISIBLE);
		}
		else
		{
			l_bottomLayout.setVisibility(View.GONE);
			l_btnBottomShow.setVisibility(View.GONE);
		}

		if (l_showLiveFeedOnTheRight)
		{
			l_btnLiveFeedTopRight.setVisibility(View.VISIBLE);
		}
		else
		{
			l_btnLiveFeedTopRight.setVisibility(View.GONE);
		}

	}

	/**
	 * Single path to the live-feed dialog, used by both live-feed buttons, push handling and the
	 * live-feed restore in setup.
	 */
	private void gotoLiveFeedScreen()
	{
		MobApplication.Instance().showLivescreenDialog(this);
	}

	/**
	 * Public entry to the same push check, logging the call first.
	 */
	public void triggerHandlePushNotifications()
	{
		Logger.Instance().info("Home Screen -> triggerHandlePushNotifications called...");
		handlePushNotifications();
	}

	/**
	 * Returns true only when the application was raised by a notification, after opening the live
	 * feed; callers use false to fall back to other actions.
	 */
	private boolean handlePushNotifications()
	{
		Logger.Instance().info("handlePushNotifications -> got in...");
		boolean l_toReturn = false;

		if (MobApplication.Instance().isApplicationWasRaisedByNotification(this))
		{
			Logger.Instance().info("handlePushNotifications -> gotoLiveFeedScreen...");
			gotoLiveFeedScreen();
			l_toReturn = true;
		}
		else
		{
			Logger.Instance().info("handlePushNotifications -> Flag was not raised...");
		}

		return l_toReturn;
	}

	/**
	 * Starts a background login from stored credentials and returns true only when that task was
	 * launched.
	 */
	private boolean handleAutoLogin()
	{
		boolean l_toReturn = false;

		// Once a home screen has fully set up, auto-login is skipped, so it runs at most once per
		// application instance.
		if (MobApplication.Instance().getHomeScreenHasShownAtLeastOnce())
		{
			return false;
		}

		try
		{
			// An explicit logout stored in settings blocks auto-login until that setting changes.
			if (MobApplication.Instance().readSetting(this, "userHasLogedOut", "false").equalsIgnoreCase("true"))
			{
				return false;
			}

			// Remember-me defaults to "1", so a missing setting allows auto-login.
			if (Utils.safeConvertToString(MobApplication.Instance().readSetting(this, "APP_CommunityRememberMe", "1")).equalsIgnoreCase("1"))
			{
				// Stored values are Base64-encoded and decoded here; the password is read
				// separately through readSecretSetting.
				String l_lastAppId = Base64.decode(MobApplication.Instance().readSetting(this, "APP_LastCommunityUserAppId"));

				String l_lastUsername = Base64.decode(MobApplication.Instance().readSetting(this, "APP_LastCommunityUsername"));
				String l_lastPassword = MobApplication.Instance().readSecretSetting(this, "APP_LastCommunityPassword");
				String l_userIdExternalProvider = Base64.decode(MobApplication.Instance().readSetting(this, "useIdExternalProvider"));
				String l_socialType = Base64.decode(MobApplication.Instance().readSetting(this, "socialProviderType"));

				// Credentials saved by a different app id are ignored, leaving the result false.
				if (MobApplication.Instance().getAppId().equalsIgnoreCase(l_lastAppId))
				{
					// Loggin Inside Background Task Asynchronous
					new AsyncLoginEndUser().execute(new String[] {l_lastUsername, l_lastPassword, l_userIdExternalProvider, l_socialType});
					l_toReturn = true;
				}
			}
		}
		catch (Exception l_ex)
		{
			Logger.Instance().error("Error on autologin", l_ex);
		}
		return l_toReturn;
	}

	/**
	 * Never calls the base implementation; Back always opens a dialog and the activity finishes
	 * only through a dialog button.
	 */
	public void onBackPressed()
	{

		// The live feed is closed first so the dialog is not stacked over it.
		if (MobApplication.Instance().getLiveFeedWasVisible())
		{
			MobApplication.Instance().hideLiveFeedDialog();
		}

		// Demo mode offers three choices: reload data, return to the preview login, or exit.
		if (client.DEMOMODE)
		{
			final String l_reloadText = this.getResources().getString(R.string.str_reloadconfirmation);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(l_reloadText).setCancelable(true).setIcon(R.drawable.icon_refresh).setTitle("Reload app?").setPositiveButton(this.getResources().getString(R.string.str_backreload), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, final int id)
				{
					dialog.cancel();
					// A fresh task is created each time because an AsyncTask instance can execute
					// only once.
					new AsyncReloadAppData().execute(new String[] {""});
				}
			}).setNegativeButton(this.getResources().getString(R.string.str_backlogout), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, final int id)
				{
					dialog.cancel();
					// Opened with new-task and clear-top flags so the screens above the preview
					// login are dropped.
					MobApplication.Instance().openPage(HomeScreen.this, PreviewLoginScreen.class, null, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			}).setNeutralButton(this.getResources().getString(R.string.str_exitappdemo), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, final int id)
				{
					dialog.cancel();
					finish();
				}
			});

			m_alertDialog = builder.create();
			m_alertDialog.show();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Non-demo mode only asks whether to exit.
			builder.setCancelable(true).setTitle(this.getResources().getString(R.string.str_exitapp)).setPositiveButton(this.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, final int id)
				{
					dialog.cancel();
					// The current screen is cleared before finishing so the application no longer
					// refers to this activity.
					MobApplication.Instance().setCurrentScreen(null);

					// Users who did not choose remember-me are logged out on exit, which pairs
					// with the remember-me check in handleAutoLogin.
					if (!Utils.safeConvertToString(MobApplication.Instance().readSetting(HomeScreen.this, "APP_CommunityRememberMe", "1")).equalsIgnoreCase("1"))
					{
						MobApplication.Instance().logoutEndUser(HomeScreen.this);
					}

					finish();
				}
			}).setNegativeButton(this.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, final int id)
				{
					dialog.cancel();
				}
			});
			m_alertDialog = builder.create();
			m_alertDialog.show();
		}
	}

	/**
	 * Turns the state from shouldAskDownloadMessage into a prompt and starts the offline download
	 * when the user agrees.
	 */
	private void handleZipContent()
	{
		String l_msgToAsk = null;
		ZipQuestionState l_curState = shouldAskDownloadMessage();

		if (l_curState.equals(ZipQuestionState.ASK))
		{
			l_msgToAsk = this.getResources().getString(R.string.str_offlinecontect_download_prompt);
		}
		else if (l_curState.equals(ZipQuestionState.DOWNLOAD_WAS_INCOMPLETE))
		{
			l_msgToAsk = this.getResources().getString(R.string.str_error_downloading_zip_file);
		}

		// Both prompts get the file size appended, for example "prompt text (size)".
		if (l_msgToAsk != null)
		{
			String l_fileSize = MobApplication.Instance().getDatasource().getServerVariables().getOfflinecontentfilesize();
			l_msgToAsk = String.format(Locale.US, "%s (%s)", l_msgToAsk, l_fileSize);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancellable, so the user must answer yes or no.
			builder.setTitle(this.getResources().getString(R.string.str_fileDownloadDialogTitle)).setMessage(l_msgToAsk).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, final int id)
				{
					// The flag is written before the download starts; if it is still "true" on a
					// later run, shouldAskDownloadMessage reports an incomplete download.
					MobApplication.Instance().writeSetting(HomeScreen.this, "downloadingOfflineContent", "true");
					MobApplication.Instance().setIsDownloadingOfflineContent(true);
					new OfflineContentDownloader(HomeScreen.this, MobApplication.Instance().getDatasource().getServerVariables().getOfflineDataFileUrl()).execute(new String[] {""});
					// Opens the settings screen right after starting the download task.
					MobApplication.Instance().openPage(HomeScreen.this, SettingsScreen.class);
					dialog.cancel();
				}
			}).setNegativeButton(this.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, final int id)
				{
					dialog.cancel();
				}
			});

			AlertDialog l_alertDialog = builder.create();
			l_alertDialog.show();
		}
	}

	/**
	 * Outcome of the offline-content check: no prompt, first-run download prompt, or one-time
	 * report of an interrupted download.
	 */
	private enum ZipQuestionState
	{
		DO_NOT_ASK, ASK, DOWNLOAD_WAS_INCOMPLETE
	}

	/**
	 * Every gate must pass before either prompt is chosen; any failure returns DO_NOT_ASK without
	 * writing a setting.
	 */
	private ZipQuestionState shouldAskDownloadMessage()
	{
		// Demo mode never asks about offline content.
		if (client.DEMOMODE)
		{
			return ZipQuestionState.DO_NOT_ASK;
		}

		// Existing content, an already unpacked copy or a running download all suppress the
		// question.
		if (MobApplication.Instance().readSetting(this, "offlineContentExists", "false").equalsIgnoreCase("false"))
		{
			if (!MobApplication.Instance().readSetting(this, MobApplication.getKeyForUnzippednTheAppBelly(this), "false").equalsIgnoreCase("true"))
			{
				if (!MobApplication.Instance().getIsDownloadingOfflineContent())
				{
					if (this.appHasSettingsScreen())
					{
						if (!MobApplication.Instance().getDatasource().getServerVariables().getSkipDownloadOfflineContentQuestion())
						{
							// Without connectivity nothing is written, so the first-run question
							// is kept for a later run that is online.
							if (MobApplication.Instance().thereIsConnectivity())
							{
								String l_fileSize = Utils.safeConvertToString(MobApplication.Instance().getDatasource().getServerVariables().getOfflinecontentfilesize());
								String l_fileUrl = Utils.safeConvertToString(MobApplication.Instance().getDatasource().getServerVariables().getOfflineDataFileUrl());

								// Both the size and the URL must be non-empty, since the prompt
								// shows the size and the download needs the URL.
								if (!l_fileSize.equalsIgnoreCase("") && !l_fileUrl.equalsIgnoreCase(""))
								{
									// Ask only on the first run of the home screen
									if (MobApplication.Instance().readSetting(this, "homeHasRun", "false").equalsIgnoreCase("false"))
									{
										// Written before returning so the download question
										// appears only once, whatever the user answers.
										MobApplication.Instance().writeSetting(this, "homeHasRun", "true");

										return ZipQuestionState.ASK;
									}
									else
									{
										// A download flag still set means a previous download was interrupted; report it once
										if (MobApplication.Instance().readSetting(this, "downloadingOfflineContent", "false").equalsIgnoreCase("true"))
										{
											// The "hascurruptedonce" flag limits the
											// incomplete-download report to a single time.
											if (!MobApplication.Instance().readSetting(this, "hascurruptedonce", "false").equalsIgnoreCase("true"))
											{
												MobApplication.Instance().writeSetting(this, "hascurruptedonce", "true");
												return ZipQuestionState.DOWNLOAD_WAS_INCOMPLETE;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return ZipQuestionState.DO_NOT_ASK;
	}

	private boolean appHasSettingsScreen()
	{
		return true;
	}

	/**
	 * Reloads the app data in the background behind a waiting message, then reopens the home
	 * screen or offers a retry.
	 */
	private class AsyncReloadAppData extends AsyncTask<String, Integer, Long>
	{
		@Override
		protected Long doInBackground(String... params)
		{
			Boolean l_success = false;

			try
			{
				// Static data is initialized only when the initial load succeeded.
				l_success = MobApplication.Instance().getDataProvider().loadInitData(HomeScreen.this);
				if (l_success)
				{
					MobApplication.Instance().getDatasource().initStaticData(HomeScreen.this);
				}
			}
			catch (Exception ex)
			{
				Logger.Instance().error("BaseScreen reload app error", ex);
			}

			// Success maps to 1 and failure or an exception to 0, which onPostExecute checks.
			return l_success ? 1l : 0l;
		}

		@Override
		protected void onPreExecute()
		{
			MobApplication.Instance().ShowWaitingMessage(HomeScreen.this);
		}

		@Override
		protected void onPostExecute(Long result)
		{
			MobApplication.Instance().HideWaitingMessage();

			if (result == 1)
			{
				// Removing pending callbacks first means repeated successes schedule only one
				// reopen, 100 milliseconds later.
				mHandler.removeCallbacks(m_gotoHomeScreenTask);
				mHandler.postDelayed(m_gotoHomeScreenTask, 100);
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
				builder.setMessage(HomeScreen.this.getResources().getString(R.string.str_loaddataerrortryagain)).setCancelable(false).setPositiveButton(HomeScreen.this.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, final int id)
					{
						dialog.cancel();

						// Retry starts a new task, which shows the waiting message again and
						// repeats the same success or failure handling.
						new AsyncReloadAppData().execute(new String[] {""});
					}
				}).setNegativeButton(HomeScreen.this.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, final int id)
					{
						dialog.cancel();
					}
				});
				m_alertDialog = builder.create();
				m_alertDialog.show();
			}
		}
	}

	/**
	 * Opens a new HomeScreen so the rebuilt screen uses the reloaded data; errors are only logged.
	 */
	private Runnable m_gotoHomeScreenTask = new Runnable()
	{
		public void run()
		{
			try
			{
				MobApplication.Instance().openPage(HomeScreen.this, HomeScreen.class);
			}
			catch (Exception ex)
			{
				Logger.Instance().error("Error starting Activity on BaseScreen", ex);
			}
		}
	};

	/**
	 * AsyncTask for LoginEndUser
	 */
	private class AsyncLoginEndUser extends AsyncTask<String, Integer, Long>
	{

		/**
		 * Covers the network login with a waiting message that onPostExecute hides.
		 */
		@Override
		protected void onPreExecute()
		{
			MobApplication.Instance().ShowWaitingMessage(HomeScreen.this);
		}

		/**
		 * Parameters are username, password, external provider id and social type, in the order
		 * handleAutoLogin passes them.
		 */
		@Override
		protected Long doInBackground(String... params)
		{
			Long l_toReturn;
			try
			{
				// Fewer than two parameters gives LOGIN_ERROR without calling the data provider.
				if (params.length < 2)
				{
					l_toReturn = (long) EndUserLogginResult.LOGIN_ERROR.getValue();
				}
				else
				{
					String l_username = params[0];
					String l_password = params[1];
					String l_externalProviderId = params[2];
					String l_socialType = params[3];

					// All four empty means nothing was stored, so no login is attempted.
					if (l_username.equalsIgnoreCase("") && l_password.equalsIgnoreCase("") && l_externalProviderId.equalsIgnoreCase("") && l_socialType.equalsIgnoreCase(""))
					{
						Logger.Instance().warning("Warning on end user autologin -> all parameters were null!");
						l_toReturn = (long) EndUserLogginResult.LOGIN_ERROR.getValue();
					}
					else
					{
						LoginEndUser l_result;
						// Password login is used only when both username and password are
						// non-empty; otherwise the external provider path is taken.
						if (!l_username.equalsIgnoreCase("") && !l_password.equalsIgnoreCase(""))
						{
							l_result = MobApplication.Instance().getDataProvider().loginEndUser(HomeScreen.this, l_username, l_password);
						}
						else
						{
							// The stored social type must match a SocialType constant name
							// exactly; otherwise valueOf throws and the catch below returns
							// LOGIN_ERROR.
							l_result = MobApplication.Instance().getDataProvider().loginEndUserWithExternalProvider(HomeScreen.this, l_externalProviderId, SocialType.valueOf(l_socialType));
						}

						if (l_result == null)
						{
							l_toReturn = (long) EndUserLogginResult.LOGIN_ERROR.getValue();
						}
						else
						{
							// Success also requires loading the logged-in user; if that fails the
							// result is LOGIN_ERROR.
							if (l_result.getResultCode().equals(EndUserLogginResult.LOGIN_SUCCESS))
							{
								Boolean l_loadUserResult = MobApplication.Instance().getDataProvider().loadLoggedInUser(HomeScreen.this, l_result.getUserId());
								if (l_loadUserResult)
								{
									l_toReturn = (long) EndUserLogginResult.LOGIN_SUCCESS.getValue();
								}
								else
								{
									l_toReturn = (long) EndUserLogginResult.LOGIN_ERROR.getValue();
								}
							}
							else
							{
								// Other result codes from the provider are passed through
								// unchanged as their numeric value.
								l_toReturn = (long) l_result.getResultCode().getValue();
							}
						}
					}
				}
			}
			catch (Exception l_ex)
			{
				// Any exception, including a bad social type, ends as LOGIN_ERROR.
				Logger.Instance().error("Error on end user autologin", l_ex);
				l_toReturn = (long) EndUserLogginResult.LOGIN_ERROR.getValue();
			}
			return l_toReturn;
		}

		/**
		 * After a successful login it may show a welcome dialog; push handling runs after that
		 * dialog is dismissed, or at once if no dialog is shown.
		 */
		@Override
		protected void onPostExecute(Long a_result)
		{
			MobApplication.Instance().HideWaitingMessage();

			boolean l_mustShowDialog = false;
			if (a_result == EndUserLogginResult.LOGIN_SUCCESS.getValue())
			{
				// The first successful auto-login always shows the welcome; after that it shows
				// only when the show-welcome setting is "1", which defaults to "0".
				if (Utils.safeConvertToString(MobApplication.Instance().readSetting(HomeScreen.this, "APP_CommunityHasShownWelcomeOnAutologin")).equalsIgnoreCase("1"))
				{
					l_mustShowDialog = (Utils.safeConvertToString(MobApplication.Instance().readSetting(HomeScreen.this, "APP_CommunityShowWelcomeOnAutologin", "0")).equalsIgnoreCase("1"));
				}
				else
				{
					l_mustShowDialog = true;
				}

				if (l_mustShowDialog)
				{
					// Recorded before showing so later auto-logins follow the show-welcome
					// setting.
					MobApplication.Instance().writeSetting(HomeScreen.this, "APP_CommunityHasShownWelcomeOnAutologin", "1");

					String l_message = Utils.getCorrentUserWelcomeMessage(HomeScreen.this);

					AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
					// The welcome text is used as a format string with the company name as its
					// argument.
					builder.setMessage(String.format(Locale.US, l_message, MobApplication.Instance().getDatasource().getServerVariables().getCompanyname())).setCancelable(false).setPositiveButton(HomeScreen.this.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, final int id)
						{
							dialog.cancel();
							// Deferred to the OK button so a push-opened live feed does not appear
							// under the welcome dialog.
							handlePushNotifications();
						}
					});
					m_alertDialog = builder.create();
					m_alertDialog.show();
				}
			}

			// Covers failed logins and successful ones without a welcome dialog, so push handling
			// still runs once after the login attempt.
			if (!l_mustShowDialog)
			{
				handlePushNotifications();
			}
		}
	}
}
