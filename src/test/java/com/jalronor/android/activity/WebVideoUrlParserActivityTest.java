/*
 * Tests the URL parser screen from routing to playback. open() dispatches an ActionItem through
 * LinkRouter from a plain caller activity, checks the router chose WebVideoUrlParserActivity, and
 * opens that intent with ScreenRun. played() waits for the PlayerActivity intent and takes the
 * current item from PlayerLauncher's launch data. setUp clears PlayerLauncher's static instance so
 * each test reads its own launch. parsed() picks the n-th card whose task reached Success; the
 * card tests set config_webvideosourcechoicemethod to "1" before opening.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.ParseState;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.media.PlaybackRecord;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.media.WebVideoGroup;
import com.jalronor.android.view.WebVideoUrlParserView;
import com.molibaby.android.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The URL parser screen as LinkRouter opens it, against the replacement server's source lists and
 * video pages and the parser plugin's stand-in: an episode's sources are parsed with their pages'
 * definitions and the preferred one played, a chosen card is the one played, every card ends ready
 * or failed, and a page without media ends with the toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WebVideoUrlParserActivityTest {
	private ScreenRun run;
	private Application app;

	@Before
	public void setUp() throws Exception {
		run = new ScreenRun();
		app = RuntimeEnvironment.getApplication();
		// the launcher keeps its launch state between runs
		Field instance = PlayerLauncher.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the static field to null drops any launcher an earlier test left behind.
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/** The screen LinkRouter started for this item from another screen, open. */
	private WebVideoUrlParserActivity open(ActionItem item) {
		// A set-up plain Activity is the caller, so its shadow records the intent LinkRouter
		// starts.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		LinkRouter.dispatch(caller, item);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(WebVideoUrlParserActivity.class.getName(), intent.getComponent().getClassName());
		return run.open(WebVideoUrlParserActivity.class, intent);
	}

	/**
	 * Builds an Episode card: the season id goes into collectionId, and the PlaybackRecord carries
	 * the show name with a null third argument.
	 */
	private static ActionItem episode(int videoId, int seasonId, int episodeId, int number, String name) {
		Episode episode = new Episode();
		episode.videoId = videoId;
		episode.collectionId = seasonId;
		episode.episodeId = episodeId;
		episode.number = number;
		return new ActionItem(TopicCardType.Episode.ordinal(), new PlaybackRecord(episode, name, null));
	}

	/** The item PlayerActivity was started to play, after waiting for it. */
	private static PlayItem played(final WebVideoUrlParserActivity activity) throws Exception {
		ScreenRun.waitFor("the player", () -> {
			// peek leaves the intent in place, so repeated polling does not consume it.
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(PlayerActivity.class.getName());
		});
		// Starting the player also finishes the parser screen.
		assertTrue(activity.isFinishing());
		// The launch data is a PlayList; its current item is what the player starts on.
		return ((PlayList) PlayerLauncher.getInstance().getLaunchData()).getCurrentItem();
	}

	@Test
	public void episodeSourcesAreParsedAndThePreferredPlayed() throws Exception {
		// the server's settings, as the app loads them at its start: its sites' source order
		Utility.setContext(app);
		// syncSettings works in the background; setting_rt above 0 shows the settings have been
		// stored.
		ApiUrls.syncSettings();
		ScreenRun.waitFor("the server's settings", () -> ApiUrls.getConfigInt("setting_rt", 0) > 0);
		WebVideoUrlParserActivity activity = open(episode(2001, 20011, 200112, 2, "Harbor Street"));
		WebVideoGroup group = (WebVideoGroup) played(activity);
		// Definitions are listed from highest to lowest.
		assertEquals(Arrays.asList(VideoDefinition.VideoDefinition_HD2, VideoDefinition.VideoDefinition_HD, VideoDefinition.VideoDefinition_SD), group.getDefinitions());
		// HD2, the preferred definition, is Mirror's (site 1) first: media 2001121 on the server
		assertEquals("http://" + run.server.address() + "/media/2001121_3.mp4", group.url);
	}

	@Test
	public void theChosenCardIsPlayed() throws Exception {
		ApiUrls.setConfig("config_webvideosourcechoicemethod", "1");
		WebVideoUrlParserActivity activity = open(episode(2001, 20011, 200113, 3, "Harbor Street"));
		final ViewGroup cards = (ViewGroup) activity.findViewById(R.id.webvideourlparserLayout);
		// parsed(cards, 1) is the second parsed card, so the wait ends only once at least two
		// cards have parsed.
		ScreenRun.waitFor("two parsed cards", () -> parsed(cards, 1) != null);
		WebVideoUrlParserView chosen = parsed(cards, 1);
		// The task is taken before the click so its final URL can be compared with what gets
		// played.
		ParseTask task = chosen.getItem();
		chosen.performClick();
		assertEquals(task.getFinalUrl(), played(activity).url);
	}

	@Test
	public void everyCardEndsReadyOrFailed() throws Exception {
		ApiUrls.setConfig("config_webvideosourcechoicemethod", "1");
		WebVideoUrlParserActivity activity = open(episode(2001, 20011, 200111, 1, "Harbor Street"));
		final ViewGroup cards = (ViewGroup) activity.findViewById(R.id.webvideourlparserLayout);
		// each site's SD card takes its m3u8; its SD mp4 gets a card of its own with the same tag
		ScreenRun.waitFor("eight cards", () -> cards.getChildCount() == 8);
		for (int i = 0; i < cards.getChildCount(); i++) {
			ParseTask task = ((WebVideoUrlParserView) cards.getChildAt(i)).getItem();
			// Any other state fails the test, with the state and final URL in the message.
			assertTrue(task.getState() + " " + task.getFinalUrl(), task.getState() == ParseState.Success || task.getState() == ParseState.Failed);
		}
	}

	/** The index-th card whose source has parsed, or null. */
	private static WebVideoUrlParserView parsed(ViewGroup cards, int index) {
		for (int i = 0; i < cards.getChildCount(); i++) {
			View card = cards.getChildAt(i);
			// index-- == 0 compares before it decrements, so index 0 returns the first parsed card
			// and index 1 the second. Views of other types and unparsed cards are skipped without
			// counting.
			if (card instanceof WebVideoUrlParserView && ((WebVideoUrlParserView) card).getItem().getState() == ParseState.Success && index-- == 0)
				return (WebVideoUrlParserView) card;
		}
		return null;
	}

	@Test
	public void allSourcesFailingEndsWithTheToast() throws Exception {
		// A PageUrl item for a page on the local server, which the test expects to yield no media.
		ActionItem page = new ActionItem(TopicCardType.PageUrl.ordinal(), "http://" + run.server.address() + "/page/1.html");
		final WebVideoUrlParserActivity activity = open(page);
		// Waits for finishing first, then for the toast, which may come later.
		ScreenRun.waitFor("the screen closing", activity::isFinishing);
		ScreenRun.waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(app.getString(R.string.webvideourlparser_allerror_tip), ((TextView) toast.getView()).getText().toString());
		// Neither the player nor any other screen was started.
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());
	}
}
