/*
 * xSetFields reads only the id element through Utils.safeConvertToInt and drops every other child,
 * so all other content of the ping answer is discarded.
 */
package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * Answer of the ping service for the end user (<PingEndUser>). Nothing is read from it but its
 * presence.
 */
public class ServerComEntity extends XmlClass
{
	private static final long serialVersionUID = 2810105484359690266L;
	
	private int id;
	@Override
	public int getId()
	{
		return this.id;
	}
	@Override
	public void setId(int a_id)
	{
		this.id = a_id;
	}
	
	@Override
	public void xSetFields(String a_fieldName, String a_value)
	{
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
	}
}
