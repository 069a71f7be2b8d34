/*
 * A single shared instance holds the context and listener that register stores; uncaughtException,
 * reportException and sendCrashLogs all read them. Crash logs exist only as files in the app log
 * folder, matched by the crash_ prefix and .log suffix, so a crash can be reported on a later run.
 * reportException gives the listener's dialog two CrashReportClickListener objects over this
 * instance, one built with true and one with false.
 */
package com.belnovio.android.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.HttpRequest;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Crash reporter. After register it is the default uncaught-exception handler: a crash is written
 * to "crash_<millis>.log" in the app's log folder, the listener is told (setException) and its
 * toast shown, then terminateProcess runs and the previous handler ends the process. On the next
 * resume the activity calls reportException, which lets the listener decide and uploads the crash
 * logs to the listener's upload url.
 */
public final class AppNotifier implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "AppNotifier";
	private static AppNotifier instance = null;

	Context context = null;
	CrashListener listener = null;
	private Thread.UncaughtExceptionHandler previousHandler = null;

	/**
	 * Created lazily under the class lock, so concurrent first calls still get one shared
	 * instance.
	 */
	public static synchronized AppNotifier getInstance() {
		if (instance == null) {
			instance = new AppNotifier();
		}
		return instance;
	}

	/**
	 * A later call only replaces context and listener; the handler is installed once.
	 */
	public final void register(Context context, CrashListener listener) {
		this.context = context;
		this.listener = listener;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The comparison keeps a second register from storing this object as previousHandler,
		// which would make uncaughtException call itself without end.
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		try {
			String trace = Log.getStackTraceString(ex);
			Utility.LogE(TAG, trace);
			// The log is written before the listener is told, so the trace is already on disk even
			// if the listener or the toast throws.
			saveCrashLog(trace);
			// Read once into a local, so a concurrent register cannot swap the listener between
			// the three calls below.
			CrashListener l = listener;
			if (l != null) {
				l.setException(true, trace);
				showToast(l.getToastString());
				l.terminateProcess();
			}
		} catch (Throwable t) {
			// the crash itself is passed on below whatever happens here
		}
		// When no handler was installed before register, nothing runs after this method.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Called on resume after a crash. When no crash log is left, message (the stored stack trace)
	 * becomes one; then the listener's dialog decides whether the logs are uploaded or dropped.
	 */
	public final void reportException(String message, Context context) {
		CrashListener l = listener;
		if (l == null) return;
		File[] logs = getCrashLogs();
		// The stored trace is saved only when no log file remains, so a crash that is already on
		// disk is not written a second time.
		if ((logs == null || logs.length == 0) && !Utility.stringIsEmpty(message)) {
			saveCrashLog(message);
		}
		l.showExceptionDialog(new CrashReportClickListener(this, true), new CrashReportClickListener(this, false));
	}

	/**
	 * Runs in the background: with upload, each log that reaches the url is deleted; without, all
	 * logs are deleted.
	 */
	final void sendCrashLogs(boolean upload) {
		File[] logs = getCrashLogs();
		// A missing or unreadable log folder gives null, and nothing is sent or deleted.
		if (logs == null) return;
		String url = listener == null ? null : listener.getUploadLogUrl();
		for (File f : logs) {
			// With upload, a file is deleted only when the url is set and uploadFile reports true,
			// so failed uploads stay for the next report; without upload, every file is deleted.
			// For example, three logs with one failed upload leave one file.
			if (!upload || (!Utility.stringIsEmpty(url) && HttpRequest.uploadFile(f, url))) {
				f.delete();
			}
		}
	}

	private static File[] getCrashLogs() {
		File dir = new File(BaseSetting.getAppLogPath());
		return dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File d, String name) {
				return name.startsWith("crash_") && name.endsWith(".log");
			}
		});
	}

	private static void saveCrashLog(String text) {
		// The name carries the save time in milliseconds and matches getCrashLogs's prefix and
		// suffix filter.
		String path = Utility.combinePath(BaseSetting.getAppLogPath(), "crash_" + System.currentTimeMillis() + ".log");
		Utility.saveFile(path, text);
	}

	// The crashed thread may be the main one, so the toast gets a looper thread of its own and the
	// crash waits two seconds for it to show.
	private void showToast(final String text) {
		final Context c = context;
		if (c == null || Utility.stringIsEmpty(text)) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A Toast needs a Looper on a thread that has none; prepare creates it, and loop
				// keeps this thread alive while the toast is shown.
				Looper.prepare();
				Toast.makeText(c, text, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}, "CrashToast").start();
		try {
			// An interrupt ends the wait early without any error.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	}
}
