/*
 * Holds one outdoor map point as read from XML. xSetFields receives one field name and its text
 * value at a time and routes the value to the matching setter. It converts id and the two custom
 * page ids to int through Utils and keeps every other value, coordinates included, as the raw
 * text. A field the feed never sends keeps its starting value: null for most strings, an empty
 * name, and 0 for the ints.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A point of the outdoor map (<MapPoint>). pointtype is the id of its MapPointType as text; the coordinates are
 * text as well. The name starts empty, since the map builds a company point without one.
 */
public class MapPoint extends XmlClass
{
	private static final long serialVersionUID = 8159003920815541727L;
	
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
	
	private String pointtype;
	public String getPointtype() {
		return pointtype;
	}
	public void setPointtype(String a_pointtype) {
		this.pointtype = a_pointtype;
	}
	
	/**
	 * No parsing happens here, so a malformed latitude or longitude is stored as is and only shows
	 * up wherever the text is later turned into a number.
	 */
	private String latitude;
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String a_latitude) {
		this.latitude = a_latitude;
	}
	
	private String longitude;
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String a_longitude) {
		this.longitude = a_longitude;
	}
	
	private String address;
	public String getAddress() {
		return address;
	}
	public void setAddress(String a_address) {
		this.address = a_address;
	}
	
	private String phone;
	public String getPhone() {
		return phone;
	}
	public void setPhone(String a_phone) {
		this.phone = a_phone;
	}
	
	private String link;
	public String getLink() {
		return link;
	}
	public void setLink(String a_link) {
		this.link = a_link;
	}
	
	private String description;
	public String getDescription() {
		return description;
	}
	public void setDescription(String a_description) {
		this.description = a_description;
	}
	
	/**
	 * Stays 0 when the custompageid field is not sent, the same as custompagegroupid below.
	 */
	private int custompageid;
	public int getCustomPageId() {
		return custompageid;
	}
	public void setCustomPageId(int a_custompageid) {
		this.custompageid = a_custompageid;
	}
	
	private int custompagegroupid;
	public int getCustomPageGroupId() {
		return custompagegroupid;
	}
	public void setCustomPageGroupId(int a_custompagegroupid) {
		this.custompagegroupid = a_custompagegroupid;
	}
	
	/**
	 * Names match case-insensitively, so "PointType" and "pointtype" both reach setPointtype, and
	 * a name with no branch is dropped without error. a_fieldName must not be null, since
	 * equalsIgnoreCase is called on it. A field that arrives twice overwrites the earlier value.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("pointtype"))
			setPointtype(a_value);
		else if (a_fieldName.equalsIgnoreCase("latitude"))
			setLatitude(a_value);
		else if (a_fieldName.equalsIgnoreCase("longitude"))
			setLongitude(a_value);
		else if (a_fieldName.equalsIgnoreCase("address"))
			setAddress(a_value);
		else if (a_fieldName.equalsIgnoreCase("phone"))
			setPhone(a_value);
		else if (a_fieldName.equalsIgnoreCase("link"))
			setLink(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("custompageid"))
			setCustomPageId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("custompagegroupid"))
			setCustomPageGroupId(Utils.safeConvertToInt(a_value));
	}
}
