/*
 * Tests the browse screens one by one. Each is opened through ScreenRun with the intent LinkRouter
 * starts for a card, built by route(), against the local server. setUp sets both page sizes to 2
 * and zeroes the sizes ApiUrls cached, so paging starts after two items. Helpers find views in
 * popup windows through WindowManagerGlobal, read the latest toast, and simulate a scroll coming
 * to rest at a grid's end to ask for the next page. Tests wait on adapter and child counts because
 * loading and binding happen on later looper turns.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovio.android.util.EventBus;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.Favorite;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.StarInfo;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.media.WebVideo;
import com.jalronor.android.view.MenuView;
import com.jalronor.android.view.StarView;
import com.jalronor.android.view.WebVideoEpisodeView;
import com.jalronor.android.view.WebVideoFilterConditionItemView;
import com.jalronor.android.view.WebVideoFilterConditionView;
import com.molibaby.android.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android-view browse screens, each opened with the intent LinkRouter builds from a non-cocos
 * screen, against the replacement server's catalogue (two videos a page): category lists with
 * paging, filters, stars and search; video details with episodes, follow and play; a star; the
 * topic list and a topic's entries; history and favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BrowseScreensTest {
	/**
	 * Made fresh before each test and stopped after it.
	 */
	private ScreenRun run;

	@Before
	public void setUp() throws Exception {
		run = new ScreenRun();
		ApiUrls.setConfig("pagesize", "2");
		ApiUrls.setConfig("searchpagesize", "2");
		// These fields hold page sizes ApiUrls read earlier; zeroing them keeps an earlier test's
		// cached values from overriding the settings above.
		for (String name : new String[] { "cachedPageSize", "cachedSearchPageSize" }) {
			Field cached = ApiUrls.class.getDeclaredField(name);
			cached.setAccessible(true);
			cached.set(null, 0);
		}
	}

	@After
	public void tearDown() throws Exception {
		run.stop();
	}

	/** The intent LinkRouter starts for a card, dispatched from a plain activity. */
	private static Intent route(TopicCardType type, Object value, String title) {
		// A fresh plain activity for each call, so the intent read back comes only from this
		// dispatch; it is null if LinkRouter started nothing.
		Activity origin = Robolectric.buildActivity(Activity.class).setup().get();
		ActionItem item = new ActionItem(type.ordinal(), value);
		item.title = title;
		LinkRouter.dispatch(origin, item);
		return shadowOf(origin).getNextStartedActivity();
	}

	private static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Reading the intent consumes it, so each call returns the next one started.
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The newest shown window (the popups included) holding a view of this type. */
	private static <T extends View> T shown(Class<T> type) throws Exception {
		// WindowManagerGlobal is not in the public SDK, so reflection reaches its mViews list of
		// root views. That list includes popup windows that are not in the activity's own view
		// tree.
		List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
				Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
		// The search starts from the last root added, so the newest popup is found before the
		// activity's own views.
		for (int i = roots.size() - 1; i >= 0; i--) {
			T found = type.cast(ScreenRun.find(roots.get(i), type::isInstance));
			if (found != null)
				return found;
		}
		return null;
	}

	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Returns an empty string when no toast was shown, so assertEquals reports a mismatch
		// instead of throwing.
		return toast == null ? "" : ((TextView) toast.getView()).getText().toString();
	}

	/** Scrolling comes to rest with the grid's end on screen. */
	private static void scrollToEnd(GridView grid) {
		// Selecting the last item brings the end on screen. Since no real fling happens, the idle
		// scroll state is then delivered by hand, and that is what asks for the next page.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		ScreenRun.idleFor(100);
		((AbsListView.OnScrollListener) grid).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void categoryListPagesFiltersShowsStarsAndSearches() throws Exception {
		Intent intent = route(TopicCardType.WebVideo, 1, "Movies");
		assertEquals(1, intent.getIntExtra("categoryId", 0));
		final WebVideoListActivity activity = run.open(WebVideoListActivity.class, intent);
		// Four tabs; the filter tab is at index 2 and the stars tab at index 3.
		ScreenRun.waitFor("the tabs", () -> activity.conditionLayout.getChildCount() == 4);
		assertEquals("Movies", text(activity, R.id.toptool_title));

		// the first tab loads page one; the grid's end asks for the next page and the last one
		// is not asked past
		ScreenRun.waitFor("page one", () -> activity.adapter.getCount() == 2 && activity.gridView.getChildCount() == 2);
		// With a page size of 2 and three videos in the category, page two holds one.
		scrollToEnd(activity.gridView);
		ScreenRun.waitFor("page two", () -> activity.adapter.getCount() == 3);
		assertTrue(activity.isAllLoaded());
		// Item 2 is the last of three, so DOWN asks past the end. The toast reports everything
		// loaded and the count stays 3.
		activity.gridView.onLoadComplete();
		activity.gridView.requestFocus();
		activity.gridView.setSelection(2);
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		ScreenRun.idleFor(500);
		assertEquals(activity.getString(R.string.toast_listloadcomplete), toastText());
		assertEquals(3, activity.adapter.getCount());

		// the filter tab shows the channel's filter columns; picking an area asks for that area only
		activity.conditionLayout.getChildAt(2).performClick();
		// Three filter columns; the first, area, is the one used below.
		ScreenRun.waitFor("the filter columns", () -> shown(WebVideoFilterConditionView.class) != null
				&& ((ViewGroup) shown(WebVideoFilterConditionView.class).findViewById(R.id.webvideofiltercondition_content)).getChildCount() == 3);
		WebVideoFilterConditionItemView area = (WebVideoFilterConditionItemView) ((ViewGroup) shown(WebVideoFilterConditionView.class)
				.findViewById(R.id.webvideofiltercondition_content)).getChildAt(0);
		ListView values = (ListView) area.findViewById(R.id.condition_listview);
		// Position 2 in the list All, US, UK is UK; the id passed is the same as the position.
		values.performItemClick(null, 2, 2); // All, US, UK
		ScreenRun.waitFor("the UK videos", () -> activity.adapter.getCount() == 1);
		assertEquals("City Lights", ((WebVideo) activity.adapter.getItem(0)).title);

		// the stars tab fills the grid with the channel's stars; a star opens its screen
		activity.conditionLayout.getChildAt(3).performClick();
		ScreenRun.waitFor("the stars", () -> activity.adapter.getCount() > 0 && activity.adapter.getItem(0) instanceof StarInfo
				&& activity.gridView.getChildAt(0) instanceof StarView);
		activity.gridView.getChildAt(0).performClick();
		// The star's id travels as the starId extra.
		Intent star = shadowOf(activity).getNextStartedActivity();
		assertEquals(StarInfoActivity.class.getName(), star.getComponent().getClassName());
		assertEquals(((StarInfo) activity.adapter.getItem(0)).id, star.getIntExtra("starId", 0));

		// MENU offers search
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// MENU opens a MenuView popup, which is found through the window roots.
		final MenuView menu = shown(MenuView.class);
		// The wait is needed because the menu items may not be there yet when the popup is first
		// shown.
		ScreenRun.waitFor("the menu items", () -> ((ViewGroup) menu.findViewById(R.id.MenuItemLayout)).getChildCount() == 1);
		((ViewGroup) menu.findViewById(R.id.MenuItemLayout)).getChildAt(0).performClick();
		assertEquals(SearchActivity.class.getName(), started(activity));
	}

	@Test
	public void videoDetailsShowEpisodesPlayAndFollowIntoFavourites() throws Exception {
		Intent intent = route(TopicCardType.WebVideoInfo, 2001, null);
		assertEquals(2001, intent.getIntExtra("webVideoId", 0));
		final WebVideoInfoActivity activity = run.open(WebVideoInfoActivity.class, intent);
		// The name, play label and area are waited for together because they are filled at
		// different times.
		ScreenRun.waitFor("the details", () -> "Harbor Street".equals(text(activity, R.id.info_name))
				&& text(activity, R.id.info_play).startsWith("Play ") && text(activity, R.id.info_area).length() > 0);
		// opened by id: the intro is the server's
		assertEquals("A family runs a harbour cafe.", text(activity, R.id.info_intro));
		ScreenRun.waitFor("the related videos", () -> activity.relatedView.getGridView().getAdapter().getCount() > 0);

		// the episode popup: two seasons, the current one's three episodes; one plays
		activity.findViewById(R.id.info_Episode).performClick();
		// The episode popup is its own window. Its list holds the seasons and its grid holds the
		// current season's episodes.
		final WebVideoEpisodeView episodes = shown(WebVideoEpisodeView.class);
		final GridView grid = (GridView) episodes.findViewById(R.id.gridView);
		ScreenRun.waitFor("the episodes", () -> grid.getAdapter().getCount() == 3);
		assertEquals(2, ((ListView) episodes.findViewById(R.id.listview)).getAdapter().getCount());
		// Position 1 is the second episode; the parser screen gets the video's id as webvideoId.
		grid.performItemClick(null, 1, 1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.jalronor.android.activity.WebVideoUrlParserActivity", play.getComponent().getClassName());
		assertEquals(2001, play.getIntExtra("webvideoId", 0));

		// play goes to the URL parser screen with the video and an episode
		activity.findViewById(R.id.info_play).performClick();
		play = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.jalronor.android.activity.WebVideoUrlParserActivity", play.getComponent().getClassName());
		assertEquals("Harbor Street", play.getStringExtra("webvideoName"));
		assertTrue(play.getIntExtra("episodeId", 0) > 0);

		// following adds it to the favourites, which the favourites list then shows
		activity.findViewById(R.id.info_attention).performClick();
		// Following stores the favourite at once, and the button label switches to cancel.
		assertNotNull(Favorite.findFavorite(2001));
		assertEquals(activity.getString(R.string.webvideoinfo_cancel_attention), text(activity, R.id.info_attention));
		Intent favourites = route(TopicCardType.User, -98, "Favourites");
		// The details screen stays open under the list, so the unfollow click below still acts on
		// it.
		final LocalRecordVideoListActivity list = run.open(LocalRecordVideoListActivity.class, favourites);
		ScreenRun.waitFor("the favourite", () -> list.adapter.getCount() == 1);
		assertEquals(2001, ((WebVideo) list.adapter.getItem(0)).id);

		// unfollowing removes it again
		activity.findViewById(R.id.info_attention).performClick();
		assertNull(Favorite.findFavorite(2001));
	}

	@Test
	public void starShowsDetailsAndPagesVideos() throws Exception {
		Intent intent = route(TopicCardType.Star, 1, null);
		final StarInfoActivity activity = run.open(StarInfoActivity.class, intent);
		ScreenRun.waitFor("the star", () -> "Ann Lee".equals(text(activity, R.id.titleView))
				&& "US".equals(text(activity, R.id.starinfocountry)));
		// Paging works as on the category list: two items on page one, one on page two.
		ScreenRun.waitFor("page one", () -> activity.adapter.getCount() == 2 && activity.gridView.getChildCount() == 2);
		scrollToEnd(activity.gridView);
		ScreenRun.waitFor("page two", () -> activity.adapter.getCount() == 3);
		activity.gridView.getChildAt(0).performClick();
		assertEquals(WebVideoInfoActivity.class.getName(), started(activity));
	}

	@Test
	public void topicListTabsPageAndOpenATopic() throws Exception {
		Intent intent = route(TopicCardType.Topic, -89, "Topics");
		final TopicListActivity activity = run.open(TopicListActivity.class, intent);
		// Three tabs; index 2 is the Kids tab clicked below.
		ScreenRun.waitFor("the tabs", () -> activity.tabContainer.getChildCount() == 3);
		ScreenRun.waitFor("page one", () -> activity.adapter.getCount() == 2 && activity.gridView.getChildCount() == 2);
		scrollToEnd(activity.gridView);
		ScreenRun.waitFor("page two", () -> activity.adapter.getCount() == 3);

		activity.tabContainer.getChildAt(2).performClick(); // Kids
		ScreenRun.waitFor("the kids topics", () -> activity.adapter.getCount() == 1 && activity.gridView.getChildCount() == 1);
		activity.gridView.getChildAt(0).performClick();
		Intent topic = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicContentListActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(2, topic.getIntExtra("topicId", 0));
	}

	@Test
	public void topicEntriesOpenWhatTheyHold() throws Exception {
		Intent intent = route(TopicCardType.Topic, 1, null);
		assertEquals(1, intent.getIntExtra("topic", 0));
		final TopicContentListActivity activity = run.open(TopicContentListActivity.class, intent);
		// The adapter exists only once the entries arrive, so the null check comes first.
		ScreenRun.waitFor("the entries", () -> activity.adapter != null && activity.adapter.getCount() == 4);
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.topicitem_listview);
		// getView builds an entry's view outside the list, and clicking it runs the same handler a
		// tap would. Entry 0 opens a video and entry 2 opens the star with id 1.
		activity.adapter.getView(0, null, list).performClick();
		assertEquals(WebVideoInfoActivity.class.getName(), started(activity));
		activity.adapter.getView(2, null, list).performClick();
		Intent star = shadowOf(activity).getNextStartedActivity();
		assertEquals(StarInfoActivity.class.getName(), star.getComponent().getClassName());
		assertEquals(1, star.getIntExtra("starId", 0));
	}

	@Test
	public void historyFollowsPlayEventsAndClearsFromTheMenu() throws Exception {
		saveHistory(2001, "Harbor Street");
		Intent intent = route(TopicCardType.User, -99, "History");
		final LocalRecordVideoListActivity activity = run.open(LocalRecordVideoListActivity.class, intent);
		ScreenRun.waitFor("the history", () -> activity.adapter.getCount() == 1);
		assertEquals("History", text(activity, R.id.localrecordvideolist_title));

		// a new play position is announced: the list reloads
		saveHistory(1001, "Ocean Tales");
		// Posting the play-position event makes the list reload, and the newest play, 1001, comes
		// first.
		EventBus.getInstance().post("notify_webvideoplayposition_changed", null, null);
		ScreenRun.waitFor("the reloaded history", () -> activity.adapter.getCount() == 2);
		assertEquals(1001, ((WebVideo) activity.adapter.getItem(0)).id);

		// MENU, clear recent: the list empties and so does the stored history
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		final MenuView menu = shown(MenuView.class);
		ScreenRun.waitFor("the menu items", () -> ((ViewGroup) menu.findViewById(R.id.MenuItemLayout)).getChildCount() == 1);
		((ViewGroup) menu.findViewById(R.id.MenuItemLayout)).getChildAt(0).performClick();
		// The list empties as soon as the item is clicked. The stored history is cleared
		// asynchronously, so that part is waited for.
		assertEquals(0, activity.adapter.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyMessage).getVisibility());
		ScreenRun.waitFor("the cleared history", () -> WebVideo.loadPlayHistory().isEmpty());
		assertNull(PlayHistory.loadLatest(2001));
	}

	private static void saveHistory(int id, String title) {
		// Inserts the video if it is absent, then saves progress with the fixed values 60000 and
		// 600000 and two values derived from the id. For example, id 2001 gives 20011 and 200111,
		// so each video's record differs.
		WebVideo video = new WebVideo();
		video.id = id;
		video.title = title;
		WebVideo.insertIfMissing(video);
		PlayHistory.saveProgress(id, "", 60000, 600000, id * 10 + 1, 1, id * 100 + 11, "Episode 1", "");
	}
}
