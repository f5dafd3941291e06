/*
 * Sets out what each social network controller provides to SocialController: which network and
 * user it stands for, sharing, the activity lifecycle callbacks forwarded from the hosting screen,
 * and a login and logout sequence. A subclass starts login or logout and ends it through one of
 * the *Finished methods, which report to the ISocialble listener held here. That listener can be
 * null, so subclasses check it before every call.
 */
package com.obrivel.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrivel.entities.ShareEntity;
import com.obrivel.entities.SocialUserEntity;
import com.obrivel.enums.SocialType;

/**
 * One social network as SocialController drives it: lifecycle forwarding, login/logout, the user it gives
 * and sharing. The ISocialble listener is told how login and logout go.
 */
public abstract class BaseSocialController
{
	/**
	 * Listener told of login and logout; null until setIsociable is called.
	 */
	private ISocialble	m_isociable;
	
	public abstract SocialType getSocialType();
	public abstract SocialUserEntity getSocialUserEntity();
	public abstract String getUserIdInThisMedium();
	public abstract Boolean share(ShareEntity a_shareEntity);
	
	//----------LIFE CYCLE METHODS--------------------------------------
	protected abstract void onCreate(Bundle savedInstanceState);
	protected abstract void onStart();
	protected abstract void onResume();
	protected abstract void onPause();
	protected abstract void onStop();
	protected abstract void onDestroy();
	protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	protected abstract void onSaveInstanceState(Bundle outState);
	
	//----------LOGIN/LOGOUT METHODS-------------------------------------
	protected abstract void startLoginProcedure();
	protected abstract void loginProcedureFinished();
	protected abstract void loginProcedureFinishedWithError();
	protected abstract void startLogoutProcedure();
	protected abstract void logoutProcedureFinished();
	
	/**
	 * The activity the controller works with; each subclass decides where it comes from, and it
	 * may be null.
	 */
	protected abstract Activity getActivity();
	
	protected ISocialble getIsociable()
	{
		return m_isociable;
	}
	
	public void setIsociable(ISocialble a_isociable)
	{
		m_isociable = a_isociable;
	}
}
