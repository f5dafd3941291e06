/*
 * An abstract fragment activity that builds a shared screen frame around a subclass's main
 * fragment view: navigation bar, tab bar, themed side padding, and background color or image.
 * onCreate installs the shared basescreen layout and hides bars the subclass opts out of, but only
 * once the app's datasource session and theme are loaded; otherwise onResume restarts the app
 * through JInitActivity. The first window focus runs doLayout, which measures the views, applies
 * the theme, calls the subclass hook initializeScreenAfterCreatedView, optionally wires fling
 * detection, fills the nav bar, and schedules a delayed kill of the previous screen. Lifecycle
 * callbacks are forwarded to the application's social controller, and subclasses customise
 * behaviour by overriding the get... flag methods and the flinged... hooks.
 */
package com.obrivel.screens.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bugsense.trace.BugSenseHandler;
import com.obrivel.JInitActivity;
import com.obrivel.MobApplication;
import com.obrivel.controls.JButton;
import com.obrivel.controls.JImageButton;
import com.obrivel.controls.TitleLabel;
import com.obrivel.entities.AppTheme;
import com.obrivel.entities.MobileAppMenuCategory;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public abstract class BaseScreen <T extends View> extends FragmentActivity implements GestureDetector.OnGestureListener
{	
	/**
	 * Swipe thresholds in pixels. They stay 0 until setupGestureListener converts 40dp and 200dp,
	 * which only happens when getGestureListenerIsEnabled returns true.
	 */
	private int SWIPE_MIN_DISTANCE;
	private int SWIPE_MAX_OFF_PATH;
	/**
	 * Minimum fling speed, compared against the absolute velocity that GestureDetector passes to
	 * onFling, in pixels per second.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	/**
	 * The notification prompt currently on screen. While it is non-null,
	 * handleUpdateFromNotification will not build a second one; either dialog button sets it back
	 * to null.
	 */
	private AlertDialog m_alertDialog;
	
	/**
	 * Set at the very start of doLayout, so the layout runs once per activity instance even if
	 * doLayout fails partway through.
	 */
	private boolean m_layoutIsInitialized = false;
	
	private GestureDetector m_gDetector;
	View.OnTouchListener m_gestureListener;
	/**
	 * The main fragment's root view cast to T. It is set in onCreate only when data is loaded and
	 * the main fragment exists; otherwise it stays null.
	 */
	private T m_baseView;
	NavbarFragment m_nav_bar_fragment;
	Bundle m_savedBundle;
	/**
	 * A Boolean object rather than a primitive, so it is null until the first onResume or onPause,
	 * and getAppIsOnForeground can return null.
	 */
	private Boolean m_appInForeground;
	
	/**
	 * These sizes are filled in by doLayout and read 0 before the first window focus.
	 */
	private int m_windowWidth;
	private int m_windowHeight;
	private int m_mainBodyWidth;
	private int m_mainBodyHeight;
	private int m_paddingWidth;
	
	/**
	 * Registers itself as the current screen before onCreate runs; onCreate and onResume register
	 * it again later.
	 */
	public BaseScreen()
	{
		Logger.Instance().info(this.getScreenClassName() + "Called constructor!");
		MobApplication.Instance().setCurrentScreen(this);
	}
	
	/**
	 * Throws instead of returning null, so callers such as hideMainDataView log a missing view
	 * rather than crashing on it.
	 */
	protected T getBaseObrivelView() throws Exception
	{
		if(m_baseView == null)
		{
			throw new Exception("Obrivel Base View not set...throwing exception!");
		}
		return m_baseView;
	}
	
	public MainFragment getMainFragment()
	{
		// Returns null if no content view is set yet, or if the layout has no mainFragment; an
		// unexpected fragment type fails the cast.
		return (MainFragment)this.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
	}
	
	public Bundle getSavedInstanceState()
	{
		return m_savedBundle;
	}
	
	protected void refreshNavBar()
	{
		if(m_nav_bar_fragment != null)
			m_nav_bar_fragment.refreshTitle();
	}
	
	/**
	 * The order of steps matters. requestWindowFeature must come before setContentView, and the
	 * data check comes before any view work. When data is missing, the method returns with no
	 * content view, and onResume, which repeats the same check, sends the app back to
	 * JInitActivity. Exceptions are logged and swallowed, so a failure leaves a partly built
	 * screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			// SAVE STATE FOR LATER
			m_savedBundle = savedInstanceState;
			Logger.Instance().info(this.getScreenClassName() + " -> onCreate");
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			MobApplication.Instance().initialize(this);
			if(this.screenDataIsLoaded() == false)
			{
				// ALL THE APP DATA HAS NOT BEEN LOADED YET, onResume WILL REINITIALIZE
				return;
			}
			else
			{
				// THE BASE SCREEN SHOULD KNOW WHAT THE "CURRENT SCREEN IS"
				MobApplication.Instance().setCurrentScreen(this);
				MobApplication.Instance().getSocialController().onCreate(savedInstanceState);
				MobApplication.Instance().hideDialog();
				// The subclass's id is used here only as a gate. A positive value selects the
				// shared basescreen layout, and this method never inflates the id itself.
				if(this.getBaseObrivelLayoutResourceId() > 0)
				{
					this.setContentView(R.layout.basescreen);
					
					// Must follow setContentView, because the main fragment is declared inside the
					// basescreen layout and findFragmentById cannot find it before then.
					this.setBaseObrivelView();
					
					// NAV BAR
					m_nav_bar_fragment = ((NavbarFragment)getSupportFragmentManager().findFragmentById(R.id.navBarFragment));
					// The nav bar is hidden through a fragment transaction, which keeps the
					// fragment attached. commit is applied asynchronously, not immediately.
					if(this.getHasNavBar() == false && m_nav_bar_fragment != null)
					{
						FragmentTransaction l_ft = getSupportFragmentManager().beginTransaction();
			            l_ft.hide(m_nav_bar_fragment);
			            l_ft.commit();						
					}
					
					// HIDE TABBAR
					TabbarFragment l_tabbarFragment = (TabbarFragment)getSupportFragmentManager().findFragmentById(R.id.tabBarFragment);
					// The tab bar is hidden at once. doLayout later shows it again only when
					// getHasTabBar returns true, so both checks depend on the same override.
					if(this.getHasTabBar() == false && l_tabbarFragment != null)
					{
						// HIDE TABBAR
						this.hideTabbar();
					}
				}
				else
				{
					Logger.Instance().error("BaseScreen ->  BaseObrivelLayoutResourceId NOT SET!", null);
				}
			}
		}
		catch (Exception e)
		{
			Logger.Instance().error("Error onCreateView BaseScreen", e);
		}
	}
	
	/**
	 * Hides the tab bar container and zeroes the inner layout's margins, so the body takes up the
	 * space that the 55dp bottom margin reserved. The new params take only width and height from
	 * the existing ones.
	 */
	protected void hideTabbar()
	{
        RelativeLayout l_tabbarParent = (RelativeLayout)this.findViewById(R.id.tabbarParent);       
        l_tabbarParent.setVisibility(View.GONE);      
		LinearLayout l_lytMainInnerLayout = (LinearLayout)this.findViewById(R.id.AppMainInnerLayout);
		RelativeLayout.LayoutParams l_marginParams = new RelativeLayout.LayoutParams(l_lytMainInnerLayout.getLayoutParams());	    
		l_marginParams.setMargins(0,0,0,0);
		l_lytMainInnerLayout.setLayoutParams(l_marginParams);  
		l_lytMainInnerLayout.requestLayout();		
	}
	
	protected void showTabbarIfAppHasTabBar()
	{
		if(this.getHasTabBar())
		{
			// MAKE SURE TABBAR IS VISIBLE
	        RelativeLayout l_tabbarParent = (RelativeLayout)this.findViewById(R.id.tabbarParent);       
	        l_tabbarParent.setVisibility(View.VISIBLE);
			
			// SHIFT DOWN THE MAIN INNER LAYOUT
			LinearLayout l_lytMainInnerLayout = (LinearLayout)this.findViewById(R.id.AppMainInnerLayout);
			RelativeLayout.LayoutParams l_marginParams = new RelativeLayout.LayoutParams(l_lytMainInnerLayout.getLayoutParams());	
			// A 55dp bottom margin keeps the main body clear of the visible tab bar. It is
			// converted to pixels for this device.
			l_marginParams.setMargins(0,0,0,Utils.convertDPToPixels(this, 55));
			l_lytMainInnerLayout.setLayoutParams(l_marginParams);  
			l_lytMainInnerLayout.requestLayout();
		}
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) 
	{
        super.onWindowFocusChanged(hasFocus);
        // Sizes read in doLayout are only meaningful once the views have been laid out, which has
        // happened by the first focus gain. The flag stops later focus changes from rebuilding the
        // screen.
        if(hasFocus && !m_layoutIsInitialized)
        {
        	this.doLayout();
        }
    }
	
	@Override
	public void onBackPressed()
	{
		Logger.Instance().info(this.getScreenClassName() + " -> onBackPressed");
		// Back navigation only happens when no previous screen is recorded. Otherwise the method
		// does nothing and never calls super.onBackPressed, so the press is swallowed.
		if(MobApplication.Instance().getPreviousScreen() == null)
		{
			MobApplication.Instance().HideWaitingMessage();
			// The application decides whether history exists. If it doesn't, this screen just
			// finishes.
			if(MobApplication.Instance().canGoBack())
			{
				Logger.Instance().info(this.getScreenClassName() + " -> onBackPressed -> Going back...");
				MobApplication.Instance().goBack(this);
			}
			else
			{
				Logger.Instance().warning(this.getScreenClassName() + " -> onBackPressed -> CAN'T GO BACK!");
				this.finish(); // NOTHING TO GO BACK TO, CLOSE THIS SCREEN
			}
		}
	}
	
	@Override
	public void onPause() 
	{
		Logger.Instance().info(this.getScreenClassName() + " -> onPause");
		super.onPause();
		MobApplication.Instance().HideWaitingMessage();
		MobApplication.Instance().getSocialController().onPause();
		// Read through getAppIsOnForeground; it flips false here and true in onResume.
		m_appInForeground = false;
	}
	
	@Override
	public void onResume() 
	{
		Logger.Instance().info(this.getScreenClassName() + " -> onResume");
		super.onResume();
		// THE BASE SCREEN SHOULD KNOW WHAT THE "CURRENT SCREEN IS"
		MobApplication.Instance().setCurrentScreen(this);
		MobApplication.Instance().HideWaitingMessage();
		m_appInForeground = true;
		// This check runs on every resume, not only on creation. If the session or theme is gone,
		// the app restarts from JInitActivity with CLEAR_TOP and NEW_TASK, and this screen
		// finishes.
		if(this.screenDataIsLoaded() == false)
		{
			// ALL THE APP DATA HAS NOT BEEN LOADED YET, REBOOT.
			Logger.Instance().warning("RE INITIALIZE app");
			Intent l_intent = new Intent(this, JInitActivity.class);
			l_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(l_intent);
			finish();
		}
		else
		{
			// THE LANGUAGE MIGHT HAVE BEEN CHANGED PRIOR, 
			// UPDATE THE LANGUAGE BEFORE LOADING THIS ACTIVITY
			MobApplication.Instance().updateActivityLanguage(this);
			MobApplication.Instance().getSocialController().onResume();
			
			// UPDATE JUST IN CASE
			// GET LAST KNOWN LOCATION
			LocationManager l_locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			Location l_location = l_locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(l_location == null)
			{
				// TRY THE NETWORK PROVIDER
				l_location = l_locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			// TELL LOCATION MANAGER THE NEW CURRENT LOCATION
			if(l_location != null)
				MobApplication.Instance().setLastKnownLocation(l_location.getLatitude(), l_location.getLongitude());

		}
	}
	
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		Logger.Instance().info(this.getScreenClassName() + " -> onDestroy");
		// unbindDrawables detaches background callbacks and empties the view tree from the root
		// down. System.gc is only a hint to the runtime.
		MobApplication.Instance().getSocialController().onDestroy();
		// RELEASE THE VIEWS AND INVOKE GARBAGE COLLECTOR JUST IN CASE
		unbindDrawables(this.findViewById(R.id.AppRootLayout));
		System.gc();
	}
	
	@Override
	public void onStart()
	{
		Logger.Instance().info(this.getScreenClassName() + " -> onStart");
		super.onStart();
		// Analytics and crash data use the simple class name, while the log lines use the fully
		// qualified name from getScreenClassName.
		MobApplication.Instance().reportToGoogleAnalytics(this, this.getClass().getSimpleName());
		MobApplication.Instance().getSocialController().onStart();
		
		//LOGGING...
		BugSenseHandler.addCrashExtraData("ActiveScreen", this.getClass().getSimpleName());
	}
	
	@Override
	public void onStop()
	{
		Logger.Instance().info(this.getScreenClassName() + " -> onStop");
		super.onStop();
		MobApplication.Instance().getSocialController().onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Logger.Instance().info(this.getScreenClassName() + " -> onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		MobApplication.Instance().getSocialController().onActivityResult(requestCode, resultCode, data);
	}
	    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	Logger.Instance().info(this.getScreenClassName() + " -> onSaveInstanceState");
        super.onSaveInstanceState(outState);
        MobApplication.Instance().getSocialController().onSaveInstanceState(outState);
    }
	
	/**
	 * Updates both the activity title and the nav bar label. The label lookup is null-checked
	 * because it returns null before setContentView or without a nav bar layout.
	 */
	@Override
	public void setTitle(CharSequence a_title)
	{
		try
		{
			super.setTitle(a_title);
			Logger.Instance().info(this.getScreenClassName() + String.format("Setting title: %s", a_title));
			TitleLabel l_txtTitle = (TitleLabel)this.findViewById(R.id.NavBarTitle);
			if(l_txtTitle != null)
			{
				l_txtTitle.setText(a_title);
				l_txtTitle.invalidate();
			}
		}
		catch(Exception e)
		{
			Logger.Instance().error("Error setTitle BaseScreen", e);
		}
	}
	
	public Boolean getAppIsOnForeground()
	{
		return m_appInForeground;
	}
	
	/**
	 * Return a positive layout id to get the shared frame. Zero or a negative value logs an error
	 * in onCreate and leaves the activity without a content view.
	 */
	public abstract int getBaseObrivelLayoutResourceId();

	/**
	 * The cast to T is unchecked because of generic erasure, so a view of the wrong type fails
	 * later, where T is used, not here.
	 */
	private void setBaseObrivelView()
	{
		try
		{
			MainFragment l_fragment = this.getMainFragment();
			if(l_fragment != null)
				m_baseView = (T)l_fragment.getView();
		}
		catch(Exception e)
		{
			Logger.Instance().error("Error setBaseObrivelView() BaseScreen", e);
		}
	}
	
	public String getScreenClassName()
	{
		return this.getClass().getName();
	}
	
	/**
	 * Override to return false and screenDataIsLoaded becomes true whatever the state of the
	 * datasource and theme.
	 */
	protected boolean requiresLoadedAppData()
	{
		return true;
	}
	
	/**
	 * Operator precedence groups this as A || ((datasource checks) && theme != null). It is true
	 * when data isn't required, or when the datasource, server variables, a non-empty session id
	 * and the theme all exist.
	 */
	protected boolean screenDataIsLoaded()
	{
		return (this.requiresLoadedAppData() == false ||
	    			(MobApplication.Instance().getDatasource() != null
	          			&& MobApplication.Instance().getDatasource().getServerVariables()  != null
	          			&& MobApplication.Instance().getDatasource().getServerVariables().getSessionid() != null 
	          			&& MobApplication.Instance().getDatasource().getServerVariables().getSessionid().equalsIgnoreCase("") == false)
	          			&& MobApplication.Instance().getAppTheme() != null);
	}
	
	
	/**
	 * Measures the window, applies the theme and then calls initializeScreenAfterCreatedView
	 */
	protected void doLayout()
	{
		try
		{
			// Set before anything can throw, so a failed layout is not retried on the next focus
			// gain.
			m_layoutIsInitialized = true;
			FrameLayout l_lytRootLayout = (FrameLayout)this.findViewById(R.id.AppRootLayout);
			// Even this early return goes through the finally block, so the previous screen is
			// still killed.
			if(l_lytRootLayout == null)
				return;
				
			m_windowWidth = l_lytRootLayout.getWidth();
			m_windowHeight = l_lytRootLayout.getHeight();
			// Padding is 3% of the root width per side. Example: a width of 720 gives round(21.6)
			// = 22 pixels per side. It is 0 when the screen isn't themeable or the theme has no
			// padding.
			m_paddingWidth = this.getIsThemeable() && MobApplication.Instance().getAppTheme() != null
					&& MobApplication.Instance().getAppTheme().getHaspadding() ? (int) Math.round(m_windowWidth * 0.03)
					: 0; // 3%
			// BASE SCREEN UP TO THIS POINT DOES NOT TAKE INTO ACCOUNT
			// THE HEIGHT OF THE TABBAR, 
			// ETC... ALL HEIGHT CALCULATIONS AFTER THIS EVENT
			// SHOULD USE GETMAINBODYHEIGHT INSTEAD
			m_mainBodyWidth = (m_baseView.getWidth() - m_paddingWidth - m_paddingWidth);
			m_mainBodyHeight = m_baseView.getHeight();
			
			// MAKE SURE TABBAR IS VISIBLE IF APP HAS TABBAR
			this.showTabbarIfAppHasTabBar();
	
			
			if(this.getIsThemeable() == true)
			{
				AppTheme l_appTheme = MobApplication.Instance().getAppTheme();
				if(l_appTheme != null)
				{
					// LOAD THE HEADER / SHADOW PARTS OF THE THEME
					if(this.getHasNavBar())
					{
						FrameLayout l_lytNavbarShadowView =(FrameLayout)this.findViewById(R.id.BaseScreenNavbarShadow);
						l_lytNavbarShadowView.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("navbar_shadow", this));
					}
					
					// LOAD THE TABBAR PARTS BACK PARTS OF THE THEME
					if(this.getHasTabBar())
					{
						RelativeLayout l_lytTabbarShadowView = (RelativeLayout)this.findViewById(R.id.BaseScreenTabbarShadow);
						l_lytTabbarShadowView.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("tabbar_shadow", this));
					}
					
					// SET THE PADDING BASED ON THEME
					FrameLayout l_lytCenterLayout = (FrameLayout)this.findViewById(R.id.BaseScreenCenterBaseLayout);
					FrameLayout l_lytPaddingLeft = (FrameLayout)this.findViewById(R.id.BaseScreenPaddingLeft);
			        FrameLayout l_lytPaddingRight = (FrameLayout)this.findViewById(R.id.BaseScreenPaddingRight);
			
			        // When the theme has padding, the center column is set to exactly
			        // getMainBodyWidth, so left + center + right add up to the base view width,
			        // for example 22 + 676 + 22 = 720.
			        if(MobApplication.Instance().getAppTheme().getHaspadding() == true)
					{
						// SETUP THE PADDING LAYOUTS
						l_lytPaddingLeft.setLayoutParams(new LinearLayout.LayoutParams(this.getPaddingWidth(), LinearLayout.LayoutParams.MATCH_PARENT));  
				        l_lytPaddingLeft.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("main_body_left", this));
						l_lytPaddingLeft.setVisibility(View.VISIBLE);
							
						l_lytPaddingRight.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("main_body_right", this));
						l_lytPaddingRight.setLayoutParams(new LinearLayout.LayoutParams(this.getPaddingWidth(), LinearLayout.LayoutParams.MATCH_PARENT));  
					    l_lytPaddingRight.setVisibility(View.VISIBLE);
		                
					    l_lytCenterLayout.setLayoutParams(new LinearLayout.LayoutParams(getMainBodyWidth(), LinearLayout.LayoutParams.MATCH_PARENT));  
						
						l_lytPaddingLeft.requestLayout();
						l_lytPaddingRight.requestLayout();
						l_lytCenterLayout.requestLayout();
					}
					else
					{
						// THEME HAS NO PADDING, HIDE THE LAYOUTS
						l_lytPaddingLeft.setVisibility(View.GONE);
						l_lytPaddingRight.setVisibility(View.GONE);
					}
					
					// IF MAIN BODY BACKGROUND IMAGE IS REQUIRED, GET IT
					if(this.getShowMainBodybackgroundImage())
					{
						// Runs only for themeable screens with a theme, and only when
						// getShowMainBodybackgroundImage allows it.
						FrameLayout l_lytMainBodyBackgroundImage = (FrameLayout)this.findViewById(R.id.BaseScreenBodyBackgroundImage);
						Utils.setBackgroundImageToView("main_body_background", l_lytMainBodyBackgroundImage, this);
					}
					
					FrameLayout l_lytBaseBackgroundContainer = (FrameLayout)this.findViewById(R.id.AppBackgroundImageContainer);
					if(l_lytBaseBackgroundContainer != null)
					{
						// Both the background color and the background image depend on this color
						// being non-null; a theme without it gets neither.
						String l_appMainBackColor = l_appTheme.getAppmainbodybackgroundcolor();
						// IF BACKGROUND COLOR IS REQUIRED, SET STATIC COLOR
						// APP THEME BACKGROUND COLOR
						if(l_appMainBackColor != null)
						{
							// SET THE BACKGROUND COLOR
							if(this.getSetsAppBackgroungColor())
							{
								int l_color = Utils.getARGBColorFromString(l_appMainBackColor);
								l_lytBaseBackgroundContainer.setBackgroundColor(l_color);
							}
							
							// THE BACKGROUND IMAGE IS ENABLED, LOAD
							if(this.getShowsBackgroundImage())
							{
								// THE CATEGORY MIGTH HAVE A CUSTOM BACKGROUND IMAGE
								MobileAppMenuCategory l_curCat = MobApplication.Instance().getCurrentMenuCategory();
								String l_imageUrl;
								// A non-empty background image on the current menu category wins
								// over the theme's background image. An empty string counts as no
								// image.
								if(l_curCat != null
									&& l_curCat.getBackgroundImage() != null
									&& l_curCat.getBackgroundImage().equalsIgnoreCase("") == false)
									l_imageUrl  = l_curCat.getBackgroundImage();
								// NO THE APP THEME IS POSSIBLY FOR BACKGROUND IMAGE
								else
									l_imageUrl = MobApplication.Instance().getAppTheme().getBackgroundimage();
								
								// An empty or missing URL skips the download, so the image view
								// keeps whatever it showed before.
								if(Utils.safeConvertToString(l_imageUrl).equalsIgnoreCase("") == false)
								{
									ImageView l_backgroundLayout = (ImageView)this.findViewById(R.id.AppBackgroundImage);
									UrlImageViewHelper.setUrlDrawable(l_backgroundLayout, 
											l_imageUrl, 
											ImageView.ScaleType.CENTER_CROP);
								}
							}
						}
					}
					else
					{
						Logger.Instance().error("BaseScreen -> AppBackgroundImageContainer was null!", null);
					}
				}
				else
				{
					Logger.Instance().error("BaseScreen -> THEME was null!", null);
				}
			}
		
			// The subclass hook runs after the sizes and theme are in place, so it can use
			// getMainBodyWidth and related values. It runs before setupNavBar, so getNavbarButtons
			// can depend on state the hook set.
			this.initializeScreenAfterCreatedView();
			
			// SET THE GESTURE LISTENER
			if(this.getGestureListenerIsEnabled())
				setupGestureListener();
			
			// SET UP THE NAVBAR DESIGN / FUNCTIONALITY
			this.setupNavBar();
			
			// Uses the dark or default drawable chosen in getRootLayoutRescource.
			l_lytRootLayout.setBackgroundResource(this.getRootLayoutRescource());
		}
		catch(Throwable e)
		{
			Logger.Instance().error("Error on doLayout BaseScreen", e);
		}
		finally
		{
			// IN CASE A THROW WAS EXECUTED, MAKE SURE TO KILL THE PREVIOUS SCREEN
			// THE MAIN ACTIVITY MUST BE INTERRUPTED TO ALLOW THIS ACTIVITY TO DRAW
			new AsyncKillPreviousScreen().execute("");		
		}
	}
	
	/**
	 * THIS IS INVOKED IF GETGESTURELISTENERISENABLED RETURNS TRUE
	 */
	protected void setupGestureListener()
	{
		// The thresholds are recomputed on every call, but the detector and touch listener are
		// created only once and reused.
		SWIPE_MIN_DISTANCE = Utils.convertDPToPixels(this, 40);
		SWIPE_MAX_OFF_PATH = Utils.convertDPToPixels(this, 200);
		
		if(m_gDetector == null)
		{
			m_gDetector = new GestureDetector(this, this);
	    
	    	m_gestureListener = new View.OnTouchListener() 
	    	{
	        	public boolean onTouch(View v, MotionEvent event) 
	        	{
	            	// Passes every touch to the detector. Its result depends on onDown and onFling
	            	// below.
	            	return m_gDetector.onTouchEvent(event);
	        	}
		    };
		}
	    
	    // Attaches to getGestureListenerView, which is m_baseView unless a subclass overrides it.
	    this.getGestureListenerView().setOnTouchListener(m_gestureListener);
	}
	
	protected View getGestureListenerView()
	{
		return m_baseView;
	}
	
	/**
	 * Off by default, so flings are only detected on screens that opt in.
	 */
	protected boolean getGestureListenerIsEnabled()
	{
		return false;
	}
	
	/**
	 * true reports left and right flings; false reports up and down flings instead.
	 */
	protected boolean getGestureListenerListensHorizontally()
	{
		return true;
	}
	
	// OVERRIDE THESE METHODS TO SUBSCRIBE TO EVENTS
	protected void flingedLeft() {};		
	protected void flingedRight() {};
	protected void flingedUp() {};
	protected void flingedDown() {};
	
	protected void setupNavBar()
	{
		if(this.getHasNavBar())
		{
			// SET THE TITLE
			String l_title = this.getScreenTitle();
			this.setTitle(l_title);
			
			// SET THE OPTIONS AFTER TITLE IS LABELED (useful for custom interaction with STATE variables)
			List<Object> l_buttons = this.getNavbarButtons();
			// The container is emptied first, so calling this again does not duplicate buttons.
			// Entries that are neither JButton nor JImageButton are skipped silently.
			if(l_buttons != null)
			{
				LinearLayout l_layout = (LinearLayout)this.findViewById(R.id.NavBarButtons);
				if(l_layout != null)
				{
					l_layout.removeAllViews();
					for(Object l_btn : l_buttons)
					{
						if(l_btn instanceof JButton)
						{
							JButton l_btnCasted = (JButton)l_btn;
							if(l_btnCasted.getParent() != null)
								l_layout.removeView(l_btnCasted);
							l_layout.addView(l_btnCasted);
							// Each button is refreshed after it is attached to the nav bar.
							l_btnCasted.forceRefresh();
						}
						else if(l_btn instanceof JImageButton)
						{
							JImageButton l_btnCasted = (JImageButton)l_btn;
							if(l_btnCasted.getParent() != null)
								l_layout.removeView(l_btnCasted);
							l_layout.addView(l_btnCasted);
							l_btnCasted.forceRefresh();
						}
					}
				}
			}
		}
	}
	
	/***
	 * ABSTRACT METHOD THAT THE DERIVED CLASS SHOULD IMPLEMENT
	 * THIS METHOD GETS CALLED AFTER THE BASE LAYOUT HAS BEEN SET UP
	 * SO THE DERIVED SCREEN CAN INITIALIZE ITS OWN VIEWS
	 */
	protected abstract void initializeScreenAfterCreatedView();
	
	protected boolean getHasNavBar()
	{
		return true;
	}
	
	protected boolean getHasTabBar()
	{
		// With no theme loaded, the tab bar defaults to shown.
		return MobApplication.Instance().getAppTheme() != null ? MobApplication.Instance().getAppTheme().getHastabbar() : true;
	}
	
	protected boolean getShowMainBodybackgroundImage()
	{
		return MobApplication.Instance().getAppTheme() != null ? MobApplication.Instance().getAppTheme().getShowsbodybackgroundimage() : true;
	}
	
	protected boolean getIsThemeable()
	{
		return true;
	}
	
	protected boolean getShowsBackgroundImage()
	{
		return true;
	}
	
	protected boolean getSetsAppBackgroungColor()
	{
		return true;
	}
	
	public int getWindowWidth()
	{
		return m_windowWidth;
	}
	
	public int getWindowHeight()
	{
		return m_windowHeight;
	}
	
	public int getMainBodyWidth()
	{
		return m_mainBodyWidth;
	}
	
	public int getMainBodyHeight()
	{
		return m_mainBodyHeight;
	}
	
	public int getPaddingWidth()
	{
		return m_paddingWidth;
	}
	
	/**
	 * THIS METHOD SHOULD RETURN A LIST OF JBUTTONS / JIMAGEBUTTONS ONLY
	 * RETURN NULL IF NO BUTTONS ARE DESIRED
	 */
	protected List<Object> getNavbarButtons()
	{
		return null;
	}
	
	@Override
	public boolean onDown(MotionEvent a_e) 
	{
		// Returning true from onDown makes the detector's onTouchEvent return true for the down
		// event. That keeps the following move and up events coming to the listener, which onFling
		// needs.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		if(e1 != null && e2 != null)
		{
			Logger.Instance().info("FLING!");
			try 
			{
				if(this.getGestureListenerListensHorizontally())
				{
					// Example, taking the thresholds as 80 and 400 pixels: a horizontal drag from
					// x=100 to x=250 with a y drift of 50 and a velocityX of 900 moves 150 > 80 to
					// the right, so flingedRight runs. A y drift of 450 returns false before the
					// direction is checked.
					if((Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH))
						return false;
	
					if((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE)
					{
			            if(Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			            {
						   Logger.Instance().info("Flinged right!");
						   this.flingedRight();
			            }
					} 
					else if((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE)
					{
			            if(Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			            {
						   Logger.Instance().info("Flinged left!");
						   this.flingedLeft();
			            }
				    }
				}
				else
				{
					if((Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH))
						return false;
	
					if((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE)
					{
			            if(Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
			            {
						   Logger.Instance().info("Flinged down!");
						   this.flingedDown();
			            }
					} 
					else if((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE)
					{
			            if(Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
			            {
						   Logger.Instance().info("Flinged up!");
						   this.flingedUp();
			            }
				    }
				}
			} 
			catch (Exception e) 
			{
				Logger.Instance().error("Fling error!", e);
			}
		}
		// Always returns false, even after a hook has run, so a fling never reports the event as
		// consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent a_e) {}

	@Override
	public boolean onScroll(MotionEvent a_e1, MotionEvent a_e2, float a_distanceX, float a_distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent a_e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent a_e) {
		return false;
	}
	
	/**
	 * Delays killing the previous screen so this screen gets a chance to draw first. The String
	 * parameter and Long result carry no data.
	 */
	private class AsyncKillPreviousScreen extends AsyncTask<String, Integer, Long> 
    {
		@Override
        protected void onPreExecute() 
        {
        	
        }
        
		@Override
        protected Long doInBackground(String... params) 
        {
			try
			{
				// YIELD THE THREAD FOR 1/2 A SECOND
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			} 
        	// The result value is ignored by onPostExecute.
        	return Long.valueOf("1");
        }
        
		@Override
        protected void onPostExecute(Long result)
        {
        	MobApplication.Instance().killPreviousScreen();
        }
    }
	
	// Detaches drawable callbacks and removes child views so the layout can be released
    private void unbindDrawables(View view)
    {
           
       if (view != null)
       {
          if (view.getBackground() != null)
          {
             view.getBackground().setCallback(null);
          }

          // AdapterView is excluded because its removeAllViews throws
          // UnsupportedOperationException; its children are not visited either.
          if (view instanceof ViewGroup && !(view instanceof AdapterView))
          {
                for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
                {
                   unbindDrawables(((ViewGroup)view).getChildAt(i));
                }
                ((ViewGroup)view).removeAllViews();
          }
       }
    }
	
	protected String getScreenTitle()
	{
		return MobApplication.Instance().getCurrentApplicationTitle();
	}
	
	protected int getRootLayoutRescource()
    {
    	int l_exit = R.drawable.main_body_background_default; 
    	// Dark themes get the second drawable. With no theme, or a light theme, the default
    	// drawable is used.
    	if(MobApplication.Instance().getAppTheme() != null
		    	&& MobApplication.Instance().getAppTheme().getTypeIsDark() == true)
    		l_exit = R.drawable.main_body_background_default_2; 
    	return l_exit;
    }
	
	public void handleUpdateFromNotification()
    {
		// THIS METHOD CAN BE CALLED FROM ANOTHER THREAD, MAKE SURE IT CALLS
		// A METHOD IN THE UI THREAD
	    this.runOnUiThread(new Runnable() 
	    {
	        public void run() 
	        {
		    	try
		    	{
		    		// At most one prompt is shown at a time. It can't be cancelled, so the user
		    		// must choose yes or no, and either choice clears the field.
		    		if(m_alertDialog == null)
		    		{
			    		String l_message = BaseScreen.this.getResources().getString(R.string.str_pushNotificationMsg);
			    		String l_yes = BaseScreen.this.getResources().getString(R.string.str_yes);
			    		String l_no = BaseScreen.this.getResources().getString(R.string.str_no);
			    	
			    		AlertDialog.Builder builder = new AlertDialog.Builder(BaseScreen.this);
			    		builder.setMessage(l_message)
			    			   .setCancelable(false)
			    			   .setPositiveButton(l_yes, new DialogInterface.OnClickListener() 
			    			   {
			    		           public void onClick(DialogInterface dialog, int which) 
			    		           {
			    		        	   dialog.cancel();
			    		        	   // GO TO THE HOME SCREEN
			    		        	   BaseScreen.this.gotoHomeScreenAfterNotificationReceived();
			    		        	   m_alertDialog = null;
			    		           }
			    		       })
			    		       .setNegativeButton(l_no, new DialogInterface.OnClickListener() 
			    		       {
			    		           public void onClick(DialogInterface dialog, int id) 
			    		           {
			    		        	   // JUST DISMISS THE DIALOG
			    		        	   dialog.cancel();
			    		        	   m_alertDialog = null;
			    		           }
			    		       });
			    		m_alertDialog = builder.create();
			    		m_alertDialog.show();
			    	}
		    	}
		    	catch(Exception e)
		    	{
		    		Logger.Instance().error("handleUpdateFromNotification error!", e);
		    	}
		    }
	    });
    }
    
    /**
     * THIS METHOD WILL NOT START ANOTHER ACTIVITY IF THE CURRENT ACTIVITY
     * IS THE HOME SCREEN
     */
    private void gotoHomeScreenAfterNotificationReceived()
    {
    	try
    	{
    		// Records that the notification raised the app before deciding where to go.
    		MobApplication.Instance().setApplicationWasRaisedByNotification(this);
    		// The check uses the application's current screen, which may be a different activity
    		// from this one. If home is already showing, it handles the notifications directly,
    		// and no new home screen is opened.
    		if(MobApplication.Instance().getCurrentScreen() instanceof HomeScreen)
    		{
    			Logger.Instance().info("BaseScreen -> Current Screen is Home SCreen -> calling handle push notifications...");
    			HomeScreen l_screen = (HomeScreen)MobApplication.Instance().getCurrentScreen();
    			l_screen.triggerHandlePushNotifications();
    		}
    		else
    		{
    			Logger.Instance().info("BaseScreen -> Current Screen is not Home Screen -> going to Home Screen...");
    			MobApplication.Instance().openPage(BaseScreen.this, HomeScreen.class);
    		}
    	}
    	catch(Exception e)
    	{
    		Logger.Instance().error("gotoHomeScreenAfterNotificationReceived Error", e);
    	}
    }
	
	protected void hideMainDataView()
	{
		try
		{
			// INVISIBLE keeps the view's space in the layout, so showing it again does not shift
			// the surrounding views.
			this.getBaseObrivelView().setVisibility(View.INVISIBLE);
		}
		catch(Exception e)
		{
			Logger.Instance().error("Error in hideMainDataView()", e);
		}
	}
	
	protected void showMainDataView()
	{
		try
		{
			this.getBaseObrivelView().setVisibility(View.VISIBLE);
		}
		catch(Exception e)
		{
			Logger.Instance().error("Error in showMainDataView()", e);
		}
	}
}
