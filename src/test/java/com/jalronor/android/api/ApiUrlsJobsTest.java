/*
 * Checks the background settings jobs. syncSettings and requestIpInfo run off the test thread and
 * write into ApiUrls' config, so each test polls with waitFor until the expected values appear.
 * The server is started fresh in setUp and stopped in tearDown.
 */
package com.jalronor.android.api;

import static com.jalronor.android.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.jalronor.android.DataTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** Remote settings and the geo lookup, from the replacement server into the app's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiUrlsJobsTest {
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
	public void settingsAreStoredOnlyFromANewerVersion() throws Exception {
		ApiUrls.syncSettings();
		waitFor("settings of version 3", () -> "3".equals(ApiUrls.getConfig("setting_version")) && ApiUrls.getConfigInt("setting_rt", 0) > 0);
		assertEquals("2000", ApiUrls.getConfig("config_accountbind_check_interval"));
		assertEquals("Demo,Mirror", ApiUrls.getConfig("webvideositeorder"));

		// an older block is skipped as a whole, a newer one applied
		ApiUrls.postUpgradeJson("{\"setting\":{\"setting_version\":2,\"pagesize\":\"10\"}}");
		ApiUrls.postUpgradeJson("{\"setting\":{\"setting_version\":4,\"searchpagesize\":\"12\"}}");
		waitFor("version 4 block", () -> "12".equals(ApiUrls.getConfig("searchpagesize")));
		// The wait above only proves the newer block was applied, so the pause gives a late write
		// of the older block time to show before pagesize is checked.
		Thread.sleep(300);
		// "40" is pagesize as the version 3 settings left it, untouched by the version 2 block.
		assertEquals("40", ApiUrls.getConfig("pagesize"));
		assertEquals("4", ApiUrls.getConfig("setting_version"));
	}

	@Test
	public void ipInfoGivesRegionAndProvince() throws Exception {
		ApiUrls.requestIpInfo();
		waitFor("ipinfo stored", () -> "China,Beijing,Beijing,Demo Telecom".equals(ApiUrls.getConfig("config_ipinfo")));
	}
}
