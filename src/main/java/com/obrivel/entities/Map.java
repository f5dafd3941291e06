/*
 * Holds the outdoor map settings as strings taken straight from xSetFields, so any numeric
 * conversion of the zoom level or the coordinates is left to the code that reads them. The map
 * centre and the company point each arrive as a separate latitude field and longitude field.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * The outdoor map (<Map>): zoom level, map centre and company point, kept as the text the server sends.
 */
public class Map extends XmlClass
{
	private static final long serialVersionUID = -1467393095725003155L;
	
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
	 * Kept as text, so a value such as "14" must be parsed by whoever uses it, and it stays null
	 * if the field is missing.
	 */
	private String zoomlevel;
	public String getZoomlevel() {
		return zoomlevel;
	}
	public void setZoomlevel(String a_zoomlevel) {
		this.zoomlevel = a_zoomlevel;
	}
	
	/**
	 * Latitude and longitude are separate fields, so both fields of a pair must be read to place a
	 * point.
	 */
	private String mapcenter_latitude;
	public String getMapcenter_latitude() {
		return mapcenter_latitude;
	}
	public void setMapcenter_latitude(String a_mapcenter_latitude) {
		this.mapcenter_latitude = a_mapcenter_latitude;
	}
	
	private String mapcenter_longitude;
	public String getMapcenter_longitude() {
		return mapcenter_longitude;
	}
	public void setMapcenter_longitude(String a_mapcenter_longitude) {
		this.mapcenter_longitude = a_mapcenter_longitude;
	}
	
	private String compoint_latitude;
	public String getCompoint_latitude() {
		return compoint_latitude;
	}
	public void setCompoint_latitude(String a_compoint_latitude) {
		this.compoint_latitude = a_compoint_latitude;
	}
	
	private String compoint_longitude;
	public String getCompoint_longitude() {
		return compoint_longitude;
	}
	public void setCompoint_longitude(String a_compoint_longitude) {
		this.compoint_longitude = a_compoint_longitude;
	}
	
	/**
	 * Only id is converted; every other field keeps its original text, including an empty string.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
		else if (a_fieldName.equalsIgnoreCase("zoomlevel"))
			setZoomlevel(a_value);
		else if (a_fieldName.equalsIgnoreCase("mapcenter_latitude"))
			setMapcenter_latitude(a_value);
		else if (a_fieldName.equalsIgnoreCase("mapcenter_longitude"))
			setMapcenter_longitude(a_value);
		else if (a_fieldName.equalsIgnoreCase("compoint_latitude"))
			setCompoint_latitude(a_value);
		else if (a_fieldName.equalsIgnoreCase("compoint_longitude"))
			setCompoint_longitude(a_value);
	}
}
