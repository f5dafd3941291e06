/*
 * A plain holder with no logic: the screen writes its state into it before leaving and reads it
 * back on return. Setters store references as given and check nothing.
 */
package com.obrivel.screens.productcatalogue;

import android.os.Parcelable;

import com.obrivel.entities.ProductCatalogueGroupEntity;
import com.obrivel.entities.ProductCatalogueItemEntity;
import com.obrivel.enums.DisplayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the user was in ProductCatalogueScreen (level, selections, filters, favourites toggle, list
 * position, open product, search text and titles), kept in the screen's history entry under
 * "listViewIndex" while another screen is in front.
 */
public class ProductCatalogSaveState
{
	/**
	 * The selected value ids of the three group levels, 0 until set.
	 */
	private int m_currentFirstGroupSelectedValue;
	private int m_currentSecondGroupSelectedValue;
	private int m_currentThirdGroupSelectedValue;
	/**
	 * The list view's saved state, kept as an opaque Parcelable for restoring the list position.
	 */
	private Parcelable m_listState;
	private DisplayMode m_currentMode;
	/**
	 * A boxed Boolean that starts false; the setter stores whatever it is given.
	 */
	private Boolean m_showsOnlyFavorites = false;
	/**
	 * The filter list is stored as given, so later changes to the caller's list show here too.
	 */
	private List<ProductCatalogueGroupEntity> m_currentFilters;
	/**
	 * Titles only grow here: addToTitlesList appends, nothing removes, and getTitlesList returns
	 * the live list rather than a copy.
	 */
	private List<String> m_titlesList = new ArrayList<String>();
	/**
	 * The product whose detail was open, or null.
	 */
	private ProductCatalogueItemEntity m_showingProduct;
	/**
	 * The search text and temporary title start empty rather than null.
	 */
	private String m_searchText = "";
	private String m_tempTitle = "";
	
	public int getCurrentFirstGroupSelectedValue() {
		return m_currentFirstGroupSelectedValue;
	}
	public void setCurrentFirstGroupSelectedValue(int a_value) {
		this.m_currentFirstGroupSelectedValue = a_value;
	}
	public int getCurrentSecondGroupSelectedValue() {
		return m_currentSecondGroupSelectedValue;
	}
	public void setCurrentSecondGroupSelectedValue(int a_value) {
		this.m_currentSecondGroupSelectedValue = a_value;
	}
	public int getCurrentThirdGroupSelectedValue() {
		return m_currentThirdGroupSelectedValue;
	}
	public void setCurrentThirdGroupSelectedValue(int a_value) {
		this.m_currentThirdGroupSelectedValue = a_value;
	}
	
	public Parcelable getListState() {
		return m_listState;
	}
	public void setListState(Parcelable a_listState) {
		this.m_listState = a_listState;
	}
	
	public DisplayMode getCurrentMode() {
		return m_currentMode;
	}
	public void setCurrentMode(DisplayMode a_currentMode) {
		this.m_currentMode = a_currentMode;
	}
	
	public Boolean isShowsOnlyFavarites() {
		return m_showsOnlyFavorites;
	}
	public void setShowsOnlyFavorites(Boolean a_showsOnlyFavorites) {
		this.m_showsOnlyFavorites = a_showsOnlyFavorites;
	}
	
	public List<ProductCatalogueGroupEntity> getCurrentFilters() {
		return m_currentFilters;
	}
	public void setCurrentFilters(List<ProductCatalogueGroupEntity> a_currentFilters) {
		this.m_currentFilters = a_currentFilters;
	}
	
	public List<String> getTitlesList() {
		return m_titlesList;
	}
	public void addToTitlesList(String a_title) {
		m_titlesList.add(a_title);
	}
	
	public ProductCatalogueItemEntity getShowingProduct() {
		return m_showingProduct;
	}
	public void setShowingProduct(ProductCatalogueItemEntity a_showingProduct) {
		this.m_showingProduct = a_showingProduct;
	}
	
	public String getSearchText() {
		return m_searchText;
	}
	public void setSearchText(String a_searchText) {
		this.m_searchText = a_searchText;
	}
	
	public String getTempTitle() {
		return m_tempTitle;
	}
	public void setTempTitle(String a_tempTitle) {
		this.m_tempTitle = a_tempTitle;
	}
}
