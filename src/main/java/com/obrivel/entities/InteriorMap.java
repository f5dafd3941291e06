/*
 * Holds the interior map's id, read from the field named id, plus a flag that xSetFields never
 * touches. The flag must be set from outside with setWasRetrivedByTheLocalCache after parsing.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * The interior map (<InteriorMap>). wasRetrivedByTheLocalCache is set by DataProvider when the answer came from
 * the local cache, so the screen opens the floor database already on disk instead of downloading it.
 */
public class InteriorMap extends XmlClass
{
	private static final long serialVersionUID = -8572260187413386950L;
	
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
	 * False by default, so a newly parsed map counts as coming from the server until the flag is
	 * set.
	 */
	private boolean wasretrivedbythelocalcache;
	public boolean getWasRetrivedByTheLocalCache() {
		return wasretrivedbythelocalcache;
	}
	public void setWasRetrivedByTheLocalCache(boolean a_wasretrivedbythelocalcache) {
		this.wasretrivedbythelocalcache = a_wasretrivedbythelocalcache;
	}
	
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
	}
}
