/*
 * Checks Utility's file helpers (unzip, read, save, copy, rename, delete) in a temporary folder,
 * and its three background runners. It also checks the context stack: the newest added activity is
 * current, and removing the last one posts notify_context_empty once on the EventBus. Shared
 * static state (EventBus listener, context) is restored in a finally block so other tests are
 * unaffected.
 */
package com.belnovio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Resolves a name inside the rule's temporary folder, which is new for each test.
	 */
	private String path(String name) {
		return new File(tmp.getRoot(), name).getAbsolutePath();
	}

	@Test
	public void unZipFileExtractsNestedEntriesAndRejectsBadZips() throws Exception {
		String zip = path("res.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("index.json"));
		out.write("{\"a\":1}".getBytes("UTF-8"));
		// An explicit directory entry sits before the file in it, so unZipFile must handle both
		// directory entries and nested paths.
		out.putNextEntry(new ZipEntry("img/"));
		out.putNextEntry(new ZipEntry("img/b.png"));
		out.write(new byte[] {1, 2, 3});
		out.close();

		String dir = path("out");
		assertTrue(Utility.unZipFile(zip, dir));
		assertEquals("{\"a\":1}", Utility.readFile(Utility.combinePath(dir, "index.json")));
		assertEquals(3, new File(dir, "img/b.png").length());

		// A zip that does not exist makes unZipFile return false rather than throw.
		assertFalse(Utility.unZipFile(path("missing.zip"), path("out2")));
	}

	@Test
	public void fileHelpersCopyRenameAndDelete() {
		assertNull(Utility.readFile(path("none.txt")));
		String src = path("src");
		assertTrue(Utility.saveFile(Utility.combinePath(src, "sub/a.txt"), "new"));
		// dst ends in "/", so combinePath and plain concatenation (used further down) give the
		// same file.
		String dst = path("dst") + "/";
		Utility.saveFile(Utility.combinePath(dst, "sub/a.txt"), "old");

		// a folder is copied into the target folder; without overwrite the old file stays
		assertTrue(Utility.copyFile(src, dst, false));
		assertEquals("old", Utility.readFile(Utility.combinePath(dst, "sub/a.txt")));
		assertTrue(Utility.copyFile(src, dst));
		assertEquals("new", Utility.readFile(dst + "sub/a.txt"));

		// renaming over an existing folder replaces it
		String moved = path("moved");
		Utility.saveFile(Utility.combinePath(moved, "stale.txt"), "x");
		assertTrue(Utility.RenameFile(src, moved));
		assertFalse(Utility.isFileExists(src));
		assertFalse(Utility.isFileExists(Utility.combinePath(moved, "stale.txt")));
		assertEquals("new", Utility.readFile(Utility.combinePath(moved, "sub/a.txt")));

		// keepRoot empties the folder but keeps it
		assertTrue(Utility.deleteFile(new File(dst), true));
		assertTrue(new File(dst).isDirectory());
		assertEquals(0, new File(dst).list().length);
		assertTrue(Utility.deleteFile(new File(moved)));
		assertFalse(new File(moved).exists());
	}

	@Test
	public void backgroundRunnersRunOffTheMainThread() throws Exception {
		// One count per runner, so await returns true only if all three tasks ran.
		final CountDownLatch done = new CountDownLatch(3);
		final ArrayList<Thread> threads = new ArrayList<Thread>();
		Runnable r = new Runnable() {
			public void run() {
				synchronized (threads) {
					threads.add(Thread.currentThread());
				}
				done.countDown();
			}
		};
		Utility.runInBackground(r);
		Utility.runInBackgroundAsync(r);
		Utility.runInBackgroundOnNewCachedThreadPool(r);
		// runInBackground starts its task from the main thread
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Every recorded thread, including the one started through the main looper, must differ
		// from the main thread.
		for (Thread t : threads) {
			assertFalse(t == Looper.getMainLooper().getThread());
		}
	}

	@Test
	public void lastActivityLeavingPostsContextEmpty() {
		// A one-element array lets the anonymous listener change the counter.
		final int[] posts = {0};
		NotifyListener l = new NotifyListener() {
			public void notify(String message, Object p1, Object p2) {
				posts[0]++;
			}
		};
		EventBus.getInstance().register("notify_context_empty", l);
		try {
			Utility.setContext(RuntimeEnvironment.getApplication());
			Activity a = Robolectric.buildActivity(Activity.class).create().get();
			Activity b = Robolectric.buildActivity(Activity.class).create().get();
			Utility.addContext(a);
			Utility.addContext(b);
			// The most recently added activity is current; removing it makes the earlier one
			// current again without a post.
			assertSame(b, Utility.getCurrentContext());

			Utility.removeContext(b);
			assertEquals(0, posts[0]);
			assertSame(a, Utility.getCurrentContext());
			Utility.removeContext(a);
			assertEquals(1, posts[0]);
			// an activity that is not in the list posts nothing
			Utility.removeContext(a);
			assertEquals(1, posts[0]);
			assertNull(Utility.getCurrentContext());
		} finally {
			EventBus.getInstance().unregister(l);
			Utility.setContext(null);
		}
	}
}
