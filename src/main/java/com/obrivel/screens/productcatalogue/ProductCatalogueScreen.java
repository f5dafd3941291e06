/*
 * Shows a product catalogue list from a local database that is downloaded and unzipped, or reused
 * from cache, when the screen loads. The list walks through up to three group levels and then
 * shows products, which are narrowed in the database by selected filters and then in memory by
 * search text and favourites. Every reload runs PrepareUIAndData on a background task and then
 * setupWidgets, which rebuilds the adapter for the current DisplayMode. Back steps up one level at
 * a time. On pause the screen state is stored under "listViewIndex" in history page parameters and
 * applied once by restoreState on the next preparation.
 */
package com.obrivel.screens.productcatalogue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.JBodyImageButton;
import com.obrivel.controls.JWebView;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.dialogs.CustomListDialog;
import com.obrivel.entities.DialogItemEntity;
import com.obrivel.entities.ProductCatalogueEntity;
import com.obrivel.entities.ProductCatalogueGroupEntity;
import com.obrivel.entities.ProductCatalogueItemEntity;
import com.obrivel.entities.ProductCatalogueListEntity;
import com.obrivel.entities.XmlClass;
import com.obrivel.enums.DisplayMode;
import com.obrivel.enums.ProductCatologListType;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.BaseListScreen;
import com.obrivel.screens.interiormap.InteriorMapScreen;
import com.obrivel.screens.map.MapScreen;
import com.obrivel.utils.HistoryItem;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One list view binds either group rows or product rows, both as XmlClass. The screen is also its
 * own listener for the filter dialog's OK button, the two detail buttons and the notes dialog
 * completion.
 */
public class ProductCatalogueScreen extends BaseListScreen<XmlClass, LinearLayout> implements CustomListDialog.CustomListNoticeDialogListener, View.OnClickListener, ProductDetailsNotesDialog.OnCompleteListener {
	/**
	 * Dialog rows mirror m_currentFilters index for index, so onCustomListDialogButtonClick can
	 * copy the selection of row i back to filter i. The rows are built once and reused while their
	 * count matches the filter count.
	 */
	private ArrayList<DialogItemEntity> m_ItemList = new ArrayList<DialogItemEntity>();
	/**
	 * Set once the filter list turns out empty and the dialog shows a single message row; while
	 * true, OK copies nothing back.
	 */
	private boolean m_noFiltersMessage = false;
	
	//Product details
	private ProductCatalogueItemEntity m_currentShowingProductEntity = null;
	
	/**
	 * The first-level selected id used for the last product query.
	 * loadProductsForSelectedFiltersAndSearchText compares it with the list's current selection to
	 * decide whether to query again; 0 means no selection.
	 */
	private int m_currentFirstGroupSelectedValue = 0;
	/**
	 * The second-level selected id used for the last product query; 0 means none.
	 */
	private int m_currentSecondGroupSelectedValue = 0;
	/**
	 * The third-level selected id used for the last product query; 0 means none.
	 */
	private int m_currentThirdGroupSelectedValue = 0;
	
	/**
	 * Drives getEntities, getAdapter, back handling and whether the search field is visible.
	 */
	private DisplayMode m_currentMode = DisplayMode.FIRST_GROUP;
	/**
	 * The user's toggle from the favourites nav bar button, flipped on each click.
	 */
	private Boolean m_showsOnlyFavorites = false;
	/**
	 * The combined favourites setting (user toggle or list-level setting) applied to the current
	 * product list; a change to it forces a new query.
	 */
	private Boolean m_currentShowsOnlyFavoritesState = false;

	/**
	 * Comma-separated ids of the selected first-group filters used for the last query; "" when
	 * none are selected.
	 */
	private String m_firstGroupSelectedItems = "";
	private String m_secondGroupSelectedItems = "";
	private String m_thirdGroupSelectedItems = "";
	/**
	 * The trimmed search text last applied to the products; it is compared with the field's text
	 * ignoring case.
	 */
	private String m_currentSearchText = "";
	
	/**
	 * Catalogue from the data provider; its id names the database file and is passed to every
	 * product and filter query.
	 */
	private ProductCatalogueEntity m_catalogue;
	/**
	 * The list record from the local database, holding the group ids, default values and selected
	 * values of each level.
	 */
	private ProductCatalogueListEntity m_catalogueList;
	
	
	
	/**
	 * Rows for the group level currently shown; returned by getEntities in any mode other than
	 * SHOW_PRODUCTS.
	 */
	List<XmlClass> m_currentGroupItems;
	/**
	 * Products after database and in-memory filtering; filterProductList removes entries from this
	 * list in place.
	 */
	List<XmlClass> m_currentProducts;
	/**
	 * Null until the filter button is first pressed or a saved state supplies it; afterwards it
	 * holds a header row followed by that group's filter rows, for each of groups 1 to 3 that has
	 * filters.
	 */
	private List<ProductCatalogueGroupEntity> m_currentFilters;
	
	
	/**
	 * Makes the first product load query the database even when no selection, filter or search
	 * value has changed yet.
	 */
	private Boolean m_isInitialLoading = true;
	
	/**
	 * Opened together with m_db in loadDbFromDisk and passed into it; both are closed in
	 * onDestroy.
	 */
	private UserActionsDatabase m_actionsDB;
	private ProductCatalogueLocalDatabase m_db;
	
	private RelativeLayout m_detailsParent;
	private JBodyImageButton m_btnComments;
	private JBodyImageButton m_btnFav;
	private JWebView m_webView;
	
	private LinearLayout m_listContainer;
	private ListView m_listView;
	
	private LinearLayout m_txtSearchContainer;
	private EditText m_txtSearch;				
	
	/**
	 * Title used for the group levels; handleVisibilityOfControls refreshes it from getScreenTitle
	 * whenever a group level is shown.
	 */
	private String m_globalScreenTitle = MobApplication.Instance().getCurrentApplicationTitle();
	
	int m_tabbarType;
	
	/**
	 * Filled by saveState on pause or by restoreState, then cleared by setupWidgets after it has
	 * reapplied the list position, search text and open product.
	 */
	private ProductCatalogSaveState m_state = null;
	
	private ProductDetailsNotesDialog m_dialog;
	
	private Drawable m_favDrawable;
    private Drawable m_notesDrawable;
    
    /**
     * A new button is created by setFilters on each nav bar rebuild; its icon is switched to the
     * selected variant when any filter is selected.
     */
    private NavBarImageButton m_gotoFiltersView = null;
	
