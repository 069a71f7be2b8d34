/*
 * Gives the data and screen tests one start-up path. start() builds the app context and provider,
 * waits until the serial AsyncTask queue has run everything queued before it, then calls
 * startServer(). startServer() clears the singletons and open databases Robolectric keeps across
 * tests, starts an ApiServer on a free port, and writes its address into every host and check
 * setting. idleFor and waitFor step the main looper between 30 ms sleeps.
 */
package com.jalronor.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.db.DatabaseHelper;
import com.jalronor.android.db.VideoFileCache;
import com.jalronor.android.media.EpgManager;
import com.jalronor.android.media.FavoriteStore;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Start-up of the data layer as the app does it (settings in the app's database, the raw databases
 * copied), with every host setting pointed at a replacement server on 127.0.0.1.
 */
public final class DataTestSupport {
	/**
	 * The app's context and provider made as its first screen makes them, then the replacement
	 * server. The new provider tells the earlier tests' providers (Robolectric keeps statics) that
	 * their app is gone; their cleanup, which releases the shared image loader, ends before this
	 * returns.
	 */
	public static ApiServer start() throws Exception {
		Utility.setContext(RuntimeEnvironment.getApplication());
		BaseContentProvider.Default = new AppContentProvider();
		// 50 ms of looper idling lets posts from the provider's creation run before the drain
		// below.
		idleFor(50);
		// An empty task on SERIAL_EXECUTOR runs only after every task queued before it, so once
		// get() returns, the earlier cleanup has finished. get() throws TimeoutException after 10
		// s.
		FutureTask<Void> drained = new FutureTask<Void>(new Runnable() {
			public void run() {
			}
		}, null);
		AsyncTask.SERIAL_EXECUTOR.execute(drained);
		drained.get(10, TimeUnit.SECONDS);
		return startServer();
	}

	/** The replacement server started and every host setting pointed at it. */
	public static ApiServer startServer() throws Exception {
		// Robolectric keeps statics between tests while each test gets a new application and files
		reset(BaseSetting.class, "_configs", null);
		// Nulled so these singletons are made again on this test's files and not on the previous
		// test's.
		reset(FavoriteStore.class, "instance", null);
		reset(EpgManager.class, "instance", null);
		VideoFileCache.invalidate();
		// Open helpers from the previous test's application are closed so the next access opens
		// this test's databases.
		DatabaseHelper.closeAll();
		ApiServer server = ApiServer.start(0);
		for (String key : new String[] { "serverdomain", "livedomain", "userdomain", "logdomain", "imagedomain" })
			ApiUrls.setConfig(key, server.address());
		// These two take full URLs on the server, unlike the host settings, which take only its
		// address.
		ApiUrls.setConfig("ipinfo_url", "http://" + server.address() + "/moli20/moli-tv/ipinfo.aspx");
		ApiUrls.setConfig("ipcheck_url", "http://" + server.address() + "/checklist.txt");
		ApiUrls.setConfig("dnscheck_domain", "127.0.0.1");
		ApiUrls.setConfig("ntp_serverlist", "127.0.0.1");
		return server;
	}

	private static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper for the given time. */
	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// idle() runs only what is already due and does not move the looper clock; the 30 ms
			// sleep gives background threads real time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked after idling, so results just posted to the main thread are
			// seen.
			if (Boolean.TRUE.equals(condition.call()))
				return;
			Thread.sleep(30);
		}
		fail("timed out waiting for " + what);
	}
}
