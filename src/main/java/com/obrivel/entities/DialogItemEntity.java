/*
 * A plain holder for one dialog row that is not parsed from XML. It starts with an empty name,
 * unselected and not a header, and the caller sets all three.
 */
package com.obrivel.entities;

/**
 * One row of CustomListDialog: a header, or a value that the user checks or unchecks.
 */
public class DialogItemEntity
{
	private String m_name = "";
	private boolean m_isSelected = false;
	private boolean m_isHeader = false;
	
	public String getName() {
		return m_name;
	}
	public void setName(String a_name) {
		this.m_name = a_name;
	}
	
	public boolean isSelected() {
		return m_isSelected;
	}
	public void setSelected(boolean a_isSelected) {
		this.m_isSelected = a_isSelected;
	}
	
	public boolean getIsHeader() {
		return m_isHeader;
	}
	public void setIsHeader(boolean a_isHeader) {
		this.m_isHeader = a_isHeader;
	}
}
