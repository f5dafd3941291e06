package com.obrivel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A titled list of items of which any are chosen (check boxes), with an OK and a cancel button. The
 * activity that shows it is its listener: it hears which button closed it and reads the choice
 * through getSelectedIndexes.
 */
public class ListDialog extends DialogFragment
{
	public interface NoticeDialogListener
	{
		public void onDialogPositiveClick(DialogFragment a_dialog);
		public void onDialogNegativeClick(DialogFragment a_dialog);
	}
	
	private NoticeDialogListener		m_listener;
	private CharSequence[]				m_items;
	private boolean[]					m_selectedIndexes;
	private String						m_okButtonTitle;
	private String						m_title;
	
	@Override
	public void onAttach(Activity a_activity)
	{
		super.onAttach(a_activity);
		m_listener = (NoticeDialogListener)a_activity;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder l_builder = new AlertDialog.Builder(getActivity());
		l_builder.setTitle(m_title);
		l_builder.setMultiChoiceItems(m_items, m_selectedIndexes, new DialogInterface.OnMultiChoiceClickListener()
		{
			@Override
			public void onClick(DialogInterface a_dialog, int a_which, boolean a_isChecked)
			{
				m_selectedIndexes[a_which] = a_isChecked;
			}
		});
		l_builder.setPositiveButton(m_okButtonTitle, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface a_dialog, int a_which)
			{
				m_listener.onDialogPositiveClick(ListDialog.this);
			}
		});
		l_builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface a_dialog, int a_which)
			{
				m_listener.onDialogNegativeClick(ListDialog.this);
			}
		});
		return l_builder.create();
	}
	
	public void setItems(CharSequence[] a_items)
	{
		m_items = a_items;
	}
	
	public void setSelectedIndexes(boolean[] a_selectedIndexes)
	{
		m_selectedIndexes = a_selectedIndexes;
	}
	
	public boolean[] getSelectedIndexes()
	{
		return m_selectedIndexes;
	}
	
	public void setOkButtonTitle(String a_title)
	{
		m_okButtonTitle = a_title;
	}
	
	public void setTitle(String a_title)
	{
		m_title = a_title;
	}
}
