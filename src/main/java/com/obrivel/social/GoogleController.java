/*
 * Logs in with the first Google account on the device and presents it as a SocialUserEntity
 * holding only an e-mail. startLoginProcedure looks the account up on the UI thread of the current
 * screen, keeps it in m_accountName, and reports success or failure through loginProcedureFinished
 * or loginProcedureFinishedWithError. Those forward to the ISocialble listener, or log a warning
 * when none is set. Logout only clears the account name and reports at once; the lifecycle
 * callbacks do nothing and share always returns false.
 */
package com.obrivel.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrivel.MobApplication;
import com.obrivel.entities.ShareEntity;
import com.obrivel.entities.SocialUserEntity;
import com.obrivel.enums.SocialType;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

/**
 * Google login with the device's Google account (AccountManager, type "com.google"): the account name is the
 * user's id and e-mail. There is no sharing through Google.
 */
public class GoogleController extends BaseSocialController
{
	/**
	 * The Google account logged in with, null before login and after logout
	 */
	private String		m_accountName;
	
	@Override
	public SocialType getSocialType()
	{
		return SocialType.Google;
	}
	@Override
	public SocialUserEntity getSocialUserEntity()
	{
		// Stays null until a login has stored an account, and again after logout, so callers must
		// handle a null user.
		SocialUserEntity l_exit = null;
		
		if(m_accountName != null)
		{
			// The account gives no names, only the e-mail.
			l_exit = new SocialUserEntity();
			l_exit.setFirstName("");
			l_exit.setLastName("");
			l_exit.setEmail(m_accountName);
			l_exit.setSocialType(getSocialType());
			// The provider id is the same account name used as the e-mail.
			l_exit.setExternalProviderId(getUserIdInThisMedium());
		}
		
		return l_exit;
	}
	@Override
	public String getUserIdInThisMedium()
	{
		return m_accountName;
	}
	@Override
	public Boolean share(ShareEntity a_shareEntity)
	{
		// Always false: there is no sharing for this network.
		return false;
	}
	//----------LIFE CYCLE METHODS--------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	}
	@Override
	protected void onStart()
	{
	}
	@Override
	protected void onResume()
	{
	}
	@Override
	protected void onPause()
	{
	}
	@Override
	protected void onStop()
	{
	}
	@Override
	protected void onDestroy()
	{
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}
	//----------LOGIN/LOGOUT METHODS-------------------------------------
	@Override
	protected void startLoginProcedure()
	{
		// Null when no screen is current; login then neither starts nor reports any outcome to the
		// listener.
		final Activity l_activity = getActivity();
		if(l_activity == null)
		{
			Logger.Instance().warning("GoogleController -> startLoginProcedure() -> Activity was null!!");
			return;
		}
		// SocialController calls this off the main thread; the listener works on its views, so it is told
		// on the main thread.
		l_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// loginProcedureStarting is sent before the lookup, so the listener sees the start
				// and then exactly one finish call.
				ISocialble l_sociable = getIsociable();
				if(l_sociable != null)
				{
					l_sociable.loginProcedureStarting();
				}
				// A null result is treated as a failed login, and it also leaves the controller
				// logged out.
				m_accountName = Utils.getFirstGoogleAccount(l_activity);
				if(m_accountName != null)
				{
					loginProcedureFinished();
				}
				else
				{
					loginProcedureFinishedWithError();
				}
			}
		});
	}
	@Override
	protected void loginProcedureFinished()
	{
		ISocialble l_social = getIsociable();
		if(l_social != null)
		{
			l_social.loginProcedureFinished();
		}
		else
		{
			Logger.Instance().warning("Google -> ISocialble was null!!");
		}
	}
	@Override
	protected void loginProcedureFinishedWithError()
	{
		ISocialble l_social = getIsociable();
		if(l_social != null)
		{
			l_social.loginProcedureFinishedWithError();
		}
		else
		{
			Logger.Instance().warning("Google -> ISocialble was null!!");
		}
	}
	@Override
	protected void startLogoutProcedure()
	{
		// Cleared before the listener hears of the logout, so getSocialUserEntity already returns
		// null by then.
		m_accountName = null;
		logoutProcedureFinished();
	}
	@Override
	protected void logoutProcedureFinished()
	{
		ISocialble l_social = getIsociable();
		if(l_social != null)
		{
			l_social.logoutProcedureFinished();
		}
		else
		{
			Logger.Instance().warning("Google -> ISocialble was null!!");
		}
	}
	@Override
	protected Activity getActivity()
	{
		// Whatever screen is current at call time, not one fixed when the controller was made.
		return MobApplication.Instance().getCurrentScreen();
	}
}
