/*
 * Shows the items of one image gallery as a large swipeable pager alongside a horizontal strip of
 * thumbnails. The gallery id comes from the APP_ImageGallery_id screen parameter: loadData asks
 * the data provider to load that gallery's items, and getEntities reads them back from the content
 * store. setupWidgets builds the thumbnail strip and one large fragment per item, and page changes
 * move the highlight between thumbnails. A share button in the navigation bar appears only when
 * the server variables enable sharing, and it shares the image URL and name of the current page.
 */
package com.obrivel.screens.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.entities.ImageGalleryItem;
import com.obrivel.entities.ShareEntity;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseListScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryHorzDetailScreen extends BaseListScreen<ImageGalleryItem, FrameLayout> implements
		ViewPager.OnPageChangeListener {
	private ViewPager m_pager;
	private ImageGalleryDetailsLargePagerAdapter m_adapter;

	private HorizontalScrollView m_smallScroller;
	private LinearLayout m_smallScrollerContainer;
	private List<ImageGalleryDetailSmallScrollerCell> m_smallScrollerItems;

	private List<Object> m_lstButtons;
	private int m_selectedThumbnail = 0;

	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.imageallerydetailscreen;
	}

	@Override
	protected void initializeScreenAfterCreatedView() {
		/** get the pager and the small scroller views */
		try {
			m_pager = (ViewPager) findViewById(R.id.DetailImageGalleryViewPager);
			m_pager.setOnPageChangeListener(this);
			// Keeps up to four pages on each side of the current one alive, so nearby large images
			// are not recreated while swiping.
			m_pager.setOffscreenPageLimit(4);

			m_smallScroller = (HorizontalScrollView) findViewById(R.id.ImageGalleryScreenSmallScroller);
			m_smallScrollerContainer = (LinearLayout) findViewById(R.id.ImageGalleryScreenSmallScrollerContainer);

			// The views are looked up before the base-class call so that they are ready for
			// setupWidgets and the page listener; any exception, including one from the base
			// setup, is logged rather than thrown.
			super.initializeScreenAfterCreatedView();
		} catch (Exception e) {
			Logger.Instance().error("ImageGalleryHorzDetailScreen -> initializeScreenAfterCreatedView() error", e);
		}
	}

	@Override
	protected boolean loadData() {
		int l_curGalleryId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters()
				.get("APP_ImageGallery_id"));
		return MobApplication.Instance().getDataProvider().loadImageGalleryItems(this, l_curGalleryId);
	}

	@Override
	protected List<ImageGalleryItem> getEntities() {
		return MobApplication.Instance().getContent().getImageGalleryItems();
	}

	/**
	 * Builds one large fragment per entity in list order, so pager index i matches entity i and
	 * thumbnail i; the share handler and onPageSelected rely on that match.
	 */
	protected ArrayList<ImageGalleryDetailLargeFragment> getPages() {
		ArrayList<ImageGalleryDetailLargeFragment> l_result = new ArrayList<ImageGalleryDetailLargeFragment>();

		/** getting the list of image gallery items to display */
		List<ImageGalleryItem> l_entities = getEntities();
		ImageGalleryDetailLargeFragment l_tempFrag = null;

		for (ImageGalleryItem l_item : l_entities) {
			l_tempFrag = new ImageGalleryDetailLargeFragment();
			l_tempFrag.setData(l_item);
			l_result.add(l_tempFrag);
		}

		return l_result;
	}

	@Override
	protected void setupWidgets() {
		setupSmallScroller();

		m_adapter = new ImageGalleryDetailsLargePagerAdapter(getSupportFragmentManager(), getPages());
		m_pager.setAdapter(m_adapter);

		/** return to previous position */
		returnToPreviousPosition();
	}

	private void setupSmallScroller() {
		/** calculate the width of one small item */
		int l_smallScrollerHeight = m_smallScroller.getHeight();
		// Each thumbnail is 1.5 times as wide as the strip is tall, rounded; for example, a
		// 100-pixel-high strip gives 150-pixel-wide cells. The height comes from the laid-out
		// view, so before layout it is 0 and the cells get zero width.
		int l_smallScrollerItemWidth = (int) Math.round(l_smallScrollerHeight * 1.5);

		/** setup each cell */
		m_smallScrollerItems = new ArrayList<ImageGalleryDetailSmallScrollerCell>();
		List<ImageGalleryItem> l_entities = getEntities();
		int l_counter = 0;

		for (ImageGalleryItem l_item : l_entities) {
			// Each cell receives its running position, which equals its pager index, together with
			// the computed width.
			ImageGalleryDetailSmallScrollerCell l_cell = new ImageGalleryDetailSmallScrollerCell(
					this, l_item, l_counter++, l_smallScrollerItemWidth);
			m_smallScrollerContainer.addView(l_cell, l_smallScrollerItemWidth,
					ViewGroup.LayoutParams.MATCH_PARENT);
			m_smallScrollerItems.add(l_cell);
		}

		/** set the first button to be selected */
		if (m_smallScrollerItems.size() > 0) {
			// The first thumbnail is marked to match the pager's default page, and
			// m_selectedThumbnail starts at 0 for the same reason; a later jump to a stored
			// position goes through onPageSelected, which moves the mark.
			m_smallScrollerItems.get(0).setIsSelected(true);
		}
	}

	public int getCurrentPageIndex() {
		return m_pager.getCurrentItem();
	}

	public void setCurrentPageIndex(int a_index) {
		m_pager.setCurrentItem(a_index);
	}

	@Override
	protected List<Object> getNavbarButtons() {
		// The button list is built once and cached; when sharing is disabled it stays null, so the
		// check runs again on each call and null is returned.
		if (m_lstButtons == null) {
			/** determine if sharing is enabled or not */
			if (MobApplication.Instance().getDatasource().getServerVariables().getHassharing() == true) {
				m_lstButtons = new ArrayList<Object>();
				/** creating and adding the share button */
				NavBarImageButton l_btnShare = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_share");
				l_btnShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							int l_currentImageIndex = getCurrentPageIndex();
							// The bounds check skips sharing when the pager index is past the
							// current entity list, as with an empty list.
							if (l_currentImageIndex < getEntities().size()) {
								ShareEntity l_entity = new ShareEntity();
								l_entity.setImageUrl(getEntities().get(l_currentImageIndex).getImageUrl());
								l_entity.setTitle(getEntities().get(l_currentImageIndex).getName());
								MobApplication.Instance().getSocialController()
										.share(ImageGalleryHorzDetailScreen.this, l_entity);
							}
						}
						catch (Exception ex) {
							Logger.Instance().error("ERROr -> share on click", ex);
						}
					}
				});

				m_lstButtons.add(l_btnShare);
			}
		}

		return m_lstButtons;
	}

	@Override
	protected void clearWidgets() {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Clears the previously selected thumbnail, selects the new one and records its index;
		// this relies on pager positions and thumbnail indices matching one to one.
		m_smallScrollerItems.get(m_selectedThumbnail).setIsSelected(false);
		m_smallScrollerItems.get(position).setIsSelected(true);
		m_selectedThumbnail = position;
	}

	public int getActiveItem() {
		return m_pager.getCurrentItem();
	}

	public void returnToPreviousPosition() {
		// Reads the index that the full-view screen leaves on back; this screen does not remove
		// the key, so the value stays in the parameters for later setups.
		int l_actItem = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters()
				.get("APP_ImageGallery_actItem"));
		m_pager.setCurrentItem(l_actItem);
	}
}
