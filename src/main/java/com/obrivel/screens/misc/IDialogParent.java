/*
 * One callback per value kind. The key tells a screen that opened several dialogs which one
 * answered.
 */
package com.obrivel.screens.misc;

import java.util.Date;

/**
 * The screen that opened an input dialog: the dialog hands the value back under the key it was given.
 */
public interface IDialogParent
{
	public void getStringValue(int a_key, String a_value);
	public void getDateValue(int a_key, Date a_value);
	public void getObjectListValue(int a_key, ISelectableEntity a_value);
}
