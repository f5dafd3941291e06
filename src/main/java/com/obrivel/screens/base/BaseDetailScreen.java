/*
 * Base for screens that show a single entity. Once the view is created it hides the main data view
 * and runs loadData on an AsyncTask. On success it calls setupWidgets and reveals the view;
 * otherwise it shows a load-error toast.
 */
package com.obrivel.screens.base;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.obrivel.MobApplication;
import com.obrivel.entities.XmlClass;
import com.obrivel.horecaexpo.R;

public abstract class BaseDetailScreen<T extends XmlClass> extends BaseScreen<View>
{
	@Override
	public int getBaseObrivelLayoutResourceId()
	{
		// Returns -1 unless a subclass supplies its own layout, as AnnouncementScreen does.
		return -1;
	}

	protected boolean loadData()
	{
		// in case the sub-class doesn't override this
		return true;
	}

	protected abstract T getEntity();

	@Override
	protected void initializeScreenAfterCreatedView()
	{
		// hide the view
		hideMainDataView();

		// start the loading task
		new AsyncLoadData().execute();
	}

	private class AsyncLoadData extends AsyncTask<String, Integer, Long>
	{
		@Override
		protected Long doInBackground(String... params)
		{
			Long l_exit;
			try
			{
				// Runs off the UI thread, so loadData must not touch views. Any exception counts
				// as failure (0).
				boolean l_result = loadData();
				l_exit = l_result ? 1L : 0L;
			}
			catch (Exception e)
			{
				l_exit = 0L;
			}
			return l_exit;
		}

		@Override
		protected void onPreExecute()
		{
			MobApplication.Instance().ShowWaitingMessage(BaseDetailScreen.this);
		}

		@Override
		protected void onPostExecute(Long result)
		{
			MobApplication.Instance().HideWaitingMessage();

			if (result == 1)
			{
				setupWidgets();
				showMainDataView();
			}
			else
			{
				Toast.makeText(BaseDetailScreen.this, getResources().getString(R.string.str_loaddataerror), Toast.LENGTH_LONG).show();
			}
		}
	}

	protected abstract void setupWidgets();
}
