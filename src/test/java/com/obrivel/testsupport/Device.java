package com.obrivel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Does the device's part under Robolectric: starts the manifest's launcher activity, follows each activity and
 * service the app starts, lets the app's background work finish, and taps, types and goes back as a user would.
 */
public class Device
{
	private final List<ActivityController<? extends Activity>> m_activities = new ArrayList<>();

	/** Starts the launcher activity of the manifest and follows the app until it settles. */
	public Device start()
	{
		try
		{
			// a new start of the app's process: its singleton is made anew
			java.lang.reflect.Field l_instance = com.obrivel.MobApplication.class.getDeclaredField("m_instance");
			l_instance.setAccessible(true);
			l_instance.set(null, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
		Intent l_main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo l_info = app().getPackageManager().resolveActivity(l_main, 0);
		if (l_info == null)
			throw new IllegalStateException("the manifest names no launcher activity");
		l_main.setComponent(new ComponentName(l_info.activityInfo.packageName, l_info.activityInfo.name));
		launch(l_main);
		settle();
		return this;
	}

	public static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent a_intent)
	{
		try
		{
			Class<? extends Activity> l_class = (Class<? extends Activity>) Class.forName(a_intent.getComponent().getClassName());
			ActivityController<? extends Activity> l_behind = front();
			if (l_behind != null)
				l_behind.windowFocusChanged(false).pause();
			ActivityController<? extends Activity> l_controller = Robolectric.buildActivity(l_class, a_intent);
			m_activities.add(l_controller);
			l_controller.setup().windowFocusChanged(true);
			if (l_behind != null && !l_behind.get().isFinishing())
				l_behind.stop();
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The controller of the activity in front, that is not yet destroyed. */
	private ActivityController<? extends Activity> front()
	{
		for (int i = m_activities.size() - 1; i >= 0; i--)
			if (!m_activities.get(i).get().isDestroyed())
				return m_activities.get(i);
		return null;
	}

	/** Destroys the activities that finished, as the system does, and brings the one behind to the front. */
	private boolean closeFinished()
	{
		boolean l_closed = false;
		for (int i = m_activities.size() - 1; i >= 0; i--)
		{
			ActivityController<? extends Activity> l_controller = m_activities.get(i);
			Activity l_activity = l_controller.get();
			if (l_activity.isFinishing() && !l_activity.isDestroyed())
			{
				boolean l_wasFront = l_controller == front();
				if (l_wasFront)
					l_controller.windowFocusChanged(false);
				l_controller.pause().stop().destroy();
				ActivityController<? extends Activity> l_next = front();
				if (l_wasFront && l_next != null)
					l_next.restart().start().resume().windowFocusChanged(true);
				l_closed = true;
			}
		}
		return l_closed;
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent a_intent)
	{
		try
		{
			Class<? extends Service> l_class = (Class<? extends Service>) Class.forName(a_intent.getComponent().getClassName());
			Robolectric.buildService(l_class, a_intent).create().startCommand(0, 1);
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper, the app's background tasks and the activities and services it starts run until quiet. */
	public Device settle()
	{
		ThreadPoolExecutor l_pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long l_quietSince = -1;
		long l_end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < l_end)
		{
			boolean l_busy = false;
			// the app's clock moves on with the work, so that delayed posts run
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent l_next;
			while ((l_next = shadowOf(app()).getNextStartedActivity()) != null)
			{
				if (l_next.getComponent() == null || !l_next.getComponent().getPackageName().equals(app().getPackageName()))
				{
					System.out.println("[device] left to another app: " + l_next);
					continue;
				}
				launch(l_next);
				l_busy = true;
			}
			if (closeFinished())
				l_busy = true;
			while ((l_next = shadowOf(app()).getNextStartedService()) != null)
			{
				runService(l_next);
				l_busy = true;
			}
			if (l_pool.getActiveCount() > 0 || !l_pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
				l_busy = true;
			if (l_busy)
				l_quietSince = -1;
			else if (l_quietSince < 0)
				l_quietSince = System.currentTimeMillis();
			else if (System.currentTimeMillis() - l_quietSince > 250)
				break;
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	/** The activity in front: the latest started that is not finishing. */
	public Activity current()
	{
		for (int i = m_activities.size() - 1; i >= 0; i--)
		{
			Activity l_activity = m_activities.get(i).get();
			if (!l_activity.isFinishing() && !l_activity.isDestroyed())
				return l_activity;
		}
		return null;
	}

	/** The dialog in front, if one is showing. */
	public Dialog dialog()
	{
		Dialog l_dialog = ShadowDialog.getLatestDialog();
		return l_dialog != null && l_dialog.isShowing() ? l_dialog : null;
	}

	/** The root view of what is in front: the showing dialog, else the current activity. */
	public View screen()
	{
		Dialog l_dialog = dialog();
		if (l_dialog != null)
			return l_dialog.getWindow().getDecorView();
		Activity l_activity = current();
		return l_activity == null ? null : l_activity.getWindow().getDecorView();
	}

	/** The visible view showing this text in front, or null. */
	public View view(String a_text)
	{
		return find(screen(), a_text);
	}

	/** Taps the visible view showing this text (in the dialog in front, else on the screen). */
	public Device tap(String a_text)
	{
		View l_view = find(screen(), a_text);
		if (l_view == null)
			throw new IllegalArgumentException("nothing shows \"" + a_text + "\"; on screen: " + texts());
		click(l_view);
		return settle();
	}

	private void click(View a_view)
	{
		for (View l_view = a_view; l_view != null; l_view = l_view.getParent() instanceof View ? (View) l_view.getParent() : null)
		{
			if (l_view.getParent() instanceof AdapterView && !(l_view.hasOnClickListeners()))
			{
				AdapterView<?> l_list = (AdapterView<?>) l_view.getParent();
				int l_position = l_list.getPositionForView(l_view);
				l_list.performItemClick(l_view, l_position, l_list.getItemIdAtPosition(l_position));
				return;
			}
			if (l_view.hasOnClickListeners() && l_view.isEnabled())
			{
				l_view.performClick();
				return;
			}
		}
		// nothing of it reacts: as on a device, the tap goes to the topmost view under its centre that does
		int[] l_at = new int[2];
		a_view.getLocationInWindow(l_at);
		View l_under = under(a_view.getRootView(), l_at[0] + a_view.getWidth() / 2, l_at[1] + a_view.getHeight() / 2, null);
		(l_under != null ? l_under : a_view).performClick();
	}

	/** The last drawn visible, enabled view with a click listener that covers the point (window coordinates). */
	private static View under(View a_view, int a_x, int a_y, View a_found)
	{
		if (a_view.getVisibility() != View.VISIBLE)
			return a_found;
		int[] l_at = new int[2];
		a_view.getLocationInWindow(l_at);
		if (a_view.hasOnClickListeners() && a_view.isEnabled() && a_x >= l_at[0] && a_x < l_at[0] + a_view.getWidth()
			&& a_y >= l_at[1] && a_y < l_at[1] + a_view.getHeight())
			a_found = a_view;
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
				a_found = under(((ViewGroup) a_view).getChildAt(i), a_x, a_y, a_found);
		return a_found;
	}

	/** Types into the field with this id name. */
	public Device type(String a_idName, String a_text)
	{
		int l_id = app().getResources().getIdentifier(a_idName, "id", app().getPackageName());
		View l_view = l_id == 0 ? null : screen().findViewById(l_id);
		if (!(l_view instanceof EditText))
			throw new IllegalArgumentException("no field " + a_idName + " on screen");
		((EditText) l_view).setText(a_text);
		return settle();
	}

	/** Presses back: on the dialog in front, else on the current activity. */
	public Device back()
	{
		Dialog l_dialog = dialog();
		if (l_dialog != null)
			l_dialog.onBackPressed();
		else
			current().onBackPressed();
		return settle();
	}

	/** The texts shown on the screen in front, in order. */
	public List<String> texts()
	{
		List<String> l_texts = new ArrayList<>();
		collect(screen(), l_texts);
		return l_texts;
	}

	private static void collect(View a_view, List<String> a_texts)
	{
		if (a_view == null || a_view.getVisibility() != View.VISIBLE)
			return;
		if (a_view instanceof TextView && ((TextView) a_view).getText().length() > 0)
			a_texts.add(((TextView) a_view).getText().toString());
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
				collect(((ViewGroup) a_view).getChildAt(i), a_texts);
	}

	private static View find(View a_view, String a_text)
	{
		if (a_view == null || a_view.getVisibility() != View.VISIBLE)
			return null;
		if (a_view instanceof TextView && a_text.contentEquals(((TextView) a_view).getText()))
			return a_view;
		if (a_text.contentEquals(String.valueOf(a_view.getContentDescription())))
			return a_view;
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
			{
				View l_found = find(((ViewGroup) a_view).getChildAt(i), a_text);
				if (l_found != null)
					return l_found;
			}
		return null;
	}

	/** Saves a PNG of the screen in front (the activity, with the dialog in front drawn over it). */
	public File saveScreen(File a_file)
	{
		Activity l_activity = current();
		if (l_activity == null)
			return null;
		View l_decor = l_activity.getWindow().getDecorView();
		int l_width = Math.max(1, l_decor.getWidth());
		int l_height = Math.max(1, l_decor.getHeight());
		Bitmap l_bitmap = Bitmap.createBitmap(l_width, l_height, Bitmap.Config.ARGB_8888);
		Canvas l_canvas = new Canvas(l_bitmap);
		l_canvas.drawColor(Color.WHITE);
		l_decor.draw(l_canvas);
		Dialog l_dialog = dialog();
		if (l_dialog != null)
		{
			View l_dialogView = l_dialog.getWindow().getDecorView();
			l_canvas.drawColor(0x80000000);
			l_canvas.save();
			l_canvas.translate(Math.max(0, (l_width - l_dialogView.getWidth()) / 2), Math.max(0, (l_height - l_dialogView.getHeight()) / 2));
			l_dialogView.draw(l_canvas);
			l_canvas.restore();
		}
		a_file.getParentFile().mkdirs();
		try (FileOutputStream l_out = new FileOutputStream(a_file))
		{
			l_bitmap.compress(Bitmap.CompressFormat.PNG, 100, l_out);
		}
		catch (java.io.IOException e)
		{
			throw new RuntimeException(e);
		}
		return a_file;
	}
}
