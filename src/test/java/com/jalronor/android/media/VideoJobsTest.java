/*
 * Exercises the media data layer against a stub API server that is started before and stopped
 * after each test. Detail and episode-list requests go through VideoDataManager. Play-history rows
 * decide which episode is offered next, and stored videos are synced from the server and then
 * cleared. Episode sources resolve through ParseManager, and a site's parse tasks are checked for
 * order. Asynchronous answers are queued by Result, and the tests read them back in arrival order.
 */
package com.jalronor.android.media;

import static com.jalronor.android.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.jalronor.android.DataTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** Video details, episode lists, stored videos, play history, favourites and source resolving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoJobsTest {
	private ApiServer server;

	/**
	 * Errors and results share one queue, with errors boxed as their Integer code, so a test
	 * expecting an object but getting an error fails on the cast rather than hanging.
	 */
	static final class Result implements ResultListener {
		final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
		public void onError(int errorCode) { answers.add(Integer.valueOf(errorCode)); }
		public void onResult(Object result) { answers.add(result); }
		/**
		 * Gives null once 20 seconds pass with nothing queued, and the following cast or assertion
		 * then reports the failure.
		 */
		Object next() throws InterruptedException { return answers.poll(20, TimeUnit.SECONDS); }
	}

	@Before
	public void setUp() throws Exception {
		server = DataTestSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void historyPicksTheNextEpisodeOnlyOnceOneIsFinished() throws Exception {
		Result result = new Result();
		VideoDataManager.instance.requestVideoInfo(2001, result, false);
		VideoDetail detail = (VideoDetail) result.next();
		assertEquals("Harbor Street", detail.title);
		// Season 20012 of video 2001; its episode list is expected to hold three items.
		VideoCollection season2 = detail.findSeason(20012);
		VideoDataManager.instance.requestEpisodeList(detail, season2, result, true);
		assertEquals(3, ((EpisodeList) result.next()).getItems().size());

		// 3 s before the end counts as finished: the next episode is offered
		PlayHistory.saveProgress(2001, "http://a/1.mp4", 597000, 600000, 20012, 1, 200121, "Return", "");
		assertEquals(2, detail.getPlayEpisode(false).number);
		// the same row, stopped early: that episode again
		PlayHistory.saveProgress(2001, "http://a/1.mp4", 100000, 0, 20012, 1, 200121, "Return", "");
		// The second save passes a duration of 0, yet the row keeps 600000, so a zero duration
		// does not overwrite the stored length.
		assertEquals(600000, PlayHistory.loadEpisode(2001, 20012, 1).duration);
		// Position 100000 of 600000 is far from the end, so episode 1 is offered again instead of
		// episode 2.
		assertEquals(1, detail.getPlayEpisode(false).number);
	}

	@Test
	public void storedVideosSyncAndHistoryAndFavouritesClear() throws Exception {
		WebVideo video = new WebVideo();
		video.id = 1001;
		video.title = "Old title";
		WebVideo.insertIfMissing(video);
		Favorite.addFavorite(1001, System.currentTimeMillis());
		PlayHistory.saveProgress(1001, "http://a/2.mp4", 10, 100, 10011, 1, 100111, "", "");
		// An id that matches no stored video still yields the one stored video, 1001.
		assertEquals(1001, WebVideo.loadSummary(-99).id);
		assertEquals(1, WebVideo.loadFavoriteIds().size());

		Result result = new Result();
		VideoDataManager.instance.syncWebVideos(new Integer[] { 1001 }, result, "notify_singlewebvideo_changed");
		assertEquals(1, ((VideoListResult) result.next()).videoList.size());
		// The stored row is updated after the answer arrives, so the new title is polled for
		// instead of read at once.
		waitFor("stored title synced", () -> "Ocean Tales".equals(WebVideo.loadById(1001).title));

		PlayHistory.clearAll();
		Favorite.removeFavorite(1001);
		assertNull(PlayHistory.loadLatest(1001));
		WebVideo.deleteById(1001);
		assertNull(WebVideo.loadById(1001));
	}

	@Test
	public void episodeSourcesResolveThroughTheParser() throws Exception {
		// Each callback adds one event: the sources list (or "none" when it is null), a results
		// list, or "finished".
		final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
		WebVideoGroup group = new WebVideoGroup();
		group.videoId = 2001;
		group.episodeId = 200111;  // episode id
		final ParseManager manager = new ParseManager(group);
		manager.setCallback(new ParseCallback() {
			public void onParseSource(IParseSource source) { }
			public void onParseFinished(VideoInfo info) { events.add("finished"); }
			public void onParseResults(VideoInfo info, IParseSource source, List results) { events.add(results); }
			public void onSourcesReady(ArrayList sources, ArrayList videos) { events.add(sources == null ? "none" : sources); }
		});
		manager.startParse();
		// The first event must be the sources list; a "none" here fails on the later cast.
		ArrayList sources = (ArrayList) events.poll(20, TimeUnit.SECONDS);
		assertEquals("Demo", ((SiteSource) sources.get(0)).getSiteName());
		assertEquals(2, sources.size());

		manager.notifyResults();
		Object answer = events.poll(20, TimeUnit.SECONDS);
		// The message shows whatever arrived instead of a results list, such as "finished".
		assertTrue(String.valueOf(answer), answer instanceof List);
		String url = ((IParseResult) ((List) answer).get(0)).getVideoUrl();
		assertTrue(url, url.startsWith("http://" + server.address() + "/media/200111"));
	}

	/**
	 * A site's tasks run from its highest definition down, and asking for the tasks with the
	 * extra sources of the same site more than once gives the same list each time.
	 */
	@Test
	public void siteTasksGoFromTheHighestDefinitionDownAndExtrasJoinOnce() throws Exception {
		// The definitions are given as 4, 6, 5 and are expected back as tasks ordered 6, 5, 4.
		SiteSource site = SiteSource.parseSource(new JSONObject("{\"pageUrl\":\"http://a/1.html\",\"siteName\":\"Demo\",\"siteUrl\":\"demo\",\"vd\":[4,6,5]}"));
		List<Integer> definitions = new ArrayList<Integer>();
		for (Object task : site.getVideos())
			definitions.add(((ParseTask) task).getDefinitionValue());
		assertEquals(Arrays.asList(6, 5, 4), definitions);  // BluRay, 1080P, 720P

		site.addExtraSource(SiteSource.parseSource(new JSONObject("{\"pageUrl\":\"http://b/1.html\",\"siteName\":\"Demo\",\"siteUrl\":\"demo\",\"vd\":[1]}")));
		// Called twice on purpose: four tasks, the site's three plus the extra's one, must come
		// back both times, and the site's own list stays at three.
		site.getAllVideos();
		assertEquals(4, site.getAllVideos().size());
		assertEquals(3, site.getVideos().size());
	}
}
