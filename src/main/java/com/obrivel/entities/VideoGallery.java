package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * A video gallery (<VideoGallery>). Nothing reads more than its id yet.
 */
public class VideoGallery extends XmlClass
{
	private static final long serialVersionUID = 6620495310832154801L;
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	public void xSetFields(String a_fieldName, String a_value) {
		if (a_fieldName.equalsIgnoreCase("id"))
			setId(Utils.safeConvertToInt(a_value));
	}
}
