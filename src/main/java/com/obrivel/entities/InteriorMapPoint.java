/*
 * Holds one point on an interior floor, filled column by column through xSetFields. The id, point
 * type and custom page ids become ints, the position becomes doubles, and the rest stays as text.
 * typename and typeiconurl are stored on the point next to the numeric pointtype, so a reader has
 * the type id and its display data in one object.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A point on a floor of the interior map, read from its SQLite file together with its type's name and icon.
 * locationx/locationy are pixels in the level image.
 */
public class InteriorMapPoint extends XmlClass
{
	private static final long serialVersionUID = -4732907156148820183L;
	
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
	 * The id of an InteriorMapPointType; the matching name and icon URL are held alongside it in
	 * typename and typeiconurl.
	 */
	private int pointtype;
	public int getPointtype() {
		return pointtype;
	}
	public void setPointtype(int a_pointtype) {
		this.pointtype = a_pointtype;
	}
	
	private String name = "";
	public String getName() {
		return name;
	}
	public void setName(String a_name) {
		this.name = a_name;
	}
	
	private String typename = "";
	public String getTypename() {
		return typename;
	}
	public void setTypename(String a_typename) {
		this.typename = a_typename;
	}
	
	private String typeiconurl = "";
	public String getTypeiconurl() {
		return typeiconurl;
	}
	public void setTypeiconurl(String a_typeiconurl) {
		this.typeiconurl = a_typeiconurl;
	}
	
	private String description;
	public String getDescription() {
		return description;
	}
	public void setDescription(String a_description) {
		this.description = a_description;
	}
	
	private String telephone;
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String a_telephone) {
		this.telephone = a_telephone;
	}
	
	private String link;
	public String getLink() {
		return link;
	}
	public void setLink(String a_link) {
		this.link = a_link;
	}
	
	/**
	 * Both custompageid and custompagegroupid stay 0 when the row has no such column.
	 */
	private int custompageid;
	public int getCustompageid() {
		return custompageid;
	}
	public void setCustompageid(int a_custompageid) {
		this.custompageid = a_custompageid;
	}
	
	private int custompagegroupid;
	public int getCustompagegroupid() {
		return custompagegroupid;
	}
	public void setCustompagegroupid(int a_custompagegroupid) {
		this.custompagegroupid = a_custompagegroupid;
	}
	
	/**
	 * Converted with safeConvertToDouble rather than to an int, so a value such as 120.5 keeps its
	 * fraction.
	 */
	private double locationx;
	public double getLocationx() {
		return locationx;
	}
	public void setLocationx(double a_locationx) {
		this.locationx = a_locationx;
	}
	
	private double locationy;
	public double getLocationy() {
		return locationy;
	}
	public void setLocationy(double a_locationy) {
		this.locationy = a_locationy;
	}
	
	/**
	 * The name strings start empty, but description, telephone and link stay null when absent, so
	 * a reader of those three must handle null.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("pointtype"))
			setPointtype(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("name"))
			setName(a_value);
		else if (a_fieldName.equalsIgnoreCase("typename"))
			setTypename(a_value);
		else if (a_fieldName.equalsIgnoreCase("typeiconurl"))
			setTypeiconurl(a_value);
		else if (a_fieldName.equalsIgnoreCase("description"))
			setDescription(a_value);
		else if (a_fieldName.equalsIgnoreCase("telephone"))
			setTelephone(a_value);
		else if (a_fieldName.equalsIgnoreCase("link"))
			setLink(a_value);
		else if (a_fieldName.equalsIgnoreCase("custompageid"))
			setCustompageid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("custompagegroupid"))
			setCustompagegroupid(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("locationx"))
			setLocationx(Utils.safeConvertToDouble(a_value));
		else if (a_fieldName.equalsIgnoreCase("locationy"))
			setLocationy(Utils.safeConvertToDouble(a_value));
	}
}