	@Override
	protected void setupWidgets() {
		try{
			// Detaches the old adapter before one is built for the mode that PrepareUIAndData has
			// just chosen.
			m_listView.setAdapter(null);
			
			handleVisibilityOfControls();
			
			
			BaseCategoryAdapter<XmlClass> l_adapter = getAdapter();
			if (l_adapter != null){
				m_listView.setAdapter(l_adapter);
			}
			else {
				Logger.Instance().error("ProductCatalogueScreen -> getAdapter() returned null", null);
			}
				
			// Shows the message either when no adapter could be built (no entities or no actions
			// database) or when the current level or product list is empty.
			if (l_adapter == null || getEntities() == null || getEntities().size() == 0){
				this.showNoDataMessageForThisScreen();
			}		
			
			// Runs only on the first refresh after a restore. Clearing m_state afterwards also
			// lets loadProductsForSelectedFiltersAndSearchText read the search field again, since
			// it skips the field while a state is pending.
			if (l_adapter != null && m_state != null){
				if (m_state.getShowingProduct() != null){
					getNavbarButtons();
					this.loadHtmlDetailForProduct(m_state.getShowingProduct());
				}	
				
				// Puts the list back at the scroll position captured by
				// m_listView.onSaveInstanceState in saveState.
				m_listView.onRestoreInstanceState(m_state.getListState());
				
				// m_currentSearchText was taken from the saved state in restoreState, so the field
				// shows the text the products were filtered with.
				m_txtSearch.setText(m_currentSearchText);
				
				m_state = null;
			}
			
			this.hideKeyboard();
		}
		catch (Exception e){
			Logger.Instance().error("ProductCatalogueScreen -> error!", e);
		}
		
	}
	
	/**
	 * Title that was shown before a product's details replaced it with the product name;
	 * backWasHandledByMe restores it and resets it to "".
	 */
	private String m_tempTitle = "";
	@Override
	public void onPause() {
		try{
			// Needs at least two history entries; with fewer, nothing is saved. The state goes
			// into the page parameters of the second-to-last entry, under the same "listViewIndex"
			// key that restoreState reads from the current screen parameters.
			if(MobApplication.Instance().getHistory().size() > 1){
				HistoryItem l_hitem = MobApplication.Instance().getHistory().get(MobApplication.Instance().getHistory().size() - 2);
				saveState();
				l_hitem.getPageParameters().put("listViewIndex", m_state);	
			}
		}
		catch(Throwable ex){
			Logger.Instance().error("ERROR -> Product catalogue Screen -> onPause", ex);
		}
		
		super.onPause();
	}

	protected void showNoDataMessageForThisScreen(){
		String l_msgToBeShown;
		// The favourites message is chosen when either the list itself is favourites-only or the
		// user has turned the favourites toggle on.
		if (m_catalogueList.getShowsOnlyFavorites() == true || m_showsOnlyFavorites == true){
			l_msgToBeShown = getResources().getString(R.string.str_listShowsOnlyFavorites);
		}
		else {
			l_msgToBeShown= getResources().getString(R.string.str_noProductsAvailable);
		}		

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(l_msgToBeShown)
		            .setCancelable(true)
		       .setNeutralButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	protected void clearWidgets() {
		
	}
	
	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.productcataloguescreen;
	}
	
