package com.obrivel.screens.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.menu.HomeScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** The offline content: unpacked from the app's assets at the first start, and downloaded from the back-end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineContentTest
{
	/**
	 * Server sockets opened by HeldDownload instances. Closing them in the After method also ends
	 * any accept still blocked in a HeldDownload thread.
	 */
	private final List<ServerSocket> m_servers = new ArrayList<>();

	@After
	public void stopBackend() throws Exception
	{
		StandInBackend.stop();
		for (ServerSocket l_server : m_servers)
			l_server.close();
	}

	@Test
	public void theFirstStartUnpacksTheContentWithItsProgressAndStartsOnItOffline()
	{
		StandInBackend.stop();
		final List<String> l_splashTexts = new ArrayList<>();
		// Registered before the device starts, so the watcher is attached as soon as the splash
		// screen starts and records every progress text, not just the last one.
		Device.app().registerActivityLifecycleCallbacks(new Callbacks()
		{
			@Override
			public void onActivityStarted(Activity a_activity)
			{
				if (a_activity instanceof SplashScreen)
					((TextView) a_activity.findViewById(R.id.SplashTopTextView)).addTextChangedListener(new Watcher(l_splashTexts));
			}
		});
		Device l_device = new Device().setOnline(false).start();

		// The list keeps every change, so the final step is found even after the splash screen has
		// moved on to HomeScreen.
		assertTrue(l_splashTexts.contains("Unpacking content… 100%"));
		assertTrue(l_device.current() instanceof HomeScreen);
		assertTrue(l_device.texts().contains("News"));
		assertEquals("true", MobApplication.Instance().readSetting(Device.app(), "offlineContentExists"));
	}

	@Test
	public void theOfferedDownloadShowsItsProgressInSettingsAndItsContentIsUsedOffline() throws Exception
	{
		// The first pair changes the support address in the content behind the zip, so the last
		// assertion can tell the downloaded copy from the bundled one.
		HeldDownload l_download = new HeldDownload("<supportemail>support@horecaexpo.example</supportemail>",
			"<supportemail>help@horecaexpo.example</supportemail>");
		// With storage reported full at start, the app asks about the download and shows the size
		// that HeldDownload wrote into the content.
		Device l_device = new Device().storageFull(true).start();
		assertTrue(l_device.texts().contains("Download the app's content to use it offline? (4 KB)"));

		l_device.storageFull(false).tapNow("Yes");
		// The first permit lets the first half of the zip through, and the thread then waits for a
		// second permit. The Settings screen is therefore inspected while the download is half
		// done. A permit given before the thread reaches tryAcquire is kept by the semaphore, so
		// releasing early is harmless.
		l_download.release();
		l_device.waitFor("Cancel");
		assertTrue(l_device.current() instanceof SettingsScreen);
		assertTrue(l_device.texts().contains("Downloading offline content"));
		assertEquals(View.VISIBLE, l_device.current().findViewById(R.id.SettingsScreenOfflineDataValue).getVisibility());
		// The second permit sends the remaining bytes. After settling, the finished download turns
		// the row into an update offer.
		l_download.release();
		l_device.settle();
		assertTrue(l_device.texts().contains("Update the offline content"));

		StandInBackend.stop();
		l_device.setOnline(false).start();
		assertTrue(l_device.current() instanceof HomeScreen);
		assertEquals("help@horecaexpo.example", MobApplication.Instance().getDatasource().getServerVariables().getSupportemail());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception
	{
		// No caller pairs, so only the download address and the size are rewired.
		HeldDownload l_download = new HeldDownload();
		Device l_device = new Device().storageFull(true).start();
		l_device.storageFull(false).tapNow("Yes");
		l_download.release();
		l_device.waitFor("Cancel").tap("Cancel");
		// Releasing after Cancel lets the server thread write its last half at once instead of
		// waiting out its timeout.
		l_download.release();
		l_device.settle();

		assertTrue(l_device.texts().contains("Make the content available offline"));
		assertFalse(l_device.texts().contains("Cancel"));
		assertFalse(MobApplication.Instance().getIsDownloadingOfflineContent());
		// Cancelling must also leave no cached copy of that response under the cache directory.
		assertFalse(new File(MobApplication.Instance().getCacheDir(), "urlcache/initmobileapp").exists());
	}

	/**
	 * The stand-in back-end on its content with the replacements made, its offline content handed out by a server of
	 * this test that holds each half back until released (a download that takes its time).
	 */
	private class HeldDownload
	{
		/**
		 * Starts with no permits, so each release lets exactly one more part of the response out.
		 */
		private final Semaphore m_release = new Semaphore(0);

		HeldDownload(String... a_replacements) throws Exception
		{
			// Port 0 lets the system choose a free port, which is then written into the content's
			// download address.
			final ServerSocket l_server = new ServerSocket(0);
			m_servers.add(l_server);
			Thread l_thread = new Thread(() -> {
				try (Socket l_socket = l_server.accept(); InputStream l_in = new URL("http://localhost:" + StandInBackend.PORT + "/offlinedata.zip").openStream())
				{
					byte[] l_zip = l_in.readAllBytes();
					OutputStream l_out = l_socket.getOutputStream();
					// The headers carry the full Content-Length and are flushed before the first
					// wait, so the client knows the size while no body has arrived yet.
					l_out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/zip\r\nContent-Length: " + l_zip.length + "\r\n\r\n").getBytes("US-ASCII"));
					l_out.flush();
					// Waits at most 30 seconds per part. On timeout, tryAcquire returns false and
					// the part is sent anyway, so a missing release only slows the test.
					m_release.tryAcquire(30, TimeUnit.SECONDS);
					// The first part is length / 2 and the second is the remainder. For a
					// 4097-byte zip, that is 2048 and then 2049 bytes.
					l_out.write(l_zip, 0, l_zip.length / 2);
					l_out.flush();
					m_release.tryAcquire(30, TimeUnit.SECONDS);
					l_out.write(l_zip, l_zip.length / 2, l_zip.length - l_zip.length / 2);
					l_out.flush();
				}
				catch (Exception e)
				{
					// An exception on this thread would not reach JUnit, so it is only printed.
					e.printStackTrace();
				}
			});
			// Daemon, so a thread still blocked in accept or tryAcquire does not keep the JVM
			// alive.
			l_thread.setDaemon(true);
			l_thread.start();
			// The caller's pairs come first, followed by the two pairs that point the
			// offline-content address at this server and set the size the offer shows.
			List<String> l_replacements = new ArrayList<>(Arrays.asList(a_replacements));
			l_replacements.addAll(Arrays.asList("<offlinedatafileurl>offlinedata.zip</offlinedatafileurl>",
				"<offlinedatafileurl>http://localhost:" + l_server.getLocalPort() + "/offlinedata.zip</offlinedatafileurl>",
				"<offlinecontentfilesize></offlinecontentfilesize>", "<offlinecontentfilesize>4 KB</offlinecontentfilesize>"));
			StandInBackend.startWithContent(l_replacements.toArray(new String[0]));
		}

		void release()
		{
			m_release.release();
		}
	}

	/**
	 * Adds the full text after every change to the shared list. The other two callbacks do
	 * nothing.
	 */
	private static class Watcher implements TextWatcher
	{
		private final List<String> m_texts;

		Watcher(List<String> a_texts)
		{
			m_texts = a_texts;
		}

		public void beforeTextChanged(CharSequence a_text, int a_start, int a_count, int a_after) { }

		public void onTextChanged(CharSequence a_text, int a_start, int a_before, int a_count) { }

		public void afterTextChanged(Editable a_text)
		{
			m_texts.add(a_text.toString());
		}
	}

	/**
	 * Empty lifecycle callbacks, so an anonymous subclass can override only the one it needs.
	 */
	private static class Callbacks implements Application.ActivityLifecycleCallbacks
	{
		public void onActivityCreated(Activity a_activity, Bundle a_state) { }
		public void onActivityStarted(Activity a_activity) { }
		public void onActivityResumed(Activity a_activity) { }
		public void onActivityPaused(Activity a_activity) { }
		public void onActivityStopped(Activity a_activity) { }
		public void onActivitySaveInstanceState(Activity a_activity, Bundle a_state) { }
		public void onActivityDestroyed(Activity a_activity) { }
	}
}
