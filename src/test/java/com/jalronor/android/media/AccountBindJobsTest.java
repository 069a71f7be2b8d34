/*
 * Follows AccountBindManager through binding. The test gets a code from the device binding URL,
 * hands it to the manager, schedules a check at once, and watches the status values the listener
 * receives. Binding is done by calling the server's binding action with that code. Statuses 2 and
 * 4 must then appear, and a queued command must change a setting. release() ends the manager's
 * work.
 */
package com.jalronor.android.media;

import static com.jalronor.android.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnovio.android.net.util.HttpRequest;
import com.jalronor.android.DataTestSupport;
import com.jalronor.android.api.ApiUrls;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** Account binding: polling until the code is bound, then the channel sync and remote commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountBindJobsTest {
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
	public void pollsWhileUnboundThenSyncsAndRunsCommands() throws Exception {
		// A 200 ms interval lets several checks run within the one-second idle below.
		ApiUrls.setConfig("config_accountbind_check_interval", "200");
		// A copy-on-write list, because the listener is called from the manager's side while the
		// test reads it.
		final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
		AccountBindManager manager = new AccountBindManager(new StatusListener() {
			public void onStatus(int status) { statuses.add(Integer.valueOf(status)); }
		});
		String code = HttpRequest.httpRequestJSONObject(ApiUrls.getDeviceBindingUrl()).getString("code");
		manager.setBindUrl(code);
		manager.scheduleCheck(0);

		// status 106 while nobody has bound the code: the check repeats
		DataTestSupport.idleFor(1000);
		// No status is reported while the code stays unbound.
		assertTrue(statuses.toString(), statuses.isEmpty());
		// action=3 with a user id binds the code on the server; status 0 is the reply expected on
		// success.
		JSONObject bound = HttpRequest.httpRequestJSONObject("http://" + server.address() + "/api/binding.aspx?action=3&userid=viewer&code=" + code);
		assertEquals(0, bound.getInt("status"));
		waitFor("bound", () -> statuses.contains(2));

		// then the sync poll fetches the user's channels and takes the queued command
		waitFor("channels synced", () -> statuses.contains(4));
		assertTrue(FavoriteStore.getInstance().findChannel("u1") != null);
		// The command is queued for this code; its argument is a key and a value, which must end
		// up in ApiUrls' config.
		server.queueCommand(code, "setting", "bind_test_key,42");
		waitFor("remote setting", () -> "42".equals(ApiUrls.getConfig("bind_test_key")));
		manager.release();
	}
}
