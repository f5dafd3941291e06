/*
 * Holds the edited photo and a change flag. Any setPhotoData call sets the flag, even with the
 * same bitmap or null, and nothing clears it.
 */
package com.obrivel.screens.community;

import android.graphics.Bitmap;

/**
 * The profile photo while the profile is edited: the photo shown in EndUserProfilePhotoDialog, and
 * whether it was changed (taken, picked or removed), so that saving the profile also sends it.
 */
public class EndUserProfilePhotoHelper
{
	private Bitmap m_photoData;
	private boolean m_isModified = false;
	
	public EndUserProfilePhotoHelper(Bitmap a_photoData)
	{
		// The starting photo leaves the flag false.
		m_photoData = a_photoData;
	}
	
	public Bitmap getPhotoData()
	{
		return m_photoData;
	}
	
	// null removes the photo
	public void setPhotoData(Bitmap a_photoData)
	{
		m_photoData = a_photoData;
		m_isModified = true;
	}
	
	public boolean getIsModified()
	{
		return m_isModified;
	}
}
