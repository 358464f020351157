package com.dalvitra.hht;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.HBThread;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.internal.LocalUiController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared support for the app's tests: each test gets the API server stand-in with fresh state and a
 * fresh Core, starts the app the way Android does (the manifest's launcher intent), follows the
 * Intents the app starts, and waits for the app's background work while the main looper and its
 * clock run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/** The seeded user of the server stand-in. */
	protected static final String USER = "viewer@mail.example";
	protected static final String PASSWORD = "secret12";

	/** The app's AsyncTasks from their submission to their end (the pool's own counts miss a task whose new thread hasn't begun it). */
	private static final AtomicInteger tasks = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			tasks.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					tasks.decrementAndGet();
				}
			});
		});
		ApiServer.start();
		// A new process starts with no app state; the test JVM keeps the singletons of an earlier test.
		// Core is set, not cleared, so a thread left from an earlier test can't make a second one.
		Field shared = Core.class.getDeclaredField("shared"), instance = CallPlayer.class.getDeclaredField("instance");
		shared.setAccessible(true);
		instance.setAccessible(true);
		shared.set(null, new Core());
		instance.set(null, null);
	}

	@After
	public void stopServer() throws Exception {
		// A title played in the test leaves its heartbeat thread running, which would report to the next test's screens.
		Field instance = CallPlayer.class.getDeclaredField("instance"), heartbeat = CallPlayer.class.getDeclaredField("hbThread");
		instance.setAccessible(true);
		heartbeat.setAccessible(true);
		Object player = instance.get(null);
		if (player != null && heartbeat.get(player) != null)
			((HBThread) heartbeat.get(player)).stopThread();
		// The app's requests still running end first, so none reaches the next test's server or Core.
		try {
			settle();
		} catch (AssertionError stillBusy) {
		}
		ApiServer.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
	protected static Activity launch() throws Exception {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return start(intent);
	}

	/** Creates, starts and resumes the activity the Intent names (explicitly or through the manifest). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
			name = info.activityInfo.name;
		}
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
		idle();
		return (T) controller.get();
	}

	/** The next Intent the activity started (fails the test when there is none). */
	protected static Intent nextStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError("no activity was started from " + from.getClass().getSimpleName());
		return next;
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		return start(nextStarted(from));
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's clock run for the given time, running the main looper's tasks as they come due. */
	protected static void idleFor(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long t = 0; t < millis; t += 100)
			looper.idleFor(Duration.ofMillis(Math.min(100, millis - t)));
	}

	/** Waits (up to 20 s of real time) until the condition holds, running the main looper and its clock meanwhile. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idleFor(50);
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			Thread.sleep(10);
		}
	}

	/** Waits until the app's background tasks have all finished (Core's requests share fields, so none may overlap a test's own). */
	protected static void settle() throws InterruptedException {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> tasks.get() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** Taps the view with the given id and lets the app react. */
	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null)
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		tap(view);
	}

	protected static void tap(View view) {
		view.performClick();
		idle();
	}

	/** Taps the view as a finger does: a press and a release at its centre, sent to the topmost window, so a dialog's window or a disabled view stops it. */
	protected static void touch(View view) throws Exception {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		LocalUiController finger = new LocalUiController();
		finger.injectMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		finger.injectMotionEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A list clicks its item only after showing it pressed for a moment.
		idleFor(500);
	}

	/** The texts of the TextViews shown under the root, in layout order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Signs the seeded user in through Core, as LoginActivity does, for jobs that start signed in. */
	protected static void signIn() throws InterruptedException {
		settle();
		Core.Instance().setUserName(USER);
		Core.Instance().setPassword(PASSWORD);
		Core.Instance().retrieveAccessTokenForGSON();
		Core.Instance().authenticateDeviceForGSON();
		Core.Instance().registerNewDeviceForGSON();
	}
}
