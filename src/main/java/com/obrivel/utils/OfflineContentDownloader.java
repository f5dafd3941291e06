/*
 * Fetches the offline-content zip in the background into the cache folder, unpacks it there
 * through Utils.unpackZip and records success in settings. Progress goes from doInBackground
 * through publishProgress to onProgressUpdate on the UI thread, then to reportProgress, which
 * stores it in MobApplication and forwards it to a visible SettingsScreen. The results -1 and -2
 * take the same path in onPostExecute, which also clears the downloading flag and setting whether
 * the run succeeded, failed or was cancelled.
 */
package com.obrivel.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.obrivel.MobApplication;
import com.obrivel.screens.misc.SettingsScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads the offline-content zip into the cache folder and unpacks it there, where CachedURL
 * and the image caches look. Progress in percent goes to MobApplication and to SettingsScreen when
 * it is the current screen; at the end -1 (content up to date) or -2 (failed or cancelled: the
 * offlineContentExists setting tells). setIsDownloadingOfflineContent(false) cancels the download.
 */
public class OfflineContentDownloader extends AsyncTask<String, Integer, Long>
{
	private Activity m_context;
	private String m_url;
	
	public OfflineContentDownloader(Activity a_context, String a_url)
	{
		m_context = a_context;
		m_url = a_url;
	}
	
	@Override
	protected Long doInBackground(String... a_params)
	{
		File l_zipFile = new File(MobApplication.Instance().getCacheDir(), "offlinecontent.zip");
		try
		{
			URLConnection l_connection = new URL(m_url).openConnection();
			// getContentLength is -1 when the server sends no length; then no progress is
			// published during the download, and the screen sees only 100 and the result.
			long l_total = l_connection.getContentLength();
			InputStream l_input = l_connection.getInputStream();
			OutputStream l_output = new FileOutputStream(l_zipFile);
			try
			{
				byte[] l_buffer = new byte[8192];
				long l_done = 0;
				int l_count;
				while((l_count = l_input.read(l_buffer)) != -1)
				{
					// Checked before each write, so clearing the flag stops the download within
					// one 8 KB buffer; the finally blocks still close both streams and delete the
					// partial zip.
					if(!MobApplication.Instance().getIsDownloadingOfflineContent())
						return Long.valueOf(-2);
					l_output.write(l_buffer, 0, l_count);
					l_done += l_count;
					if(l_total > 0)
						publishProgress((int) (l_done * 100 / l_total));
				}
			}
			finally
			{
				l_output.close();
				l_input.close();
			}
			publishProgress(100);
			// An unpack that returns false falls through to -2 without writing the settings.
			if(Utils.unpackZip(m_context, MobApplication.Instance().getCacheDir(), l_zipFile.getAbsolutePath(), false))
			{
				MobApplication.Instance().writeSetting(m_context, MobApplication.getKeyForUnzippednTheAppBelly(m_context), "true");
				MobApplication.Instance().writeSetting(m_context, "offlineContentExists", "true");
				return Long.valueOf(-1);
			}
		}
		catch(Exception e)
		{
			Logger.Instance().error("OfflineContentDownloader -> download failed: " + m_url, e);
		}
		finally
		{
			// Deleted in every case, after unpacking or after a failure; only the unpacked files
			// remain.
			l_zipFile.delete();
		}
		return Long.valueOf(-2);
	}
	
	@Override
	protected void onProgressUpdate(Integer... a_progress)
	{
		reportProgress(a_progress[0]);
	}
	
	@Override
	protected void onPostExecute(Long a_result)
	{
		MobApplication.Instance().setIsDownloadingOfflineContent(false);
		MobApplication.Instance().writeSetting(m_context, "downloadingOfflineContent", "false");
		// Negative results are not stored as progress, because reportProgress keeps only values of
		// 0 or more, but SettingsScreen still receives them.
		reportProgress(a_result.intValue());
	}
	
	private void reportProgress(int a_progress)
	{
		if(a_progress >= 0)
			MobApplication.Instance().setDownloadOfflineContentProgress(a_progress);
		if(MobApplication.Instance().getCurrentScreen() instanceof SettingsScreen)
			((SettingsScreen) MobApplication.Instance().getCurrentScreen()).updateOfflineDataProgress(a_progress);
	}
}
