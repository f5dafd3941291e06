/*
 * Holds one catalogue group value or filter header, filled by setters only, since xSetFields
 * ignores every field. isselected tracks the user's choice, and setIsSelected reports whether a
 * call actually changed it.
 */
package com.obrivel.entities;

/**
 * A value of a catalogue group (a row of a group level, or a filter), or a filter header. Read from
 * the catalogue's downloaded SQLite file; groupindex is the index (1 to 3) of its group in the catalogue.
 */
public class ProductCatalogueGroupEntity extends XmlClass
{
	private static final long serialVersionUID = 6182039475613320518L;
	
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
	 * Starts 0, outside the range 1 to 3, until a setter assigns it.
	 */
	private int groupindex;
	public int getGroupIndex() {
		return groupindex;
	}
	public void setGroupIndex(int a_groupindex) {
		this.groupindex = a_groupindex;
	}
	
	private boolean isforheader;
	public boolean getIsForHeader() {
		return isforheader;
	}
	public void setIsForHeader(boolean a_isforheader) {
		this.isforheader = a_isforheader;
	}
	
	private boolean isselected;
	public boolean getIsSelected() {
		return isselected;
	}
	// Returns true when the value changed
	public Boolean setIsSelected(boolean a_isselected) {
		// The old value must be compared before it is overwritten. For example, if isselected is
		// false, setIsSelected(true) returns true and a second setIsSelected(true) returns false.
		// The result is a boxed Boolean.
		boolean l_changed = isselected != a_isselected;
		this.isselected = a_isselected;
		return l_changed;
	}
	
	/**
	 * Empty on purpose, so XML field pairs never change this object.
	 */
	public void xSetFields(String a_fieldName, String a_value) {
	}
}
