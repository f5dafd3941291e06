/*
 * Runs stubs/backend/server.py under python3 as one child process at a time, kept in a static
 * field, and talks to it over HTTP on localhost. The port is read once at class load from the
 * app's settings.xml, so the app and the back-end agree on it. start stops any running process and
 * blocks until the new one prints its ready line; startWithContent feeds it an edited copy of the
 * default content.
 */
package com.obrivel.testsupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stand-in back-end (stubs/backend/server.py) on the port the app's server_base_url names,
 * with the default content or with a copy of it changed by the caller.
 */
public class StandInBackend
{
	/** The port of the app's server_base_url setting. */
	public static final int PORT = settingsPort();
	private static Process m_process;

	private static int settingsPort()
	{
		try
		{
			String l_settings = new String(Files.readAllBytes(new File("src/main/res/values/settings.xml").toPath()), StandardCharsets.UTF_8);
			java.util.regex.Matcher l_match = java.util.regex.Pattern.compile("server_base_url[^>]*>http://[^:/]+:(\\d+)").matcher(l_settings);
			return l_match.find() ? Integer.parseInt(l_match.group(1)) : 80;
		}
		catch (java.io.IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Starts the back-end on its default content. */
	public static void start()
	{
		start(null);
	}

	/** Starts the back-end on the given content file (null: the default content). */
	public static synchronized void start(File a_content)
	{
		stop();
		try
		{
			ProcessBuilder l_builder = a_content == null
				? new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "" + PORT)
				: new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "" + PORT, "--content", a_content.getAbsolutePath());
			// With stderr merged, one reader can watch for the ready line and also echo startup
			// errors.
			l_builder.redirectErrorStream(true);
			m_process = l_builder.start();
			BufferedReader l_reader = new BufferedReader(new InputStreamReader(m_process.getInputStream(), StandardCharsets.UTF_8));
			String l_line;
			while ((l_line = l_reader.readLine()) != null && !l_line.contains("listening"))
				System.out.println("[backend] " + l_line);
			// Output that ends before any line containing "listening" means the process exited, so
			// start fails.
			if (l_line == null)
				throw new IllegalStateException("the stand-in back-end did not start");
			// Later output is drained on a daemon thread, so the child never stalls on a full pipe
			// and the JVM can still exit.
			Thread l_drain = new Thread(() -> {
				try { while (l_reader.readLine() != null) { } } catch (Exception e) { }
			});
			l_drain.setDaemon(true);
			l_drain.start();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Starts the back-end on the default content with each replacement (text, then its new text) made. */
	public static void startWithContent(String... a_replacements)
	{
		try
		{
			String l_content = new String(Files.readAllBytes(new File("stubs/backend/content.xml").toPath()), StandardCharsets.UTF_8);
			// Pairs apply in order and each replaces every occurrence, so a later pair sees the
			// earlier changes; a search text that is missing fails at once.
			for (int i = 0; i < a_replacements.length; i += 2)
			{
				if (!l_content.contains(a_replacements[i]))
					throw new IllegalArgumentException("not in the content: " + a_replacements[i]);
				l_content = l_content.replace(a_replacements[i], a_replacements[i + 1]);
			}
			File l_file = File.createTempFile("content", ".xml");
			l_file.deleteOnExit();
			Files.write(l_file.toPath(), l_content.getBytes(StandardCharsets.UTF_8));
			start(l_file);
		}
		catch (java.io.IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static synchronized void stop()
	{
		if (m_process != null)
		{
			m_process.destroy();
			// Waiting for the exit lets the next start bind the port again.
			try { m_process.waitFor(); } catch (InterruptedException e) { }
			m_process = null;
		}
	}

	/** A GET on the back-end, as a test reads what the back-end recorded. */
	public static String get(String a_path)
	{
		try
		{
			HttpURLConnection l_conn = (HttpURLConnection) new URL("http://localhost:" + PORT + "/" + a_path).openConnection();
			try (java.io.InputStream l_in = l_conn.getInputStream())
			{
				return new String(l_in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
