package com.obrivel.entities;

import com.obrivel.utils.Utils;

/**
 * One video of a gallery (<VideoGalleryItem>). Nothing reads more than its id yet.
 */
public class VideoGalleryItem extends XmlClass
{
	private static final long serialVersionUID = -3389175529051348626L;
	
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
