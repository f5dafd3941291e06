/*
 * Shows a single-choice AlertDialog built from fields that the setters fill before it is shown;
 * onCreateDialog reads them only once, when the dialog is built. Tapping an item only records its
 * index. The OK and cancel buttons hand the fragment itself to the listener, which reads the final
 * index back through getSelectedIndex.
 */
package com.obrivel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A titled list of items of which one is chosen (radio buttons), with an OK and a cancel button. The
 * listener hears which button closed it and reads the choice through getSelectedIndex.
 */
public class RadioListDialog extends DialogFragment
{
	/**
	 * Both callbacks get the fragment itself, from which getSelectedIndex gives the choice.
	 */
	public interface RadioNoticeDialogListener
	{
		public void onDialogPositiveClick(DialogFragment a_dialog);
		public void onDialogNegativeClick(DialogFragment a_dialog);
	}
	
	private RadioNoticeDialogListener	m_listener;
	private CharSequence[]				m_items;
	/**
	 * Starts at 0, so the first item is checked unless setSelectedIndex says otherwise; -1 checks
	 * none.
	 */
	private int						m_selectedIndex;
	private String						m_okButtonTitle;
	private String						m_title;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder l_builder = new AlertDialog.Builder(getActivity());
		l_builder.setTitle(m_title);
		l_builder.setSingleChoiceItems(m_items, m_selectedIndex, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface a_dialog, int a_which)
			{
				// Only records the tap; nothing is reported until a button is pressed.
				m_selectedIndex = a_which;
			}
		});
		l_builder.setPositiveButton(m_okButtonTitle, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface a_dialog, int a_which)
			{
				// With no listener the buttons just close the dialog.
				if(m_listener != null)
				{
					m_listener.onDialogPositiveClick(RadioListDialog.this);
				}
			}
		});
		// Dismissing with the back key runs neither callback, as only button clicks reach the
		// listener.
		l_builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface a_dialog, int a_which)
			{
				if(m_listener != null)
				{
					m_listener.onDialogNegativeClick(RadioListDialog.this);
				}
			}
		});
		return l_builder.create();
	}
	
	public void setListener(RadioNoticeDialogListener a_listener)
	{
		m_listener = a_listener;
	}
	
	public void setItems(CharSequence[] a_items)
	{
		m_items = a_items;
	}
	
	public void setSelectedIndex(int a_index)
	{
		m_selectedIndex = a_index;
	}
	
	public int getSelectedIndex()
	{
		return m_selectedIndex;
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
