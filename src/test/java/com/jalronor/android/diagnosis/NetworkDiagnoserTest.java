/*
 * Runs NetworkDiagnoser's steps against the local server and collects results and log lines
 * through its listener. onTitle points serverdomain at the server as each step begins. start() is
 * used as a blocking call: its results are read as soon as it returns.
 */
package com.jalronor.android.diagnosis;

import static org.junit.Assert.assertTrue;

import android.util.SparseBooleanArray;

import com.jalronor.android.DataTestSupport;
import com.jalronor.android.api.ApiUrls;
import com.molibaby.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** The five diagnosis steps against the replacement server (outside hosts pointed at 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkDiagnoserTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = DataTestSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void eachStepReportsItsResult() throws Exception {
		// A one-element array lets the anonymous listener store the results in a final local.
		final SparseBooleanArray[] results = new SparseBooleanArray[1];
		final StringBuilder log = new StringBuilder();
		NetworkDiagnoser diagnoser = new NetworkDiagnoser();
		diagnoser.setListener(new DiagnosisListener() {
			public void onTitle(int item) {
				// step 4 looks the server domain up by name: "127.0.0.1:port" would go to DNS
				ApiUrls.setConfig("serverdomain", item == R.string.faultdiagnosis_test4 ? "127.0.0.1" : server.address());
			}
			public void onSubtitle(int item) { }
			public void onResults(SparseBooleanArray r) { results[0] = r; }
			public void onLog(String line) { log.append(line).append('\n'); }
		});
		diagnoser.start();
		// Only steps 2 and 5 must pass. The log is the failure message, so a failed step shows
		// what was tried.
		assertTrue(log.toString(), results[0].get(R.string.faultdiagnosis_test2));
		assertTrue(log.toString(), results[0].get(R.string.faultdiagnosis_test5));
		// The log must show the tvnav request made to the server's address and port.
		assertTrue(log.toString(), log.indexOf("try to request http://" + server.address() + "/moli20/moli-tv/tvnav?_tag=1") >= 0);
	}
}
