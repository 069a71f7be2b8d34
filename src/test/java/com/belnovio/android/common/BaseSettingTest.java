/*
 * Robolectric test of BaseSetting's config store. It checks that values set before any database
 * exists are kept and written once a provider supplies one, and that repeated sets update one
 * Config row. It also checks how the string, int and boolean getters fall back to defaults, and
 * that the install UUID stays stable. setUp clears BaseContentProvider.Default and the static
 * _configs field, so each test starts with no provider and nothing cached.
 */
package com.belnovio.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnovio.android.net.share.SambaAuthorizeManager.SambaAuthorizeCallback;
import com.belnovio.android.util.BaseDatabase;
import com.belnovio.android.util.Utility;
import com.jalronor.android.db.DatabaseHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseSettingTest {

	/** The app's settings database, as AppContentProvider hands it out. */
	static final class DbProvider extends BaseContentProvider {
		/**
		 * Only getDB does real work, returning the default DatabaseHelper database; the other
		 * members return null, empty or zero.
		 */
		public String[] getDownloading(int id) { return null; }
		public String getFilePathById(int id) { return ""; }
		public BaseDatabase getDB() { return DatabaseHelper.openDefault(); }
		public int getCacheManager() { return 0; }
		public InputStream getSmbConf() { return null; }
		public void loadPlayerLibrary() { }
		public void showSambaAuthoDialog(Context context, String path, SambaAuthorizeCallback callback) { }
		public void showSambaErrorDialog(Context context, int errorCode, Runnable retry) { }
	}

	@Before
	public void setUp() throws Exception {
		Utility.setContext(RuntimeEnvironment.getApplication());
		BaseContentProvider.Default = null;
		// _configs is a private static field, so it is reset by reflection, and null is passed as
		// the instance because the field is static.
		Field configs = BaseSetting.class.getDeclaredField("_configs");
		configs.setAccessible(true);
		configs.set(null, null);
	}

	private static ArrayList configRows(String name) {
		// Opens its own connection and reads the Config table directly, so the assertions see what
		// was written, not BaseSetting's in-memory values.
		DatabaseHelper db = DatabaseHelper.openDefault();
		ArrayList rows = db.query("select Value from Config where Name=?", new String[] { name });
		db.close();
		return rows;
	}

	@Test
	public void settingsPersistInConfigTableAndDefaultsApply() {
		// set before the database is handed in: kept in memory, written once it is
		BaseSetting.setConfig("early", "1");
		assertEquals("1", BaseSetting.getConfig("early"));
		BaseContentProvider.Default = new DbProvider();
		assertEquals("1", BaseSetting.getConfig("early"));
		assertEquals("1", ((HashMap) configRows("early").get(0)).get("Value"));

		// a second set updates the one row
		BaseSetting.setConfig("loglevel", "34");
		BaseSetting.setConfig("loglevel", "5");
		ArrayList rows = configRows("loglevel");
		// Two sets of the same name must leave exactly one row, holding the later value.
		assertEquals(1, rows.size());
		assertEquals("5", ((HashMap) rows.get(0)).get("Value"));
		assertEquals("5", BaseSetting.getConfig("loglevel", "345"));

		// defaults
		assertNull(BaseSetting.getConfig("missing"));
		assertEquals("345", BaseSetting.getConfig("missing", "345"));
		assertEquals(50, BaseSetting.getConfigInt("missing", 50));
		BaseSetting.setConfig("pagesize", "x");
		// A non-numeric stored value makes getConfigInt return the default.
		assertEquals(40, BaseSetting.getConfigInt("pagesize", 40));
		BaseSetting.setConfig("pagesize", "20");
		assertEquals(20, BaseSetting.getConfigInt("pagesize", 40));
		assertTrue(BaseSetting.getConfigBoolean("missing", true));
		// The one-argument boolean getter defaults to false.
		assertFalse(BaseSetting.getConfigBoolean("missing"));
		BaseSetting.setConfig("NetworkConfig", String.valueOf(false));
		// A stored false wins over a true default.
		assertFalse(BaseSetting.getConfigBoolean("NetworkConfig", true));
		BaseSetting.setConfig("newvideoinfo", "1");
		// A stored "1" reads as true.
		assertTrue(BaseSetting.getConfigBoolean("newvideoinfo", false));

		// the install's UUID is made once and kept
		String uuid = BaseSetting.getMyUUID();
		assertEquals(uuid, BaseSetting.getMyUUID());
		assertEquals(uuid, ((HashMap) configRows("config_uuid").get(0)).get("Value"));
		// With nothing set, the build type is expected to be Official.
		assertEquals(BuildType.Official, BaseSetting.getBuildType());
	}
}
