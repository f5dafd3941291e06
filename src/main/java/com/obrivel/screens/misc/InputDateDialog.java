/*
 * Themed date picker dialog that can also pick a whole hour. The constructor inflates the layout,
 * colours it from the app theme and seeds the picker from the given date or from now. When time is
 * wanted, it also shows an hour label driven by decrease and increase buttons that keep
 * m_timeValue within 0 to 23. Done builds a date from the picker's day and that hour with zero
 * minutes and seconds, hands it to the parent under the caller's key, then hides the dialog.
 */
package com.obrivel.screens.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.JBodyImageButton;
import com.obrivel.controls.NavbarButton;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.TitleLabel;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InputDateDialog extends FrameLayout {
	private IDialogParent m_parent;
	private DatePicker m_datePicker;
	/**
	 * Chosen hour of day, 0 to 23; stays 0 when the dialog has no time part.
	 */
	private int m_timeValue;

	/**
	 * Builds an empty frame with no layout or listeners.
	 */
	public InputDateDialog(Context a_context) {
		super(a_context);

	}

	public InputDateDialog(
		final Context a_context, 
		IDialogParent a_parent, 
		final boolean a_hasTime, 
		final int a_key, 
		final String a_caption,
		Date a_initialValue) {
			super(a_context);

		m_parent = a_parent;

		//add layout
		LayoutInflater l_inflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View l_cntr = l_inflater.inflate(R.layout.inputdatedialog, this, false);
		addView(l_cntr);

		try {
			//root
			LinearLayout l_lytRoot = (LinearLayout) findViewById(R.id.InputDateDialogRootLayout);
			l_lytRoot.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAppmainbodybackgroundcolor()));
			if (MobApplication.Instance().getAppTheme().getShowsbodybackgroundimage())
				Utils.setBackgroundImageToView("main_body_background", l_lytRoot, getContext());

			//color title
			RelativeLayout l_lytTitle = (RelativeLayout) findViewById(R.id.InputDateDialogTitlebar);
			l_lytTitle.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getNavbarcolor()));
			TitleLabel l_txtCaption = (TitleLabel) findViewById(R.id.InputDateDialogTitle);
			l_txtCaption.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getNavbartextcolor()));
			l_txtCaption.setText(a_caption);

			//date picker
			Calendar l_calendar = Calendar.getInstance();
			// With no initial value the dialog starts from now, trimmed by Utils.trimMinutes when
			// a time is shown and by Utils.trimTime otherwise.
			if (a_initialValue == null) {
				if (a_hasTime)
					a_initialValue = Utils.trimMinutes(new Date());
				else
					a_initialValue = Utils.trimTime(new Date());
			}
			l_calendar.setTime(a_initialValue);
			m_datePicker = (DatePicker) findViewById(R.id.InputDateDialogDateValue);
			// Calendar and DatePicker months are both zero-based, so the month passes through
			// unchanged; no change listener is needed because the values are read on Done.
			m_datePicker.init(
				l_calendar.get(Calendar.YEAR), 
				l_calendar.get(Calendar.MONTH), 
				l_calendar.get(Calendar.DAY_OF_MONTH), 
				null);

			//time picker
			if (a_hasTime) {
				// Only the hour is kept; any minutes in the initial value are dropped.
				m_timeValue = l_calendar.get(Calendar.HOUR_OF_DAY);
				((LinearLayout) findViewById(R.id.InputDateDialogTimeLayout)).setVisibility(View.VISIBLE);
				final PrimaryTextLabel l_txtTimeValue = (PrimaryTextLabel) findViewById(R.id.InputDateDialogTimeValue);
				// Two-digit hour with fixed minutes, so 9 becomes "09:00"; Locale.US keeps the
				// digits ASCII.
				l_txtTimeValue.setText(String.format(Locale.US, "%02d:00",  m_timeValue));
				l_txtTimeValue.setTextSize(14.0f);
				l_txtTimeValue.setIsBold(true);
				JBodyImageButton l_btnTimeDec = (JBodyImageButton) findViewById(R.id.InputDateDialogTimeDecButton);
				l_btnTimeDec.forceFixMe(UIButtonSize.UIBSize_Small, "icon_decrease");
				JBodyImageButton l_btnTimeInc = (JBodyImageButton) findViewById(R.id.InputDateDialogTimeIncButton);
				l_btnTimeInc.forceFixMe(UIButtonSize.UIBSize_Small, "icon_increase");

				l_btnTimeDec.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View a_arg0) {
						// Clamps at midnight, so pressing at 0 leaves 0.
						if (m_timeValue > 0) m_timeValue --;
						l_txtTimeValue.setText(String.format(Locale.US, "%02d:00",  m_timeValue));
					}
				});

				l_btnTimeInc.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View a_arg0) {
						// Clamps at 23, so the hour never wraps into the next day.
						if (m_timeValue < 23) m_timeValue ++;
						l_txtTimeValue.setText(String.format(Locale.US, "%02d:00",  m_timeValue));
					}
				});
			} else {
				m_timeValue = 0;
			}

			//button
			NavbarButton l_btnSave = (NavbarButton) findViewById(R.id.InputDateDialogButton);
			l_btnSave.forceFixMe(UIButtonSize.UIBSize_Medium,  getResources().getString(R.string.str_done));
			l_btnSave.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// Without a parent the value is discarded, but the dialog still closes.
					if ((m_parent != null) && (m_datePicker != null)) {
						Calendar l_calendar = Calendar.getInstance();
						// Reads the picker's fields at Done time, so hour 14 yields 14:00:00 on
						// the picked day.
						l_calendar.set(
							m_datePicker.getYear(), 
							m_datePicker.getMonth(), 
							m_datePicker.getDayOfMonth(),
							m_timeValue,
							0, 
							0);
						m_parent.getDateValue(a_key, l_calendar.getTime());
					}

					MobApplication.Instance().hideDialog();
				}
			});
		} catch (Exception e) {
			// A failure during setup is logged and leaves the dialog partly built, possibly
			// without a working Done button.
			Logger.Instance().error("InputDateDialog error!", e);
		}
	}
}
