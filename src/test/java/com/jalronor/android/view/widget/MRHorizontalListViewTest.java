/*
 * Builds a ten-item horizontal row in a Robolectric activity and checks scrollToPosition,
 * scrollByOffset and DPAD_RIGHT selection against fixed scroll offsets and a log of selected
 * positions. The listener is attached before the adapter, and the main looper is idled after
 * setContentView. That way layout has already run, and the first selection (item 0) is in the log
 * before any scrolling starts.
 */
package com.jalronor.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MRHorizontalListViewTest {

	@Test
	public void scrollsToPositionsAndKeepsTheSelectedItemOnScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < 10; i++)
			data.add("topic" + i);
		// Each item is 100 px wide, as TopicItemAdapter sizes them; the row shows 3.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(parent.getContext());
				view.setText(getItem(position));
				// A fixed width means item i starts at x = i * 100, which is where
				// scrollToPosition is expected to put the row's left edge.
				view.setLayoutParams(new MRHorizontalListView.LayoutParams(100, 80));
				return view;
			}
		};
		MRHorizontalListView list = new MRHorizontalListView(activity);
		final List<Integer> selected = new ArrayList<Integer>();
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selected.add(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		list.setAdapter(adapter);
		activity.setContentView(list, new FrameLayout.LayoutParams(300, 80));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[0]", selected.toString());

		list.scrollToPosition(4);
		// Item 4 starts at 4 * 100 = 400, and 400 is within the 700 maximum, so no clamping
		// applies.
		assertEquals(400, list.getScrollX());
		list.scrollToPosition(9); // the row cannot scroll past its end: 1000 - 300
		assertEquals(700, list.getScrollX());
		// 700 - 650 leaves 50: the offset is expected to be applied as given, not snapped to an
		// item edge.
		list.scrollByOffset(-650);
		assertEquals(50, list.getScrollX());
		// Returning to 0 gives the key steps below a known starting offset, with item 0 still
		// selected.
		list.scrollToPosition(0);

		KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Each DPAD_RIGHT is expected to move the selection one item and report it, giving 1, 2
		// and 3 after the initial 0.
		for (int i = 0; i < 3; i++)
			list.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
		assertEquals("[0, 1, 2, 3]", selected.toString());
		assertSame(list.getChildAt(3), list.getSelectedView());
		// Item 3's right edge is at 400 and the row shows 300, so the smallest scroll that shows
		// it whole is 400 - 300 = 100.
		assertEquals(100, list.getScrollX()); // item 3 (300..400) brought fully into view
	}
}
