/*
 * Connects the app's social layer to the Facebook SDK's Session API for login, logout and posting
 * a share to the user's feed. Login opens a read session, either restored from the current
 * screen's saved state, newly created or opened through openActiveSession. A share closes any
 * session and opens a new one with publish permissions. Both paths end in SessionStatusCallback,
 * where m_pendingSharing decides the branch: post m_shareEntity to me/feed, or fetch the current
 * user into m_fbUser and report to the ISocialble listener. onStart and onStop attach and detach
 * that callback on the active session, and onActivityResult passes the SDK's login result back to
 * the session.
 */
package com.obrivel.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.obrivel.MobApplication;
import com.obrivel.entities.ShareEntity;
import com.obrivel.entities.SocialUserEntity;
import com.obrivel.enums.SocialType;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.MainFragment;
import com.obrivel.utils.Logger;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FbController extends BaseSocialController
{
	//-----------------PRIVATE MEMBERS--------------------------------------
	/**
	 * Saves if the app is waiting for sharing.
	 * Sharing and Login/Logout are considered different because
	 * the publish permission are different than read permission to the user
	 */
	private boolean		m_pendingSharing;
	/**
	 * The current session status callback
	 */
	private Session.StatusCallback	m_statusCallback;
	/**
	 * The user obejct logged in
	 */
	private GraphUser				m_fbUser;
	/**
	 * Permissions set when requesting publish procedure.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "email", "publish_actions");
	
	/**
	 * Entity model which contains the information that is going to be shared
	 */
	private ShareEntity				m_shareEntity;
	
	//------------------PUBLIC METHODS-------------------------------------
	//-----------TYPE AND INFORMATION METHODS-----------------------------
	@Override
	public SocialType getSocialType()
	{
		return SocialType.Facebook;
	}
	@Override
	public SocialUserEntity getSocialUserEntity() 
	{
		// Stays null until the session callback has fetched a user. The email falls back to an
		// empty string when the user's JSON has no "email" key, because getString throws
		// JSONException for a missing key.
		SocialUserEntity l_exit = null;
		
		if(m_fbUser != null)
		{
			l_exit = new SocialUserEntity();
			
			l_exit.setFirstName( m_fbUser.getFirstName());
			l_exit.setLastName(m_fbUser.getLastName());
			
			String l_email = "";
			try
			{
				l_email = m_fbUser.getInnerJSONObject().getString("email");
			} 
			catch (JSONException e) 
			{
				Logger.Instance().error("FbController-> couldn't get email from fb user", e);
			}
			l_exit.setEmail(l_email);
			l_exit.setSocialType(getSocialType());
			l_exit.setExternalProviderId(getUserIdInThisMedium());
		}
		
		return l_exit;
	}
	
	//----------CONTRUCTOR-----------------------------------------------
	/**
	 * CONSTRUCTOR
	 * */
	public FbController()
	{
		// One callback instance is kept for the controller's life, so removeCallback in onStop
		// detaches the same object that onStart attached.
		m_statusCallback		= new SessionStatusCallback();
		m_pendingSharing		= false;
	}
	//----------LIFE CYLCLE METHODS--------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//do nothing
	}
	@Override
	protected void onStart()
	{
		Logger.Instance().info("FbController -> onStart() ");
		Session l_session = Session.getActiveSession();
		if(l_session != null)
		{
			// Only the session active at start gets the callback here; sessions created later by
			// login or share receive it through their open request.
			l_session.addCallback(m_statusCallback);
		}
		else
		{
			Logger.Instance().warning("FbController -> Session was null!!");
		}
	}
	@Override
	protected void onResume() 
	{
		//do nothing
	}
	@Override
	protected void onStop() 
	{
		Logger.Instance().info("FbController -> onStop() ");
		Session l_session = Session.getActiveSession();
		if(l_session != null)
		{
			
			l_session.removeCallback(m_statusCallback);
		}
		else
		{
			Logger.Instance().warning("FbController -> Session was null!!");
		}
	}
	@Override
	protected void onDestroy() 
	{
		//do nothing
	}
	@Override
	protected void onPause() 
	{
		//do nothing
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.Instance().info("FbController -> onActivityResult() ");
		Session l_session = Session.getActiveSession();
		if(l_session != null)
		{
			// The SDK needs the current screen to finish the login flow; with no current screen
			// the result is not forwarded.
			Activity l_activity = MobApplication.Instance().getCurrentScreen();
			if(l_activity != null)
			{
				l_session.onActivityResult(l_activity, requestCode, resultCode, data);
			}
		}
		else
		{
			Logger.Instance().warning("FbController -> Session was null!!");
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Session session = Session.getActiveSession();
		// Writes the session into the bundle so a later startLoginProcedure can rebuild it with
		// restoreSession from the screen's saved state.
		Session.saveSession(session, outState);
	}
	//--------SHARING-RELATED METHODS
	@Override
	public Boolean share(ShareEntity a_shareEntity)
	{
		this.m_shareEntity = a_shareEntity;
		
		// Returns true as soon as the publish login is launched; the post's outcome is reported
		// only by the toasts in actuallyPublishStory.
		startPublishProcedure();
		
		return true;

	}
	//--------LOGIN/LOGOUT METHODS
	@SuppressWarnings("deprecation")
	@Override
	protected void startLoginProcedure()
	{
		try
		{
			ISocialble l_sociable = getIsociable();
			if(l_sociable != null)
			{
				// The listener is told before any session work, so it hears loginProcedureStarting
				// even when a cached user finishes the login at once.
				l_sociable.loginProcedureStarting();
			}
			// A user already fetched means the login is done, so no session is opened and no
			// network call is made.
			if(m_fbUser != null)
			{
				Logger.Instance().info("FbController -> startLoginProcedure() -> Already got User! -> triggering loginProcedureFinished()");
				loginProcedureFinished();
			}
			else
			{
				Activity l_activity = this.getActivity();
				if(l_activity == null)
				{
					Logger.Instance().warning("FbController -> startLoginProcedure() -> Activity was null!!");
				}
				else
				{
					Session l_session = Session.getActiveSession();
					Boolean l_continue = true;
					// With no active session, one is restored from the current screen's saved
					// bundle when there is one, otherwise a new session is created, and it becomes
					// the active session.
					if(l_session == null)
					{
						Bundle l_bundle = null;
						if(MobApplication.Instance().getCurrentScreen() != null)
						{
							l_bundle = MobApplication.Instance().getCurrentScreen().getSavedInstanceState();
						}
						if (l_bundle != null) 
						{
							l_session = Session.restoreSession(l_activity,
									null, m_statusCallback, l_bundle);
						}
						if (l_session == null) 
						{
							l_session = new Session(l_activity);
						}
						Session.setActiveSession(l_session);
						// A session holding a cached token (CREATED_TOKEN_LOADED) is opened here
						// without the login UI. l_continue is then set to false so the open below
						// is not attempted a second time.
						if (l_session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
						{
							l_continue = false;
							l_session.openForRead(new Session.OpenRequest(l_activity).setCallback(m_statusCallback));
						}
					}
					if(l_continue)
					{
						// A session that is neither open nor closed is opened for read. One that
						// is open or closed is handed to openActiveSession with the login UI
						// allowed, tied to the current screen's main fragment.
						if(!l_session.isOpened() && !l_session.isClosed())
						{
							l_session.openForRead(new Session.OpenRequest(l_activity).setCallback(m_statusCallback));
						}
						else
						{
							MainFragment l_fragment = MobApplication.Instance().getCurrentScreen().getMainFragment();
							Session.openActiveSession(l_activity, l_fragment, true, m_statusCallback);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception during login, including a null current screen at the openActiveSession
			// step, is logged and reported to the listener as a login error.
			Logger.Instance().error("startLoginProcedure()  Error!",e);
			loginProcedureFinishedWithError();
		}
	}
	@Override
	protected void loginProcedureFinished()
	{
		Logger.Instance().info("FB -> called loginProcedureFinished() -> calling method on ISocialble");
		
		ISocialble l_social = getIsociable();
		if(l_social != null)
		{
			l_social.loginProcedureFinished();
		}
		else
		{
			Logger.Instance().warning("FB -> ISocialble was null!!");
		}
	}
	@Override
	protected void loginProcedureFinishedWithError()
	{
		Logger.Instance().info("FB -> called loginProcedureFinishedWithError() -> calling method on ISocialble");
		
		ISocialble l_social = getIsociable();
		if(l_social != null)
		{
			l_social.loginProcedureFinishedWithError();
		}
		else
		{
			Logger.Instance().warning("FB -> ISocialble was null!!");
		}
	}
	@Override
	protected void startLogoutProcedure()
	{
		// The user is cleared first, so the id and user entity getters return null straight away.
		// Clearing the token makes the next login go through the SDK again.
		m_fbUser = null;
		Session l_session = Session.getActiveSession();
		if(l_session != null)
		{
			if(!l_session.isClosed())
			{
				l_session.closeAndClearTokenInformation();
			}
		}
		// Reported as finished whether or not there was a session to close.
		logoutProcedureFinished();
	}
	@Override
	protected void logoutProcedureFinished()
	{
		Logger.Instance().info("FB -> called logoutProcedureFinished() -> calling method on ISocialble");
		
		ISocialble l_social = getIsociable();
		if(l_social != null)
		{
			l_social.logoutProcedureFinished();
		}
		else
		{
			Logger.Instance().warning("FB -> ISocialble was null!!");
		}
	}
	@Override
	public String getUserIdInThisMedium() 
	{
		return m_fbUser != null? m_fbUser.getId() : null;
	}
	//----------PRIVATE METHODS--------------------------------------------
	//---------UTIL METHODS---------------------------------------------------
	@Override
	protected Activity getActivity()
	{
		return MobApplication.Instance().getCurrentScreen();
	}
	//-----SHARING-RELATED--------------------------------------------------
	private void startPublishProcedure()
	{
		Activity l_activity = getActivity();
		Session l_session = Session.getActiveSession();
		if(l_session != null)
		{
			// Publish permissions are requested on a fresh session, so any existing session,
			// including a read login, is closed and its token cleared first.
			l_session.closeAndClearTokenInformation();
		}
		l_session = new Session(l_activity);
		Session.setActiveSession(l_session);
		// The flag is set before openForPublish so that the callback, fired when the session
		// opens, takes the publish branch rather than fetching the user.
		m_pendingSharing = true;
		Session.OpenRequest l_request = new Session.OpenRequest(l_activity).setCallback(m_statusCallback).setPermissions(PERMISSIONS);
		l_session.openForPublish(l_request);
	}
	private void actuallyPublishStory()
	{
		Session l_session = Session.getActiveSession();
		if(l_session != null)
		{
		 	Bundle l_postParams = new Bundle();
		 	// The caption is the company name from the datasource's server variables, not a field
		 	// of the share entity.
		 	String l_clientName = MobApplication.Instance().getDatasource().getServerVariables().getCompanyname();
		 	l_postParams.putString("name", m_shareEntity.getTitle());
		 	l_postParams.putString("caption",l_clientName);
		 	l_postParams.putString("description", m_shareEntity.getMessage());
		 	l_postParams.putString("link", m_shareEntity.getLink() );
		 	l_postParams.putString("picture", m_shareEntity.getImageUrl());
		 
		 	Request.Callback callback= new Request.Callback() 
		 	{
				public void onCompleted(Response response)
				{
					try
					{
						Logger.Instance().warning(response.toString());
					}
					catch(Exception ex)
					{
						Logger.Instance().error("Error printing the response to the console",ex);
					}
					
					 try
					 {
						 String l_postId;
						 
						 // A missing graph object or "id" throws here and is only logged; success
						 // or failure shown to the user is decided by response.getError() below.
						 l_postId = response.getGraphObject().getInnerJSONObject().getString("id");
						 Logger.Instance().info("Post id: " + l_postId);
					 }
					 catch (Exception e)
					 {
						 Logger.Instance().error("JSON error "+ e.getMessage() , e);
					 }
					 
					 FacebookRequestError error = response.getError();
					 if (error != null) 
					 {
						 String l_failed = MobApplication.Instance().getContext().getResources().getString(R.string.str_SharingFailed);
						Toast.makeText(MobApplication.Instance().getContext(), l_failed ,Toast.LENGTH_SHORT).show();
						 Logger.Instance().error("SHARING error " + error.getErrorMessage(), null);
					 }
					 else
					 {
						 String l_sucess = MobApplication.Instance().getContext().getResources().getString(R.string.str_SharingSuccess);
					     Toast.makeText(MobApplication.Instance().getContext() , l_sucess, Toast.LENGTH_LONG).show();
					 }
				}
			};
			// This runs asynchronously. The callback reads resources and shows toasts through the
			// application, as the screen may be gone by then.
			Request l_request = new Request(l_session, "me/feed", l_postParams, HttpMethod.POST, callback);
			RequestAsyncTask l_task = new RequestAsyncTask(l_request);
			l_task.execute();
		}
	}
	//-----------PRIVATE CLASSES------------------------------------------
	/** Class in charge to give callback when the session status changes 
	 * between opening - closing etc.
	 * */
	private class SessionStatusCallback implements Session.StatusCallback 
	{
		@Override
		public void call(Session a_session, SessionState a_state, Exception a_exception) 
		{
			// A null session skips both branches, but the exception handling below still runs.
			if(a_session != null )
			{
				if(m_pendingSharing && a_session.isOpened())
				{
					// Cleared before posting, so later callbacks on the same open session fall to
					// the user-fetch branch instead of posting again.
					m_pendingSharing = false;
					actuallyPublishStory();				
				}
				else if(a_session.isOpened())
				{
					// The "me" request runs asynchronously. Its result stores the user and reports
					// success, or reports a login error when no user comes back.
					Request.newMeRequest(a_session, new Request.GraphUserCallback() 
					{
						@Override
						public void onCompleted(GraphUser user, Response response)
						{
							if (user != null) 
							{
								m_fbUser = user;
								Logger.Instance().info("user logged in: " +user.getName());
								loginProcedureFinished();
							}
							else
							{
								loginProcedureFinishedWithError();
							}
						}
						}).executeAsync();
				}
			}
			Logger.Instance().info("FB -> Session.StatusCallback()");
			// Any exception from the session is shown in a dialog, whichever branch ran above. A
			// publish login that failed or was cancelled drops its share; a read login reports
			// its error.
			if (a_exception != null) 
			{
				Logger.Instance().error("ERROR -> FB -> Session.StatusCallback()", a_exception);
				if (m_pendingSharing)
				{
					m_pendingSharing = false;
				}
				else
				{
					loginProcedureFinishedWithError();
				}
				// The dialog is built on the current screen returned by getActivity.
				AlertDialog.Builder l_builder = new AlertDialog.Builder(getActivity());
				l_builder.setMessage(a_exception.getMessage()).setCancelable(false).setPositiveButton(R.string.str_ok, null);
				AlertDialog l_alertDialog = l_builder.create();
				l_alertDialog.show();
			}
		}
	}
}
