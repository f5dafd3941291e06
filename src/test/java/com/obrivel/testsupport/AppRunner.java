/*
 * Runs the app by hand under Robolectric. It starts StandInBackend, builds the step list from the
 * steps file and the steps property, sets the device's state from system properties, then starts a
 * Device and plays each step on it. After the start and every step, report saves a PNG and prints
 * the screen's class, its texts, the status bar and any new toast. The finally block stops the
 * back-end whatever happens, and an unknown step ends the run with IllegalArgumentException.
 */
package com.obrivel.testsupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The README's start command: runs the app under Robolectric against the stand-in back-end and takes the steps
 * given in -Dsteps (separated by ";") or in the file -Dsteps.file (one a line):
 *   tap:TEXT   type:ID_NAME=TEXT   back   scroll   wait   tapat:X,Y (pixels of the PNG)   swipe:left   swipe:right
 *   pinch:out   pinch:in   link:TEXT (on a web page)   offline   online
 *   type:ID_NAME=YYYY-MM-DD types into a date picker
 *   google:ACCOUNT (adds the device's Google account)   pick:IMAGE_FILE (picks it in the photo album the app opened)
 *   tapnow:TEXT (a tap, not waiting for the work it starts)   start (the app's process ends and it starts again)
 *   network:off|on (off: no connectivity, and the back-end is out of reach)   storage:full|free (the app's cache)
 *   home (the app to the background)   push:TEXT|announcements=1,2|events=|offers=|general= (a push message)
 *   notification:TEXT (opens the status-bar notification showing TEXT)
 *   install:PACKAGE (another app, PACKAGE, that takes shared text: e.g. com.twitter.android)
 * After the start and each step it prints the texts on the screen and saves target/screens/NN.png.
 * -Dcontent=FILE runs the back-end on another content file; -Ddemomode=true starts the demo build (client.DEMOMODE);
 * -Dnetwork=off and -Dstorage=full: the device's state at the first start.
 * Not a test: surefire's default run does not pick it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner
{
	@Test
	public void run() throws Exception
	{
		// An empty content property gives null, and the back-end then uses its own content file.
		String l_content = System.getProperty("content", "");
		StandInBackend.start(l_content.isEmpty() ? null : new File(l_content));
		try
		{
			List<String> l_steps = new ArrayList<>();
			String l_file = System.getProperty("steps.file", "");
			if (!l_file.isEmpty())
				l_steps.addAll(Files.readAllLines(new File(l_file).toPath(), StandardCharsets.UTF_8));
			l_steps.addAll(Arrays.asList(System.getProperty("steps", "").split(";")));
			// Set before the device starts and left as set for the whole run; Boolean.getBoolean
			// is true only when the property's text is true, in any letter case.
			com.obrivel.client.client.DEMOMODE = Boolean.getBoolean("demomode");
			Device l_device = new Device();
			// Storage and network states are set before start, so the first start already meets
			// them.
			if (System.getProperty("storage", "").equals("full"))
				l_device.storageFull(true);
			if (System.getProperty("network", "").equals("off"))
			{
				// No connectivity also means the back-end is out of reach, so the back-end is
				// stopped, not only the device flagged offline.
				StandInBackend.stop();
				l_device.setOnline(false);
			}
			l_device.start();
			// The start is report 0, so its PNG is 00.png; steps are numbered from 1.
			report(l_device, 0, "start");
			int l_number = 1;
			for (String l_step : l_steps)
			{
				// Trimming allows indented or padded lines. Blank lines and empty pieces between
				// semicolons are skipped and take no number.
				l_step = l_step.trim();
				if (l_step.isEmpty())
					continue;
				// Each prefix includes its colon, so tap:, tapat: and tapnow: never catch one
				// another. type: splits at the first '=', so the text itself may hold '='. tapat:
				// parses the numbers on either side of the first comma: tapat:100, 250 taps x 100,
				// y 250. For swipe: and pinch:, anything other than swipe:left or pinch:out means
				// the other direction.
				if (l_step.startsWith("tap:"))
					l_device.tap(l_step.substring(4));
				else if (l_step.startsWith("type:"))
					l_device.type(l_step.substring(5, l_step.indexOf('=')), l_step.substring(l_step.indexOf('=') + 1));
				else if (l_step.equals("back"))
					l_device.back();
				else if (l_step.equals("scroll"))
					l_device.scroll();
				else if (l_step.startsWith("tapat:"))
					l_device.tapAt(Integer.parseInt(l_step.substring(6, l_step.indexOf(',')).trim()), Integer.parseInt(l_step.substring(l_step.indexOf(',') + 1).trim()));
				else if (l_step.startsWith("swipe:"))
					l_device.swipe(l_step.equals("swipe:left"));
				else if (l_step.startsWith("pinch:"))
					l_device.pinch(l_step.equals("pinch:out"));
				else if (l_step.startsWith("google:"))
					l_device.addGoogleAccount(l_step.substring(7));
				else if (l_step.startsWith("pick:"))
					l_device.pickImage(new File(l_step.substring(5)));
				else if (l_step.startsWith("install:"))
					l_device.installApp(l_step.substring(8).trim());
				else if (l_step.equals("wait"))
					l_device.settle();
				else if (l_step.startsWith("link:"))
					l_device.link(l_step.substring(5));
				else if (l_step.equals("offline") || l_step.equals("online"))
					l_device.setOnline(l_step.equals("online"));
				else if (l_step.startsWith("tapnow:"))
					l_device.tapNow(l_step.substring(7));
				else if (l_step.equals("start"))
					l_device.start();
				else if (l_step.equals("network:off"))
				{
					// Stops the back-end first, then drops the network and settles so the app sees
					// the change.
					StandInBackend.stop();
					l_device.setOnline(false).settle();
				}
				else if (l_step.equals("network:on"))
				{
					// The back-end comes back on the same content it had at the start.
					StandInBackend.start(l_content.isEmpty() ? null : new File(l_content));
					l_device.setOnline(true).settle();
				}
				else if (l_step.startsWith("storage:"))
					l_device.storageFull(l_step.equals("storage:full")).settle();
				else if (l_step.equals("home"))
					l_device.home();
				else if (l_step.startsWith("push:"))
				{
					// The first piece is the message's text; each later piece is name=value, split
					// at its first '=' and kept in order. For example, push:Doors
					// open|events=2|general= gives the text "Doors open", events "2" and general
					// "".
					String[] l_parts = l_step.substring(5).split("\\|");
					java.util.Map<String, String> l_ids = new java.util.LinkedHashMap<>();
					for (int i = 1; i < l_parts.length; i++)
						l_ids.put(l_parts[i].substring(0, l_parts[i].indexOf('=')), l_parts[i].substring(l_parts[i].indexOf('=') + 1));
					l_device.push(l_parts[0], l_ids);
				}
				else if (l_step.startsWith("notification:"))
					l_device.openNotification(l_step.substring(13));
				else
					throw new IllegalArgumentException("unknown step: " + l_step);
				report(l_device, l_number++, l_step);
			}
		}
		finally
		{
			// Runs even when a step throws, so the back-end is not left running.
			StandInBackend.stop();
		}
	}

	/**
	 * The toast printed last, so that report prints each toast once rather than after every later
	 * step.
	 */
	private static android.widget.Toast s_lastToast;

	private static void report(Device a_device, int a_number, String a_step)
	{
		// saveScreen returns null when no activity is in front, and then no path is printed.
		File l_png = a_device.saveScreen(new File(String.format("target/screens/%02d.png", a_number)));
		System.out.println("== " + a_number + ". " + a_step + " -> "
			+ (a_device.current() == null ? "(app closed)" : a_device.current().getClass().getSimpleName())
			+ (a_device.dialog() != null ? " + dialog" : "") + (l_png != null ? "  [" + l_png + "]" : ""));
		// Texts are printed only when something is in front; screen() is null once the app's last
		// activity has closed.
		if (a_device.screen() != null)
			for (String l_text : a_device.texts())
				System.out.println("   " + l_text.replace('\n', ' '));
		for (String l_notification : a_device.notifications())
			System.out.println("   [status bar] " + l_notification);
		// Compared by identity, so a new toast with the same text as the last one is still
		// printed.
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != s_lastToast)
			System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
		s_lastToast = ShadowToast.getLatestToast();
	}
}
