/*
 * Shows a themed panel that asks the user for one string and hands it back to an IDialogParent.
 * The main constructor inflates the inputstringdialog layout into this FrameLayout, colours it
 * from the app theme, and fills in the caption and the initial text. It wires two ways to submit:
 * the Done button and the Enter key in the text field. Both call getStringValue on the parent with
 * the key given at construction and then ask MobApplication to hide the dialog, so the caller
 * matches replies by that key.
 */
package com.obrivel.screens.misc;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavbarButton;
import com.obrivel.controls.TitleLabel;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class InputStringDialog extends FrameLayout implements View.OnKeyListener {
	
	/**
	 * Receives the entered text; if it is null, submitting only closes the dialog.
	 */
	private IDialogParent m_parent;
	/**
	 * Caller-chosen key that is sent back with the value, so one parent can tell several dialogs
	 * apart.
	 */
	private int m_key;
	private EditText m_txtValue;
	
	/**
	 * Builds only the empty FrameLayout: nothing is inflated, the parent and text field stay null,
	 * and no key listener is registered.
	 */
	public InputStringDialog(Context a_context) {
		super(a_context);
	}
	
	public InputStringDialog(Context a_context, final IDialogParent a_parent, final int a_key, String a_caption, String a_initialValue) {
		// Defaults to plain text input; a numeric prompt would call the six-argument form with a
		// different InputType instead.
		this(a_context, a_parent, a_key, a_caption, a_initialValue, InputType.TYPE_CLASS_TEXT);
	}
	
	public InputStringDialog(Context a_context, final IDialogParent a_parent, final int a_key, String a_caption, String a_initialValue, int a_inputType) {
		super(a_context);
		
		m_parent = a_parent;
		m_key = a_key;
		
		LayoutInflater l_inflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View l_cntr = l_inflater.inflate(R.layout.inputstringdialog, this, false);
		// attachToRoot is false, so inflate returns the view without attaching it; adding it here
		// is what lets the findViewById calls below find the dialog's children.
		addView(l_cntr);
		
		// Any failure while theming or wiring is logged and swallowed, so the dialog can still be
		// shown without a working Done button or key listener.
		try {	
			LinearLayout l_lytRoot = (LinearLayout) findViewById(R.id.InputStringDialogRootLayout);
			l_lytRoot.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAppmainbodybackgroundcolor()));
			if (MobApplication.Instance().getAppTheme().getShowsbodybackgroundimage()) {
				Utils.setBackgroundImageToView("main_body_background", l_lytRoot, getContext());
			}
			
			RelativeLayout l_lytTitle = (RelativeLayout) findViewById(R.id.InputStringDialogTitlebar);
			l_lytTitle.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getNavbarcolor()));
			
			TitleLabel l_txtCaption = (TitleLabel) findViewById(R.id.InputStringDialogTitle);
			l_txtCaption.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getNavbartextcolor()));
			l_txtCaption.setText(a_caption);
			
			m_txtValue = (EditText) findViewById(R.id.InputStringDialogValue);
			m_txtValue.setInputType(a_inputType);
			m_txtValue.setText(a_initialValue);
			// Registering this class lets onKey treat Enter in the field as a submit.
			m_txtValue.setOnKeyListener(this);
			
			NavbarButton l_btnSave = (NavbarButton) findViewById(R.id.InputStringDialogButton);
			l_btnSave.forceFixMe(UIButtonSize.UIBSize_Medium, getResources().getString(R.string.str_done));
			l_btnSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View a_view) {
					if (m_parent != null && m_txtValue != null) {						
						m_parent.getStringValue(a_key, Utils.safeConvertToString(m_txtValue.getText().toString()));
					}
					MobApplication.Instance().hideDialog();
				}
			});
			
		} catch (Exception e) {
			Logger.Instance().error("InputStringScreen error!", e);
		}
	}

	public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) {
		boolean l_result = false;
		
		// Only ACTION_DOWN is handled, so one Enter press, which also sends ACTION_UP, submits
		// once; returning true marks the key as consumed.
		if ((a_keyCode == KeyEvent.KEYCODE_ENTER) && (a_event.getAction() == KeyEvent.ACTION_DOWN)) {
			
			// Perform action on key press
	        if (m_parent != null && m_txtValue != null) {						
				m_parent.getStringValue(m_key, Utils.safeConvertToString(m_txtValue.getText().toString()));
			}
	        MobApplication.Instance().hideDialog();
	        l_result = true;
	    }

		return l_result;
	}
	
}
