/*
 * Shows a themed single-choice list and reports the picked ISelectableEntity to an IDialogParent.
 * The constructor clears every entity's selected flag, marks the one whose id matches the initial
 * value, and passes the same list to SelectObjectDialogAdapter, which moves the flag as rows are
 * tapped. The Done button then scans that shared list for the first selected entity, passes it
 * with the caller's key to getObjectListValue, and hides the dialog. Because the selection is
 * stored on the entity objects, the caller's list is changed in place.
 */
package com.obrivel.screens.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavbarButton;
import com.obrivel.controls.TitleLabel;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class SelectObjectDialog extends FrameLayout {
	
	private ListView m_listView;
	private IDialogParent m_parent;
	
	public SelectObjectDialog(Context a_context) {
		super(a_context);
	}
	
	public SelectObjectDialog(Context a_context, final IDialogParent a_parent, final int a_key, final String a_caption, final List<ISelectableEntity> a_objects, final ISelectableEntity a_initialValue) {
		super(a_context);
		
		m_parent = a_parent;
		
		LayoutInflater l_inflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View l_cntr = l_inflater.inflate(R.layout.selectobjectdialog, this, false);
		addView(l_cntr);
		
		try {	
			// Set Background...
			LinearLayout l_lytRoot = (LinearLayout) findViewById(R.id.SelectObjectDialogRootLayout);
			l_lytRoot.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getAppmainbodybackgroundcolor()));
			if (MobApplication.Instance().getAppTheme().getShowsbodybackgroundimage()) {
				Utils.setBackgroundImageToView("main_body_background", l_lytRoot, getContext());
			}
			
			// Set Title...
			RelativeLayout l_lytTitle = (RelativeLayout) findViewById(R.id.SelectObjectDialogTitlebar);
			l_lytTitle.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getNavbarcolor()));
			
			TitleLabel l_txtCaption = (TitleLabel) findViewById(R.id.SelectObjectDialogTitle);
			l_txtCaption.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getNavbartextcolor()));
			l_txtCaption.setText(a_caption);
			
			// check initial value
			for (ISelectableEntity l_entity : a_objects) {
				l_entity.setIsSelected(false);
				if (a_initialValue!=null && (l_entity.getId() == a_initialValue.getId())) {
					l_entity.setIsSelected(true);
				}
			}
			
			// Construct the Listview...
			m_listView = (ListView) findViewById(R.id.SelectObjectDialogListView);
			SelectObjectDialogAdapter l_adapter = new SelectObjectDialogAdapter(getContext(), R.layout.selectobjectdialogcell, a_objects);
			if (l_adapter != null)
				m_listView.setAdapter(l_adapter);
			
	    	// Set Done Button...
			NavbarButton l_btnSave = (NavbarButton) findViewById(R.id.SelectObjectDialogButton);
			l_btnSave.forceFixMe(UIButtonSize.UIBSize_Medium, getResources().getString(R.string.str_done));
			l_btnSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View a_view) {
					if (m_parent != null && m_listView != null) {
						// If nothing is selected, for example because there was no initial value
						// and no row was tapped, no callback is made and the dialog just closes.
						for (int l_index=0; l_index < a_objects.size(); l_index++) {
							if (a_objects.get(l_index).getIsSelected()) {
								m_parent.getObjectListValue(a_key, a_objects.get(l_index));
								break;
							}
						}
					}
					MobApplication.Instance().hideDialog();
				}
			});
			
		} catch (Exception e) {
			// Setup errors are logged, and the dialog stays as far as setup got, possibly with no
			// list or Done handler.
			Logger.Instance().error("SelectObjectDialog error!", e);
		}
	}
	
}
