package com.obrivel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrivel.client.client;
import com.obrivel.screens.misc.PreviewLoginScreen;
import com.obrivel.screens.misc.SplashScreen;

/**
 * The launcher: opens SplashScreen (PreviewLoginScreen in the demo build) and finishes.
 * BaseScreen restarts the app through it when the app's data is gone.
 */
public class JInitActivity extends Activity
{
	@Override
	protected void onCreate(Bundle a_savedInstanceState)
	{
		super.onCreate(a_savedInstanceState);
		MobApplication.Instance().initialize(this);
		startActivity(new Intent(this, client.DEMOMODE ? PreviewLoginScreen.class : SplashScreen.class));
		finish();
	}
}
