/*
 * Fills each catalogue row view from a ProductCatalogueItemEntity, choosing which labels, images
 * and arrows show and wiring the row's tap to a detail target. setupView first runs the steps
 * shared by all list types: row click, details arrow, group labels, favourite icon and picture. It
 * then takes one of two layouts. The default catalogue places the name above or below the image
 * row and fills the subtitle, code, description and frame. Every other list type sizes the picture
 * and arrow area from the screen body width. The theme and arrow drawable are read once in the
 * full constructor and reused for every row.
 */
package com.obrivel.screens.productcatalogue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.JLabel;
import com.obrivel.entities.AppTheme;
import com.obrivel.entities.ProductCatalogueItemEntity;
import com.obrivel.entities.XmlClass;
import com.obrivel.enums.ProductCatologListType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.custompages.CustomPageScreen;
import com.obrivel.screens.map.MapScreen;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class ItemAdapter  extends BaseCategoryAdapter<XmlClass> {

	private AppTheme m_theme = null;
	
	private static final String TEXT_COLOR = "FFFAFAFA";
	
	/**
	 * Passes layout id 0 and a null list, and leaves the theme, arrow drawable and list type at
	 * their field defaults.
	 */
	public ItemAdapter(Context context) {
		super(context, 0, null);
	}

	private Drawable m_detailsArrowDrawable = null;

	private ProductCatologListType m_listType;
	private boolean m_showsFavIcon;
	/**
	 * Height-to-width ratio for pictures outside the default catalogue: a 720 px wide body gives
	 * 720 * 0.5625 = 405 px.
	 */
	private double m_imageThemeAspectRatio = 0.5625d;
	/**
	 * Separate from m_listType and read only by fixImage, where it decides which of the entity's
	 * two image URLs is loaded.
	 */
	private boolean m_isBigImageTheme = false;
	
	public ItemAdapter(Context context, int layoutResourceId,
			List<XmlClass> categories, ProductCatologListType a_listType, boolean a_showsFavIcon, boolean a_isBigImageTheme ) {
		
		super(context, layoutResourceId, categories);

		m_theme = MobApplication.Instance().getAppTheme();
		m_detailsArrowDrawable = m_theme.getImage("arrow_link", context);

		m_listType = a_listType;	
		m_showsFavIcon = a_showsFavIcon;
		
		m_isBigImageTheme = a_isBigImageTheme;
	}

	/**
	 * Assumes a_item is a ProductCatalogueItemEntity; a failed cast, like any other exception
	 * here, is logged and the row is left partly set up.
	 */
	@Override
	protected void setupView(XmlClass a_item, View a_view, @SuppressWarnings("unused") int a_position) {
		// Body width of the current screen, used both to size the name labels and to derive
		// picture heights.
		int l_width = MobApplication.Instance().getCurrentScreen().getMainBodyWidth();

		try {
			final ProductCatalogueItemEntity l_entity = (ProductCatalogueItemEntity) a_item;
			
			final ImageView l_imgFav = (ImageView) a_view.findViewById(R.id.ProductCatalogueItemFavIcon);
			
			final ImageView l_imgThumbnail = (ImageView) a_view.findViewById(R.id.ProductItemImage);
			final ImageView l_imageFrame = (ImageView) a_view.findViewById(R.id.ProductImageFrame);
			final JLabel l_txtSubTitle = (JLabel) a_view.findViewById(R.id.ProductItemSubTileText);
			final JLabel l_txtCode = (JLabel) a_view.findViewById(R.id.ProductItemCodeText);
			
			final LinearLayout l_upSpacer = (LinearLayout)a_view.findViewById(R.id.ProductUpSpacer);
			final LinearLayout l_downSpacer = (LinearLayout)a_view.findViewById(R.id.ProductDownSpacer);
			
			final JLabel l_txtNameUp = (JLabel) a_view.findViewById(R.id.ProductCatalogueItemTitleTextUp);
			final JLabel l_txtNameDown = (JLabel) a_view.findViewById(R.id.ProductCatalogueItemTitleTextDown);
			
			final ImageView l_detailsArrow = (ImageView) a_view.findViewById(R.id.ProductCatalogueDetailsArrow);
			
			final JLabel l_txtGroup1 = (JLabel) a_view.findViewById(R.id.ProductItemFirstGroupText);
			final JLabel l_txtGroup2 = (JLabel) a_view.findViewById(R.id.ProductItemSecondGroupText);
			final JLabel l_txtGroup3 = (JLabel) a_view.findViewById(R.id.ProductItemThirdGroupText);
			final LinearLayout l_lytBase = (LinearLayout) a_view.findViewById(R.id.ProductCatalogueItemCell);
			final JLabel l_txtDscr = (JLabel) a_view.findViewById(R.id.ProductItemDescription);
						
			// These five steps run for every list type; each one sets visibility in both
			// directions, so no state from an earlier item decides what shows.
			this.fixBaseLayout(l_entity, l_lytBase);
			this.fixDetailsArrow(l_entity, l_detailsArrow);
			this.fixGroups(l_entity,l_txtGroup1,l_txtGroup2,l_txtGroup3);
			this.fixFavIcon(l_entity, l_imgFav);
			this.fixImage(l_entity, l_imgThumbnail);

			if(m_listType.equals(ProductCatologListType.DEFAULT_CATALOG)) {
								
				// Order matters: onlyTitleVisible always sets the spacers, including hiding them,
				// so it must run first. If it declines, imageRowIsMissing may put the name on top.
				// Only if both decline does the name go below the image row.
				boolean l_didSetEmptyRow = this.onlyTitleVisible(l_entity, l_upSpacer, l_downSpacer, l_txtNameUp, l_txtNameDown);
				if (!l_didSetEmptyRow)	l_didSetEmptyRow = this.imageRowIsMissing(l_entity, l_txtNameUp, l_txtNameDown);
				if (!l_didSetEmptyRow)	this.somethingFromImageRowIsMissing(l_entity, l_txtNameUp, l_txtNameDown);
				
				this.fixSubtitle(l_entity, l_txtSubTitle);
				this.fixCode(l_entity, l_txtCode);
				this.fixDescription(l_entity, l_txtDscr);
				this.fixImageFrame(l_entity, l_imageFrame);
				
				// Both name labels get the body width minus 35 dp converted to pixels, whichever
				// of them is visible.
				l_txtNameUp.setWidth(l_width - Utils.convertDPToPixels(m_context, 35));
				l_txtNameDown.setWidth(l_width- Utils.convertDPToPixels(m_context, 35));
			}
			else {
				// Outside the default catalogue only the upper name label is filled, always in the
				// fixed TEXT_COLOR.
				l_txtNameUp.setText(l_entity.getName());
				l_txtNameUp.setTextColor(Utils.getARGBColorFromString(TEXT_COLOR));
				
				l_imgThumbnail.getLayoutParams().height = (int)(l_width * m_imageThemeAspectRatio);
				
				LinearLayout l_arrowCont = (LinearLayout) a_view.findViewById(R.id.ProductCatalogueArrowCont);
				
				// The arrow area matches the picture height so the arrow sits beside the full
				// image; with no detail it is removed.
				if(l_entity.getHasDetail()) {
					l_arrowCont.setVisibility(View.VISIBLE);
					l_arrowCont.getLayoutParams().height = (int)(l_width * m_imageThemeAspectRatio);
				}
				
				else {
					l_arrowCont.setVisibility(View.GONE);
				}
			}

		} catch(Exception e1) {
			Logger.Instance().error("ProductCatalogItemAdapter Error!!", e1);
		}
		
	}
	
	/**
	 * Returns true when code, subtitle and thumbnail URL are all null or empty. The name then goes
	 * in the upper label with no spacers, because onlyTitleVisible has already hidden them.
	 */
	private boolean imageRowIsMissing(ProductCatalogueItemEntity a_entity, TextView a_txtNameUp, TextView a_txtNameDown) {
		boolean l_isMissing = false;
		
		if(Utils.safeConvertToString(a_entity.getCode()).equalsIgnoreCase("") && 
				Utils.safeConvertToString(a_entity.getSubTitle()).equalsIgnoreCase("") &&
				Utils.safeConvertToString(a_entity.getThumbnailUrl()).equalsIgnoreCase("")) {
			a_txtNameDown.setVisibility(View.GONE);
			a_txtNameUp.setVisibility(View.VISIBLE);
			a_txtNameUp.setText(a_entity.getName());
			
			l_isMissing = true;
		}
		
		return l_isMissing;
	}
	
	/**
	 * Fallback when some image-row content exists: the name is placed in the lower label.
	 */
	private void somethingFromImageRowIsMissing(ProductCatalogueItemEntity a_entity, TextView a_txtNameUp, TextView a_txtNameDown) {
		a_txtNameUp.setVisibility(View.GONE);
		a_txtNameDown.setVisibility(View.VISIBLE);
		a_txtNameDown.setText(a_entity.getName());
	}
	
	/**
	 * True only when the row has nothing but a name: no code, subtitle, thumbnail or group
	 * strings, and no detail. The spacers then show around the upper name. Otherwise the spacers
	 * are hidden and false is returned, leaving the name placement to the next check.
	 */
	private boolean onlyTitleVisible(ProductCatalogueItemEntity a_entity, LinearLayout a_upSpacer, LinearLayout a_dowSpacer, TextView a_txtNameUp, TextView a_txtNameDown) {
		boolean l_onlyTitle = false;
		
		if(Utils.safeConvertToString(a_entity.getCode()).equalsIgnoreCase("") && 
					Utils.safeConvertToString(a_entity.getSubTitle()).equalsIgnoreCase("") &&
					Utils.safeConvertToString(a_entity.getThumbnailUrl()).equalsIgnoreCase("") &&
					!a_entity.getHasDetail() &&
					Utils.safeConvertToString(a_entity.getFirstGroupItemsString()).equalsIgnoreCase("") &&
					Utils.safeConvertToString(a_entity.getSecondGroupItemsString()).equalsIgnoreCase("") &&
					Utils.safeConvertToString(a_entity.getThirdGroupItemsString()).equalsIgnoreCase("")) {
			
			a_upSpacer.setVisibility(View.VISIBLE);
			a_dowSpacer.setVisibility(View.VISIBLE);
			a_txtNameDown.setVisibility(View.GONE);
			a_txtNameUp.setVisibility(View.VISIBLE);
			a_txtNameUp.setText(a_entity.getName());
			
			l_onlyTitle = true;
		}
		else {
			a_upSpacer.setVisibility(View.GONE);
			a_dowSpacer.setVisibility(View.GONE);
		}
		
		return l_onlyTitle;
	}
	
	/**
	 * Each group label shows only when its entity flag is on and its string is neither null nor
	 * empty. Null is turned into a string first, so a null string hides the label like an empty
	 * one.
	 */
	private void fixGroups(ProductCatalogueItemEntity a_entity, final JLabel a_txtGroup1, final JLabel a_txtGroup2, final JLabel a_txtGroup3) {
		if(a_entity.getShowsTheGroup1Labels()) {
			if(!Utils.safeConvertToString(a_entity.getFirstGroupItemsString()).equalsIgnoreCase("")) {
				a_txtGroup1.setVisibility(View.VISIBLE);
				a_txtGroup1.setText(a_entity.getFirstGroupItemsString());
				// Group labels are recoloured only for BIG_IMAGE_CATALOG; other list types keep
				// the layout's colour.
				if(m_listType.equals(ProductCatologListType.BIG_IMAGE_CATALOG)) {
					a_txtGroup1.setTextColor(Utils.getARGBColorFromString(TEXT_COLOR));
				}
			}
				else {
				a_txtGroup1.setVisibility(View.GONE);
			}
		}
		else{
			a_txtGroup1.setVisibility(View.GONE);
		}
		
		if(a_entity.getShowsTheGroup2Labels()) {
			if(!Utils.safeConvertToString(a_entity.getSecondGroupItemsString()).equalsIgnoreCase("")) {
				a_txtGroup2.setVisibility(View.VISIBLE);
				a_txtGroup2.setText(a_entity.getSecondGroupItemsString());
				if(m_listType.equals(ProductCatologListType.BIG_IMAGE_CATALOG)) {
					a_txtGroup2.setTextColor(Utils.getARGBColorFromString(TEXT_COLOR));
				}
			}
			else {
				a_txtGroup2.setVisibility(View.GONE);
			}
		}
		else{
			a_txtGroup2.setVisibility(View.GONE);
		}
		
		if(a_entity.getShowsTheGroup3Labels()) {
			if(!Utils.safeConvertToString(a_entity.getThirdGroupItemsString()).equalsIgnoreCase("")) {
				a_txtGroup3.setVisibility(View.VISIBLE);
				a_txtGroup3.setText(a_entity.getThirdGroupItemsString());
				if(m_listType.equals(ProductCatologListType.BIG_IMAGE_CATALOG)) {
					a_txtGroup3.setTextColor(Utils.getARGBColorFromString(TEXT_COLOR));
				}
			}
			else {
				a_txtGroup3.setVisibility(View.GONE);
			}
		}
		else{
			a_txtGroup3.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hidden unless the adapter was built to show favourites; otherwise the icon comes from the
	 * entity's getFourTypeListImageResource.
	 */
	private void fixFavIcon(final ProductCatalogueItemEntity a_entity, final ImageView a_imgFav) {
		if(!m_showsFavIcon) {
			a_imgFav.setVisibility(View.GONE);
		} 
		else  {
			
			Drawable l_img = getContext().getResources().getDrawable(a_entity.getFourTypeListImageResource());
			a_imgFav.setImageDrawable(l_img);

			try {
				a_imgFav.setOnClickListener(new View.OnClickListener() { 
				    @Override 
				    public void onClick(View v) {
				    	// Toggles the entity's favourite state first and then re-reads the
				    	// resource, so the icon shows the new state at once.
				    	a_entity.toggleIsFavorite();
				    	Drawable l_img = getContext().getResources().getDrawable(a_entity.getFourTypeListImageResource());
						a_imgFav.setImageDrawable(l_img); 
				    } 
				});
			}
			catch(Exception e1){
				Logger.Instance().error("ItemAdapter -> Error toggling favorite...", e1);
			}
		}
	}
	
	/**
	 * Null and empty subtitles both hide the label.
	 */
	private void fixSubtitle(ProductCatalogueItemEntity a_entity, JLabel a_txtSubtitle) {
		if(a_entity.getSubTitle() != null && !a_entity.getSubTitle().equalsIgnoreCase("")) {
			a_txtSubtitle.setVisibility(View.VISIBLE);
			a_txtSubtitle.setText(a_entity.getSubTitle());
		}
		else {
			a_txtSubtitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Null and empty codes both hide the label.
	 */
	private void fixCode(ProductCatalogueItemEntity a_entity, JLabel a_txtCode) {
		if(a_entity.getCode() != null && !a_entity.getCode().equalsIgnoreCase("")) {
			a_txtCode.setVisibility(View.VISIBLE);
			a_txtCode.setText(a_entity.getCode());
		}
		else {
			a_txtCode.setVisibility(View.GONE);
		}
	}
	
	private void fixDescription(ProductCatalogueItemEntity a_entity, JLabel a_txtDscr) {
		if(!Utils.safeConvertToString(a_entity.getDescription()).equalsIgnoreCase("") ) {
			a_txtDscr.setVisibility(View.VISIBLE);
			a_txtDscr.setText(a_entity.getDescription());
		}
		else {
			a_txtDscr.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The arrow uses the theme drawable loaded once in the constructor.
	 */
	private void fixDetailsArrow(ProductCatalogueItemEntity a_entity, ImageView a_detailsArrow) {
		if(a_entity.getHasDetail()){
			a_detailsArrow.setVisibility(View.VISIBLE);
			a_detailsArrow.setImageDrawable(m_detailsArrowDrawable);
		}
		else{
			a_detailsArrow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Makes the row tappable only when the entity has detail.
	 */
	private void fixBaseLayout(final ProductCatalogueItemEntity a_entity, LinearLayout a_lytBase) {
		if(a_lytBase != null){
			// Clears any click handler and background the view already carries, so a row without
			// detail is neither tappable nor highlighted.
			a_lytBase.setOnClickListener(null);
			a_lytBase.setBackgroundDrawable(null);
		}
		
		if(a_entity.getHasDetail()){
			
			Utils.makeClickable(getContext(), a_lytBase);

			a_lytBase.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Targets are tried in a fixed order: a custom page when both its menu id
						// and page id are positive, then the HTML description, then the interior
						// map when both level and point ids are positive, then a map point. When
						// none applies, the tap does nothing. A current screen that is not a
						// ProductCatalogueScreen throws here, and the error is logged.
						ProductCatalogueScreen l_screen = (ProductCatalogueScreen) MobApplication.Instance().getCurrentScreen();
						
						//to detail 
						if(a_entity.getCustomPageId() > 0 && a_entity.getCustomPageGroupId() > 0) {
							// we must redirect to custompage
							 MobApplication.Instance().openPage(l_screen, CustomPageScreen.class,
									 Utils.makeParams("APP_Custom_page_menu_id", a_entity.getCustomPageGroupId(),
											 "APP_Custom_page_id", a_entity.getCustomPageId()));
						}
						else if (a_entity.getHasHTMLDescription()){
							l_screen.loadHtmlDetailForProduct(a_entity);
						}
						else if(a_entity.getInteriorMapLevelId() > 0 && a_entity.getInteriorMapPointId() > 0) {
							l_screen.openInteriorMapForLinkedEntity(a_entity);
						}
						else if (a_entity.getMapPointId() > 0) {
							MobApplication.Instance().openPage(l_screen, MapScreen.class, Utils.makeParams("App_MapPoint_Id", a_entity.getMapPointId()));
						}
												
						
					} catch(Exception e1) {
						Logger.Instance().error("ItemAdapter -> Error in going to detail...", e1);
					}
				}
			});
		}
	}
	
	/**
	 * Visibility follows the thumbnail URL even in the big image theme. That theme loads imageUrl
	 * instead. If imageUrl is empty, no load happens and the view shows no picture.
	 */
	private void fixImage(ProductCatalogueItemEntity a_entity, ImageView a_img) {
		if(a_entity.getThumbnailUrl() != null && !a_entity.getThumbnailUrl().equalsIgnoreCase("")) {
			a_img.setVisibility(View.VISIBLE);
			if(!m_isBigImageTheme) 	{
				UrlImageViewHelper.setUrlDrawable(a_img, a_entity.getThumbnailUrl());
			}
			else {
				if(a_entity.getImageUrl() != null && !a_entity.getImageUrl().equalsIgnoreCase("")) 	{
					UrlImageViewHelper.setUrlDrawable(a_img, a_entity.getImageUrl());
				}
				else {
					a_img.setImageDrawable(null);
				}
			}
			
			a_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		else {
			a_img.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the themed frame under exactly the same thumbnail-URL test as fixImage, so the frame
	 * and picture appear together.
	 */
	private void fixImageFrame(ProductCatalogueItemEntity a_entity, ImageView a_imageFrame) {
		if(a_entity.getThumbnailUrl() != null && !a_entity.getThumbnailUrl().equalsIgnoreCase("")) {
			a_imageFrame.setVisibility(View.VISIBLE);
			Drawable l_frame = m_theme.getImage("body_profile_img_frame", m_context);
			a_imageFrame.setImageDrawable(l_frame);
		}
		else {
			a_imageFrame.setVisibility(View.GONE);
		}
	}
}
