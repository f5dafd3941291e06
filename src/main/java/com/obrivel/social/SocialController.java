/*
 * Gives the app a single entry point to its social networks. It holds one controller each for
 * Facebook, Twitter and Google and forwards every call to the one chosen by m_socialType. The type
 * starts as None, and getActiveController then returns null, so the forwarding methods log a
 * warning or return None or null. setSocialControllerType picks the network and gives the
 * ISocialble listener to that controller only. share stores the entity and shows a
 * RadioListDialog; the positive click sets the type from the chosen row and forwards the share.
 * Login runs through an AsyncTask that first shows a waiting message.
 */
package com.obrivel.social;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.obrivel.MobApplication;
import com.obrivel.RadioListDialog;
import com.obrivel.entities.ShareEntity;
import com.obrivel.entities.SocialUserEntity;
import com.obrivel.enums.SocialType;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SocialController implements RadioListDialog.RadioNoticeDialogListener
{
	//-------HIDDEN CONTROLLERS
	FbController 			m_fbController;
	TwitterController 	m_twitterController;
	GoogleController	 	m_googleController;
	
	
	/**
	 * The currently selected type of social network
	 */
	SocialType				m_socialType;
    /**
     * Set by share and read later in onDialogPositiveClick, since the user's choice arrives after
     * share has returned.
     */
    private ShareEntity m_currentShareEntity;

	/**
	 * Runs the active controller's startLoginProcedure on a worker thread. onPostExecute is empty,
	 * so the waiting message is not dismissed by this task.
	 */
	private class AsyncStartLoginProcedure extends AsyncTask<String, Integer, Long> 
	{
		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, on the screen current at that moment.
			MobApplication.Instance().ShowWaitingMessage(MobApplication.Instance().getCurrentScreen());
		}
	    @Override
	    protected Long doInBackground(String... params) 
	    {
	    	try
	    	{
	    		BaseSocialController l_controller = getActiveController();
	    		if(l_controller != null)
				{
	    			l_controller.startLoginProcedure();
				}
				else
				{
					Logger.Instance().warning("SocialController -> getActiveController was NULL!");
				}
	        }
	    	catch(Exception ex)
	    	{
	    		Logger.Instance().error("Error on AsyncGetTwitterUser", ex);
	    	}
	        // The return value is not used by onPostExecute.
	        return -1L;
	    }

	    @Override
	    protected void onPostExecute(Long a_result)
	    {
	    	
	    }
	}
	
	/* CONSTRUCTOR
	 * */
	public SocialController()
	{
		m_socialType		=	SocialType.None;
		// All three controllers are created up front and kept, so switching type reuses each one
		// with its state, such as the Facebook user.
		initializeMe();
	}
	
	/**
	 * Retrieves the current social controller
	 * type -> facebook -> twitter etc
	 */
	public SocialType getCurrentSocialType()
	{
		SocialType l_exit = SocialType.None;
		
		BaseSocialController l_cntr = getActiveController();
		
		if(l_cntr != null)
		{
			l_exit = l_cntr.getSocialType();
		}
		
		return l_exit;
	}
	
	public String getUserIdCurentMedium()
	{
		String l_exit = null;
		
		BaseSocialController l_cntr = getActiveController();
		
		if(l_cntr != null)
		{
			l_exit = l_cntr.getUserIdInThisMedium();
		}
		
		return l_exit;
	}
	
	public SocialUserEntity getSocialUserEntity()
	{
		SocialUserEntity l_exit = null;
		
		BaseSocialController l_cntr = getActiveController();
		
		if(l_cntr != null)
		{
			l_exit = l_cntr.getSocialUserEntity();
		}
		
		return l_exit;
	}
	
	/**
	 * Sets the social controller type to be used.
	 */
	public void setSocialControllerType(SocialType a_type, ISocialble a_Isocialble)
	{
		m_socialType = a_type;
		// The type must be set first, because updateMe looks up the controller through
		// m_socialType.
		updateMe(a_Isocialble);
	}
	
	//------------PRIVATE METHODS----------------------------
	//---------UTIL METHODS---------------------------------------------------
	private void initializeMe()
	{
		m_fbController			=	new FbController();
		m_twitterController	=	new TwitterController();
		m_googleController		=	new GoogleController();
	}
	
	/**
	 * Uses the currently selected social type to retrieve
	 * the specific controller.
	 * NULL  if the selected one is non selected
	 */
	private BaseSocialController getActiveController()
	{
		BaseSocialController l_exit = null;
		
		// Facebook, Twitter and Google each map to their controller; None or any other value gives
		// null.
		if(m_socialType.equals(SocialType.Facebook))
		{
			l_exit = m_fbController;
		}
		else if(m_socialType.equals(SocialType.Twitter))
		{
			l_exit = m_twitterController;
		}
		else if(m_socialType.equals(SocialType.Google))
		{
			l_exit = m_googleController;
		}
		
		return l_exit;
	}
	//----------------LIFE CYCLE -----------------------------------
	/**
	 * On start -> used on facebook -> to add the callback for session status changes
	 * on sharing
	 */
	public void onStart()
	{
		Logger.Instance().info("SocialController -> onStart() ");
		
		BaseSocialController l_controller = getActiveController();
		if(l_controller != null)
		{
			// Forwarded only to the active controller, so callbacks reach whichever network is
			// selected when the lifecycle event arrives.
			l_controller.onStart();
		}
		else
		{
			Logger.Instance().warning("SocialController -> getActiveController was NULL!");
		}
	}
	/**
	 * On stop -> used on facebook -> to remove the callback for session status changes
	 * on sharing
	 */
	public void onStop()
	{
		Logger.Instance().info("SocialController -> onStop() ");
		
		BaseSocialController l_controller = getActiveController();
		if(l_controller != null)
		{
			l_controller.onStop();
		}
		else
		{
			Logger.Instance().warning("SocialController -> getActiveController was NULL!");
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.Instance().info("SocialController -> onActivityResult() ");
		
		BaseSocialController l_controller = getActiveController();
		if(l_controller != null)
		{
			l_controller.onActivityResult(requestCode,  resultCode,  data);
		}
		else
		{
			Logger.Instance().warning("SocialController -> getActiveController was NULL!");
		}
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		Logger.Instance().info("SocialController -> onSaveInstanceState() ");
		
		BaseSocialController l_controller = getActiveController();
		if(l_controller != null)
		{
			l_controller.onSaveInstanceState(outState);
		}
		else
		{
			Logger.Instance().warning("SocialController -> getActiveController was NULL!");
		}
	}
	
	public void onResume() 
	{
		
		Logger.Instance().info("SocialController -> onStart() ");
		
		BaseSocialController l_controller = getActiveController();
		if(l_controller != null)
		{
			l_controller.onResume();
		}
		else
		{
			Logger.Instance().warning("SocialController -> getActiveController was NULL!");
		}
	}

	public void onCreate(Bundle savedInstanceState) 
	{
		Logger.Instance().info("SocialController -> onCreate() ");
		
		BaseSocialController l_controller = getActiveController();
		if(l_controller != null)
		{
			l_controller.onCreate(savedInstanceState);
		}
		else
		{
			Logger.Instance().warning("SocialController -> getActiveController was NULL!");
		}
	}

	public void onDestroy() 
	{
		Logger.Instance().info("SocialController -> onDestroy() ");
		
		BaseSocialController l_controller = getActiveController();
		if(l_controller != null)
		{
			l_controller.onDestroy();
		}
		else
		{
			Logger.Instance().warning("SocialController -> getActiveController was NULL!");
		}
	}
	public void onPause() 
	{
		Logger.Instance().info("SocialController -> onPause() ");
		
		BaseSocialController l_controller = getActiveController();
		if(l_controller != null)
		{
			l_controller.onPause();
		}
		else
		{
			Logger.Instance().warning("SocialController -> getActiveController was NULL!");
		}
	}
	/**
	 * Opens dialog for selecting the social network
	 * to be shared to
	 */
	public void share(FragmentActivity a_activity, ShareEntity a_shareEntity)
	{
		this.m_currentShareEntity = a_shareEntity;
		
		RadioListDialog l_lst = new RadioListDialog();
		// This controller is the dialog's listener, so the user's choice comes back through
		// onDialogPositiveClick.
		l_lst.setListener(this);
		List<String> l_types = new ArrayList<String>();
		l_types.add("Facebook");
		l_types.add("Twitter");
		if(l_types != null)
		{
			if(l_types.size() > 0)
			{
				
				// Dialog row i is list position i: 0 is Facebook and 1 is Twitter, the indices
				// onDialogPositiveClick relies on.
				CharSequence[] l_Items = new CharSequence[l_types.size()];
				for(int i = 0; i < l_types.size(); i++)
				{
					l_Items[i] = l_types.get(i);
				}
				l_lst.setItems(l_Items);
				// Facebook is preselected.
				l_lst.setSelectedIndex(0);
				String l_ok =  a_activity.getResources().getString(R.string.str_ok);
				l_lst.setOkButtonTitle(l_ok);
				String l_title = "Share with";
				l_lst.setTitle(l_title);
				l_lst.show(a_activity.getSupportFragmentManager(), "Sharing Tag");
			}
		}
		
		
	}
	//---------------RADIOBUTON METHODS-----------------------------------
	@Override
	public void onDialogPositiveClick(DialogFragment a_dialog) 
	{
		// Index 0 selects Facebook and 1 selects Twitter; any other index leaves the type
		// unchanged and shares nothing. The new type also stays active for later lifecycle and
		// login calls.
		int l_index = ((RadioListDialog)a_dialog).getSelectedIndex();	
		if(l_index == 0)
		{
			m_socialType = SocialType.Facebook;
			if((getActiveController()) != null)
			{
				getActiveController().share(m_currentShareEntity);   
			}
		}
		else if(l_index == 1)
		{
			m_socialType = SocialType.Twitter;
			if((getActiveController()) != null)
			{
				getActiveController().share(m_currentShareEntity);
			}
		}
		
	}
	@Override
	public void onDialogNegativeClick(DialogFragment dialog) 
	{
		//do nothing
	}
	//------------DATA INTERACTION WITH CONTROLLERS------------------------------------
	public void updateMe(ISocialble a_sociable)
	{
		BaseSocialController l_controller = getActiveController();
		if(l_controller != null)
		{
			// Only the selected controller gets the listener; the other controllers keep whatever
			// listener they had.
			l_controller.setIsociable(a_sociable);
		}
		else
		{
			Logger.Instance().warning("SocialController -> getActiveController was NULL!");
		}
	}
	//----------LOGIN/LOGOUT---------------------------------------------------------------
	/**
	 * Starts the login procedure of the current selected
	 * social network
	 */
	public void startLoginProcedure()
	{
		Logger.Instance().info("SocialController -> startLoginProcedure() ");
		
		// The empty string argument is ignored by doInBackground.
		new AsyncStartLoginProcedure().execute(new String[] {""});
	}
}
