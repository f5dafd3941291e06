/*
 * Holds one catalogue list, filled by setters only, because xSetFields ignores every field. It
 * keeps display switches, per-level group label flags, and three parallel sets of ints for the up
 * to three group levels: the group id, its default value id and the currently selected value id.
 * Every int starts at 0, and the list type starts as DEFAULT_CATALOG.
 */
package com.obrivel.entities;

import com.obrivel.enums.ProductCatologListType;

/**
 * A list of a product catalogue, read from the catalogue's downloaded SQLite file: its cell type, its
 * nav-bar icons, and up to three group levels (a group id, 0 for none, and a default value id, 0 for
 * none). The selected value ids are set while the user goes through the levels.
 */
public class ProductCatalogueListEntity extends XmlClass
{
	private static final long serialVersionUID = 8841306571329455902L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	private String name = "";
	public String getName() {
		return name;
	}
	public void setName(String a_name) {
		this.name = a_name;
	}
	
	/**
	 * A list whose type is never set keeps DEFAULT_CATALOG.
	 */
	private ProductCatologListType cataloglisttype = ProductCatologListType.DEFAULT_CATALOG;
	public ProductCatologListType getCatalogListType() {
		return cataloglisttype;
	}
	public void setCatalogListType(ProductCatologListType a_cataloglisttype) {
		this.cataloglisttype = a_cataloglisttype;
	}
	
	private boolean showsfavoriteicon;
	public boolean showsFavoriteIcon() {
		return showsfavoriteicon;
	}
	public void setShowsFavoriteIcon(boolean a_showsfavoriteicon) {
		this.showsfavoriteicon = a_showsfavoriteicon;
	}
	
	private boolean showsfiltersicon;
	public boolean showsFiltersIcon() {
		return showsfiltersicon;
	}
	public void setShowsFiltersIcon(boolean a_showsfiltersicon) {
		this.showsfiltersicon = a_showsfiltersicon;
	}
	
	private boolean showsonlyfavorites;
	public boolean getShowsOnlyFavorites() {
		return showsonlyfavorites;
	}
	public void setShowsOnlyFavorites(boolean a_showsonlyfavorites) {
		this.showsonlyfavorites = a_showsonlyfavorites;
	}
	
	/**
	 * The array is indexed from 0, while the accessors take a group index from 1 to 3. For
	 * example, getShowsGroupLabels(1) reads element 0, and a group index of 0 or 4 throws
	 * ArrayIndexOutOfBoundsException. All three flags start false.
	 */
	private boolean[] showsgrouplabels = new boolean[3];
	public boolean getShowsGroupLabels(int a_groupIndex) {
		return showsgrouplabels[a_groupIndex - 1];
	}
	public void setShowsGroupLabels(int a_groupIndex, boolean a_value) {
		this.showsgrouplabels[a_groupIndex - 1] = a_value;
	}
	
	private int firstgroupid, secondgroupid, thirdgroupid;
	private int firstgroupdefaultvalueid, secondgroupdefaultvalueid, thirdgroupdefaultvalueid;
	/**
	 * The selected value ids start at 0 and are separate from the default value ids; no code here
	 * copies a default into the selected id.
	 */
	private int firstgroupselectedvalueid, secondgroupselectedvalueid, thirdgroupselectedvalueid;
	
	public int getFirstGroupId() {
		return firstgroupid;
	}
	public void setFirstGroupId(int a_value) {
		this.firstgroupid = a_value;
	}
	public int getSecondGroupId() {
		return secondgroupid;
	}
	public void setSecondGroupId(int a_value) {
		this.secondgroupid = a_value;
	}
	public int getThirdGroupId() {
		return thirdgroupid;
	}
	public void setThirdGroupId(int a_value) {
		this.thirdgroupid = a_value;
	}
	
	public int getFirstGroupDefaultValueId() {
		return firstgroupdefaultvalueid;
	}
	public void setFirstGroupDefaultValueId(int a_value) {
		this.firstgroupdefaultvalueid = a_value;
	}
	public int getSecondGroupDefaultValueId() {
		return secondgroupdefaultvalueid;
	}
	public void setSecondGroupDefaultValueId(int a_value) {
		this.secondgroupdefaultvalueid = a_value;
	}
	public int getThirdGroupDefaultValueId() {
		return thirdgroupdefaultvalueid;
	}
	public void setThirdGroupDefaultValueId(int a_value) {
		this.thirdgroupdefaultvalueid = a_value;
	}
	
	public int getFirstGroupSelectedValueId() {
		return firstgroupselectedvalueid;
	}
	public void setFirstGroupSelectedValueId(int a_value) {
		this.firstgroupselectedvalueid = a_value;
	}
	public int getSecondGroupSelectedValueId() {
		return secondgroupselectedvalueid;
	}
	public void setSecondGroupSelectedValueId(int a_value) {
		this.secondgroupselectedvalueid = a_value;
	}
	public int getThirdGroupSelectedValueId() {
		return thirdgroupselectedvalueid;
	}
	public void setThirdGroupSelectedValueId(int a_value) {
		this.thirdgroupselectedvalueid = a_value;
	}
	
	/**
	 * Empty on purpose; the list comes from the catalogue file through the setters, not from XML
	 * fields.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
	}
}
