/*
 * Models one product catalogue item: plain fields for its text, images, custom page and map
 * location, plus favourite and note state that can be saved per user. Favourite and note changes
 * are written through a user actions database only after setUserActionsBD has supplied one, keyed
 * by getUniqueId. The list and detail icon getters choose their result from the notes and
 * favourite state.
 */
package com.obrivel.entities;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.productcatalogue.UserActionsDatabase;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class ProductCatalogueItemEntity extends XmlClass {

	private static final long serialVersionUID = 1167887971118129803L;
	
	/**
	 * Item id within its catalogue; getUniqueId combines it with the catalogue id and the app id.
	 */
	private int m_id;
	private String m_code;
	private String m_name;
	private String m_subTitle;
	private String m_description;
	private String m_imageUrl;
	private String m_thumbnailUrl;
	private Boolean m_hasDetail = false; // true in the cases the item has a detailed info to be shown
	private Boolean m_isFavorite = false;
	private Boolean m_hasHTMLDescription = false; // true when the description come with HTML tags
	private int m_customPageId;
	private int m_customPageGroupId;

	private String m_firstGroupItemsString; // property groups names
	private String m_secondGroupItemsString; // property groups names
	private String m_thirdGroupItemsString; // property groups names

	private Boolean m_showsTheGroup1Labels = false;
	private Boolean m_showsTheGroup2Labels = false;
	private Boolean m_showsTheGroup3Labels = false;
	
	/**
	 * The default of -1 means no exterior map point, because shouldShowMapIcon only counts ids
	 * above zero.
	 */
	private int m_mapPointId = -1;
	/**
	 * An interior location counts only when both this level id and the interior point id are above
	 * zero; both default to 0.
	 */
	private int m_interiorMapLevelId;
	private int m_interiorMapPointId;
	/**
	 * Starts empty rather than null so hasNotes can call equalsIgnoreCase on it without a null
	 * check.
	 */
	private String m_notes = "";
	/**
	 * The -1 default is always replaced by the constructor argument.
	 */
	private int m_catalogId = -1;
	
	/**
	 * Null until setUserActionsBD is called; while it is null, note changes stay in memory only
	 * and toggleIsFavorite changes nothing.
	 */
	private UserActionsDatabase m_actionsDB;
	
	/**
	 * The catalogue id is fixed here and has no setter, so the middle part of the unique id never
	 * changes for this object.
	 */
	public ProductCatalogueItemEntity(int a_catalogId){
		this.m_catalogId = a_catalogId;
	}
	
	public int getId() {
		return m_id;
	}

	public void setId(int a_id) {
		this.m_id = a_id;
	}
	
	/**
	 * Ignores both arguments and only logs a warning, so this entity's values must come through
	 * the setters instead.
	 */
	public void xSetFields(String a_fieldName, String a_value){
		Logger.Instance().warning("xSetFields was called on ProductCatalogueItemEntity! -> this should NOT be used!");
	}
	
	public void setInteriorMapLevelId(int a_interiorMapLevelId) {
		this.m_interiorMapLevelId = a_interiorMapLevelId;
	}
	
	public int getInteriorMapLevelId(){
		return this.m_interiorMapLevelId;
	}
	
	public void setInteriorMapPointId (int a_interiorMapPointId) {
		this.m_interiorMapPointId = a_interiorMapPointId;
	}
	
	public int getInteriorMapPointId(){
		return this.m_interiorMapPointId;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String a_name) {
		this.m_name = a_name;
	}

	public String getCode() {
		return m_code;
	}

	public void setCode(String a_code) {
		this.m_code = a_code;
	}

	public String getSubTitle() {
		return m_subTitle;
	}

	public void setSubTitle(String a_subTitle) {
		this.m_subTitle = a_subTitle;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String a_description) {
		this.m_description = a_description;
	}

	public String getImageUrl() {
		return m_imageUrl;
	}

	public void setImageUrl(String a_imageUrl) {
		this.m_imageUrl = a_imageUrl;
	}

	public String getThumbnailUrl() {
		return m_thumbnailUrl;
	}

	public void setThumbnailUrl(String a_thumbnailUrl) {
		this.m_thumbnailUrl = a_thumbnailUrl;
	}

	public int getCustomPageId() {
		return m_customPageId;
	}

	public void setCustomPageId(int a_customPageId) {
		this.m_customPageId = a_customPageId;
	}

	public int getCustomPageGroupId() {
		return m_customPageGroupId;
	}

	public void setCustomPageGroupId(int a_customPageGroupId) {
		this.m_customPageGroupId = a_customPageGroupId;
	}

    public String getFirstGroupItemsString() {
        return m_firstGroupItemsString;
    }

    public void setFirstGroupItemsString( String a_firstGroupItemsString ) {
        this.m_firstGroupItemsString = a_firstGroupItemsString;
    }

    public String getSecondGroupItemsString() {
        return m_secondGroupItemsString;
    }

    public void setSecondGroupItemsString( String a_secondGroupItemsString ) {
        this.m_secondGroupItemsString = a_secondGroupItemsString;
    }

    public String getThirdGroupItemsString() {
        return m_thirdGroupItemsString;
    }

    public void setThirdGroupItemsString( String a_thirdGroupItemsString ) {
        this.m_thirdGroupItemsString = a_thirdGroupItemsString;
    }

	public Boolean getHasDetail() {
		return m_hasDetail;
	}

	public void setHasDetail(Boolean a_hasDetail) {
		this.m_hasDetail = a_hasDetail;
	}

    public Boolean getIsFavorite() {
        return m_isFavorite;
    }

    public void setIsFavorite( Boolean a_isFavorite ) {
        this.m_isFavorite = a_isFavorite;
    }

    public Boolean getShowsTheGroup1Labels() {
		return m_showsTheGroup1Labels;
	}

	public void setShowsTheGroup1Labels( Boolean a_showsTheGroup1Labels ) {
		this.m_showsTheGroup1Labels = a_showsTheGroup1Labels;
	}

    public Boolean getShowsTheGroup2Labels() {
        return m_showsTheGroup2Labels;
    }

    public void setShowsTheGroup2Labels( Boolean a_showsTheGroup2Labels ) {
        this.m_showsTheGroup2Labels = a_showsTheGroup2Labels;
    }
    
    public Boolean getShowsTheGroup3Labels() {
        return m_showsTheGroup3Labels;
    }
 
    public void setShowsTheGroup3Labels( Boolean a_showsTheGroup3Labels ) {
        this.m_showsTheGroup3Labels = a_showsTheGroup3Labels;
    }
    
	/**
	 * Flips the in-memory flag and then saves the new value under the unique id; without a
	 * database it leaves the flag as it was and logs an error.
	 */
	public void toggleIsFavorite(){
		if( m_actionsDB != null){
			setIsFavorite(! getIsFavorite());
			m_actionsDB.setFavoriteValue(getUniqueId(), getIsFavorite());
		}
		else
			Logger.Instance().error( "toggleIsFavorite -> product item entity -> db was null", null);
	}
    
	public int getMapPointId() {
		return m_mapPointId;
	}
	
	public void setMapPointId(int a_mapPointId) {
		this.m_mapPointId = a_mapPointId;
	}
	
	/**
	 * Example: map point -1, interior level 2 and interior point 0 gives false; map point 5 on its
	 * own gives true.
	 */
	public boolean shouldShowMapIcon(){
		boolean l_exit = false;
		
		if((getMapPointId() > 0) ||
		   ( (getInteriorMapLevelId() > 0) && (getInteriorMapPointId() > 0))){
			l_exit = true;
		}
			
		return l_exit;
	}
	
	public void setHasHTMLDescription(boolean a_value) {
		this.m_hasHTMLDescription = a_value;
	}
	
	public boolean getHasHTMLDescription(){
		return this.m_hasHTMLDescription;
	}
	
	/**
	 * Joins the application id, catalogue id and item id with underscores, so the same item id in
	 * different catalogues or apps gets a distinct database key; with the ids converted as "3" and
	 * "42" the result ends in "_3_42".
	 */
	public String getUniqueId(){
		String l_appId = MobApplication.Instance().getAppId();
		String l_catalogId = Utils.safeConvertToString(m_catalogId);
		String l_id = Utils.safeConvertToString(m_id);
		
		return l_appId + "_" + l_catalogId + "_"  + l_id;
	}
	
	public String getNotes() {
		return m_notes;
	}
	
	/**
	 * Case-insensitive comparison with the empty string, so only an empty note counts as no note;
	 * a note of spaces still counts.
	 */
	public boolean hasNotes(){
		return ! (getNotes().equalsIgnoreCase(""));
	}
	
	/**
	 * Passes the value through Utils.safeConvertToString before storing it, since hasNotes calls a
	 * method on the stored value.
	 */
	public void setNotes(String a_notes) {
		this.m_notes = Utils.safeConvertToString(a_notes);
	}
	
	/**
	 * Updates memory first, then saves the stored, converted value under the unique id; without a
	 * database only the in-memory notes change, and nothing is logged.
	 */
	public void setNotesAndSaveToDb(String a_notes) {
		setNotes(a_notes);
		if(m_actionsDB != null){
			m_actionsDB.setNotes(getUniqueId(), getNotes());
		}
	}
	
	public void setUserActionsBD(UserActionsDatabase a_db){
		this.m_actionsDB = a_db;
	}
	
	/**
	 * Picks one of four drawables from the two flags: both set gives the combined icon, notes only
	 * the comment icon, favourite only the selected favourite icon, and neither the unselected
	 * one.
	 */
	public int getFourTypeListImageResource(){
		int l_exit;
		
		if(hasNotes() && getIsFavorite()){
			l_exit = R.drawable.icon_pdlist_all;
		}
		else if(hasNotes() && !getIsFavorite()){
			l_exit = R.drawable.icon_pdlist_comment;
		}
		else if(!hasNotes() && getIsFavorite()){
			l_exit = R.drawable.fav_selected;
		}
		else{
			l_exit = R.drawable.fav_unselected;
		}
		
		return l_exit;
	}
	
	/**
	 * Returns drawable names as strings rather than resource ids, chosen from the same favourite
	 * and notes state as the list icon.
	 */
	public String getDetailsFavIcon(){
		return getIsFavorite() ? "icon_is_fav" : "icon_no_fav";
	}
	
	public String getDetailsNotesIcon(){
		return hasNotes() ? "icon_has_notes" : "icon_no_notes";
	}
}
