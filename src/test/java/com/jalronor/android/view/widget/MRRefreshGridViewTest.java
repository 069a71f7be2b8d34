/*
 * Checks MRRefreshGridView's paging through a RefreshListener. A DPAD_DOWN on the last row, or a
 * scroll settling to idle with the end in view, should call onListLoaded once per outstanding
 * request until onLoadComplete clears it. Pager logs each call as "showLoading/allLoaded", so the
 * assertions read both the order of calls and the flags passed. The key path passes showLoading
 * true and the scroll path passes false. Each grid has three columns of text items in a 600x2000
 * activity and is laid out by idling the main looper.
 */
package com.jalronor.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MRRefreshGridViewTest {
	/**
	 * The test sets allLoaded between calls and expects it echoed back as the second argument of
	 * the grid's next onListLoaded.
	 */
	static final class Pager implements RefreshListener {
		final List<String> calls = new ArrayList<String>();
		boolean allLoaded;

		public void onListLoaded(boolean showLoading, boolean allLoaded) {
			calls.add(showLoading + "/" + allLoaded);
		}

		public boolean isAllLoaded() {
			return allLoaded;
		}
	}

	/**
	 * With three columns, 7 items give rows 0-2, 3-5 and 6 alone, while 6 items give exactly two
	 * full rows.
	 */
	private MRRefreshGridView grid(int items) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MRRefreshGridView grid = new MRRefreshGridView(activity);
		grid.setNumColumns(3);
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < items; i++)
			data.add("item" + i);
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, data));
		activity.setContentView(grid, new FrameLayout.LayoutParams(600, 2000));
		shadowOf(Looper.getMainLooper()).idle();
		return grid;
	}

	private static void down(MRRefreshGridView grid) {
		grid.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
	}

	@Test
	public void downOnLastRowAsksOnceForNextPageUntilLoadCompletes() {
		MRRefreshGridView grid = grid(7);
		Pager pager = new Pager();
		grid.setRefreshListener(pager);

		grid.setSelection(1);
		down(grid); // not on the last row yet: moves down, asks nothing
		assertEquals(0, pager.calls.size());

		// Position 6 is alone on the last row, so a DOWN there is the trigger for a page request.
		grid.setSelection(6);
		down(grid);
		down(grid); // a request is still out
		assertEquals("[true/false]", pager.calls.toString());

		// onLoadComplete clears the outstanding request, and allLoaded is raised before the next
		// DOWN so that call reports true/true.
		grid.onLoadComplete();
		pager.allLoaded = true;
		down(grid);
		assertEquals("[true/false, true/true]", pager.calls.toString());
	}

	@Test
	public void scrollStoppingAtTheEndAsksSilentlyOnceAndReportsTheRange() {
		MRRefreshGridView grid = grid(6);
		Pager pager = new Pager();
		grid.setRefreshListener(pager);
		final List<String> ranges = new ArrayList<String>();
		grid.setImageLoadScrollListener(new ListScrollCallback() {
			public void onRangeChanged(int first, int last) {
				ranges.add(first + "-" + last);
			}

			public void onScrollEnd() {
			}

			public void onScrollState(AbsListView view, int state) {
				ranges.add("state" + state);
			}
		});
		// The arguments are first visible 0, six visible and six in total, so the last visible
		// item (5) is the final one.
		grid.onScroll(grid, 0, 6, 6); // everything on screen: the end is visible
		grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second idle change finds a request already out and asks nothing, which leaves a
		// single silent false/false call.
		grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("[false/false]", pager.calls.toString());

		grid.loadNextPage(); // last visible 5, 3 columns: two rows from 2
		// Both idle changes are forwarded to onScrollState (state 0 is SCROLL_STATE_IDLE) before
		// loadNextPage reports its range.
		assertEquals("[state0, state0, 2-8]", ranges.toString());
	}
}
