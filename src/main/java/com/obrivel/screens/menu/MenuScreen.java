/*
 * Shows the menu items of one category as a screen, with an optional image slideshow above them.
 * `getBaseObrivelLayoutResourceId` chooses a vertical or horizontal layout from the theme's menu
 * type and also sets `m_hasPadding` and `m_isVertical`, which the later steps read.
 * `initializeScreenAfterCreatedView` finds the category from the "catid" screen parameter, splits
 * its image string into slideshow URLs and sizes the slideshow. It then switches on menu type to a
 * builder that adds rows to the buttons container; the vertical builders also record their rows in
 * `m_menuRows`. For vertical layouts it finally adds a spacer that fills the window height the
 * rows leave unused. `initPaging`, the `IPagingView` callback, fills the pager with one image page
 * per URL.
 */
package com.obrivel.screens.menu;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.entities.MobileAppMenuCategory;
import com.obrivel.entities.MobileAppMenuItem;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.screens.base.NavbarFragment;
import com.obrivel.screens.base.TabbarFragment;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.HorizontalPagingScrollView;
import com.obrivel.widgets.IPagingView;

import java.util.ArrayList;
import java.util.List;

public class MenuScreen extends BaseScreen<FrameLayout> implements IPagingView {
	
    private HorizontalPagingScrollView m_slideshowView;
    private FrameLayout m_lytMenuSlideshowContainer;
    private LinearLayout m_lytButtonsContainer;

    /**
     * Copied from the theme's home-screen line setting and passed to each horizontal button as its
     * padding flag.
     */
    private boolean m_hasPadding = false;
    
    /**
     * True for menu types up to 4, the types whose builders record rows in `m_menuRows` for the
     * spacer calculation.
     */
    private boolean m_isVertical = false; 
    
    private int m_categoryId;
    private MobileAppMenuCategory m_menuCategory;
    private List<String> m_images;
	   
	@Override
	public int getBaseObrivelLayoutResourceId(){
	   m_hasPadding = MobApplication.Instance().getAppTheme().showsLineOnHomeScreen();
	   // Types 0 to 4 use the vertical layout and types 5 and 6 the horizontal one; any other
	   // value above 4 also gets the horizontal layout but is then built by the default builder.
	   m_isVertical = MobApplication.Instance().getAppTheme().getMenutype() <= 4;
       return m_isVertical ? R.layout.menuscreen : R.layout.menuscreenhorizontal;
	}
	
	// List holding all the menu rows. Used for positioning.
	private List<BaseMenuRow> m_menuRows; 
	
