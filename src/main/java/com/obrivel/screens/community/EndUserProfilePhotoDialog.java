/*
 * Shows a dialog for managing the profile photo held by an EndUserProfilePhotoHelper, starting
 * from the helper's current bitmap or a default image. Deleting the photo clears the helper and
 * resets the preview, and OK only closes the dialog. Taking a photo or picking one from the
 * gallery closes the dialog and launches a system activity from the current screen with request
 * code 1 or 2. That screen's result handling must recognise these codes to update the photo.
 */
package com.obrivel.screens.community;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

public class EndUserProfilePhotoDialog extends LinearLayout
{
	/**
	 * Builds an empty view with no layout, listeners or helper.
	 */
	public EndUserProfilePhotoDialog(Context a_context)
	{
		super(a_context);
	}

	public EndUserProfilePhotoDialog(Context a_context, final EndUserProfilePhotoHelper a_photoHelper)
	{
		super(a_context);

		LayoutInflater lInflater = (LayoutInflater) a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View l_cntr = lInflater.inflate(R.layout.enduserprofilephotodialog, this, false);
		addView(l_cntr);

		TextView l_txtHeader = (TextView)findViewById(R.id.EndUserProfilePhotoHeader);
		l_txtHeader.setText(getResources().getString(R.string.str_profilePhotoSelect));
		
		final ImageView l_imgProfile = (ImageView)findViewById(R.id.EndUserProfilePhotoImage);
		
		if (a_photoHelper.getPhotoData() != null)
		{
			l_imgProfile.setImageBitmap(a_photoHelper.getPhotoData());
		}
		else
		{
			l_imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.body_default_profile_img_default));
		}

		LinearLayout l_lytTakePhoto = (LinearLayout)findViewById(R.id.EndUserProfilePhotoTake);
		Utils.makeClickable(this.getContext(), l_lytTakePhoto);
		
		LinearLayout l_lytFromAlbum = (LinearLayout)findViewById(R.id.EndUserProfilePhotoAlbum);
		Utils.makeClickable(this.getContext(), l_lytFromAlbum);
		
		LinearLayout l_lytDeletePhoto = (LinearLayout)findViewById(R.id.EndUserProfilePhotoDelete);
		Utils.makeClickable(this.getContext(), l_lytDeletePhoto);
		
		LinearLayout l_lytOK = (LinearLayout)findViewById(R.id.EndUserProfilePhotoOK);
		Utils.makeClickable(this.getContext(), l_lytOK);
		
		// The take-photo option is hidden when no activity can handle ACTION_IMAGE_CAPTURE. The
		// album option is never hidden because isGalleryAvailable always returns true.
		if (!isCameraAvailable())
		{
			l_lytTakePhoto.setVisibility(GONE);
		}
		
		if (!isGalleryAvailable())
		{
			l_lytFromAlbum.setVisibility(GONE);
		}
		
		l_lytTakePhoto.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try 
				{
					gotoCamera();
				} 
				catch (Exception e) 
				{
					Logger.Instance().error("Error on take profile picture", e);
				}
			}
		});

		l_lytFromAlbum.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try 
				{
					gotoGallery();
				}
				catch (Exception e)
				{
					Logger.Instance().error("Error on choose profile picture from album", e);
				}
			}
		});

		l_lytDeletePhoto.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					// The change goes straight to the helper, so deleting takes effect even if the
					// dialog is later dismissed without pressing OK.
					a_photoHelper.setPhotoData(null);
					l_imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.body_default_profile_img_default));
				}
				catch (Exception e)
				{
					Logger.Instance().error("Error on delete profile picture", e);
				}
			}
		});
		
		l_lytOK.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					MobApplication.Instance().hideDialog();
				}
				catch (Exception e)
				{
					Logger.Instance().error("Error on delete profile picture", e);
				}
			}
		});
	}
	
	/**
	 * Checks again for a camera activity before dispatching; request code 1 marks a camera result.
	 */
	private void gotoCamera()
	{
		if (isCameraAvailable())
		{
			dispatchTakePictureIntent(1);
		}
	}

	/**
	 * Request code 2 marks a gallery result for the current screen's result handler.
	 */
	private void gotoGallery()
	{
		if (isGalleryAvailable())
		{
			dispatchSelectPictureFromGalleryIntent(2);
		}
	}

	private boolean isCameraAvailable()
	{
		return Utils.isIntentAvailable(this.getContext(), MediaStore.ACTION_IMAGE_CAPTURE);
	}

	private boolean isGalleryAvailable()
	{
		// no check for the moment
		return true;
	}
	
	/**
	 * The dialog is hidden first, then the capture intent is started from the current screen. The
	 * result goes to that screen's onActivityResult with the given request code, not to this view.
	 */
	private void dispatchTakePictureIntent(int a_actionCode) 
	{
		MobApplication.Instance().hideDialog();

		Intent l_takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		MobApplication.Instance().getCurrentScreen().startActivityForResult(l_takePictureIntent, a_actionCode);
	}
	
	/**
	 * Requests an image pick from external media storage; the selected image comes back to the
	 * current screen with the given request code.
	 */
	private void dispatchSelectPictureFromGalleryIntent(int a_actionCode)
	{
		MobApplication.Instance().hideDialog();

		Intent l_selectPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		MobApplication.Instance().getCurrentScreen().startActivityForResult(l_selectPictureIntent, a_actionCode);	
	}
}
