package com.obrivel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrivel.screens.menu.HomeScreen;

/**
 * Opened by a push notification. It marks the app as raised by a notification, which HomeScreen
 * handles by showing the live feed: a running app goes to its home screen (a home screen already
 * current handles it on resume), an app not running starts from JInitActivity.
 */
public class HandleNotification extends Activity
{
	@Override
	protected void onCreate(Bundle a_savedInstanceState)
	{
		super.onCreate(a_savedInstanceState);
		MobApplication.Instance().initialize(this);
		MobApplication.Instance().setApplicationWasRaisedByNotification(this);
		if(MobApplication.Instance().getCurrentScreen() == null)
			startActivity(new Intent(this, JInitActivity.class));
		else if(!(MobApplication.Instance().getCurrentScreen() instanceof HomeScreen))
			MobApplication.Instance().openPage(MobApplication.Instance().getCurrentScreen(), HomeScreen.class);
		finish();
	}
}
