/*
 * Runs the network diagnosis through the activity's package-visible views. The start button begins
 * the run and turns into a cancel button. The status text is sampled on each looper slice to
 * collect the step titles, and the result panel appearing ends the wait. Retest brings the speed
 * panel back, a second start press cancels, which shows the results, and the stop button finishes
 * the activity.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.molibaby.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The network diagnosis screen as the home's setting card -95 opens it: the five steps are shown
 * one after another, then their results; retest starts again, the start button then cancels, and
 * Finish closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NetworkTestActivityTest {
	private ScreenRun run;

	@Before
	public void setUp() throws Exception {
		run = new ScreenRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void stepsShowAsTheyRunThenResultsRetestAndFinish() throws Exception {
		final NetworkTestActivity activity = run.open(NetworkTestActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NetworkTestActivity.class));
		assertEquals(activity.getString(R.string.faultdiagnosis_test), activity.statusText.getText().toString());

		activity.startButton.performClick();
		assertEquals(activity.getString(R.string.cancel), activity.startButton.getText().toString());
		final List<String> titles = new ArrayList<String>();
		// A title is added only when it differs from the last one recorded, so a step seen over
		// many polls is listed once.
		ScreenRun.waitFor("the results", () -> {
			String title = activity.statusText.getText().toString();
			if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title))
				titles.add(title);
			return activity.resultPanel.getVisibility() == View.VISIBLE;
		});
		List<String> expected = new ArrayList<String>();
		for (int id : new int[] { R.string.faultdiagnosis_test1, R.string.faultdiagnosis_test2, R.string.faultdiagnosis_test3,
				R.string.faultdiagnosis_test4, R.string.faultdiagnosis_test5 })
			expected.add(activity.getString(id));
		// containsAll accepts extra titles and any order, as long as every step title was seen at
		// least once.
		assertTrue(titles.toString(), titles.containsAll(expected));
		assertEquals(View.GONE, activity.speedPanel.getVisibility());
		// with the settings on 127.0.0.1 (the replacement server) all five steps pass
		for (ImageView icon : new ImageView[] { activity.iconNetwork, activity.iconWifi, activity.iconMobile, activity.iconServer, activity.iconCheck })
			assertEquals(R.drawable.imge_duihao, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

		activity.retryButton.performClick();
		assertEquals(View.VISIBLE, activity.speedPanel.getVisibility());
		assertEquals(View.GONE, activity.resultPanel.getVisibility());
		// during a run the start button cancels it: the results so far are shown at once
		activity.startButton.performClick();
		ScreenRun.waitFor("the results after cancelling", () -> activity.resultPanel.getVisibility() == View.VISIBLE);

		activity.stopButton.performClick();
		assertTrue(activity.isFinishing());
	}
}
