/*
 * Runs the whole app inside Robolectric for end-to-end tests. start() clears static state left by
 * earlier tests, starts the ApiServer through DataTestSupport, launches LauncherActivity, follows
 * the intent it starts into Cocos2dRootActivity, and steps the main looper until the engine has
 * been handed LoadScene and a scene is active. A tee on System.out collects every printed line
 * into one shared list. engine(), waitForEngine() and printed() search that list, and mark()
 * empties it so later waits see only new calls. Every wait goes through step(), and stop() must
 * run after each test.
 */
package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.belnovio.android.plugin.PluginFactory;
import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.activity.LauncherActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.scene.SceneManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

/**
 * Runs the app as Android would: the replacement web API on 127.0.0.1 with every host setting
 * pointed at it, LauncherActivity launched, the intent it starts followed into
 * Cocos2dRootActivity, and the main looper run until the home scene is shown. What the engine
 * stand-in (libcocos2dcpp_v7neon) is handed it prints as "[cocos2dcpp] ..." lines; those are kept
 * here too, so a run can wait for them.
 */
public final class AppRun {
	/**
	 * Every line printed since the last clear, in print order. It is guarded by its own monitor
	 * because the tee appends from whichever thread prints, while tests read it from the main
	 * thread.
	 */
	private static final List<String> lines = new ArrayList<String>();
	/**
	 * Set once the tee is installed. Without it, a second start in the same JVM would wrap the tee
	 * again and every line would be kept twice.
	 */
	private static boolean teed = false;

	public final ApiServer server;
	public final ActivityController<Cocos2dRootActivity> controller;
	public final Cocos2dRootActivity root;

	private AppRun(ApiServer server, ActivityController<Cocos2dRootActivity> controller) {
		this.server = server;
		this.controller = controller;
		// root is taken once here; stop() checks it so the lifecycle steps are skipped when the
		// activity has already been destroyed.
		this.root = controller.get();
	}

	/** Starts the app with these launcher extras (null for none) and settings (null for none). */
	public static AppRun start(Bundle extras, Map<String, String> settings) throws Exception {
		// The tee is installed, or its list cleared, before anything else, so no engine line
		// printed during start-up is missed.
		teeOutput();
		// Robolectric keeps statics between tests while each test gets a new application and files.
		reset(PluginFactory.class, "_instance", null);
		SceneManager.instance.destroyAll();
		// DataTestSupport.start() makes the context and provider, waits for earlier tests'
		// cleanup, and points every host setting at the new server. The caller's settings are
		// applied after it, so they can override those hosts.
		ApiServer server = DataTestSupport.start();
		if (settings != null)
			for (Map.Entry<String, String> e : settings.entrySet())
				ApiUrls.setConfig(e.getKey(), e.getValue());
		// The list is cleared again after server start-up, so the waits below match only lines
		// from this run's activities.
		synchronized (lines) {
			lines.clear();
		}

		Intent launch = new Intent(Intent.ACTION_MAIN);
		if (extras != null)
			launch.putExtras(extras);
		// setup() drives the launcher through create, start and resume. Robolectric records the
		// activity it starts instead of opening it, so the test reads that intent and builds
		// Cocos2dRootActivity from it.
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// If the launcher started nothing, next is null and this line throws a
		// NullPointerException rather than failing the assertion.
		assertEquals(Cocos2dRootActivity.class.getName(), next.getComponent().getClassName());
		AppRun run = new AppRun(server, Robolectric.buildActivity(Cocos2dRootActivity.class, next).setup());
		// There are two waits in order, each with its own 30 s limit: first a LoadScene engine
		// call, then an active top scene in SceneManager. A failing start can therefore take up to
		// a minute.
		run.waitForEngine("LoadScene");
		run.waitFor("the home scene entered", () -> SceneManager.instance.getTopActiveScene() != null);
		return run;
	}

	/** Closes the app and lets its clean-up on leaving (ContextEmptyCleanupTask) land. */
	public void stop() throws Exception {
		try {
			// The lifecycle steps only run while the activity is still alive, since a test may
			// already have finished it.
			if (!root.isDestroyed())
				controller.pause().stop().destroy();
			// 300 ms of looper time lets posts that are delayed by the teardown run before the
			// server goes away.
			idleFor(300);
		} finally {
			// This sits in finally so the server's port is released even when shutting down the
			// activity throws.
			server.stop();
		}
	}

