/*
 * Drives the search screen through Robolectric. Each test opens SearchActivity with the shared
 * ScreenRun helper and presses on-screen keys by focusing them and sending DPAD_CENTER. It then
 * reads the query back from the activity's inputText. setUp sets the search page size to two
 * before the screen opens, so the paging test can see pages arrive one at a time. tearDown stops
 * the run so no screen outlives its test.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.view.InputCharView;
import com.molibaby.android.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The search screen as the search card (-93) opens it: typing on the on-screen keys searches the
 * server, the results page on as the grid reaches its end, a result opens its details; backspace
 * and clear edit the query, which holds at most 10 characters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchActivityTest {
	/**
	 * Opens the activity and waits on it; stopped after each test.
	 */
	private ScreenRun run;
	private SearchActivity activity;

	@Before
	public void setUp() throws Exception {
		run = new ScreenRun();
		// two results a page; the page size is read once and kept
		ApiUrls.setConfig("searchpagesize", "2");
		// The page size is kept in a static field of ApiUrls, so it is reset to 0 here; otherwise
		// a size cached by an earlier test would win over the "2" set above. Both steps must come
		// before open.
		Field cached = ApiUrls.class.getDeclaredField("cachedSearchPageSize");
		cached.setAccessible(true);
		cached.set(null, 0);
		activity = run.open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
	}

	@After
	public void tearDown() {
		run.stop();
	}

	private void type(String label) {
		// Matches a key among the SearchInputView's descendants only when its whole text equals
		// the label, so "K" never hits a longer label such as the back or clear key.
		View key = ScreenRun.find(activity.findViewById(R.id.SearchInputView),
				view -> view instanceof InputCharView && ((TextView) view).getText().toString().equals(label));
		key.requestFocus();
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private String query() {
		return activity.inputText.getText().toString();
	}

	@Test
	public void typedQueryFindsPagesOnAndOpensAResult() throws Exception {
		type("T");
		assertEquals("T", query());
		// The results view holds the tip at child 0 and the grid at child 1.
		final GridView grid = (GridView) ((ViewGroup) activity.findViewById(R.id.searchResultView)).getChildAt(1);
		// every catalogue title has a "t": six results, two a page
		ScreenRun.waitFor("the first page", () -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
		TextView tip = (TextView) ((ViewGroup) activity.findViewById(R.id.searchResultView)).getChildAt(0);
		assertEquals(String.format(activity.getString(R.string.searchresult_tip), 6), tip.getText().toString());

		// scrolling stops at the end of the grid: the next page is appended
		((AbsListView.OnScrollListener) grid).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 2 + 2 = 4: the second page is appended to the first rather than replacing it.
		ScreenRun.waitFor("the second page", () -> grid.getAdapter().getCount() == 4);

		// a result opens its details
		grid.getChildAt(0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebVideoInfoActivity.class.getName(), next.getComponent().getClassName());
		// The exact id depends on the server's data, so only a positive id is required.
		assertTrue(next.getIntExtra("webVideoId", 0) > 0);
	}

	@Test
	public void queryHoldsTenCharactersAndBackspaceAndClearEditIt() {
		// split("") gives the ten single letters A to J.
		for (String c : "ABCDEFGHIJ".split(""))
			type(c);
		assertEquals("ABCDEFGHIJ", query());
		// an eleventh character takes the last one's place; the same one again is dropped
		type("K");
		assertEquals("ABCDEFGHIK", query());
		type("K");
		assertEquals("ABCDEFGHIK", query());
		// Back and clear are keys in the same view, found by their label strings.
		type(activity.getString(R.string.searchinput_back));
		assertEquals("ABCDEFGHI", query());
		type(activity.getString(R.string.searchinput_clear));
		assertEquals("", query());
	}
}