	@Override
	protected void initializeScreenAfterCreatedView() {
		try {
			this.setTitle(MobApplication.Instance().getDatasource().getServerVariables().getCompanyname());
		
			// If no category has this id, `m_menuCategory` stays null and the slideshow gets no
			// images. The builders still filter items by `m_categoryId` itself.
			m_categoryId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("catid"));
			for(MobileAppMenuCategory l_cat : MobApplication.Instance().getDatasource().getMenuCategories()){
				if(l_cat.getId() == m_categoryId){
					m_menuCategory = l_cat;
					break;
				}
			}
			if(m_menuCategory != null)
				m_images = getImages(m_menuCategory.getImage());
			else
				m_images = new ArrayList<String>();

			FrameLayout l_baseLayout = getBaseObrivelView();
			m_lytMenuSlideshowContainer = (FrameLayout)l_baseLayout.findViewById(R.id.MenuScreenSlideshowContainer);
			m_lytButtonsContainer = (LinearLayout)l_baseLayout.findViewById(R.id.MenuScreenButtonsLayout);
			
	        // Slideshow height is a fixed fraction of the body width; for example, a 320px width
	        // gives round(202.0) = 202px.
	        int l_slideshowHeight = (int) Math.round(getMainBodyWidth() * 0.63125);
	        m_lytMenuSlideshowContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, l_slideshowHeight));
				
	        // Slideshow
	        if(MobApplication.Instance().getAppTheme().getShowsimagegallery() && (m_images.size() > 0)){
	            // A spacer as tall as the slideshow goes first in the buttons container, so the
	            // first row begins at the slideshow's lower edge.
	            this.setupSlideshow();
	            
	            FrameLayout l_lytShadowView = (FrameLayout)l_baseLayout.findViewById(R.id.MenuScreenButtonsShadow);
	            l_lytShadowView.setBackgroundDrawable(MobApplication.Instance().getAppTheme().getImage("homescreen_shadow", MenuScreen.this));
	            
	            View l_vSpacerForSlideshow = new View(MenuScreen.this);
	            m_lytButtonsContainer.addView(l_vSpacerForSlideshow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, l_slideshowHeight));
	        }
	        else{
	           m_lytMenuSlideshowContainer.setVisibility(View.GONE);
	           // Set to zero so the leftover-height calculation below does not subtract a
	           // slideshow that is hidden.
	           l_slideshowHeight = 0;
	        }
	        
	        // Create buttons
	        m_menuRows = new ArrayList<BaseMenuRow>();
			
			// Unknown menu types fall back to the default builder, so each value yields some list
			// of rows.
			switch(MobApplication.Instance().getAppTheme().getMenutype()){
		        case 0: this.makeMenuDefault(); break;
		        case 1: this.makeMenuLargeButtonsSpace(); break;
		        case 2: this.makeMenuLargeButtons(); break;
		        case 3: this.makeMenu3Buttons(); break;
		        case 4: this.makeMenu2Buttons(); break;
		        case 5: this.makeMenuHorizontalScrollViewBottom(); break;
		        case 6: this.makeHomeMenuHorizontalScrollViewCenter(); break;
		        default: this.makeMenuDefault(); break; 
			}
	        
	        // Vertical menu - adjust the height in case there's space left
	        if(m_isVertical){
		        // Reposition the menu at the bottom of menu scrollview or same to the bottom of the page
		        int l_navbarHeight = 0;
		        // The bar heights are read from the fragments' views when the fragments are
		        // present; a missing fragment counts as 0.
		        if(this.getHasNavBar()){
		           NavbarFragment l_navbarFragment = (NavbarFragment)this.getSupportFragmentManager().findFragmentById(R.id.navBarFragment);
		           if(l_navbarFragment != null)
		              l_navbarHeight = l_navbarFragment.getView().getHeight();
		        }
		        
		        int l_tabbarHeight = 0;
		        if(this.getHasTabBar()){
		           TabbarFragment l_tabbarFragment = (TabbarFragment)this.getSupportFragmentManager().findFragmentById(R.id.tabBarFragment);
		           if(l_tabbarFragment != null)
		              l_tabbarHeight = l_tabbarFragment.getView().getHeight();
		        }
		        
		        // Height available to the rows; for example, a 800px window minus a 202px
		        // slideshow, a 50px navbar and a 60px tabbar leaves 488px.
		        int l_buttonContainerHeight = this.getWindowHeight() - l_slideshowHeight - l_navbarHeight - l_tabbarHeight;
		        
		        int l_totalButtonsHeight = 0;
		        // Adds up each recorded row's reported height; five default rows at density 1 give
		        // 5·50 = 250px.
		        for(BaseMenuRow row : m_menuRows){
		           l_totalButtonsHeight += row.getRowHeight();
		        }
		        
		        // With "put menu down", the filler goes in at index 0, above all rows and above
		        // the slideshow spacer, which pushes the rows to the bottom. In the example that
		        // is 488 − 250 = 238px.
		        if(MobApplication.Instance().getAppTheme().getPutmenudown()){
		           if(l_totalButtonsHeight < l_buttonContainerHeight){
		              int l_spacerHeight = l_buttonContainerHeight - l_totalButtonsHeight;
		              if(l_spacerHeight > 0){
		                 View l_vSpacer = new View(MenuScreen.this);
		                 m_lytButtonsContainer.addView(l_vSpacer, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, l_spacerHeight));
		              }
		           }
		        }
		        else
		        {
		           // Otherwise the filler is appended after the last row, and it is painted with
		           // the menu background colour only when the theme asks for it.
		           if(l_totalButtonsHeight < l_buttonContainerHeight){
		              int l_spacerHeight = l_buttonContainerHeight - l_totalButtonsHeight;
		              View l_vSpacer = new View(MenuScreen.this);
		              m_lytButtonsContainer.addView(l_vSpacer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, l_spacerHeight));
	                  if(MobApplication.Instance().getAppTheme().getPaintremainingmenuarea())
	                     l_vSpacer.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getMenubackgroundcolor()));	                    
		           }
		        }
	        }
		}catch (Exception e) {
			// Any exception during setup is logged, and the screen stays as far as it had been
			// built.
			Logger.Instance().error("Error onCreate() MenuScreen" , e);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * The counter advances only for items in this category, so index 0 goes to the first matching
	 * item, the only row that draws its upper separator.
	 */
	private void makeMenuDefault(){
		int l_counter = 0;
		for(MobileAppMenuItem l_item :  MobApplication.Instance().getDatasource().getMenuItems()){
			if(l_item.getCategoryid() == m_categoryId){
				BaseMenuRow l_newRow = new MenuDefaultRow(MenuScreen.this, l_item, false, l_counter++);
				m_lytButtonsContainer.addView(l_newRow);
				m_menuRows.add(l_newRow);
			}	
		}
	}
	
	/**
	 * Centers the horizontal scroller inside its frame before adding items; these buttons are not
	 * added to `m_menuRows`, which the horizontal layout does not need.
	 */
	private void makeHomeMenuHorizontalScrollViewCenter() {
		HorizontalScrollView l_btnScrollView = (HorizontalScrollView) this.findViewById(R.id.HomeScreenButtonsScrollView);
		FrameLayout.LayoutParams l_params = (FrameLayout.LayoutParams) l_btnScrollView.getLayoutParams();
		l_params.gravity = Gravity.CENTER;
		l_btnScrollView.setLayoutParams(l_params);
		
		List<MobileAppMenuItem> l_items = MobApplication.Instance().getDatasource().getMenuItems();
		for (int i = 0; i < l_items.size(); i++) {
			if(l_items.get(i).getCategoryid() == m_categoryId){
				BaseMenuRow l_newButton = new MenuScreenHorizontalButtons(MenuScreen.this, l_items.get(i), false, R.layout.menuscreenhorizontalcenteritem, m_hasPadding);
				m_lytButtonsContainer.addView(l_newButton);
			}
		}
	}

	private void makeMenuHorizontalScrollViewBottom() {
		List<MobileAppMenuItem> l_items = MobApplication.Instance().getDatasource().getMenuItems();
		for (int i = 0; i < l_items.size(); i++) {
			if(l_items.get(i).getCategoryid() == m_categoryId){
				BaseMenuRow l_newButton = new MenuScreenHorizontalButtons(MenuScreen.this, l_items.get(i), false, R.layout.menuscreenhorizontalbottomitem, m_hasPadding);
				m_lytButtonsContainer.addView(l_newButton);
			}
		}
	}
	
	/**
	 * Groups the category's items two per row; for example, 5 items give rows at i = 0, 2 and 4,
	 * and the last row's second item is null.
	 */
	private void makeMenu2Buttons() {
		List<MobileAppMenuItem> l_menuItems = new ArrayList<MobileAppMenuItem>();
		for(MobileAppMenuItem l_item :  MobApplication.Instance().getDatasource().getMenuItems()){
			if(l_item.getCategoryid() == m_categoryId){
				l_menuItems.add(l_item);
			}
		}
		
		MobileAppMenuItem l_item1;
		MobileAppMenuItem l_item2;
			
		for(int i = 0 ; i < l_menuItems.size() ; i += 2){
		   l_item1 = null;
		   l_item2 = null;              
		   
		   if(i < l_menuItems.size())
		       l_item1 = l_menuItems.get(i);        
		   
		   if(i+1 < l_menuItems.size())
		       l_item2 = l_menuItems.get(i+1);
		       
		   BaseMenuRow l_newRow = new Menu2TilesRow(this, l_item1, l_item2, false);
		   m_lytButtonsContainer.addView(l_newRow);
		   m_menuRows.add(l_newRow);
		}
	}
	
	/**
	 * Three items per row. The start index i (0, 3, 6 …) is passed to the row, not the row's
	 * ordinal number.
	 */
	private void makeMenu3Buttons() {
		List<MobileAppMenuItem> l_menuItems = new ArrayList<MobileAppMenuItem>();
		for(MobileAppMenuItem l_item :  MobApplication.Instance().getDatasource().getMenuItems()){
			if(l_item.getCategoryid() == m_categoryId){
				l_menuItems.add(l_item);
			}
		}
		
		MobileAppMenuItem l_item1;
		MobileAppMenuItem l_item2;
		MobileAppMenuItem l_item3;
			
		for(int i = 0 ; i < l_menuItems.size() ; i += 3){
		   l_item1 = null;
		   l_item2 = null;
		   l_item3 = null;
		   
		   if(i < l_menuItems.size())
		       l_item1 = l_menuItems.get(i);        
		   
		   if(i+1 < l_menuItems.size())
		       l_item2 = l_menuItems.get(i+1);
		   
		   if(i+2 < l_menuItems.size())
		       l_item3 = l_menuItems.get(i+2);
		   
		   BaseMenuRow l_newRow = new Menu3TilesRow(this, l_item1, l_item2, l_item3, false, i);
		   m_lytButtonsContainer.addView(l_newRow);
		   m_menuRows.add(l_newRow);
		}
	}
	
	/**
	 * Builds spaced large rows, each 120dp high, with the counter driving the row's opacity cycle.
	 */
	private void makeMenuLargeButtonsSpace() {
		int l_counter = 0;
		for(MobileAppMenuItem l_item :  MobApplication.Instance().getDatasource().getMenuItems()){
			if(l_item.getCategoryid() == m_categoryId){
				BaseMenuRow l_newRow = new MenuLargeButtonsRow(this, l_item, true, l_counter++, false);
				m_lytButtonsContainer.addView(l_newRow);
				m_menuRows.add(l_newRow);
			}	
		}
	}
	
	/**
	 * Same as the spaced variant but without spacing, so rows are 110dp high and get the cycling
	 * translucent background.
	 */
	private void makeMenuLargeButtons() {
		int l_counter = 0;
		for(MobileAppMenuItem l_item :  MobApplication.Instance().getDatasource().getMenuItems()){
			if(l_item.getCategoryid() == m_categoryId){
				BaseMenuRow l_newRow = new MenuLargeButtonsRow(this, l_item, false, l_counter++, false);
				m_lytButtonsContainer.addView(l_newRow);
				m_menuRows.add(l_newRow);
			}
		}
	}

    @Override
    protected boolean getShowMainBodybackgroundImage() {
       return MobApplication.Instance().getAppTheme().getShowsbackgroundimageonmenu(); 
    }
    
    /**
     * The pager is given the page count and the body width as page width. These match the
     * per-image frames that `initPaging` creates.
     */
    private void setupSlideshow(){
        m_slideshowView = (HorizontalPagingScrollView)this.findViewById(R.id.MenuScreenSlideshowScroller);
        m_slideshowView.setAttachedActivity(this);
        m_slideshowView.setParams(m_images.size() , getMainBodyWidth());
    }
	
	@Override
	public void initPaging(boolean a_showPaging) {
	    // Each URL becomes a frame exactly one body width wide, so every image lines up with one
	    // paging step.
	    LinearLayout l_lytMenuSlideshowContainer = (LinearLayout)this.findViewById(R.id.MenuScreenSlideshowScrollerContainer);
	    
	    for(String l_url : m_images){
	        FrameLayout l_lytImageContainer = new FrameLayout(MenuScreen.this);
	        ImageView l_imageView = new ImageView(MenuScreen.this);
	        l_lytImageContainer.addView(l_imageView , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        l_lytMenuSlideshowContainer.addView(l_lytImageContainer , getMainBodyWidth() , ViewGroup.LayoutParams.MATCH_PARENT);
	        UrlImageViewHelper.setUrlDrawable(l_imageView, l_url);
	    }
	    
	}

	@Override
	public void updatePaging(int a_currentPage) {

	}
	
   /**
    * Splits on a literal "|" (escaped because `split` takes a regex) and drops empty pieces; for
    * example, "a|b||c|" yields [a, b, c].
    */
   public List<String> getImages(String a_imgStr){
       List<String> l_result = new ArrayList<String>();        
       String[] l_imgs = a_imgStr.split("\\|");
       for(String l_img : l_imgs){
           if(!l_img.equalsIgnoreCase(""))
              l_result.add(l_img);        
       }
       return l_result;
   }
}
