/*
 * Runs the app's screens and service for the tests on the test thread. bind creates MainService,
 * calls its onBind and registers that binder with the application's shadow, so later bindService
 * calls from activities reach the same instance. launch builds the manifest's launcher and waits
 * for the first-start install, and start also accepts the agreement. Activities opened through
 * next, press or open keep their controllers in a map, so leave can drive the back key's
 * lifecycle. waitFor joins UserManualW5's query thread and drains the main looper, so posted
 * results are in the views before a test asserts.
 */
package com.privelor.toeflwords;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import com.privelor.toeflwords.service.IService;
import com.privelor.toeflwords.service.MainService;

import dalvik.system.CloseGuard;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app in Robolectric as a device would: MainService bound through its onBind, /sdcard
 * in place, and UserManualWa started as the manifest's launcher.
 */
public class App {

	/**
	 * Holds controllers keyed by the activity, filled only by run, so leave accepts only
	 * activities started through next, press or open. leave removes the entry, so each such
	 * activity can be left once.
	 */
	private static final Map<Activity, ActivityController<?>> running = new HashMap<>();

	/** Binds MainService the way Android does and returns its binder. */
	public static IService bind() {
		// as ActivityThread.main does on a device: no leak reports for unclosed cursors
		CloseGuard.setEnabled(false);
		Application app = RuntimeEnvironment.getApplication();
		// Calling onBind directly yields the binder that a real bind would deliver; the intent
		// names MainService as an activity's bindService would.
		IBinder binder = Robolectric.buildService(MainService.class).create().get()
				.onBind(new Intent(app, MainService.class));
		// After this registration, a bindService for MainService connects to this binder instead
		// of creating a second service.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MainService.class), binder);
		return IService.Stub.asInterface(binder);
	}

	/** Starts the launcher, waits for the first start's install and accepts the agreement. */
	public static UserManualWa start() throws Exception {
		UserManualWa wa = launch();
		// On a fresh install the agreement is the latest dialog. Clicking its positive button
		// posts work that idle then runs.
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return wa;
	}

	/** Creates and resumes the activity that the manifest names as the launcher. */
	public static UserManualWa launch() throws Exception {
		new File("/sdcard").mkdirs();
		bind();
		Context app = RuntimeEnvironment.getApplication();
		// The launcher is taken from the package manager rather than named, so the cast below also
		// checks that the manifest still names UserManualWa.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		UserManualWa wa = (UserManualWa) Robolectric.buildActivity(launcher, intent).setup().get();
		// The install may still be running after setup returns, so this polls every 10 ms, for at
		// most 500 tries (about 5 seconds), until sgfFileInsted reads 9. A failed install only
		// uses up the wait. The exists check after it also passes when a folder stands at the
		// path, which the failed-install test relies on.
		for (int i = 0; i < 500 && (wa.mPreference == null
				|| wa.mPreference.getInt("sgfFileInsted", 0) != 9); i++)
			Thread.sleep(10);
		assertTrue(app.getDatabasePath("toeflwords.db").exists());
		return wa;
	}

	/** Starts the activity that the last one started, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity takes the recorded intent off the shadow, so a second call does
		// not see it again. With nothing started, the null intent makes this throw.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return run((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Presses a button that starts an activity, and starts it as Android would. */
	public static <T extends Activity> T press(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return next(from);
	}

	/** Starts an activity with its intent data. */
	public static <T extends Activity> T open(Class<T> c, String data) throws Exception {
		return run(c, new Intent(RuntimeEnvironment.getApplication(), c).setData(Uri.parse(data)));
	}

	private static <T extends Activity> T run(Class<T> c, Intent intent) throws Exception {
		// setup runs create, start and resume. The controller is kept so that leave can later
		// pause, stop and destroy this same activity.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		running.put(controller.get(), controller);
		return waitFor(controller.get());
	}

	/** Leaves an activity as the back key does: finished, paused, stopped and destroyed. */
	public static void leave(Activity activity) {
		activity.finish();
		// finish comes first so that isFinishing already holds in pause, stop and destroy, as when
		// the back key closes a screen. idle then runs what those callbacks posted.
		running.remove(activity).pause().stop().destroy();
		idle();
	}

	/** Waits for UserManualW5's query thread, if any, then runs what it posted. */
	public static <T extends Activity> T waitFor(T activity) throws Exception {
		// The first idle runs work already posted, then the join waits up to a minute for the
		// query thread. The second idle delivers what that thread posted back to the main looper.
		idle();
		if (activity instanceof UserManualW5) {
			// runThread is private and is read through reflection. A null value means no query was
			// started, and nothing is joined.
			Field f = UserManualW5.class.getDeclaredField("runThread");
			f.setAccessible(true);
			Thread t = (Thread) f.get(activity);
			if (t != null)
				t.join(60000);
		}
		idle();
		return activity;
	}

	/** Taps a row of a list, as a user would. */
	public static <T extends Activity> T tap(T activity, ListView list, int position) throws Exception {
		// With a null view and the position passed as the id, performItemClick calls the list's
		// item click listener directly.
		list.performItemClick(null, position, position);
		return waitFor(activity);
	}

	/** One value of a row that a list screen shows. */
	public static Object row(ListActivity list, int position, String key) {
		// Each adapter item is expected to be a Map from column key to value. Any other item type
		// makes the cast throw.
		return ((Map<?, ?>) list.getListAdapter().getItem(position)).get(key);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
