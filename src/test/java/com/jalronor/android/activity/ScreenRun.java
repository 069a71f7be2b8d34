/*
 * Shared harness for screen tests. The constructor starts the API server through DataTestSupport.
 * open builds each activity through its full lifecycle with touch mode off and records its
 * controller. stop destroys the recorded activities newest first, then stops the server in a
 * finally block, so the server goes down even if a destroy throws. idleFor and waitFor advance the
 * main looper in 25 ms slices with real sleeps between, so other threads and delayed main-thread
 * posts both progress. Each test makes one ScreenRun and must call stop.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalronor.android.DataTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

/**
 * An Android-view screen opened the way the app opens it: the replacement web API on 127.0.0.1
 * with the host settings pointed at it, then the screen's activity started with the intent the app
 * builds for it, on a TV (keys, no touch mode). The main looper's clock runs along with real time while waiting, so delayed posts
 * (key repeats, countdowns, toasts) happen.
 */
public final class ScreenRun {
	final ApiServer server;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	ScreenRun() throws Exception {
		server = DataTestSupport.start();
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		// a TV: driven by keys, not touch
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		// setup() runs create through resume and visible, and the 100 ms idle lets the first
		// posted work run before the activity is returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		idleFor(100);
		return controller.get();
	}

	void stop() {
		try {
			// Activities that are already destroyed are skipped, so none is taken through destroy
			// twice.
			for (int i = opened.size() - 1; i >= 0; i--) {
				Activity activity = (Activity) opened.get(i).get();
				if (!activity.isDestroyed())
					opened.get(i).pause().stop().destroy();
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper, its clock moving with real time. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			// The looper moves by the same 25 ms the thread sleeps, so its clock keeps pace with
			// wall time, and a do-while runs at least one slice even for 0 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds (30 s at most). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idleFor(25);
			// Boolean.TRUE.equals counts a null result as false; the condition is tried after each
			// slice until 30 s have passed.
			if (Boolean.TRUE.equals(condition.call()))
				return;
		}
		fail("timed out waiting for " + what);
	}

	/** A remote key pressed and released: the activity hands it to its focused view. */
	static void press(Activity activity, int keyCode) {
		// Unlike the press in MReliPlayerActivityTest, an unconsumed arrow moves no focus here.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idleFor(50);
	}

	/** The first view in this tree, depth first, that matches; null when none does. */
	static View find(View view, Predicate<View> match) {
		// Preorder: a matching group is returned before any of its children are tested.
		if (match.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}
}