	@Override
	protected void initializeScreenAfterCreatedView() {
		try{
			// Tab bar theme type, passed with the icon name whenever the detail button images are
			// loaded.
			m_tabbarType = MobApplication.Instance().getAppTheme().getTabbarthemetype();
			
			m_listContainer = (LinearLayout) this.findViewById(R.id.ProductsMainListLayout);
			LinearLayout l_lt = this.getBaseObrivelView();
			m_listView = (ListView) l_lt.findViewById(R.id.VerticalListScreenListView);
			// Finds each view and applies the theme colours. super is called only after every view
			// field has been assigned.
			m_listView.setFastScrollEnabled(true);
			
			m_txtSearchContainer = (LinearLayout)this.findViewById(R.id.ProductsSearchLayout);
			m_txtSearchContainer.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
			m_txtSearch = (EditText)l_lt.findViewById(R.id.ProductsSearchField);
			m_txtSearch.setHintTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSectextcolor()));
			m_txtSearch.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSectextcolor()));
			
			m_txtSearch.setOnKeyListener(new View.OnKeyListener()
			{
			    @Override
			    public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
			    {
			        // Only Enter on key down reloads and consumes the key; the key-up event and
			        // every other key fall through with false.
			        if (view.getId() == R.id.ProductsSearchField)
			        {
			            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN )
			            {
			                hideKeyboard();
			                fixUIAndDataInAsyncMode();
			                return true;
			            }
			        }

			        return false;
			    }
			});
			
			m_detailsParent = (RelativeLayout) this.findViewById(R.id.ProductsDetailParent);
			m_detailsParent.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getTabbarcolor()));
			m_btnComments = (JBodyImageButton)this.findViewById(R.id.ProductsDetailCommentBtn);
			m_btnComments.setBackgroundColor(Color.TRANSPARENT);
			Utils.makeClickable(this, m_btnComments);
			m_btnComments.setOnClickListener(this);
			
			m_btnFav = (JBodyImageButton)this.findViewById(R.id.ProductsDetailFavBtn);
			m_btnFav.setBackgroundColor(Color.TRANSPARENT);
			Utils.makeClickable(this, m_btnFav);
			m_btnFav.setOnClickListener(this);
			
			m_webView = (JWebView)this.findViewById(R.id.ProductsDetailWebView);
	        if (MobApplication.Instance().getAppTheme().getTypeIsLight() == true){
				m_webView.setBackgroundColor(-328966);
			}
			else {
				m_webView.setBackgroundColor(-0xcccccd);
			}
			// The detail HTML is loaded from a string, so its encoding is set here rather than
			// taken from a response header.
			m_webView.getSettings().setDefaultTextEncodingName("utf-8");
			
			
			super.initializeScreenAfterCreatedView();
		}
		catch(Exception e){
			Logger.Instance().error("ProductCatalogueScreen -> initializeScreenAfterCreatedView() error", e);
		}
	}
	
	@Override
	public void onBackPressed() {
		// False only when the screen is at the first group level, or when stepping back finds no
		// earlier level to show; then the base class handles back.
		Boolean l_doNOTcontinueWithSuper = backWasHandledByMe();
		// Cleared in every case, so a product stays current only while its details are open.
		m_currentShowingProductEntity = null;
		
		if (l_doNOTcontinueWithSuper == false){
			super.onBackPressed();
		}
		else if (this.m_listView != null && m_listContainer != null){
			if (m_listContainer.getVisibility() == View.VISIBLE){
				this.m_listView.invalidateViews();
			}
		}
	}

	@Override
	protected boolean loadData() {
		Boolean l_retval = false;
		
		// The list id comes from the screen parameters; safeConvertToInt turns a missing or
		// non-numeric value into an int before the lookup.
		int l_curListId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_PRODUCT_CATALOGUE_LIST_ID"));
		m_catalogue = MobApplication.Instance().getDataProvider().getProductCatalogue(this, l_curListId);
		// A null catalogue leaves the result false. A cached catalogue is loaded from disk first,
		// and only if that fails is the database downloaded once more.
		if (m_catalogue != null){
			if (m_catalogue.wasRetrivedByTheLocalCache() == false){
				Logger.Instance().info("ProductCatalogueScreen -> Downloading database from Server");
				l_retval = downloadDataBaseUnzipAndLoadFromDisk(l_curListId);
			}
			else {
				Logger.Instance().info("ProductCatalogueScreen -> USING CACHE -> Got database trying to load from file!");
				l_retval = loadDbFromDisk(l_curListId);
				if (l_retval == true){
					Logger.Instance().info("ProductCatalogueScreen -> db loaded ok from local file");
				}
				else {
					Logger.Instance().error("ProductCatalogueScreen -> db did NOT load ok from local file! Trying to download again!!!", null);
					l_retval = downloadDataBaseUnzipAndLoadFromDisk(l_curListId);
				}
			}
		}
		return l_retval;
	}
	
	private boolean downloadDataBaseUnzipAndLoadFromDisk(int a_listId){
		boolean l_retval = false;
		Logger.Instance().info("ProductCatalogueScreen -> downloadDataBaseUnzipAndLoadFromDisk for list wit id " + a_listId);
		// The zipped database is fetched by catalogue id; the file is loaded only if unzipping
		// reports success, otherwise false is returned.
		Boolean l_unzippedok = MobApplication.Instance().getDataProvider().getProductCatalogueZippedDb(this, m_catalogue.getId());
		if (l_unzippedok == true){
			Logger.Instance().info("ProductCatalogueScreen -> downloadDataBaseUnzipAndLoadFromDisk unzipped ok!");
			l_retval  = loadDbFromDisk(a_listId);
		}
		
		return l_retval;
	}
	
	private boolean loadDbFromDisk(int a_listId){
		boolean l_retval = false;		
		
		// The file path comes from the catalogue id, while the list record inside it is looked up
		// by the list id passed in.
		String l_dbFullPath = ProductCatalogueLocalDatabase.getDataBaseFullPath(m_catalogue.getId());
		Logger.Instance().info("ProductCatalogueScreen -> loadDbFromDisk file: " + l_dbFullPath);
		
		
		// Both databases opened here are closed in onDestroy, or here when a new download loads
		// them again.
		if (m_db != null){
			m_db.close();
		}
		if (m_actionsDB != null){
			m_actionsDB.close();
		}
		m_actionsDB = new UserActionsDatabase(this, "user_actions_db.sqlite");
		// The catalogue database is given the user actions database when it is constructed.
		m_db = new ProductCatalogueLocalDatabase(this, l_dbFullPath, m_actionsDB);
		
		m_catalogueList = m_db.getProductCatalogueListById(a_listId);
		// A missing list record makes this return false, which lets loadData fall back to a
		// download. On success PrepareUIAndData runs on the calling thread.
		if (m_catalogueList != null){
			Logger.Instance().info("Got Product catalogue List: " + m_catalogueList.getName());
			PrepareUIAndData();
			l_retval = true;
		}
		
		return l_retval;
	}

	@Override
	protected List<XmlClass> getEntities() {
		// Products in SHOW_PRODUCTS mode, otherwise the rows of the current group level; either
		// may be null before the first preparation.
		return m_currentMode.equals(DisplayMode.SHOW_PRODUCTS) ? m_currentProducts : m_currentGroupItems;
	}
	
	
	
	@Override
	public void onDestroy() {
		Logger.Instance().info("Product Catalogue Screen Pausing -> closing databases!");
		// Closes whichever of the two databases were opened by loadDbFromDisk.
		if (m_db != null){
			m_db.close();
		}
		if (m_actionsDB != null){
			m_actionsDB.close();
		}		
		super.onDestroy();
	}
	
	protected BaseCategoryAdapter<XmlClass> getAdapter() {
		// Returns null when there are no entities or the actions database is not open. In product
		// mode a BIG_IMAGE_CATALOG list gets the image cell layout with the last flag true, and
		// any other list type gets the item cell with false; group levels get GroupAdapter.
		return getEntities() != null && m_actionsDB != null ? 	m_currentMode.equals(DisplayMode.SHOW_PRODUCTS) ?  
				m_catalogueList.getCatalogListType().equals(ProductCatologListType.BIG_IMAGE_CATALOG) ? 
				new ItemAdapter(this, R.layout.productcatalogimagecell, getEntities(), m_catalogueList.getCatalogListType(), m_catalogueList.showsFavoriteIcon(), true) : 
					new ItemAdapter(this, R.layout.productcatalogueitemcell, getEntities(), m_catalogueList.getCatalogListType(), m_catalogueList.showsFavoriteIcon(), false)	: 
						new GroupAdapter(this, R.layout.productcataloguegroupcell, getEntities())	: null;
	};
	
	@Override
	protected List<Object> getNavbarButtons() {
		// Buttons appear only in product mode; group levels and a list that has not loaded get an
		// empty list.
		List<Object> l_lstButtons = new ArrayList<Object>();
		
		if (m_catalogueList != null){			
			if (m_currentMode.equals(DisplayMode.SHOW_PRODUCTS)){
				if (m_detailsParent.getVisibility() == View.VISIBLE){
					// With details open, only a map button is offered, and only when the product
					// asks for it. A map point id above 0 opens MapScreen; otherwise the interior
					// map is opened with the product's level and point ids.
					if (m_currentShowingProductEntity.shouldShowMapIcon() == true){
						NavBarImageButton l_gotoMap = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_map");
						l_gotoMap.setOnClickListener(new View.OnClickListener() {					
							@Override
							public void onClick(View v) {			
								if (m_currentShowingProductEntity.getMapPointId() > 0){
									MobApplication.Instance().openPage(ProductCatalogueScreen.this, MapScreen.class, Utils.makeParams("App_MapPoint_Id", m_currentShowingProductEntity.getMapPointId()));	
								}
								else{
									openInteriorMapForLinkedEntity(m_currentShowingProductEntity);
								}								
							}
						});
						l_lstButtons.add(l_gotoMap);
					}				
				}
				else{
					// On a list that is not favourites-only, the filter and favourite toggle
					// buttons are offered, each only when the list enables its icon.
					if (m_catalogueList.getShowsOnlyFavorites() == false){
						if (m_catalogueList.showsFiltersIcon() == true){
							setFilters();
							l_lstButtons.add(m_gotoFiltersView);
						}
						
						if (m_catalogueList.showsFavoriteIcon() == true){
							l_lstButtons.add(setFavorite());
						}										
						
						if (m_currentFilters != null){
							for (int i = 0; i < m_currentFilters.size(); i++) {
								// Stops at the first selected entry, so a single selected filter
								// is enough to switch the filter icon.
								if (m_currentFilters.get(i).getIsSelected() == true){		
									m_gotoFiltersView.forceFixMe(UIButtonSize.UIBSize_Small, "icon_filter_selected");
									break;
								}
							}
						}											
					}
					else{
						// On a favourites-only list, a disabled selected-favourites icon shows the
						// fixed mode and cannot be toggled.
						if (m_catalogueList.showsFavoriteIcon() == true){
							NavBarImageButton l_favs = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_favorites_selected");
							l_favs.setEnabled(false);
							l_lstButtons.add(l_favs);
						}
					}
				}				
			}
		}
		
		return l_lstButtons;
	}
	
	//catalog groups navigation methods
	public void handleGroupSelectionForCurrentMode(ProductCatalogueGroupEntity a_selectedGroup){
		//first level selection
		if (m_currentMode.equals(DisplayMode.FIRST_GROUP)){
			// Stores the tapped id as this level's selection, so its shouldShow check fails on
			// reload and PrepareUIAndData moves on. Example: at FIRST_GROUP, tapping group 7 sets
			// the first selection to 7; the reload then shows the second level if it is active
			// without a default, otherwise the next one, otherwise products. In product mode
			// nothing is stored, but the title still changes and the data reloads.
			m_catalogueList.setFirstGroupSelectedValueId(a_selectedGroup.getId());				
		}
		else if (m_currentMode.equals(DisplayMode.SECOND_GROUP)){
			m_catalogueList.setSecondGroupSelectedValueId(a_selectedGroup.getId());	
			
		}
		else if (m_currentMode.equals(DisplayMode.THIRD_GROUP)){
			m_catalogueList.setThirdGroupSelectedValueId(a_selectedGroup.getId());	
			
		}										
		
		MobApplication.Instance().setCurrentApplicationTitle(a_selectedGroup.getName());
		fixUIAndDataInAsyncMode();
	}
	
	//Product Details
	public void loadHtmlDetailForProduct(ProductCatalogueItemEntity a_entity){
		// A null entity does nothing. Otherwise the tab bar is hidden, the entity becomes current
		// and the button icons are set even if the product has no HTML; only non-empty HTML swaps
		// the list for the details.
		if (a_entity != null){
			hideTabbar();
			
			String l_showingTitle = Utils.safeConvertToString(getTitle());
			// The previous title is kept only when it differs from the product name, so back can
			// restore it.
			if (l_showingTitle.equalsIgnoreCase(a_entity.getName()) == false){
				m_tempTitle = (String)getTitle();
				MobApplication.Instance().setCurrentApplicationTitle(a_entity.getName());
			}
						
			String l_html = m_db.getHtmlDetailForProduct(a_entity.getId());
			m_currentShowingProductEntity = a_entity;
			
			m_btnFav.setImageDrawable(getFavoriteDrawable());
			m_btnComments.setImageDrawable(getNotesDrawable());			
			
			if (l_html != null && l_html.length() > 0){
				// Wraps the stored fragment with font size 12, top margin 10, the theme's primary
				// text colour and the server's custom CSS rules.
				int l_fontSize = 12;
				int l_topMargin = 10;
				String l_customCss = MobApplication.Instance().getDatasource().getServerVariables().getCustomcssrules();
				String l_color = MobApplication.Instance().getAppTheme().getPrimarytextcolor();
				l_html = Utils.wrapWithHtmlFrame(l_html, l_fontSize, l_color, l_topMargin, l_customCss);
				m_webView.loadHtmlFromString(l_html);
				
				m_listContainer.setVisibility(View.GONE);
				m_detailsParent.setVisibility(View.VISIBLE);			
				handleVisibilityOfControls();
			}
			
		}
	};
	
	//filters methods
	private void loadFiltersIfNeeded(){
		// Built only once per screen instance. Example: group 1 with two filters, group 2 with
		// none and group 3 with one gives [header1, f, f, header3, f], five entries; a group with
		// no filters adds no header.
		if (m_currentFilters == null){
			m_currentFilters = new ArrayList<ProductCatalogueGroupEntity>(); 
			List<ProductCatalogueGroupEntity> l_items;
			ProductCatalogueGroupEntity l_header;
			
			l_items = m_db.getFilters(m_catalogue.getId(), m_catalogueList, 1);
			if (l_items != null && l_items.size() > 0){
				l_header = new ProductCatalogueGroupEntity();
				l_header.setName(m_db.getGroupName(m_catalogue.getId(), 1));
				l_header.setIsForHeader(true);
				
				m_currentFilters.add(l_header);
				m_currentFilters.addAll(l_items);
			}
			
			l_items = m_db.getFilters(m_catalogue.getId(), m_catalogueList, 2);
			if (l_items != null && l_items.size() > 0){
				l_header = new ProductCatalogueGroupEntity();
				l_header.setName(m_db.getGroupName(m_catalogue.getId(), 2));
				l_header.setIsForHeader(true);
				
				m_currentFilters.add(l_header);
				m_currentFilters.addAll(l_items);	
			}
			
			l_items = m_db.getFilters(m_catalogue.getId(), m_catalogueList, 3);
			if (l_items != null && l_items.size() > 0){
				l_header = new ProductCatalogueGroupEntity();
				l_header.setName(m_db.getGroupName(m_catalogue.getId(), 3));
				l_header.setIsForHeader(true);
				
				m_currentFilters.add(l_header);
				m_currentFilters.addAll(l_items);	
			}		
			
		}
	}
	
	private String getGroupSelectedItemsCommaSeparated(int a_groupIndex){
		String l_exit = "";
		
		
		// Joins the ids of selected, non-header entries of one group in list order. Example:
		// selected ids 4 and 9 in group 2 give "4,9"; no selection, or a null or empty list, gives
		// "".
		if (m_currentFilters != null && m_currentFilters.size() > 0){
			for (ProductCatalogueGroupEntity l_group : m_currentFilters) {
				if (l_group.getGroupIndex() == a_groupIndex){
					if (l_group.getIsSelected() && l_group.getIsForHeader() == false){
						if (l_exit.length() == 0){
							l_exit = String.valueOf(l_group.getId());
						}
						else{
							l_exit = l_exit + "," + String.valueOf(l_group.getId());
						}
					}
				}
			}
		}
		
		return l_exit;
	}
	
	
	public void openInteriorMapForLinkedEntity(ProductCatalogueItemEntity a_entity){
		// The title is set to a single space before the interior map opens, with the product's
		// level id and point id as parameters.
		MobApplication.Instance().setCurrentApplicationTitle(" ");
		MobApplication.Instance().openPage(this, InteriorMapScreen.class, 
				Utils.makeParams("APP_InteriorMapLevel_Entity", a_entity.getInteriorMapLevelId(), 
						"APP_InteriorMapPoint_Entity", a_entity.getInteriorMapPointId()), true, 0);
	}
	
	@Override
	public void onCustomListDialogButtonClick(DialogFragment a_dialog) {
		// When the OK button is clicked
		if (m_noFiltersMessage == false){
			// Relies on m_ItemList and m_currentFilters being index-aligned. setIsSelected reports
			// whether the value changed, and the products reload only if at least one filter
			// changed.
			boolean l_reloadProducts = false;
			for (int i = 0; i < m_ItemList.size(); i++) {
				ProductCatalogueGroupEntity l_group = m_currentFilters.get(i);
				Boolean l_valueWasChanged = l_group.setIsSelected(m_ItemList.get(i).isSelected());
				
				if (l_reloadProducts == false && l_valueWasChanged == true){
					l_reloadProducts = true;
				}
			}
			
			if (l_reloadProducts == true){
				fixUIAndDataInAsyncMode();
			}
		}		
	}
	
	/**
	 * Shows the waiting message, runs PrepareUIAndData off the UI thread and then rebuilds the
	 * widgets. An exception is logged and yields -1, but onPostExecute does not read the result,
	 * so the message is hidden and setupWidgets runs either way.
	 */
	private class AsyncFixUIAndData extends AsyncTask<String, Integer, Long> {
	     protected void onPreExecute(){
	    	 MobApplication.Instance().ShowWaitingMessage(ProductCatalogueScreen.this);
	    }

	     protected Long doInBackground(String... urls) {
	    	 Long result = 1L;
	    	 try{
	    		 PrepareUIAndData();
	    	 }
	    	 catch(Exception ex){
	    		 Logger.Instance().error("Error on AsyncFixUIAndData", ex);
	    		 result = -1L;
	    	 }
		     
		     return result;
	     }

	     protected void onPostExecute(Long a_result) {
	    	 //Screen related ui changes
			 MobApplication.Instance().HideWaitingMessage();
			 setupWidgets();		 	 
	    }
	}    
	
	private void fixUIAndDataInAsyncMode(){
		// A new task is created for each call, because an AsyncTask instance can be executed only
		// once.
		final AsyncFixUIAndData task = new AsyncFixUIAndData();
		task.execute(new String[0]);
	}
	
	private void handleVisibilityOfControls(){
		// The search field is shown only in product mode.
		if (m_currentMode.equals(DisplayMode.SHOW_PRODUCTS)){
			m_txtSearchContainer.setVisibility(View.VISIBLE);
		}
		else{
			m_txtSearchContainer.setVisibility(View.GONE);
		}
		
		setupNavBar();
		
		// Leaving product mode clears the search field. The next product load, with no pending
		// state, then reads empty text and drops the previous search.
		if (m_currentMode.equals(DisplayMode.SHOW_PRODUCTS) == false){
			m_globalScreenTitle = getScreenTitle();
			m_txtSearch.setText("");
		}
	}
	
	/**
	 * Called from loadDbFromDisk and from AsyncFixUIAndData. A state restored in product mode
	 * shows the products. Otherwise the first level that has a group, no default and no selection
	 * is shown, and products only once every level is settled.
	 */
	private void PrepareUIAndData(){
		// A saved state is applied first, so its mode and selections decide which level is shown.
		restoreState();
		
		if (m_state != null && m_currentMode.equals(DisplayMode.SHOW_PRODUCTS)){
			loadProductsForSelectedFiltersAndSearchText();
			// Index 0 of the titles list is the title that was visible when saveState ran.
			MobApplication.Instance().setCurrentApplicationTitle(m_state.getTitlesList().get(0));
		}
		else{
			// Picks the first level that is active, has no default and has no selection; a level
			// with a default value or an existing selection is skipped.
			if (shouldShowFirstGroupSelection() == true){
				m_currentMode = DisplayMode.FIRST_GROUP;
				m_currentGroupItems = m_db.getGroupItemsForGroup(m_catalogueList.getFirstGroupId());
				MobApplication.Instance().setCurrentApplicationTitle(m_globalScreenTitle);
			}
			else if (shouldShowSecondGroupSelection() == true){
				m_currentMode = DisplayMode.SECOND_GROUP;
				m_currentGroupItems = m_db.getGroupItemsForGroup(m_catalogueList.getSecondGroupId());
				MobApplication.Instance().setCurrentApplicationTitle(m_globalScreenTitle);
			}
			else if (shouldShowThirdGroupSelection() == true){
				m_currentMode = DisplayMode.THIRD_GROUP;
				m_currentGroupItems = m_db.getGroupItemsForGroup(m_catalogueList.getThirdGroupId());	
				MobApplication.Instance().setCurrentApplicationTitle(m_globalScreenTitle);
			}
			else{
				m_currentMode = DisplayMode.SHOW_PRODUCTS;
				loadProductsForSelectedFiltersAndSearchText();				
			}
		}		
	
	}
	
	private void loadProductsForSelectedFiltersAndSearchText(){
		// Queries the database only when something has changed; otherwise the current product list
		// is filtered again as it stands.
		Boolean l_loadProductsFromDb = false;		
		
		// A level with a default value is not compared, so only user-chosen selections can trigger
		// a new query.
		if (m_catalogueList.getFirstGroupDefaultValueId() == 0 && m_currentFirstGroupSelectedValue != m_catalogueList.getFirstGroupSelectedValueId()){
			m_currentFirstGroupSelectedValue = m_catalogueList.getFirstGroupSelectedValueId();
			l_loadProductsFromDb = true;
		}	
		
		if (m_catalogueList.getSecondGroupDefaultValueId() == 0 && m_currentSecondGroupSelectedValue != m_catalogueList.getSecondGroupSelectedValueId()){
			m_currentSecondGroupSelectedValue = m_catalogueList.getSecondGroupSelectedValueId();
			l_loadProductsFromDb = true;
		}	
		
		if (m_catalogueList.getThirdGroupDefaultValueId() == 0 && m_currentThirdGroupSelectedValue != m_catalogueList.getThirdGroupSelectedValueId()){
			m_currentThirdGroupSelectedValue = m_catalogueList.getThirdGroupSelectedValueId();
			l_loadProductsFromDb = true;
		}		
		
		String l_first = getGroupSelectedItemsCommaSeparated(1);
		String l_second = getGroupSelectedItemsCommaSeparated(2);
		String l_third = getGroupSelectedItemsCommaSeparated(3);
		
		if (l_first.equalsIgnoreCase(m_firstGroupSelectedItems) == false){
			m_firstGroupSelectedItems = l_first;
			l_loadProductsFromDb = true;
		}
		
		if (l_second.equalsIgnoreCase(m_secondGroupSelectedItems) == false){
			m_secondGroupSelectedItems = l_second;
			l_loadProductsFromDb = true;
		}
		
		if (l_third.equalsIgnoreCase(m_thirdGroupSelectedItems) == false){
			m_thirdGroupSelectedItems = l_third;
			l_loadProductsFromDb = true;
		}
		
		// The first call after creation always queries, even when every compared value still
		// equals its initial 0 or "".
		if (m_isInitialLoading == true){
			m_isInitialLoading = false;
			l_loadProductsFromDb = true;
		}
		
		// While a saved state is pending, the search field is not read, so the restored search
		// text stays in force.
		if (m_state == null){
			String l_curText = Utils.safeConvertToString(m_txtSearch.getText());
			l_curText = l_curText.trim();
			if (m_currentSearchText.equalsIgnoreCase(l_curText) == false){
				m_currentSearchText = l_curText;
				l_loadProductsFromDb = true;
			}
		}
		
		// Example: a favourites-only list with the user toggle off still gives true here.
		Boolean l_shouldShowOnlyFavorites = m_showsOnlyFavorites || m_catalogueList.getShowsOnlyFavorites();
		if (m_currentShowsOnlyFavoritesState != l_shouldShowOnlyFavorites){
			m_currentShowsOnlyFavoritesState = l_shouldShowOnlyFavorites;
			l_loadProductsFromDb = true;
		}		
		
		// filterProductList removes entries from m_currentProducts in place, so any change that
		// could bring removed products back (search text or favourites) forces a fresh query here.
		if (l_loadProductsFromDb == true){
			m_currentProducts = m_db.getProducts(m_catalogue.getId(), m_catalogueList, l_first, l_second, l_third);
		}
		
		if (m_currentProducts != null && m_currentProducts.size() > 0){
			filterProductList(m_currentProducts, m_currentSearchText, m_currentShowsOnlyFavoritesState);
		}
	}

	private void filterProductList(List<XmlClass> a_products, String a_searchText, Boolean a_forceFavorites){
		// Does nothing when the search text is empty and favourites are not forced.
		if ((a_searchText != null && a_searchText.equalsIgnoreCase("") == false)|| a_forceFavorites == true){
			Logger.Instance().info("Filtering products in memory!");
			// Walks backwards so that removing index i does not shift the entries still to be
			// visited.
			for (int i = a_products.size() - 1; i >= 0; --i) {
				ProductCatalogueItemEntity l_prod = (ProductCatalogueItemEntity)a_products.get(i);
				
				if (a_searchText != null && a_searchText.equalsIgnoreCase("") == false){
					// Matching is a lowercase substring test (Locale.US) over name, code, subtitle
					// and the three group item strings. Example: search "ab" keeps a product whose
					// code is "XAB1".
					String l_searchText = a_searchText.toLowerCase(Locale.US);
					Boolean l_containsText = l_prod.getName().toLowerCase(Locale.US).contains(l_searchText) ||
							l_prod.getCode().toLowerCase(Locale.US).contains(l_searchText) ||
							l_prod.getSubTitle().toLowerCase(Locale.US).contains(l_searchText) ||
							l_prod.getFirstGroupItemsString().toLowerCase(Locale.US).contains(l_searchText) ||
							l_prod.getSecondGroupItemsString().toLowerCase(Locale.US).contains(l_searchText) ||
							l_prod.getThirdGroupItemsString().toLowerCase(Locale.US).contains(l_searchText); 

					if (l_containsText == false){
						a_products.remove(i);
						continue;
					}
				}
				
				// The favourites test runs only on products that passed the text test.
				if (a_forceFavorites == true){
					if (l_prod.getIsFavorite() == false){
						a_products.remove(i);
						continue;
					}
				}
			}
			
			Logger.Instance().info("Finished filtering products in memory!");
		}		
	}
	
	private Boolean shouldShowFirstGroupSelection(){
		// A level is offered only when it is active (id not 0), has no default value and has no
		// selection yet.
		if (m_catalogueList != null && m_catalogueList.getFirstGroupId() != 0 && m_catalogueList.getFirstGroupDefaultValueId() == 0 && 
				m_catalogueList.getFirstGroupSelectedValueId() == 0){
			return true;
		}
		else{
			return false;
		}
	}
	
	private Boolean shouldShowSecondGroupSelection(){
		// Same rule as the first level, applied to the second group's id, default and selection.
		if (m_catalogueList != null && m_catalogueList.getSecondGroupId() != 0 && m_catalogueList.getSecondGroupDefaultValueId() == 0 && 
				m_catalogueList.getSecondGroupSelectedValueId() == 0){
			return true;
		}
		else{
			return false;
		}
	}
	
	private Boolean shouldShowThirdGroupSelection(){
		// Same rule as the first level, applied to the third group's id, default and selection.
		if (m_catalogueList != null && m_catalogueList.getThirdGroupId() != 0 && m_catalogueList.getThirdGroupDefaultValueId() == 0 && 
				m_catalogueList.getThirdGroupSelectedValueId() == 0){
			return true;
		}
		else{
			return false;
		}
	}
	
	private Boolean backWasHandledByMe(){
		Boolean l_doNotReloadData = false;
		
		// Puts back the title saved when product details opened, before any level change.
		if (m_tempTitle != null && m_tempTitle.equalsIgnoreCase("") == false){
			MobApplication.Instance().setCurrentApplicationTitle(m_tempTitle);
			refreshNavBar();
			m_tempTitle = "";
		}
		
		if (m_currentMode.equals(DisplayMode.FIRST_GROUP)){
			//let the base class handle the back 
			return false;
		}
		else if (m_currentMode.equals(DisplayMode.SECOND_GROUP)){
			// Steps one level up. If that level would be shown, its selection is reset to 0 so
			// PrepareUIAndData offers it again; otherwise the method recurses to step further up.
			// Example: from products with third and second groups inactive, recursion reaches
			// FIRST_GROUP and returns false, so the base class leaves the screen.
			m_currentMode = DisplayMode.FIRST_GROUP;
			if (shouldShowFirstGroupSelectionOnBack() == true){
				m_catalogueList.setFirstGroupSelectedValueId(0);				
			}
			else{
				return backWasHandledByMe();
			}
		}
		else if (m_currentMode.equals(DisplayMode.THIRD_GROUP)){
			m_currentMode = DisplayMode.SECOND_GROUP;
			if (shouldShowSecondGroupSelectionOnBack() == true){
				m_catalogueList.setSecondGroupSelectedValueId(0);				
			}
			else{
				return backWasHandledByMe();
			}
		}
		else if (m_currentMode.equals(DisplayMode.SHOW_PRODUCTS)){
			// With details open, back only closes them and the list is not reloaded.
			Boolean l_handledByWebView = backWasHandledByTheWebView();
			if (l_handledByWebView == true){
				l_doNotReloadData = true;
			}
			else{
				m_currentMode = DisplayMode.THIRD_GROUP;
				if (shouldShowThirdGroupSelectionOnBack() == true){
					m_catalogueList.setThirdGroupSelectedValueId(0);				
				}
				else{
					return backWasHandledByMe();
				}
			}			
		}
		
		// Every level change ends with an async reload, which rebuilds the list for the new mode.
		if (l_doNotReloadData == false){
			fixUIAndDataInAsyncMode();
		}
		
		return true;
	}
	
	private Boolean backWasHandledByTheWebView(){
		Boolean l_retVal = false;
		if (m_detailsParent.getVisibility() == View.VISIBLE){
			// Clears the web view content before it is hidden, then shows the list, the tab bar
			// and the search field again.
			m_webView.loadUrl("about:blank");
			m_detailsParent.setVisibility(View.GONE);
			m_listContainer.setVisibility(View.VISIBLE);
			showTabbarIfAppHasTabBar();
			handleVisibilityOfControls();
			l_retVal = true;
		}
		
		return l_retVal;
	}
	
	private Boolean shouldShowFirstGroupSelectionOnBack(){
		// Returns true also when the list is null, after logging a warning.
		if (m_catalogueList != null){
			//an active 1st group with a default value is not shown again
			if (m_catalogueList.getFirstGroupId() != 0 && m_catalogueList.getFirstGroupDefaultValueId() != 0){
				return false;
			}
			//there is no active 1st group
			if (m_catalogueList.getFirstGroupId() == 0){
				return false;
			}
		}
		else{
			Logger.Instance().warning("Product catalogue screen -> shouldShowFirstGroupSelectionOnBack -> m_catalogueList was null");
		}		
		
		return true;
	}
	
	private Boolean shouldShowSecondGroupSelectionOnBack(){
		// Same rule as the first level, applied to the second group.
		if (m_catalogueList != null){
			//an active 2nd group with a default value is not shown again
			if (m_catalogueList.getSecondGroupId() != 0 && m_catalogueList.getSecondGroupDefaultValueId() != 0){
				return false;
			}
			//there is no active 2nd group
			if (m_catalogueList.getSecondGroupId() == 0){
				return false;
			}
		}
		else{
			Logger.Instance().warning("Product catalogue screen -> shouldShowSecondGroupSelectionOnBack -> m_catalogueList was null");
		}
		
		return true;
	}
	
	private Boolean shouldShowThirdGroupSelectionOnBack(){
		// Same rule as the first level, applied to the third group.
		if (m_catalogueList != null){
			//an active 3rd group with a default value is not shown again
			if (m_catalogueList.getThirdGroupId() != 0 && m_catalogueList.getThirdGroupDefaultValueId() != 0){
				return false;
			}
			//there is no active 3rd group
			if (m_catalogueList.getThirdGroupId() == 0){
				return false;
			}
		}
		else{
			Logger.Instance().warning("Product catalogue screen -> shouldShowThirdGroupSelectionOnBack -> m_catalogueList was null");
		}
		
		return true;
	}
	
	private void saveState(){
		try{
			// A new state object each time. Any exception is only logged, so a partly filled state
			// can still be stored by onPause.
			m_state = new ProductCatalogSaveState();
			
			m_state.setCurrentFirstGroupSelectedValue(m_catalogueList.getFirstGroupSelectedValueId());
			m_state.setCurrentSecondGroupSelectedValue(m_catalogueList.getSecondGroupSelectedValueId());
			m_state.setCurrentThirdGroupSelectedValue(m_catalogueList.getThirdGroupSelectedValueId());	
			
			if (m_listView != null){
				m_state.setListState(m_listView.onSaveInstanceState());
			}					
			
			m_state.setCurrentMode(m_currentMode);
			m_state.setShowsOnlyFavorites(m_showsOnlyFavorites);
			m_state.setCurrentFilters(m_currentFilters);
			// The order matters: index 0 is the visible title, read by PrepareUIAndData, and index
			// 1 is the global title, read by restoreState.
			m_state.addToTitlesList(Utils.safeConvertToString(getTitle()));
			m_state.addToTitlesList(m_globalScreenTitle);	
			
			// Remembers the open product so setupWidgets can reopen its details after restore.
			if (m_currentShowingProductEntity != null){
				m_state.setShowingProduct(m_currentShowingProductEntity);
			}
			
			m_state.setSearchText(m_currentSearchText);
			
			m_state.setTempTitle(m_tempTitle);
		}
		catch(Throwable ex){
			Logger.Instance().error("ERROR -> Product catalogue screen -> saveState()", ex);
		}
	}
	
	private void restoreState(){
		try{
			HashMap<String,Object> l_params = MobApplication.Instance().getCurrentScreenParameters();
			
			if  (l_params != null){
				// The key is removed after reading, so a state is applied only once. Any
				// exception, including a missing titles entry, is only logged.
				if (l_params.containsKey("listViewIndex")){
					m_state = (ProductCatalogSaveState) l_params.get("listViewIndex");
					m_currentMode = m_state.getCurrentMode();
					
					m_showsOnlyFavorites = m_state.isShowsOnlyFavarites();
					// The saved filter list itself becomes the current one, with its header rows
					// and selections.
					m_currentFilters = m_state.getCurrentFilters();
					
					// The restored selections go into the list record, which is what the
					// shouldShow checks and the product query read.
					m_catalogueList.setFirstGroupSelectedValueId(m_state.getCurrentFirstGroupSelectedValue());
					m_catalogueList.setSecondGroupSelectedValueId(m_state.getCurrentSecondGroupSelectedValue());
					m_catalogueList.setThirdGroupSelectedValueId(m_state.getCurrentThirdGroupSelectedValue());
					
					m_currentShowingProductEntity = m_state.getShowingProduct();
					m_currentSearchText = m_state.getSearchText();
					
					m_globalScreenTitle = m_state.getTitlesList().get(1);
					
					m_tempTitle = m_state.getTempTitle();
					
					l_params.remove("listViewIndex");
				}		
			}
		}
		catch(Throwable ex){
			Logger.Instance().error("ERROR -> Product catalogue screen -> restoreState", ex);
		}
	}
	
	private NavBarImageButton setFavorite(){
		NavBarImageButton l_favs;		
		// The icon shows the toggle state at the time the nav bar is built. A click flips the
		// toggle, and the reload then sees a changed combined favourites state and queries again.
		if (m_showsOnlyFavorites){
			l_favs = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_favorites_selected");
		}
		else{
			l_favs = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_favorites");
		}
		
		l_favs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 	
			{
				//toggle show favs and refresh
				m_showsOnlyFavorites = !m_showsOnlyFavorites;
				fixUIAndDataInAsyncMode();
			}
		});
		
		return l_favs;
	}
	
	private void setFilters(){
		// The button is recreated on each nav bar build, and its click listener reads the filters
		// at click time.
		m_gotoFiltersView = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_filter");
		m_gotoFiltersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 	
			{
				loadFiltersIfNeeded();				
				
				CustomListDialog l_listDialog = new CustomListDialog();
				// Fills m_ItemList only when its size differs from the filter count. Example: on
				// the first open 0 differs from 5, so five rows are added; later opens reuse the
				// rows and keep the selections made in the dialog.
				if ((m_currentFilters != null) && (m_ItemList.size() != m_currentFilters.size()))
				{
					for(int i = 0; i < m_currentFilters.size(); i++)
					{
						DialogItemEntity l_myItem = new DialogItemEntity();
						l_myItem.setName(m_currentFilters.get(i).getName());
						l_myItem.setSelected(m_currentFilters.get(i).getIsSelected());
						l_myItem.setIsHeader(m_currentFilters.get(i).getIsForHeader());
						m_ItemList.add(l_myItem);
					}
				}
				
				// With no filters, the rows are replaced by one header message row and
				// m_noFiltersMessage makes OK do nothing.
				if (m_currentFilters.size() == 0){
					DialogItemEntity l_myItem = new DialogItemEntity();
					m_ItemList.clear();
					m_noFiltersMessage = true;
					l_myItem.setName(getResources().getString(R.string.str_noFiltersAvailable));
					l_myItem.setIsHeader(true);
					l_myItem.setSelected(false);
					m_ItemList.add(l_myItem);
				}
				
				l_listDialog.setEntities(m_ItemList);

				l_listDialog.setTitle(getResources().getString(R.string.str_mapFilters));
				l_listDialog.setBottomBtnTitle(getResources().getString(R.string.str_ok));
				l_listDialog.show(getSupportFragmentManager(), "Filter's Tag");
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// Handles only the favourite and notes buttons of the product details view; any other id
		// is ignored.
		switch (view.getId()) {
		case R.id.ProductsDetailFavBtn:
			toggleFavoriteFromDetails();
			break;
		case R.id.ProductsDetailCommentBtn:
			showCommentsDialog();
			break;

		default:
			break;
		}
	}
	
	private void toggleFavoriteFromDetails(){
		// Flips the favourite flag on the shown entity and reloads its icon; the product list is
		// not reloaded here.
		m_currentShowingProductEntity.toggleIsFavorite();
		m_btnFav.setImageDrawable(getFavoriteDrawable());
	}
	
	private void showCommentsDialog(){
		// Opens the notes dialog for the product whose details are shown; onComplete is called
		// back when it finishes.
		m_dialog = new ProductDetailsNotesDialog();
		m_dialog.setData(m_currentShowingProductEntity);
		m_dialog.show(this.getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onComplete(boolean hasAddedComment) {	
		// Refreshes the notes icon whether or not a comment was added.
		m_btnComments.setImageDrawable(getNotesDrawable());
	}
	
	private Drawable getNotesDrawable(){
		// The icon name comes from the shown product and is resolved by the theme for the tab bar
		// type, so a product must be current.
		m_notesDrawable = MobApplication.Instance().getAppTheme().getImage(
				m_currentShowingProductEntity.getDetailsNotesIcon(), m_tabbarType,this);
		 return m_notesDrawable;
	}
	
	private Drawable getFavoriteDrawable(){
		// Same lookup as the notes icon, using the product's favourite icon name, which changes
		// when the favourite flag is toggled.
		m_favDrawable = MobApplication.Instance().getAppTheme().getImage(
				m_currentShowingProductEntity.getDetailsFavIcon(), m_tabbarType, this);

		return m_favDrawable;
	}
}
