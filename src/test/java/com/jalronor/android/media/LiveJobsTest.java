/*
 * Tests FavoriteStore's channel list and source cache, and EpgManager's programme guide, against
 * the local server. Results arrive off the test thread, so the tests poll with waitFor. Sources
 * keeps the list handed to fillResults in a volatile field the test thread can read.
 */
package com.jalronor.android.media;

import static com.jalronor.android.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalronor.android.DataTestSupport;
import com.jalronor.android.api.ApiUrls;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** Live channels, their sources and the programme guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveJobsTest {
	private ApiServer server;

	/**
	 * A SourceTask for one channel id that keeps the list it receives.
	 */
	static final class Sources extends SourceTask {
		volatile ArrayList<SourceItem> results;
		Sources(String channelId) { super(channelId, 0); }
		/**
		 * A null list is ignored, so results stays null and the wait goes on until a real list
		 * arrives.
		 */
		public void fillResults(ArrayList<SourceItem> list) { if (list != null) results = list; }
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
	public void channelsComeFromTheBundledListThenTheServer() throws Exception {
		String live = server.address();
		ApiUrls.setConfig("livedomain", "127.0.0.1:1");  // nothing listens: first run keeps the bundled list
		FavoriteStore store = FavoriteStore.getInstance();
		assertEquals("CCTV-1", store.findChannel("1").title);
		assertNull(store.findChannel("4"));

		ApiUrls.setConfig("livedomain", live);
		store.refresh(true);
		// The server's list replaces the bundled one: channel 4 appears and channel 1 takes the
		// server's title.
		waitFor("server list", () -> store.findChannel("4") != null && "Demo News".equals(store.findChannel("1").title));
		waitFor("user channels", () -> store.findChannel("u1") != null);
		assertEquals(-88, ((LabeledCount) store.copyCategories().get(0)).count);
		assertEquals(3, store.getChannelGroup(1, null).getCount());  // News: 1, 3 (also Kids) and 4

		store.setLastChannel(store.findChannel("3"));
		assertEquals("Demo Kids", FavoriteStore.getLastChannelId());
		store.addFavorite(store.findChannel("2"));
		// Adding a favourite stores its id in config_livechannel_fav.
		assertEquals("2", ApiUrls.getConfig("config_livechannel_fav"));
		assertTrue(store.findChannel("2").matchesFilter(-90));
	}

	@Test
	public void sourcesAreCachedForTheConfiguredInterval() throws Exception {
		// The interval is in seconds, as the 1100 ms sleep shows: sources count as held for one
		// second and are gone after it.
		ApiUrls.setConfig("livesource_interval", "1");
		FavoriteStore store = FavoriteStore.getInstance();
		Sources task = new Sources("1");
		store.loadSources(task);
		waitFor("sources of channel 1", () -> task.results != null);
		assertEquals("101", ((LiveSource) task.results.get(0)).liveSourceId);
		assertTrue(store.hasSources("1"));
		// 1100 ms is just over the one-second interval.
		Thread.sleep(1100);
		assertFalse(store.hasSources("1"));
	}

	@Test
	public void epgGivesCurrentAndNextProgramme() throws Exception {
		// The first read finds no programmes; the later reads with false wait for the two the
		// server sends.
		assertTrue(EpgManager.getInstance().getPrograms("2", true).isEmpty());
		waitFor("programmes", () -> EpgManager.getInstance().getPrograms("2", false).size() == 2);
		ArrayList<ProgramSchedule> programs = EpgManager.getInstance().getPrograms("2", false);
		long now = System.currentTimeMillis();
		// The first programme has begun and the second has not, so they are the current and the
		// next.
		assertTrue(programs.get(0).time.getTime() <= now && now < programs.get(1).time.getTime());
	}
}
