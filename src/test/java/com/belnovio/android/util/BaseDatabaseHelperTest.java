/*
 * Builds a version 1 webvideo.db by hand with the old WebPlayHistory columns and one row, then
 * opens it through DatabaseHelper so its upgrade steps run. It then checks the migrated columns
 * and how query, queryString and execute handle matches, misses and SQL errors.
 */
package com.belnovio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalronor.android.db.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDatabaseHelperTest {

	@Test
	public void version1FileIsUpgradedStepByStepAndQueried() {
		Context context = RuntimeEnvironment.getApplication();
		Utility.setContext(context);
		File path = context.getDatabasePath("webvideo.db");
		path.getParentFile().mkdirs();
		// Opened with the plain platform API and stamped version 1, so DatabaseHelper.openDatabase
		// finds an old file to upgrade instead of creating a new one.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table WebPlayHistory ([Id] INTEGER, [Url] TEXT, [Position] INTEGER, [Duration] INTEGER, [PlayTime] INTEGER, [Season] INTEGER, [Episode] INTEGER)");
		old.execSQL("insert into WebPlayHistory values (5, 'http://a', 10, 20, 30, 1, 2)");
		old.setVersion(1);
		old.close();

		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		// steps 2 (EpisodeId key), 3 (Eid) and 4 (EpisodeTitle/EpisodeDesc) all ran
		ArrayList rows = db.query("select Id,Url,EpisodeId,Eid,EpisodeTitle from WebPlayHistory");
		HashMap row = (HashMap) rows.get(0);
		// The helper returns every column value as a String, even INTEGER columns.
		assertEquals("5", row.get("Id"));
		assertEquals("http://a", row.get("Url"));
		assertEquals("1", row.get("EpisodeId"));
		assertNull(row.get("EpisodeTitle"));

		// execute binds the Object[] as parameters and returns true on success. It returns false
		// on a SQL error instead of throwing, query returns null in that case, and queryString
		// returns null when no row matches.
		assertTrue(db.execute("update WebPlayHistory set Eid=? where Id=?", new Object[] { 9, 5 }));
		assertEquals("9", db.queryString("select Eid from WebPlayHistory where Id=5"));
		assertNull(db.queryString("select Eid from WebPlayHistory where Id=6"));
		assertFalse(db.execute("insert into NoSuchTable values (1)"));
		assertNull(db.query("select * from NoSuchTable"));
		db.close();
	}
}
