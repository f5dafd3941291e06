/*
 * Holds one private-message thread read from XML. xSetFields converts id, otheruserid and
 * messagecount to int and hasunread to boolean, and keeps the rest as text. Unlike most entities
 * here, the string fields start null, so a thread missing otherusername, thumbnailurl or
 * description returns null from those getters.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A private-message thread of the logged-in user with one other user (<PmThread>).
 */
public class PmThread extends XmlClass
{
	private static final long serialVersionUID = 7716034926131569402L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	/**
	 * 0 when the field is absent.
	 */
	private int otheruserid;
	public int getOtheruserid() {
		return otheruserid;
	}
	public void setOtheruserid(int a_otheruserid) {
		this.otheruserid = a_otheruserid;
	}
	
	/**
	 * Starts null, not "", so guard before calling string methods on it.
	 */
	private String otherusername;
	public String getOtherusername() {
		return otherusername;
	}
	public void setOtherusername(String a_otherusername) {
		this.otherusername = a_otherusername;
	}
	
	private String thumbnailurl;
	public String getThumbnailurl() {
		return thumbnailurl;
	}
	public void setThumbnailurl(String a_thumbnailurl) {
		this.thumbnailurl = a_thumbnailurl;
	}
	
	/**
	 * False until the server sends the hasunread field.
	 */
	private boolean hasunread;
	public boolean getHasunread() {
		return hasunread;
	}
	public void setHasunread(boolean a_hasunread) {
		this.hasunread = a_hasunread;
	}
	
	private String description;
	public String getDescription() {
		return description;
	}
	public void setDescription(String a_description) {
		this.description = a_description;
	}
	
	/**
	 * Converted through safeConvertToInt and 0 when absent; it is not counted locally.
	 */
	private int messagecount;
	public int getMessagecount() {
		return messagecount;
	}
	public void setMessagecount(int a_messagecount) {
		this.messagecount = a_messagecount;
	}
	
	/**
	 * Case-insensitive match on field names; a name with no branch is ignored and a null name
	 * would throw.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("otheruserid"))
			setOtheruserid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("otherusername"))
			setOtherusername(a_value);
		else if (a_fieldName.equalsIgnoreCase("thumbnailurl"))
			setThumbnailurl(a_value);
		else if (a_fieldName.equalsIgnoreCase("hasunread"))
			setHasunread(Utils.safeConvertToBoolean(a_value));
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("messagecount"))
			setMessagecount(Utils.safeConvertToInt(a_value));
	}
}