	/**
	 * System.out goes on as before and is also kept line by line, from now on (the player tests
	 * read the player stand-in's lines through it too).
	 */
	public static synchronized void teeOutput() {
		synchronized (lines) {
			lines.clear();
		}
		// Only the first call wraps the stream; later calls just clear the list.
		if (teed)
			return;
		teed = true;
		final PrintStream out = System.out;
		// Each byte goes to the original stream first, so output still shows as before. A line is
		// kept when '\n' arrives, without the newline, and the builder is then reset. Autoflush is
		// on.
		System.setOut(new PrintStream(new OutputStream() {
			private final StringBuilder line = new StringBuilder();

			@Override
			public synchronized void write(int b) {
				out.write(b);
				if (b == '\n') {
					synchronized (lines) {
						lines.add(line.toString());
					}
					line.setLength(0);
				} else {
					line.append((char) b);
				}
			}
		}, true));
	}

	/**
	 * Sets a private static field by reflection. start() uses it to null PluginFactory's instance,
	 * so the next use makes one for this test's application.
	 */
	private static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The kept lines that start with prefix, the prefix left off, in order. */
	public static List<String> printed(String prefix) {
		// Matches are copied out under the lock, so callers can iterate while the tee keeps
		// appending. For example, with prefix "[cocos2dcpp] " the kept line "[cocos2dcpp] X" comes
		// back as "X".
		List<String> found = new ArrayList<String>();
		synchronized (lines) {
			for (String l : lines)
				if (l.startsWith(prefix))
					found.add(l.substring(prefix.length()));
		}
		return found;
	}

	/** The engine calls so far ("[cocos2dcpp] " left off), in order. */
	public List<String> engine() {
		return printed("[cocos2dcpp] ");
	}

	/** Forgets the engine calls so far, so later waits see only new ones. */
	public void mark() {
		// This empties the whole shared list, so lines from printed() callers are dropped too, not
		// only engine calls.
		synchronized (lines) {
			lines.clear();
		}
	}

	/** The first engine call starting with prefix, waiting for it (main looper run meanwhile). */
	public String waitForEngine(final String prefix) throws Exception {
		// A one-element array carries the match out of the lambda, which can only capture
		// effectively final locals. The first match wins because engine() keeps print order.
		final String[] found = new String[1];
		waitFor("engine call " + prefix, () -> {
			for (String call : engine())
				if (call.startsWith(prefix)) {
					found[0] = call;
					return true;
				}
			return false;
		});
		return found[0];
	}

	/** Runs the main looper (background work lands meanwhile) until the condition holds, 30 s at most. */
	public void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time. Each step sleeps 20 ms, so there are at most about 1500
		// checks. The condition is checked after a step, so the looper always runs at least once.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			step();
			if (Boolean.TRUE.equals(condition.call()))
				return;
		}
		// The failure message lists every engine call kept so far, which shows how far the app
		// got.
		fail("timed out waiting for " + what + "; engine calls: " + engine());
	}

	/** Runs the main looper for the given time. */
	public void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
			step();
	}

	/**
	 * 20 ms pass for the background threads (real time) and for the main looper (its clock is
	 * Robolectric's), so delayed posts come due as they would on a device.
	 */
	private static void step() throws InterruptedException {
		Thread.sleep(20);
		// idleFor moves the paused looper's clock forward 20 ms and runs what comes due. Because
		// real time and looper time advance together, a 300 ms delayed post takes about 300 ms of
		// the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** A key press as the device sends it: down, then up. */
	public void press(int keyCode) {
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// idle() runs only what is due now without moving the clock, so delayed handlers from the
		// key handling wait for a later waitFor or idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the root activity's window into target/NAME.png. */
	public File screenshot(String name) throws Exception {
		View decor = root.getWindow().getDecorView();
		// Before layout the decor can be 0x0. createBitmap rejects zero sizes, so each side is at
		// least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		// target is resolved against the working directory; mkdirs creates it when it is absent.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the encoder ignores the quality argument of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
