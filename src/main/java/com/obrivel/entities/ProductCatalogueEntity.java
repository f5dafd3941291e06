/*
 * Holds one product catalogue read from XML. xSetFields reads only the id; the local-cache flag is
 * never read from XML, starts false, and changes only through its setter.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A product catalogue (<Catalogue>); its id names the catalogue database to download. The local-cache flag
 * is set by DataProvider, as for InteriorMap.
 */
public class ProductCatalogueEntity extends XmlClass
{
	private static final long serialVersionUID = 3052718849136079417L;
	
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
	 * Not touched by xSetFields, so it stays false unless setWasRetrivedByTheLocalCache is called.
	 */
	private boolean wasretrivedbythelocalcache;
	public boolean wasRetrivedByTheLocalCache() {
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
