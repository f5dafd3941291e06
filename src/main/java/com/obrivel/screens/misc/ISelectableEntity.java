/*
 * Lets SelectObjectDialog list any entity type; the selection flag lives on the entity itself.
 */
package com.obrivel.screens.misc;

/**
 * An entity that SelectObjectDialog lists: shown by its title, matched by its id, marked when selected.
 */
public interface ISelectableEntity
{
	public int getId();
	public String getTitle();
	public boolean getIsSelected();
	public void setIsSelected(boolean a_isSelected);
}
