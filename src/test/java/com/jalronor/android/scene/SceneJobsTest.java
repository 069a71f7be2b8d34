/*
 * Drives the app's scenes from launch: each test starts the app through AppRun and waits until the
 * home scene holds the server's data. It then plays the engine's part by calling onRequestData and
 * OnNativeEvent on the root activity and by pressing keys. Replies are checked by waiting for
 * lines in the engine's call log, and scene changes by waiting until SceneManager reports the
 * expected scene on top.
 */
package com.jalronor.android.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belnovio.android.util.EventBus;
import com.jalronor.android.AppHelper;
import com.jalronor.android.AppRun;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.activity.WebVideoUrlParserActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.SiteSource;
import com.jalronor.android.media.TopicCardType;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cocos2d screens' jobs, each run from the start and driven as the engine drives them: the
 * onRequestData and OnNativeEvent calls a user's key presses cause, ending in what the engine
 * stand-in is handed. All tests share one sandbox config (the engine library binds to one class
 * loader).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneJobsTest {
	/**
	 * Set by start; tearDown stops the app only when a test got that far.
	 */
	private AppRun app;
	/**
	 * Pre-incremented for each request, so the first request of a test is 101, and each
	 * waitForEngine matches only its own reply.
	 */
	private long id = 100;

	@After
	public void tearDown() throws Exception {
		if (app != null)
			app.stop();
	}

	/**
	 * Starts the app as first installed and waits until the home scene shows the server's home data
	 * and the UI assets are installed (tiles open from then on).
	 */
	private void start(Bundle extras, Map<String, String> settings) throws Exception {
		app = AppRun.start(extras, settings);
		final IndexScene home = SceneManager.instance.getHomeScene();
		// The condition needs tile 20001 among the home items, a finished view set-up, and
		// AppHelper.isAssetsPending() returning true.
		app.waitFor("the server's home data shown", () -> home.items != null && home.items.get(20001) != null
				&& home.viewInitialized && !home.viewIniting && AppHelper.isAssetsPending());
	}

	private Scene top() {
		return SceneManager.instance.getTopActiveScene();
	}

	/** The engine asks the top scene for data; returns the DataReady call it is handed. */
	private String request(int mode, int p4, int p5, String s) throws Exception {
		long request = ++id;
		app.root.onRequestData(top().getKey(), request, 0, 0, mode, p4, p5, s);
		// Waits for the reply line by its prefix and returns it for content checks. For example,
		// mode 18 sent as request 101 waits for "DataReady(101, 0, 0, 18, ".
		return app.waitForEngine("DataReady(" + request + ", 0, 0, " + mode + ", ");
	}

	/** An engine event on the top scene; waits until a scene of the given class is on top. */
	private Scene event(int evt, int arg, Class<?> opens) throws Exception {
		app.root.OnNativeEvent(evt, arg, 0, top().getKey());
		// Without a class to wait for, the call returns at once, and the scene returned may still
		// be the one the event was sent to.
		if (opens != null)
			app.waitFor(opens.getSimpleName() + " on top", () -> opens.isInstance(top()));
		return top();
	}

	/** Job 2: tiles, tabs, the live preview, back and the two-press quit. */
	@Test
	public void homeTilesLivePreviewBackAndQuit() throws Exception {
		start(null, Collections.singletonMap("config_innerlive", "1"));
		IndexScene home = SceneManager.instance.getHomeScene();
		String play = app.waitForEngine("PlayLiveOverlay(\"http://127.0.0.1");
		// The overlay id is the last space-separated word of the engine line, so a line ending in
		// " 7" gives 7. It is passed back with notification 315 and must then be stored on the
		// home scene.
		int overlay = Integer.parseInt(play.substring(play.lastIndexOf(' ') + 1));
		app.root.NativeNofify(home.getKey(), 315, overlay);
		assertEquals(overlay, home.liveOverlayId);

		event(15, 0, null);
		// Event 15 on home is checked by its side effect: the config key hltabindex_1 becomes "1".
		app.waitFor("tab 0 seen", () -> "1".equals(ApiUrls.getConfig("hltabindex_1")));

		event(1, 20001, WebVideoListScene.class);
		app.waitForEngine("OpenScene(\"MoliTVUI/webvideolist.json\"");
		app.press(KeyEvent.KEYCODE_BACK);
		app.waitFor("home on top", () -> top() == home);
		app.waitForEngine("  -> OnNativeEvent(7, 0, 0, ");

		app.mark();
		app.press(KeyEvent.KEYCODE_BACK);
		// The first back on home only asks the engine BackToTab, which answers false. After 200 ms
		// the activity is still running, and only the second press terminates the process.
		app.waitForEngine("BackToTab() -> false");
		app.idleFor(200);
		assertFalse(app.root.isFinishing());
		app.press(KeyEvent.KEYCODE_BACK);
		app.waitForEngine("  -> terminateProcess()");
		assertTrue(app.root.isFinishing());
	}

	/** Job 2: tiles whose value is a URL: a page opens the parser screen, a video or live URL the player. */
	@Test
	public void urlTiles() throws Exception {
		start(null, null);
		event(1, 10005, null);
		assertEquals("com.jalronor.android.activity.WebVideoUrlParserActivity",
				shadowOf(app.root).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://" + app.server.address() + "/page/1001110.html", WebVideoUrlParserActivity.pendingData);
		for (int tile : new int[] { 10006, 10007 }) {
			event(1, tile, null);
			// getNextStartedActivity removes each intent it returns, so this poll drains earlier
			// intents until a PlayerActivity intent appears.
			app.waitFor("the player for " + tile, () -> {
				Intent next = shadowOf(app.root).getNextStartedActivity();
				return next != null && next.getComponent().getClassName().endsWith("PlayerActivity");
			});
			EventBus.getInstance().post("notify_playactivity_end", null, null);  // that player closed
		}
	}

	/** Job 2: a deep link in the launcher's extras opens its scene together with the home. */
	@Test
	public void deepLinkFromLauncherExtras() throws Exception {
		Bundle extras = new Bundle();
		extras.putInt("type", TopicCardType.Topic.ordinal());
		extras.putInt("value", -89);
		start(extras, null);
		app.waitForEngine("LoadSceneWithOpenScene(");
		app.waitFor("topic list on top", () -> top() instanceof TopicListScene);
		// The engine log must show the topic list layout opened with the key of the scene now on
		// top.
		assertTrue(app.engine().toString().contains("\"MoliTVUI/topiclist.json\", " + top().getKey()));
	}

	/** Job 3: hot list, paged keyword search, other-site search, open a site result. */
	@Test
	public void search() throws Exception {
		start(null, null);
		event(4, 0, SearchScene.class);
		// Mode 18 returns the hot list, and mode 2 returns a keyword page whose number is p4, as
		// the follow-up with p4 2 shows. Both replies must contain the server's video.
		assertTrue(request(18, 1, 0, "").contains("Ocean Tales"));
		assertTrue(request(2, 1, 2, "ocean").contains("Ocean Tales"));
		app.waitForEngine("showSearchResultCount(\"Videos (");
		app.waitForEngine("showKeywords(\"[");
		request(2, 2, 2, "ocean");
		// other sites, every hit once page by page: the web search has 6, 12 and 31 (two pages) hits
		SearchScene scene = (SearchScene) top();
		request(19, 1, 0, "robots");
		// Other-site hits collect in scene.results, and a new keyword starts over: 6 hits for one
		// keyword, then 12 for the next.
		assertEquals(6, scene.results.size());
		request(19, 1, 0, "harbor");
		assertEquals(12, scene.results.size());
		String sites = request(19, 1, 0, "a");
		assertTrue(sites, sites.contains("siteName"));
		request(19, 2, 0, "a");
		Set<String> pages = new HashSet<String>();
		for (Object site : scene.results)
			pages.add(((SiteSource) site).getPageUrl());
		assertEquals(31, scene.results.size());
		// The second page of "a" brings the total to 31, and 31 distinct page URLs show that no
		// hit from page one came back twice.
		assertEquals(31, pages.size());
		event(17, 0, null);
		// Event 17 opens the chosen site result in the parser activity.
		Intent parser = shadowOf(app.root).getNextStartedActivity();
		assertEquals("com.jalronor.android.activity.WebVideoUrlParserActivity", parser.getComponent().getClassName());
	}

	/** Job 4: navigation, filters, paged videos, open one. */
	@Test
	public void categoryList() throws Exception {
		start(null, null);
		event(1, 20001, WebVideoListScene.class);
		// Mode 1 returns the navigation, mode 4 the filters and mode 2 pages of videos for the nav
		// query; event 16 then opens a video's details.
		assertTrue(request(1, 0, 0, "").contains("zuijin_gengxin"));
		assertTrue(request(4, 0, 0, "").contains("Area"));
		assertTrue(request(2, 1, 1, "nav=zuijin_gengxin").contains("Ocean Tales"));
		request(2, 2, 1, "nav=zuijin_gengxin");
		event(16, 0, WebVideoInfoScene.class);
	}

	/** Job 5: details, episodes, related, favourite, played marks, play an episode. */
	@Test
	public void videoInfo() throws Exception {
		start(null, null);
		// Event 3 with video id 1001 opens the details scene. Mode 10 with p5 1001 fetches the
		// details, after which the buttons are filled through updateBtnInfo(-1, ...).
		WebVideoInfoScene info = (WebVideoInfoScene) event(3, 1001, WebVideoInfoScene.class);
		assertTrue(request(10, 0, 1001, "").contains("Ocean Tales"));
		app.waitForEngine("updateBtnInfo(-1, \"{");
		request(12, 1, 0, "");
		request(11, 0, 0, "");
		request(13, 0, 0, "");
		app.root.onRequestData(info.getKey(), ++id, 0, 0, 14, 0, 0, "");
		// Mode 14 makes the video a favourite, so button 3 then reads "Remove from favourites";
		// mode 15 makes the engine receive the item status.
		app.waitForEngine("updateBtnInfo(3, \"Remove from favourites\"");
		app.root.onRequestData(info.getKey(), ++id, 0, 0, 15, 0, 0, "");
		app.waitForEngine("updatedWebVideoItemStatus(");
		event(13, -1, null);
		// Event 13 with -1 plays an episode, which starts the parser activity.
		app.waitFor("the parser screen", () -> {
			Intent next = shadowOf(app.root).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().endsWith("WebVideoUrlParserActivity");
		});
	}

	/** Job 6: star, topic list, topic content, favourites and history. */
	@Test
	public void starsTopicsAndRecords() throws Exception {
		start(null, null);
		// Star 1 opens its scene; mode 7 returns its details and mode 2 a page of its videos.
		event(9, 1, StarInfoScene.class);
		assertTrue(request(7, 0, 0, "").contains("Ann Lee"));
		request(2, 1, 0, "");
		app.press(KeyEvent.KEYCODE_BACK);

		event(10, -89, TopicListScene.class);
		assertTrue(request(1, 0, 0, "").contains("zuijin_gengxin"));
		assertTrue(request(2, 1, 0, "nav=zuijin_gengxin").contains("Weekend Picks"));
		app.press(KeyEvent.KEYCODE_BACK);

		event(10, 1, TopicContentScene.class);
		assertTrue(request(8, 1, 0, "").contains("Ocean Tales"));
		event(11, 0, WebVideoInfoScene.class);
		request(10, 0, 1001, "");
		app.root.onRequestData(top().getKey(), ++id, 0, 0, 14, 0, 0, "");  // favourite it
		app.waitForEngine("updateBtnInfo(3, ");
		app.press(KeyEvent.KEYCODE_BACK);
		app.press(KeyEvent.KEYCODE_BACK);
		// After two backs, home tile 40002 shows the video favourited on the way. The record list
		// opened from that tile then lists it with mode 5.
		app.waitForEngine("UpdateTileContent(40000, 40002, 1001, \"Ocean Tales\", \"HD\", ");

		event(1, 40002, LocalRecordVideoList.class);
		assertTrue(request(5, 0, 0, "").contains("Ocean Tales"));
		app.press(KeyEvent.KEYCODE_BACK);
		event(1, 40001, LocalRecordVideoList.class);
		request(6, 0, 0, "");
	}

	/** Rule: a DataReady error code deletes the cached reply it came from. */
	@Test
	public void dataReadyErrorDeletesItsCacheFile() throws Exception {
		start(null, null);
		String url = ApiUrls.getTvNavUrl(1);
		// A truncated JSON reply is written as the cached navigation reply, so the file exists
		// before the error arrives.
		CacheManager.writeCache(url, "{\"broken\":", CacheType.WebVideoData);
		File cached = new File(CacheManager.getCacheFile(url, CacheType.WebVideoData));
		assertTrue(cached.isFile());
		// run() is called on the test thread, so the file is already gone when the next line
		// checks it; -103 is the error code under test.
		new DataReadyResultTask(top(), -103, url, 0).run();
		assertFalse(cached.exists());
	}
}
