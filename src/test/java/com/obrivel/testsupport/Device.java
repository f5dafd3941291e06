/*
 * Plays the device for the app under Robolectric. start launches the manifest's launcher activity,
 * and every other call ends in settle, which runs the main looper, the AsyncTask pool and any
 * newly started activities and services until nothing has been busy for a while. Activity
 * controllers are kept in m_activities in launch order; front and current read the top of that
 * list, and dialog and screen decide what a tap, a text search or back acts on. Intents to other
 * apps are not run but collected in m_leftTo, and pickImage answers the last of them.
 */
package com.obrivel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowPackageManager;

import com.google.android.gcm.StandInPushService;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Does the device's part under Robolectric: starts the manifest's launcher activity, follows each activity and
 * service the app starts, lets the app's background work finish, and taps, types and goes back as a user would.
 * DeviceKeyStore is its Android Keystore.
 */
public class Device
{
	/**
	 * Every controller built since the device was made, in launch order. None is ever removed:
	 * destroyed ones stay in the list, and front and current skip them.
	 */
	private final List<ActivityController<? extends Activity>> m_activities = new ArrayList<>();
	/**
	 * Filled by settle and read through leftTo; pickImage removes the photo-album request it
	 * answers.
	 */
	private final List<Intent> m_leftTo = new ArrayList<>();
	/**
	 * The activity in front when the last intent left the app; pickImage delivers the picked
	 * image's result to it.
	 */
	private Activity m_leftFrom;
	/**
	 * Services started and not yet stopped by themselves; while any remain, settle counts the app
	 * as busy.
	 */
	private final List<Service> m_services = new ArrayList<>();
	// the activity that was in front when the app went to the background (home), stopped
	private ActivityController<? extends Activity> m_background;

