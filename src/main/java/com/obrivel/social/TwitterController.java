/*
 * Shares to Twitter by sending a plain-text ACTION_SEND intent directly to an installed app whose
 * activity class name contains "twitter". Login, logout and lifecycle calls do nothing beyond
 * logging, and the user getters return null. share builds the text from the title followed by the
 * first non-empty value among link, message and image URL; when no matching activity is found it
 * shows a dialog and returns false.
 */
package com.obrivel.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.obrivel.MobApplication;
import com.obrivel.entities.ShareEntity;
import com.obrivel.entities.SocialUserEntity;
import com.obrivel.enums.SocialType;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class TwitterController extends BaseSocialController
{
	@Override
	public SocialType getSocialType() 
	{
		return SocialType.Twitter;
	}
	@Override
	protected Activity getActivity() 
	{
		return MobApplication.Instance().getCurrentScreen();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Logger.Instance().info("TwitterController -> onCreate()");
		
	}
	@Override
	protected void onStart() 
	{
		Logger.Instance().info("TwitterController -> onStart()");
		
	}
	@Override
	protected void onStop()
	{
		Logger.Instance().info("TwitterController -> onStop()");
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Logger.Instance().info("TwitterController -> onActivityResult()");
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		Logger.Instance().info("TwitterController -> onSaveInstanceState()");
		
	}
	@Override
	protected void onResume() 
	{
	}
	@Override
	protected void startLoginProcedure() 
	{
	}
	@Override
	protected void loginProcedureFinished() 
	{
		
	}
	@Override
	protected void loginProcedureFinishedWithError() 
	{
		
	}
	@Override
	protected void startLogoutProcedure() 
	{
		
	}
	@Override
	protected void logoutProcedureFinished() 
	{
		
	}
	@Override
	protected void onDestroy() 
	{
		
	}
	@Override
	protected void onPause() 
	{
		
	}
	@Override
	public String getUserIdInThisMedium() 
	{
		// No user is tracked for this network, so the social controller's user id lookup returns
		// null while Twitter is selected.
		return null;
	}
	@Override
	public SocialUserEntity getSocialUserEntity() 
	{
		return null;
	}

	@Override
	public Boolean share(ShareEntity a_shareEntity)
	{
		boolean l_installed   = false;
        Boolean l_exit        = false;
        ResolveInfo l_info = null;
	    Intent l_intent = new Intent(android.content.Intent.ACTION_SEND);
	    l_intent.setType("text/plain");
	    PackageManager l_pm =  getActivity().getPackageManager();
	    // Lists every activity that can receive a plain-text send.
	    List<?> l_activityList = l_pm.queryIntentActivities(l_intent, 0);
	    for(int i = 0; i < l_activityList.size(); i++) {
           l_info = (ResolveInfo) l_activityList.get(i);
	       // Case-sensitive substring match on the activity's class name; the first match ends the
	       // scan.
	       if (l_info.activityInfo.name.contains("twitter")) {
	           l_installed = true;
               break;
	       }
	    }
	    if(l_installed)
	    {
	    	// l_info still holds the matching entry, because the loop stopped on it.
	    	ActivityInfo l_activity=l_info.activityInfo;
			ComponentName l_cn=new ComponentName(l_activity.applicationInfo.packageName, l_activity.name);
			l_intent.addCategory(Intent.CATEGORY_LAUNCHER);
			l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			l_intent.setComponent(l_cn);
			// Priority is link, then message, then image URL, then title alone. For example, title
			// "Expo" with link "L" gives "Expo L", and the message is left out whenever a link is
			// present.
			if(!Utils.safeConvertToString(a_shareEntity.getLink()).equalsIgnoreCase(""))
			{
				l_intent.putExtra(Intent.EXTRA_TEXT, a_shareEntity.getTitle()+" "+a_shareEntity.getLink());
			}
			else if(!Utils.safeConvertToString(a_shareEntity.getMessage()).equalsIgnoreCase(""))
			{
				l_intent.putExtra(Intent.EXTRA_TEXT, a_shareEntity.getTitle()+" "+a_shareEntity.getMessage());
			}
			else if(!Utils.safeConvertToString(a_shareEntity.getImageUrl()).equalsIgnoreCase(""))
			{
				l_intent.putExtra(Intent.EXTRA_TEXT, a_shareEntity.getTitle()+" "+a_shareEntity.getImageUrl());
			}
			else
			{
				l_intent.putExtra(Intent.EXTRA_TEXT, a_shareEntity.getTitle());
			}
			// Launched from the current screen. A true result means the intent was started, not
			// that anything was posted.
			getActivity().startActivity(l_intent);
			l_exit = true;
	    }
	    else
		{
			// No matching activity was found, so the user is told that the Twitter app is missing
			// and the method returns false.
			Logger.Instance().warning("TwitterController-->NO TWITTER INSTALED");
			 AlertDialog.Builder l_builder =new AlertDialog.Builder(getActivity());
			  l_builder.setMessage(getActivity().getResources().getString(R.string.str_noTwitterApp)).setNeutralButton(getActivity().getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int id) 
		            {
		            	
		            }
		        });
		       l_builder.create();
		       l_builder.show();
		       l_exit = false;
		}
		return l_exit;
	}
}
