/*
 * Builds an AlertDialog whose scrolling body has one bold text row per header entity and one check
 * box per other entity, in list order. Each check box writes straight into its DialogItemEntity,
 * so the host reads the selections from the list it passed to setEntities. The bottom button
 * notifies the activity only if it implements the listener.
 */
package com.obrivel.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrivel.entities.DialogItemEntity;

import java.util.ArrayList;

/**
 * A titled list of headers and checkable values with one button at the bottom. Checking a row sets
 * its entity's selection; the button tells the host activity, a CustomListNoticeDialogListener.
 */
public class CustomListDialog extends DialogFragment
{
	public interface CustomListNoticeDialogListener
	{
		public void onCustomListDialogButtonClick(DialogFragment a_dialog);
	}
	
	/**
	 * Starts empty, so with no setEntities call the dialog shows only its title and button; a null
	 * list fails in onCreateDialog.
	 */
	private ArrayList<DialogItemEntity>	m_entities = new ArrayList<DialogItemEntity>();
	private String						m_title;
	private String						m_bottomBtnTitle;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LinearLayout l_rows = new LinearLayout(getActivity());
		l_rows.setOrientation(LinearLayout.VERTICAL);
		for(final DialogItemEntity l_entity : m_entities)
		{
			if(l_entity.getIsHeader())
			{
				TextView l_header = new TextView(getActivity());
				l_header.setText(l_entity.getName());
				l_header.setTypeface(null, Typeface.BOLD);
				// Padding is in raw pixels, not dp.
				l_header.setPadding(24, 16, 24, 8);
				l_rows.addView(l_header);
			}
			else
			{
				CheckBox l_row = new CheckBox(getActivity());
				l_row.setText(l_entity.getName());
				// Set before the listener is attached, so the initial state is not written back.
				l_row.setChecked(l_entity.isSelected());
				l_row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton a_button, boolean a_isChecked)
					{
						// Takes effect at once: closing the dialog with the back key keeps the
						// changes.
						l_entity.setSelected(a_isChecked);
					}
				});
				l_rows.addView(l_row);
			}
		}
		ScrollView l_scroller = new ScrollView(getActivity());
		// ScrollView takes a single child, hence the LinearLayout holding the rows.
		l_scroller.addView(l_rows);
		
		AlertDialog.Builder l_builder = new AlertDialog.Builder(getActivity());
		l_builder.setTitle(m_title);
		l_builder.setView(l_scroller);
		l_builder.setPositiveButton(m_bottomBtnTitle, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface a_dialog, int a_which)
			{
				// An activity that does not implement the interface gets no call; the button still
				// closes the dialog.
				if(getActivity() instanceof CustomListNoticeDialogListener)
				{
					((CustomListNoticeDialogListener) getActivity()).onCustomListDialogButtonClick(CustomListDialog.this);
				}
			}
		});
		return l_builder.create();
	}
	
	public void setEntities(ArrayList<DialogItemEntity> a_entities)
	{
		m_entities = a_entities;
	}
	
	public void setTitle(String a_title)
	{
		m_title = a_title;
	}
	
	public void setBottomBtnTitle(String a_title)
	{
		m_bottomBtnTitle = a_title;
	}
}