	/** Starts the launcher activity of the manifest and follows the app until it settles. */
	public Device start()
	{
		// Installed at every start, before the launcher activity is created.
		DeviceKeyStore.install();
		// a start after a start: the app's process was ended, its activities with it
		for (int i = m_activities.size() - 1; i >= 0; i--)
			if (!m_activities.get(i).get().isDestroyed())
				m_activities.get(i).pause().stop().destroy();
		try
		{
			// a new start of the app's process: its singleton is made anew
			java.lang.reflect.Field l_instance = com.obrivel.MobApplication.class.getDeclaredField("m_instance");
			l_instance.setAccessible(true);
			// Sets MobApplication's static m_instance to null, so the object from the previous
			// start is not reused.
			l_instance.set(null, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
		// The launcher activity is resolved through the package manager, so the device follows
		// whatever the manifest names.
		Intent l_main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo l_info = app().getPackageManager().resolveActivity(l_main, 0);
		if (l_info == null)
			throw new IllegalStateException("the manifest names no launcher activity");
		l_main.setComponent(new ComponentName(l_info.activityInfo.packageName, l_info.activityInfo.name));
		// launch needs an explicit component, which is why setComponent is called above.
		launch(l_main);
		settle();
		return this;
	}

	public static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** Whether the app's settings keep this secret readable: as it is, or only in Base64. */
	public static boolean keepsReadable(String a_secret)
	{
		// Reads every value stored in the obrivel_settings preferences. contains compares with
		// equals, so only String values can match the secret or its Base64 form.
		java.util.Collection<?> l_kept = app().getSharedPreferences("obrivel_settings", Context.MODE_PRIVATE).getAll().values();
		return l_kept.contains(a_secret) || l_kept.contains(com.obrivel.utils.Base64.encode(a_secret));
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent a_intent)
	{
		try
		{
			// The intent must name a class of this app; settle only hands over intents whose
			// component is in the app's package.
			Class<? extends Activity> l_class = (Class<? extends Activity>) Class.forName(a_intent.getComponent().getClassName());
			ActivityController<? extends Activity> l_behind = front();
			// The activity sent home by home() is already paused and stopped, so it is not paused
			// again.
			if (l_behind != null && l_behind != m_background)
				l_behind.windowFocusChanged(false).pause();
			ActivityController<? extends Activity> l_controller = Robolectric.buildActivity(l_class, a_intent);
			m_activities.add(l_controller);
			// setup runs create, start, postCreate, resume and visible; focus then goes to the new
			// activity.
			l_controller.setup().windowFocusChanged(true);
			// An activity that called finish() is left to closeFinished, which stops and destroys
			// it in the next settle round.
			if (l_behind != null && l_behind != m_background && !l_behind.get().isFinishing())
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
		// Unlike current(), this also returns an activity that is finishing but not yet destroyed.
		for (int i = m_activities.size() - 1; i >= 0; i--)
			if (!m_activities.get(i).get().isDestroyed())
				return m_activities.get(i);
		return null;
	}

	/** Destroys the activities that finished, as the system does, and brings the one behind to the front. */
	private boolean closeFinished()
	{
		boolean l_closed = false;
		// Walks from the newest down, so several finishing activities are closed in one call.
		for (int i = m_activities.size() - 1; i >= 0; i--)
		{
			ActivityController<? extends Activity> l_controller = m_activities.get(i);
			Activity l_activity = l_controller.get();
			if (l_activity.isFinishing() && !l_activity.isDestroyed())
			{
				// Taken before destroy, because afterwards front() no longer returns this
				// controller.
				boolean l_wasFront = l_controller == front();
				if (l_wasFront)
					l_controller.windowFocusChanged(false);
				l_controller.pause().stop().destroy();
				ActivityController<? extends Activity> l_next = front();
				if (l_wasFront && l_next != null)
					l_next.restart().start().resume().windowFocusChanged(true);
				// Once the activity sent home is back in front, launch must pause it like any
				// other, so m_background is cleared.
				if (l_wasFront && l_next == m_background)
					m_background = null;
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
			// Each started service is created and gets one onStartCommand with flags 0 and start
			// id 1. It stays in m_services until it stops itself.
			m_services.add(Robolectric.buildService(l_class, a_intent).create().startCommand(0, 1).get());
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper, the app's background tasks and the activities and services it starts run until quiet. */
	public Device settle()
	{
		return settle(true);
	}

	/** As settle(); without a_background it does not wait for the app's background tasks. */
	private Device settle(boolean a_background)
	{
		// AsyncTask's shared pool is read to see whether the app's background tasks are running or
		// queued.
		ThreadPoolExecutor l_pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long l_quietSince = -1;
		// A limit of 60 seconds of real time; past it the loop ends without error and leaves the
		// screen as it is.
		long l_end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < l_end)
		{
			boolean l_busy = false;
			// the app's clock moves on with the work, so that delayed posts run
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent l_next;
			// Drains every activity start made since the last round.
			while ((l_next = shadowOf(app()).getNextStartedActivity()) != null)
			{
				// An intent with no component, or with another package's component, is taken as
				// going to another app: it is recorded and printed, not run.
				if (l_next.getComponent() == null || !l_next.getComponent().getPackageName().equals(app().getPackageName()))
				{
					System.out.println("[device] left to another app: " + l_next
						+ (l_next.getData() != null ? " data: " + l_next.getDataString() : "")
						+ (l_next.hasExtra(Intent.EXTRA_TEXT) ? " text: " + l_next.getStringExtra(Intent.EXTRA_TEXT) : ""));
					m_leftTo.add(l_next);
					// Remembered so that a result from the other app can be returned to this
					// activity.
					m_leftFrom = current();
					continue;
				}
				launch(l_next);
				l_busy = true;
			}
			// Closing a finished activity counts as work, since the one brought forward may start
			// more.
			if (closeFinished())
				l_busy = true;
			while ((l_next = shadowOf(app()).getNextStartedService()) != null)
			{
				runService(l_next);
				l_busy = true;
			}
			// a service that does its work on a thread of its own (IntentService) is busy until it stops itself
			m_services.removeIf(l_service -> shadowOf(l_service).isStoppedBySelf());
			// && binds tighter than ||, so a_background gates only the pool check. Services still
			// running, or a main looper with work, keep settle busy either way.
			if (!m_services.isEmpty() || a_background && (l_pool.getActiveCount() > 0 || !l_pool.getQueue().isEmpty()) || !shadowOf(Looper.getMainLooper()).isIdle())
				l_busy = true;
			// a post due within two seconds of the app's clock is work still to come
			java.time.Duration l_nextPost = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
			// The scheduled time is in uptime, and a time of zero is skipped. For example, at
			// uptime 3500 a post due at 5000 gives 1500 < 2000 and keeps settle busy, while a post
			// due at 9000 does not hold it back.
			if (l_nextPost.toMillis() > 0 && l_nextPost.toMillis() - android.os.SystemClock.uptimeMillis() < 2000)
				l_busy = true;
			// Settling ends once no round has been busy for more than 250 ms of real time; any
			// busy round starts that count again.
			if (l_busy)
				l_quietSince = -1;
			else if (l_quietSince < 0)
				l_quietSince = System.currentTimeMillis();
			else if (System.currentTimeMillis() - l_quietSince > 250)
				break;
			// The short pause lets background threads move on between rounds.
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
		// A final idle runs whatever is already due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	/** The activity in front: the latest started that is not finishing. */
	public Activity current()
	{
		for (int i = m_activities.size() - 1; i >= 0; i--)
		{
			Activity l_activity = m_activities.get(i).get();
			// A finishing activity no longer counts as in front, even before closeFinished
			// destroys it.
			if (!l_activity.isFinishing() && !l_activity.isDestroyed())
				return l_activity;
		}
		return null;
	}

	/** The dialog in front, if one is showing: the latest shown that still shows, over the current activity. */
	public Dialog dialog()
	{
		// the latest shown that still shows over the screen in front: closing an alert over a dialog brings that dialog back
		List<Dialog> l_shown = ShadowDialog.getShownDialogs();
		for (int i = l_shown.size() - 1; i >= 0; i--)
			if (l_shown.get(i).isShowing() && (l_shown.get(i).getOwnerActivity() == null || l_shown.get(i).getOwnerActivity() == current()))
				return l_shown.get(i);
		return null;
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
		// find returns the first match in depth-first order. If that match does not react, the
		// loop below moves to the next later match that does. Take a category title without a
		// listener and a button with the same text: the button is tapped. If no match reacts, the
		// first one stays, and click falls back to the view under its centre.
		View l_view = find(screen(), a_text);
		// of several views showing the text (a title and a button), the first that reacts, as a user would choose
		for (View l_other = l_view; l_other != null && !reacts(l_view); l_other = next(screen(), a_text, l_other))
			if (reacts(l_other))
				l_view = l_other;
		// The message lists the screen's texts, so a failing step shows what was there.
		if (l_view == null)
			throw new IllegalArgumentException("nothing shows \"" + a_text + "\"; on screen: " + texts());
		click(l_view);
		return settle();
	}

	/** Taps this view, as tap(text) does. */
	public Device tap(View a_view)
	{
		click(a_view);
		return settle();
	}

	/** The intents the app sent to other apps (a browser, a player, ...), in order. */
	public List<Intent> leftTo()
	{
		return m_leftTo;
	}

	/** Taps it and lets only the screen react, not waiting for the work the tap started in the background. */
	public Device tapNow(String a_text)
	{
		// Unlike tap(text), this takes the first match only, whether or not it reacts.
		View l_view = find(screen(), a_text);
		if (l_view == null)
			throw new IllegalArgumentException("nothing shows \"" + a_text + "\"; on screen: " + texts());
		click(l_view);
		// With settle(false), activities, services and the main looper are still followed; only
		// the AsyncTask pool is not awaited.
		return settle(false);
	}

	/** Lets the screen react, not waiting for the app's background tasks, until it shows this text. */
	public Device waitFor(String a_text)
	{
		// Gives up after 20 seconds of real time without throwing, so the caller must check the
		// screen itself.
		long l_end = System.currentTimeMillis() + 20000;
		while (find(screen(), a_text) == null && System.currentTimeMillis() < l_end)
			settle(false);
		return this;
	}

	/** Makes the app's cache refuse to take content (as a full storage does: what it held is gone), or take it again. */
	public Device storageFull(boolean a_full)
	{
		File l_content = new File(app().getCacheDir(), "urlcache");
		try
		{
			if (a_full)
			{
				// Whatever is at urlcache, file or directory, is removed, and an empty plain file
				// is put in its place.
				org.apache.commons.io.FileUtils.deleteQuietly(l_content);
				l_content.createNewFile();
			}
			else if (l_content.isFile())
				l_content.delete();
		}
		catch (java.io.IOException e)
		{
			throw new RuntimeException(e);
		}
		return this;
	}

	private void click(View a_view)
	{
		// Walks from the view up through its parents, and the first that can take the tap decides.
		for (View l_view = a_view; l_view != null; l_view = l_view.getParent() instanceof View ? (View) l_view.getParent() : null)
		{
			// A list row without its own listener is tapped the way the list does it:
			// performItemClick with the row's position and item id.
			if (l_view.getParent() instanceof AdapterView && !(l_view.hasOnClickListeners()))
			{
				AdapterView<?> l_list = (AdapterView<?>) l_view.getParent();
				int l_position = l_list.getPositionForView(l_view);
				l_list.performItemClick(l_view, l_position, l_list.getItemIdAtPosition(l_position));
				return;
			}
			// A disabled view with a listener does not take the tap; the walk goes on to its
			// parent.
			if (l_view.hasOnClickListeners() && l_view.isEnabled())
			{
				l_view.performClick();
				return;
			}
		}
		// nothing of it reacts: as on a device, the tap goes to the topmost view under its centre that does
		int[] l_at = new int[2];
		a_view.getLocationInWindow(l_at);
		// A view at (100, 300) of size 200×80 is tapped at (200, 340), in window coordinates.
		View l_under = under(a_view.getRootView(), l_at[0] + a_view.getWidth() / 2, l_at[1] + a_view.getHeight() / 2, null);
		(l_under != null ? l_under : a_view).performClick();
	}

	/** The last drawn visible, enabled view with a click listener that covers the point (window coordinates). */
	private static View under(View a_view, int a_x, int a_y, View a_found)
	{
		// An invisible view hides its whole subtree, so nothing inside it is found.
		if (a_view.getVisibility() != View.VISIBLE)
			return a_found;
		int[] l_at = new int[2];
		a_view.getLocationInWindow(l_at);
		// Children are visited after their parent and in index order, and each hit replaces the
		// last one. The deepest, latest-drawn view that covers the point therefore wins.
		if (a_view.hasOnClickListeners() && a_view.isEnabled() && a_x >= l_at[0] && a_x < l_at[0] + a_view.getWidth()
			&& a_y >= l_at[1] && a_y < l_at[1] + a_view.getHeight())
			a_found = a_view;
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
				a_found = under(((ViewGroup) a_view).getChildAt(i), a_x, a_y, a_found);
		return a_found;
	}

	/** Taps the screen in front at this place (pixels, as in the saved PNG). */
	public Device tapAt(int a_x, int a_y)
	{
		touch(a_x, a_y);
		return settle();
	}

	private void touch(int a_x, int a_y)
	{
		// Down and up at the same point, 50 ms apart, are dispatched to the root in front, so the
		// views' own touch handling decides what is hit.
		long l_time = android.os.SystemClock.uptimeMillis();
		screen().dispatchTouchEvent(MotionEvent.obtain(l_time, l_time, MotionEvent.ACTION_DOWN, a_x, a_y, 0));
		screen().dispatchTouchEvent(MotionEvent.obtain(l_time, l_time + 50, MotionEvent.ACTION_UP, a_x, a_y, 0));
	}

	/** Two fingers on the middle of the screen moving apart (zoom in) or together, as a pinch. */
	public Device pinch(boolean a_apart)
	{
		View l_root = screen();
		int l_x = l_root.getWidth() / 2, l_y = l_root.getHeight() / 2;
		// Spans run between 10% and 70% of the root's height. With a height of 1280, fingers
		// moving apart go from 128 to 896, and moving together the other way.
		int l_from = l_root.getHeight() * (a_apart ? 1 : 7) / 10, l_to = l_root.getHeight() * (a_apart ? 7 : 1) / 10;
		long l_down = android.os.SystemClock.uptimeMillis();
		l_root.dispatchTouchEvent(pinchEvent(l_down, 0, MotionEvent.ACTION_DOWN, 1, l_x, l_y, l_from));
		// The second finger, pointer index 1, goes down 10 ms after the first.
		l_root.dispatchTouchEvent(pinchEvent(l_down, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, l_x, l_y, l_from));
		// Twenty moves, 20 ms apart, change the span evenly from l_from to l_to.
		for (int i = 1; i <= 20; i++)
			l_root.dispatchTouchEvent(pinchEvent(l_down, 10 + i * 20, MotionEvent.ACTION_MOVE, 2, l_x, l_y, l_from + (l_to - l_from) * i / 20));
		// The second finger lifts at 430 ms, then the first at 440 ms.
		l_root.dispatchTouchEvent(pinchEvent(l_down, 430, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, l_x, l_y, l_to));
		l_root.dispatchTouchEvent(pinchEvent(l_down, 440, MotionEvent.ACTION_UP, 1, l_x, l_y, l_to));
		return settle();
	}

	// fingers above and below the point, a_span apart
	private static MotionEvent pinchEvent(long a_down, long a_after, int a_action, int a_fingers, int a_x, int a_y, int a_span)
	{
		MotionEvent.PointerProperties[] l_properties = new MotionEvent.PointerProperties[a_fingers];
		MotionEvent.PointerCoords[] l_coords = new MotionEvent.PointerCoords[a_fingers];
		for (int i = 0; i < a_fingers; i++)
		{
			l_properties[i] = new MotionEvent.PointerProperties();
			l_properties[i].id = i;
			l_properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			l_coords[i] = new MotionEvent.PointerCoords();
			l_coords[i].x = a_x;
			// Finger 0 is a_span/2 above the point and finger 1 the same distance below: span 128
			// at y 640 gives 576 and 704. When only one finger is down, it is the upper one.
			l_coords[i].y = a_y + (i == 0 ? -a_span / 2 : a_span / 2);
			l_coords[i].pressure = 1;
			l_coords[i].size = 1;
		}
		// The remaining arguments give no meta or button state, precision 1 on both axes, device
		// 0, no edge flags, a touchscreen source and no flags.
		return MotionEvent.obtain(a_down, a_down + a_after, a_action, a_fingers, l_properties, l_coords, 0, 0, 1, 1, 0, 0,
			android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Drags a finger across the middle of the screen, right to left (toNext) or left to right, as a page swipe. */
	public Device swipe(boolean a_toNext)
	{
		View l_root = screen();
		int l_y = l_root.getHeight() / 2;
		// For toNext the finger goes from 90% to 10% of the width: a 720 px root goes from 648 to
		// 72.
		int l_from = l_root.getWidth() * (a_toNext ? 9 : 1) / 10;
		int l_to = l_root.getWidth() * (a_toNext ? 1 : 9) / 10;
		long l_down = android.os.SystemClock.uptimeMillis();
		l_root.dispatchTouchEvent(MotionEvent.obtain(l_down, l_down, MotionEvent.ACTION_DOWN, l_from, l_y, 0));
		// Ten moves 10 ms apart, then the finger lifts at the end point at 110 ms.
		for (int i = 1; i <= 10; i++)
			l_root.dispatchTouchEvent(MotionEvent.obtain(l_down, l_down + i * 10, MotionEvent.ACTION_MOVE, l_from + (l_to - l_from) * i / 10, l_y, 0));
		l_root.dispatchTouchEvent(MotionEvent.obtain(l_down, l_down + 110, MotionEvent.ACTION_UP, l_to, l_y, 0));
		return settle();
	}

	/** Installs another app on the device, PACKAGE, whose activity PACKAGE.ShareActivity takes shared text (ACTION_SEND, text/plain). */
	public Device installApp(String a_package)
	{
		// No such class has to exist; the package manager needs only the component and its filter
		// so that a share intent resolves to it.
		ComponentName l_activity = new ComponentName(a_package, a_package + ".ShareActivity");
		ShadowPackageManager l_manager = shadowOf(app().getPackageManager());
		l_manager.addActivityIfNotPresent(l_activity);
		// ACTION_SEND with CATEGORY_DEFAULT and text/plain is the filter an implicit share of
		// plain text needs in order to resolve.
		IntentFilter l_filter = new IntentFilter(Intent.ACTION_SEND);
		l_filter.addCategory(Intent.CATEGORY_DEFAULT);
		try
		{
			l_filter.addDataType("text/plain");
		}
		catch (IntentFilter.MalformedMimeTypeException e)
		{
			throw new RuntimeException(e);
		}
		l_manager.addIntentFilterForActivity(l_activity, l_filter);
		return this;
	}

	/** Types into the field with this id name. */
	public Device type(String a_idName, String a_text)
	{
		// getIdentifier gives 0 for an unknown id name, and then no view is looked up.
		int l_id = app().getResources().getIdentifier(a_idName, "id", app().getPackageName());
		View l_view = l_id == 0 ? null : screen().findViewById(l_id);
		// The month in a_text counts from 1 and DatePicker's counts from 0, hence the minus one
		// below.
		if (l_view instanceof DatePicker)
		{
			// a date picker takes yyyy-MM-dd
			String[] l_date = a_text.split("-");
			((DatePicker) l_view).updateDate(Integer.parseInt(l_date[0]), Integer.parseInt(l_date[1]) - 1, Integer.parseInt(l_date[2]));
			return settle();
		}
		// Anything other than an EditText or DatePicker with that id is rejected.
		if (!(l_view instanceof EditText))
			throw new IllegalArgumentException("no field " + a_idName + " on screen");
		((EditText) l_view).setText(a_text);
		return settle();
	}

	/** Adds a Google account to the device, as its owner does in the system's settings. */
	public Device addGoogleAccount(String a_name)
	{
		// The account type is com.google, so the app finds the account when it asks for Google
		// accounts.
		shadowOf(AccountManager.get(app())).addAccount(new Account(a_name, "com.google"));
		return this;
	}

	/** Picks this image file in the device's photo album, which the app opened (ACTION_PICK), and returns to the app. */
	public Device pickImage(File a_image)
	{
		// Only the newest intent that left the app is answered, and it must be ACTION_PICK.
		Intent l_asked = m_leftTo.isEmpty() ? null : m_leftTo.get(m_leftTo.size() - 1);
		if (l_asked == null || !Intent.ACTION_PICK.equals(l_asked.getAction()))
			throw new IllegalStateException("the app did not open the photo album");
		// Registers Album under the authority media, so the content URI returned below resolves to
		// it.
		Robolectric.setupContentProvider(Album.class, "media");
		// Static, so the Album instance Robolectric built sees the path set here.
		Album.s_path = a_image.getAbsolutePath();
		// Removed so that leftTo no longer lists the request once it is answered.
		m_leftTo.remove(l_asked);
		// The result goes to m_leftFrom with RESULT_OK and a media content URI; Album answers any
		// query on that URI.
		shadowOf(m_leftFrom).receiveResult(l_asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		return settle();
	}

	/** The device's photo album: its one picture is the file picked last. */
	public static class Album extends ContentProvider
	{
		/**
		 * Set by pickImage and shared by every Album instance.
		 */
		static String s_path;

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri a_uri, String[] a_columns, String a_selection, String[] a_args, String a_order)
		{
			// Whatever the query asks for, the cursor has one row with the DATA column holding
			// s_path.
			MatrixCursor l_cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			l_cursor.addRow(new Object[] { s_path });
			return l_cursor;
		}

		@Override
		public String getType(Uri a_uri)
		{
			return "image/*";
		}

		@Override
		public Uri insert(Uri a_uri, ContentValues a_values)
		{
			// The album takes no changes: insert gives null, and delete and update report no rows.
			return null;
		}

		@Override
		public int delete(Uri a_uri, String a_selection, String[] a_args)
		{
			return 0;
		}

		@Override
		public int update(Uri a_uri, ContentValues a_values, String a_selection, String[] a_args)
		{
			return 0;
		}
	}

	/** Presses back: on the dialog in front, else on the current activity. */
	public Device back()
	{
		// A dialog in front gets back first; the activity gets it only when no dialog is in front.
		Dialog l_dialog = dialog();
		if (l_dialog != null)
			l_dialog.onBackPressed();
		else
			current().onBackPressed();
		return settle();
	}

	/** Presses the device's home button: the app goes to the background, its screen in front paused and stopped. */
	public Device home()
	{
		// The activity in front is remembered, so that launch and closeFinished treat it as
		// already stopped.
		m_background = front();
		m_background.windowFocusChanged(false).pause().stop();
		return settle();
	}

	/**
	 * Pushes a message to the app through the push service's stand-in, as the sender does: the text and the id
	 * lists by name (announcements, events, offers, general), comma separated.
	 */
	public Device push(String a_message, Map<String, String> a_ids)
	{
		Bundle l_data = new Bundle();
		l_data.putString("message", a_message);
		// Names map to keys: general becomes push_independents, and any other name becomes push_
		// plus the name. For example, announcements=1,2 puts "1,2" under push_announcements.
		for (Map.Entry<String, String> l_ids : a_ids.entrySet())
			l_data.putString(l_ids.getKey().equals("general") ? "push_independents" : "push_" + l_ids.getKey(), l_ids.getValue());
		// The bundle goes to StandInPushService, and settle then follows whatever the app does
		// with it.
		StandInPushService.sendMessage(app(), l_data);
		return settle();
	}

	/** The notifications in the status bar, each as its title and text. */
	public List<String> notifications()
	{
		List<String> l_texts = new ArrayList<>();
		// A missing title or text shows as null in the string.
		for (StatusBarNotification l_item : notificationManager().getActiveNotifications())
			l_texts.add(l_item.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
				+ l_item.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
		return l_texts;
	}

	/** Opens the notification in the status bar that shows this text, as a tap on it does. */
	public Device openNotification(String a_text)
	{
		for (StatusBarNotification l_item : notificationManager().getActiveNotifications())
		{
			Notification l_notification = l_item.getNotification();
			// Matches on the notification's text alone, and on its whole content.
			if (a_text.contentEquals(String.valueOf(l_notification.extras.getCharSequence(Notification.EXTRA_TEXT))))
			{
				// Auto-cancel is done here, because nothing else removes the notification when it
				// is opened.
				if ((l_notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
					notificationManager().cancel(l_item.getTag(), l_item.getId());
				try
				{
					// Sends the notification's content intent; settle picks up the activity or
					// service it starts.
					l_notification.contentIntent.send();
				}
				catch (android.app.PendingIntent.CanceledException e)
				{
					throw new RuntimeException(e);
				}
				return settle();
			}
		}
		throw new IllegalArgumentException("no notification shows \"" + a_text + "\"; in the status bar: " + notifications());
	}

	private static NotificationManager notificationManager()
	{
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Scrolls the lists and scroll views on the screen in front to their end, as a swipe up does. */
	public Device scroll()
	{
		scroll(screen());
		return settle();
	}

	private static void scroll(View a_view)
	{
		if (a_view == null || a_view.getVisibility() != View.VISIBLE)
			return;
		// A list is moved to its last item and a scroll view to its bottom; their children are not
		// walked further.
		if (a_view instanceof ListView)
			((ListView) a_view).setSelection(((ListView) a_view).getCount() - 1);
		else if (a_view instanceof ScrollView)
			((ScrollView) a_view).fullScroll(View.FOCUS_DOWN);
		else if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
				scroll(((ViewGroup) a_view).getChildAt(i));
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
		// Empty texts are left out, and a text with line breaks stays a single entry.
		if (a_view instanceof TextView && ((TextView) a_view).getText().length() > 0)
			a_texts.add(((TextView) a_view).getText().toString());
		// A web view adds its page's texts at its own place in the order.
		if (a_view instanceof WebView)
			a_texts.addAll(pageTexts((WebView) a_view));
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
				collect(((ViewGroup) a_view).getChildAt(i), a_texts);
	}

	/**
	 * What a web view shows, as the texts of its page: the address it loaded (other than about:blank), else the
	 * texts of the HTML it was given (the device's web engine does not draw under Robolectric).
	 */
	private static List<String> pageTexts(WebView a_view)
	{
		List<String> l_texts = new ArrayList<>();
		String l_url = shadowOf(a_view).getLastLoadedUrl();
		ShadowWebView.LoadDataWithBaseURL l_data = shadowOf(a_view).getLastLoadDataWithBaseURL();
		// A loaded address wins over HTML data, and about:blank counts as no address.
		if (l_url != null && !l_url.equals("about:blank"))
			l_texts.add(l_url);
		else if (l_data != null)
			for (String l_text : pageBody(l_data.data).split("<[^>]*>"))
				if (!l_text.trim().isEmpty())
					l_texts.add(Html.fromHtml(l_text.trim(), Html.FROM_HTML_MODE_LEGACY).toString());
		return l_texts;
	}

	private static String pageBody(String a_html)
	{
		// (?is) makes the whole pattern case-insensitive and lets . match line breaks. Each
		// element is removed up to its first closing tag.
		return a_html.replaceAll("(?is)<head>.*?</head>|<script.*?</script>|<style.*?</style>", "");
	}

	/**
	 * Taps a link on the web page in front, as the device's web engine does: the innermost element around the text
	 * that links (an a href, or an onClick that calls a script interface) decides. A link goes to the page's web
	 * view client (shouldOverrideUrlLoading) and loads in place when the client leaves it; a script call runs on a
	 * thread of its own, as the engine's script bridge does.
	 */
	public Device link(String a_text)
	{
		WebView l_view = webView(screen());
		if (l_view == null || shadowOf(l_view).getLastLoadDataWithBaseURL() == null)
			throw new IllegalArgumentException("no web page on screen");
		ShadowWebView.LoadDataWithBaseURL l_page = shadowOf(l_view).getLastLoadDataWithBaseURL();
		String l_html = pageBody(l_page.data);
		// Group 1 is the slash of a closing tag, group 2 the name, group 3 the attributes, and
		// group 4 the slash of a self-closing tag.
		java.util.regex.Matcher l_tags = java.util.regex.Pattern.compile("<(/?)(\\w+)([^>]*?)(/?)>").matcher(l_html);
		// The open elements around the current point, innermost on top, each held as its name and
		// attribute text.
		java.util.Deque<String[]> l_open = new java.util.ArrayDeque<>();
		int l_end = 0;
		boolean l_found = false;
		while (l_tags.find())
		{
			// The text between the previous tag and this one is decoded and searched. On a match,
			// the stack holds exactly the elements around that text.
			l_found = Html.fromHtml(l_html.substring(l_end, l_tags.start()), Html.FROM_HTML_MODE_LEGACY).toString().contains(a_text);
			if (l_found)
				break;
			l_end = l_tags.end();
			// An opening tag is pushed unless it closes itself or is one of img, br, meta, input
			// or hr, which have no end tag. A closing tag pops up to and including the nearest
			// element with its name.
			if (l_tags.group(1).isEmpty() && l_tags.group(4).isEmpty() && !l_tags.group(2).matches("(?i)img|br|meta|input|hr"))
				l_open.push(new String[] { l_tags.group(2), l_tags.group(3) });
			else if (!l_tags.group(1).isEmpty())
				while (!l_open.isEmpty() && !l_open.pop()[0].equalsIgnoreCase(l_tags.group(2))) { }
		}
		// Iterates the stack from the innermost element outward, so the nearest link or script
		// call decides. Without a match the loop is empty and the method throws.
		for (String[] l_element : l_found ? l_open : new java.util.ArrayDeque<String[]>())
		{
			// Only double-quoted attributes are recognised: href="…" and
			// onClick="name.method('argument')".
			java.util.regex.Matcher l_href = java.util.regex.Pattern.compile("(?i)href=\"([^\"]*)\"").matcher(l_element[1]);
			java.util.regex.Matcher l_script = java.util.regex.Pattern.compile("(?i)onClick=\"(\\w+)\\.(\\w+)\\('([^']*)'\\)").matcher(l_element[1]);
			if (l_href.find())
			{
				// An href containing a colon is taken as a whole address; any other is appended to
				// the page's base URL exactly as written.
				String l_url = l_href.group(1).contains(":") ? l_href.group(1) : l_page.baseUrl + l_href.group(1);
				WebViewClient l_client = shadowOf(l_view).getWebViewClient();
				// The page's client may handle the link itself; the web view loads it only when
				// the client returns false or there is no client.
				if (l_client == null || !l_client.shouldOverrideUrlLoading(l_view, l_url))
					l_view.loadUrl(l_url);
				return settle();
			}
			if (l_script.find())
			{
				// The object the app registered under that name with the web view.
				Object l_interface = shadowOf(l_view).getJavascriptInterface(l_script.group(1));
				Thread l_bridge = new Thread(() -> {
					try
					{
						// The method must be public and take one String; it receives the quoted
						// argument.
						java.lang.reflect.Method l_method = l_interface.getClass().getMethod(l_script.group(2), String.class);
						l_method.setAccessible(true);
						l_method.invoke(l_interface, l_script.group(3));
					}
					catch (ReflectiveOperationException e)
					{
						throw new RuntimeException(e);
					}
				}, "JavaBridge");
				l_bridge.start();
				// Waits for the call to finish. An exception thrown in the bridge thread ends only
				// that thread and does not reach link.
				try { l_bridge.join(); } catch (InterruptedException e) { }
				return settle();
			}
		}
		throw new IllegalArgumentException("no link shows \"" + a_text + "\"; on screen: " + texts());
	}

	private static WebView webView(View a_view)
	{
		// Returns the first visible web view in depth-first order.
		if (a_view == null || a_view.getVisibility() != View.VISIBLE)
			return null;
		if (a_view instanceof WebView)
			return (WebView) a_view;
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
			{
				WebView l_found = webView(((ViewGroup) a_view).getChildAt(i));
				if (l_found != null)
					return l_found;
			}
		return null;
	}

	/** Turns the device's network on or off. */
	public Device setOnline(boolean a_online)
	{
		ConnectivityManager l_manager = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Offline means no active network at all; online reports a connected Wi-Fi network.
		shadowOf(l_manager).setActiveNetworkInfo(a_online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		return this;
	}

	private static boolean reacts(View a_view)
	{
		// A view counts as reacting when it or an ancestor has a click listener or is a row of an
		// AdapterView; whether it is enabled is not checked here.
		for (View l_view = a_view; l_view != null; l_view = l_view.getParent() instanceof View ? (View) l_view.getParent() : null)
			if (l_view.hasOnClickListeners() || l_view.getParent() instanceof AdapterView)
				return true;
		return false;
	}

	/** The view after a_after (in drawing order) that shows this text, or null. */
	private static View next(View a_root, String a_text, View a_after)
	{
		List<View> l_all = new ArrayList<>();
		all(a_root, a_text, l_all);
		// a_after always comes from this same walk, so the next entry is the next match in the
		// order find uses.
		int l_index = l_all.indexOf(a_after);
		return l_index + 1 < l_all.size() ? l_all.get(l_index + 1) : null;
	}

	private static void all(View a_view, String a_text, List<View> a_found)
	{
		if (a_view == null || a_view.getVisibility() != View.VISIBLE)
			return;
		// Matches a TextView's text, or any view's content description, exactly.
		if ((a_view instanceof TextView && a_text.contentEquals(((TextView) a_view).getText())) || a_text.contentEquals(String.valueOf(a_view.getContentDescription())))
			a_found.add(a_view);
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
				all(((ViewGroup) a_view).getChildAt(i), a_text, a_found);
	}

	private static View find(View a_view, String a_text)
	{
		if (a_view == null || a_view.getVisibility() != View.VISIBLE)
			return null;
		// A parent is tested before its children, so the outermost match on a branch comes first.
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
		// At least 1 px each way, since a bitmap cannot have zero size.
		int l_width = Math.max(1, l_decor.getWidth());
		int l_height = Math.max(1, l_decor.getHeight());
		Bitmap l_bitmap = Bitmap.createBitmap(l_width, l_height, Bitmap.Config.ARGB_8888);
		Canvas l_canvas = new Canvas(l_bitmap);
		// White is drawn first, so transparent parts of the screen show as white in the PNG.
		l_canvas.drawColor(Color.WHITE);
		l_decor.draw(l_canvas);
		Dialog l_dialog = dialog();
		if (l_dialog != null)
		{
			View l_dialogView = l_dialog.getWindow().getDecorView();
			// Half-transparent black dims the activity, and the dialog is then drawn centred: a
			// 600 px dialog on a 720 px screen starts at x 60.
			l_canvas.drawColor(0x80000000);
			l_canvas.save();
			l_canvas.translate(Math.max(0, (l_width - l_dialogView.getWidth()) / 2), Math.max(0, (l_height - l_dialogView.getHeight()) / 2));
			l_dialogView.draw(l_canvas);
			l_canvas.restore();
		}
		// Creates target/screens, or whatever parent folder is given, as needed.
		a_file.getParentFile().mkdirs();
		try (FileOutputStream l_out = new FileOutputStream(a_file))
		{
			// PNG is lossless, so the quality argument does not change the output.
			l_bitmap.compress(Bitmap.CompressFormat.PNG, 100, l_out);
		}
		catch (java.io.IOException e)
		{
			throw new RuntimeException(e);
		}
		return a_file;
	}
}
