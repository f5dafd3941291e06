/*
 * Edits the free-text notes of one catalogue entity in a dialog and saves them when the dialog
 * closes. setData must be called before the dialog is built so onCreateDialog can preload any
 * existing notes. The OK button only dismisses the dialog. onDismiss then trims the text, stores
 * it through the entity and tells the hosting activity whether notes now exist.
 */
package com.obrivel.screens.productcatalogue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.JButton;
import com.obrivel.entities.ProductCatalogueItemEntity;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class ProductDetailsNotesDialog extends DialogFragment implements android.view.View.OnClickListener {

	private Dialog m_dialog;
	private JButton m_button;
	private EditText m_ediText;
	private ProductCatalogueItemEntity m_entity;
	private RelativeLayout m_dialogParent;
	
	/**
	 * Set from the host activity in onCreateDialog, which throws if the activity does not
	 * implement OnCompleteListener.
	 */
	OnCompleteListener m_listener;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		m_dialog = new Dialog(getActivity());  
				
		m_dialog.setTitle(getResources().getString(R.string.str_notesDialogTitle));
		m_dialog.setContentView(R.layout.productcommentdialog);
		
		m_dialogParent = (RelativeLayout) m_dialog.findViewById(R.id.details_dialog_parent);
		Drawable l_back=MobApplication.Instance().getAppTheme().getImage("main_body_background",getActivity());
		m_dialogParent.setBackgroundDrawable(l_back);
		
		m_button = (JButton) m_dialog.findViewById(R.id.details_dialog_button);
		m_button.forceFixMe(UIButtonSize.UIBSize_X_Large, getResources().getString(R.string.str_ok));
		m_button.setOnClickListener(this);
		
		m_ediText = (EditText) m_dialog.findViewById(R.id.details_dialog_edittext);
		
		if(m_entity != null && m_entity.hasNotes()) {
			m_ediText.setText(m_entity.getNotes());
		}
		
		try {
			m_listener = (OnCompleteListener) getActivity();
		} catch (ClassCastException e) {
			 throw new ClassCastException("Calling activity must implement DialogClickListener interface");
		}
		
		return m_dialog;
	}
	
	/**
	 * A null argument is ignored, so an entity set earlier stays in place.
	 */
	public void setData(ProductCatalogueItemEntity a_clickedEntity) {
		if(a_clickedEntity != null) {
			m_entity = a_clickedEntity;
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		Logger.Instance().info("ProductDetailsCommentDialog onDismiss called");
		
		// Both must be set for anything to be saved: the edit box exists only after
		// onCreateDialog, and the entity only after setData.
		if(m_ediText != null && m_entity != null) {
			// Whitespace is trimmed before saving, so input made of spaces only is stored as
			// empty.
			String l_notes = Utils.safeConvertToString(m_ediText.getText()).trim();
			m_entity.setNotesAndSaveToDb(l_notes);
			m_listener.onComplete(m_entity.hasNotes());
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onClick(View v) {
		m_dialog.dismiss();
	}
	
	public interface OnCompleteListener {
        public abstract void onComplete(boolean a_hasNotes);
	}
}
