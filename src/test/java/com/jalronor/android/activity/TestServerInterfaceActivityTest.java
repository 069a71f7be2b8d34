/*
 * Opens the API self-test screen and waits until its list of sixteen requests exists and the last
 * one has its result. Then every item must have a result and no sourceInfo, and the list adapter
 * must show all sixteen. Selected items are checked by position: 7 is the search request, 9 the
 * topic list, 10 the topic item list.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.molibaby.android.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The API self-test screen as the Dev build's setting 5015 (or the server's testapi command)
 * opens it: its requests go out one after another against the server, each shown with its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TestServerInterfaceActivityTest {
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
	public void chainedRequestsEachShowTheirResult() throws Exception {
		final TestServerInterfaceActivity activity = run.open(TestServerInterfaceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TestServerInterfaceActivity.class));
		// pendingRequests is read on the test thread while the screen fills it, so null and the
		// size are checked before index 15 is read.
		ScreenRun.waitFor("every request answered", () -> activity.pendingRequests != null && activity.pendingRequests.size() == 16
				&& ((TestServerItem) activity.pendingRequests.get(15)).resultReady);
		// Failures are collected rather than stopping at the first, so one assertion reports them
		// all.
		StringBuilder failed = new StringBuilder();
		for (Object o : activity.pendingRequests) {
			TestServerItem item = (TestServerItem) o;
			assertTrue(item.title, item.resultReady);
			// A non-null sourceInfo marks a failed request.
			if (item.sourceInfo != null)
				failed.append(item.title).append(": ").append(item.sourceInfo).append('\n');
		}
		assertEquals("", failed.toString());
		TestServerItem search = (TestServerItem) activity.pendingRequests.get(7);
		assertEquals(activity.getString(R.string.testinterface_interfacename_webvideosearchurl), search.title);
		// The item's text must begin with the success string; the same text is the failure
		// message.
		assertTrue(search.toString(), search.toString().startsWith(activity.getString(R.string.testinterface_requestsuccess)));
		assertTrue(search.toString(), search.requestResult.contains("totalCount: "));
		assertEquals(16, activity.listView.getAdapter().getCount());

		// each topic row is read by its own request and check; the video list reply has what its check reads
		TestServerItem list = (TestServerItem) activity.pendingRequests.get(9), items = (TestServerItem) activity.pendingRequests.get(10);
		assertEquals(activity.getString(R.string.testinterface_interfacename_topicslisturl) + " totalCount: 3    resultCount: 3", list.title + " " + list.requestResult);
		assertEquals(activity.getString(R.string.testinterface_interfacename_topicitemlisturl) + " resultCount: 4", items.title + " " + items.requestResult);
		// Items 6, 8 and 9 hold per-check error lists in errorInfoMap; every list must be empty.
		for (int i : new int[] { 6, 8, 9 })
			for (Object errors : ((TestServerItem) activity.pendingRequests.get(i)).errorInfoMap.values())
				assertEquals(activity.pendingRequests.get(i).toString(), 0, ((List<?>) errors).size());
	}
}
