/*
 * Checks MReliPlayerActivity on three launches. A VIEW intent with an HTTP video URL puts a
 * PlayList in PlayerLauncher and starts PlayerActivity. A MAIN intent with the libraries present
 * replaces the starter layout with tabbed tile pages that are moved through by D-pad. A MAIN
 * intent without libraries shows a dialog offering the market page or a download, then finishes.
 * setUp points the cpuinfo property at a written CPU description, clears PlayerLauncher's static
 * instance and tees the app's output so printed() can search it.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.AppRun;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.view.TabPagerIndicator;
import com.jalronor.android.view.TileContainerView;
import com.jalronor.android.view.TileView;
import com.molibaby.android.R;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * MReliPlayerActivity started with the intents Android gives it, on an ARMv7 NEON CPU (a cpuinfo
 * file in place of /proc/cpuinfo): another app's video stream played through the player stand-in,
 * the tile home built from the replacement server's index.json, and the need-package dialog when
 * the player libraries are missing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MReliPlayerActivityTest {
	private ScreenRun run;
	private Application app;
	/**
	 * Resolved as files/../lib; only installLibraries puts files in it.
	 */
	private File libDir;

	@Before
	public void setUp() throws Exception {
		run = new ScreenRun();
		app = RuntimeEnvironment.getApplication();
		// The description lists an ARMv7 processor with neon among its features, and the cpuinfo
		// property set below hands its path to the code under test.
		File cpuinfo = File.createTempFile("cpuinfo", ".txt");
		FileWriter writer = new FileWriter(cpuinfo);
		writer.write("Processor\t: ARMv7 Processor rev 0 (v7l)\nFeatures\t: swp half thumb fastmult vfp edsp neon vfpv3\nCPU architecture: 7\n");
		// Closed before the path is published, so the whole text is on disk when it is read.
		writer.close();
		System.setProperty("cpuinfo", cpuinfo.getPath());
		// the app's lib directory, beside its files directory
		libDir = new File(app.getFilesDir(), "../lib");
		libDir.mkdirs();
		// the last test's activities leaving reset the launcher in the background (ContextEmptyCleanupTask)
		ScreenRun.idleFor(300);
		// The launcher is held in a static field, so clearing it keeps launch data from an earlier
		// test out of the waits below.
		Field instance = PlayerLauncher.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AppRun.teeOutput();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/** The player libraries installed with the app: the stand-ins from java.library.path. */
	private void installLibraries() throws Exception {
		// Files.copy without a replace option throws if the target exists, so this is called at
		// most once per test.
		for (String name : new String[] { "libffmpeg_v7neon.so", "libanchor3jni_v7neon.so" })
			Files.copy(new File(System.getProperty("java.library.path"), name).toPath(), new File(libDir, name).toPath());
	}

	/**
	 * A substring match on any captured line is enough, so a log line can be checked by its start
	 * alone.
	 */
	private boolean printed(String text) {
		for (String line : AppRun.printed(""))
			if (line.contains(text))
				return true;
		return false;
	}

	@Test
	public void streamFromAnotherAppIsPlayed() throws Exception {
		installLibraries();
		// The URL goes to the local server the ScreenRun started, under /media.
		String url = "http://" + run.server.address() + "/media/1001.mp4";
		final MReliPlayerActivity activity = run.open(MReliPlayerActivity.class,
				new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
		// The launch data may appear only after open returns, so the started intent is read only
		// once it exists.
		ScreenRun.waitFor("the player", () -> PlayerLauncher.getInstance().getLaunchData() != null);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		// The PlayList's current item must carry the intent's URL unchanged.
		assertEquals(url, ((PlayList) PlayerLauncher.getInstance().getLaunchData()).getCurrentItem().url);
		// the player screen plays it through the library the activity loaded
		run.open(PlayerActivity.class, player);
		// The expected text stops at the URL, so the native call's other arguments are not pinned.
		ScreenRun.waitFor("the open call", () -> printed("[anchor3jni] MediaOpen2(url=\"" + url));
	}

	@Test
	public void tileHomeShowsTheIndexAndOpensTiles() throws Exception {
		installLibraries();
		// Set here by hand because this test builds the activity itself instead of going through
		// run.open, which would do it.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		ActivityController<MReliPlayerActivity> controller = Robolectric.buildActivity(MReliPlayerActivity.class, new Intent(Intent.ACTION_MAIN)).create();
		MReliPlayerActivity activity = controller.get();
		// Checked right after create(), before start, resume and visible, to show the starter
		// layout is up first.
		View start = activity.findViewById(R.id.StarterLayout);
		assertEquals(View.VISIBLE, start.getVisibility());
		controller.start().postCreate(null).resume().visible();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.ContentViewPager);
		// The adapter arrives only once index.json has been loaded; the extra idle gives the
		// starter layout time to be hidden.
		ScreenRun.waitFor("the tile pages", () -> pager.getAdapter() != null);
		ScreenRun.idleFor(200);
		assertEquals(View.GONE, start.getVisibility());
		// titles() sorts, so the expected strings are in alphabetical order, not screen order.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("Ann Lee, Demo News stream, Harbor Street, Ocean Tales, Ocean Tales clip, Ocean Tales page, Weekend Picks",
				titles(pageAt(pager, 0)));
		assertEquals("Account binding, Network test, Settings", titles(pageAt(pager, 4)));

		// the tabs have the focus; right moves to the next tab and page, down into its tiles
		TabPagerIndicator tabs = (TabPagerIndicator) activity.findViewById(R.id.ContentPagerIndicator);
		// With touch mode off the first tab holds the focus, which makes the arrow keys below
		// start from it.
		assertTrue(tabs.getChildAt(0).isFocused());
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, pager.getCurrentItem());
		press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("Movies", focusedTile(activity).getTileData().title);
		// right across the row, then past its end onto the next page
		for (int i = 0; i < 3; i++)
			press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Search", focusedTile(activity).getTileData().title);
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Demo News", focusedTile(activity).getTileData().title);
		press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Search", focusedTile(activity).getTileData().title);
		// up from the top row goes back to the page's tab
		press(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(tabs.getChildAt(1).isFocused());

		// a tile opens its target through LinkRouter: "Movies" is the list of category 1
		press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebVideoListActivity.class.getName(), next.getComponent().getClassName());
		// The extra is read with default 0, so a missing categoryId fails against 1.
		assertEquals(1, next.getIntExtra("categoryId", 0));
		// Torn down here because run.stop only destroys activities opened through run.open.
		controller.pause().stop().destroy();
	}

	@Test
	public void missingPlayerPackageAsksForIt() throws Exception {
		// the lib directory holds no player libraries, and the library package is not installed
		MReliPlayerActivity activity = run.open(MReliPlayerActivity.class, new Intent(Intent.ACTION_MAIN));
		// The need-package dialog is the latest one shown, and no content pager was inflated
		// behind it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.need_package_title), ((TextView) dialog.findViewById(R.id.DialogTitleText)).getText().toString());
		assertEquals(null, activity.findViewById(R.id.ContentViewPager));

		// the choices: the package's market page, or its download on the official site
		dialog.findViewById(R.id.DialogButton1).performClick();
		assertEquals("market://details?id=com.belnovio.android.libv7aneon", shadowOf(activity).getNextStartedActivity().getDataString());
		dialog.findViewById(R.id.DialogButton2).performClick();
		Intent official = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, official.getAction());
		assertEquals("http://127.0.0.1/download/package/1.0.0/libv7a.apk", official.getDataString());
		assertTrue(activity.isFinishing());
	}

	/**
	 * A remote key as the window delivers it: an arrow no view consumed moves the focus to the next
	 * focusable view in its direction.
	 */
	private static void press(MReliPlayerActivity activity, int keyCode) {
		// When no view consumes the down event, the window's focus move is done by hand. Each
		// arrow maps to its FOCUS_ direction, and any other key maps to 0 and moves nothing.
		if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
			int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
					: keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
			View focused = activity.getWindow().getDecorView().findFocus();
			View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
			if (next != null)
				next.requestFocus(direction);
		}
		// The up event is sent whether or not the down was consumed, and the idle lets posted
		// focus and page changes run.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		ScreenRun.idleFor(50);
	}

	private static TileContainerView pageAt(ViewPager pager, int index) {
		// The casts hold only while the adapter is a PageAdapter whose pages are
		// TileContainerViews.
		return (TileContainerView) ((com.jalronor.android.adapter.PageAdapter) pager.getAdapter()).getPageView(index);
	}

	/** The titles of the page's tiles, sorted (a focused tile moves to the front of the drawing order). */
	private static String titles(View view) {
		List<String> titles = new ArrayList<String>();
		collect(view, titles);
		java.util.Collections.sort(titles);
		return String.join(", ", titles);
	}

	/**
	 * Depth first: a TileView is recorded without searching inside it, and other ViewGroups are
	 * searched child by child.
	 */
	private static void collect(View view, List<String> titles) {
		if (view instanceof TileView) {
			titles.add(((TileView) view).getTileData().title);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collect(((android.view.ViewGroup) view).getChildAt(i), titles);
		}
	}

	private static TileView focusedTile(MReliPlayerActivity activity) {
		// Climbs from the focused view to the nearest enclosing TileView.
		View focus = activity.getWindow().getDecorView().findFocus();
		while (focus != null && !(focus instanceof TileView))
			focus = (View) focus.getParent();
		return (TileView) focus;
	}
}
