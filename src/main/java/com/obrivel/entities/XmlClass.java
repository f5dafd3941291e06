/*
 * Sets the contract every parsed entity keeps: an int id through getId and setId, and a callback
 * that receives each element of the record. Serializable lets instances be stored or passed on as
 * a whole.
 */
package com.obrivel.entities;

import java.io.Serializable;

/**
 * Base of every entity read from the back-end's XML. XmlFactory creates one instance per record
 * element through the public no-arg constructor and hands each child element to xSetFields.
 */
public abstract class XmlClass implements Serializable
{
	private static final long serialVersionUID = 2915042470164389517L;

	public abstract int getId();

	public abstract void setId(int a_id);

	/**
	 * Called once for each child element of the record, with the element's name and text.
	 */
	public abstract void xSetFields(String a_fieldName, String a_value);
}
