/*
 * Opens SQLite databases by name through a shared base helper and runs statements on them, with
 * the app's own tables kept in mreliplayer.db. Each open creates a new helper that the caller must
 * close, and openDatabase returns null when Utility has no Context, so callers must check for it.
 * For mreliplayer.db, onCreate builds the schema in SQL. main.db and webvideo.db instead get their
 * first contents copied from bundled raw resources, which closeAll triggers. onUpgrade applies
 * per-version changes to webvideo.db's WebPlayHistory table.
 */
package com.jalronor.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.belnovio.android.util.BaseDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class DatabaseHelper extends BaseDatabaseHelper {
	/**
	 * File name under the app's database directory; it selects which schema onCreate builds, which
	 * raw resource is copied and which upgrade steps run.
	 */
	private String databaseName;

	/**
	 * Private, so instances come only from openDatabase, which checks the Context first.
	 */
	private DatabaseHelper(String name) {
		super(Utility.getContext(), name);
		this.databaseName = name;
	}
	
	/**
	 * Every call opens a fresh helper on mreliplayer.db; the caller owns it, must close it and
	 * must handle null when no Context is available.
	 */
	public static DatabaseHelper openDefault() {
		return openDatabase("mreliplayer.db");
	}
	
	public static DatabaseHelper openDatabase(String name) {
        if (Utility.getContext() == null) {
            Utility.LogD("event", "instance is null");
            return null;
        } else return new DatabaseHelper(name);
	}
	
	/**
	 * Closes mreliplayer.db's writable connection while holding the lock shared through the base
	 * helper. It then makes sure main.db and webvideo.db exist on disk, copying them from raw
	 * resources if their files are missing. Failures while closing are only printed, so the later
	 * steps still run.
	 */
	public static void closeAll() {
		DatabaseHelper db = openDatabase("mreliplayer.db");
		if(db!=null) {
			synchronized (lock) {
				try {
					SQLiteDatabase database = db.getWritableDatabase();
					if (database != null) {
						try {
							database.close();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			// The helper itself is closed after the lock is released, in addition to the database
			// closed inside the lock.
			db.close();
		}
		db = openDatabase("main.db");
		if(db!=null) {
			db.createDatabaseIfMissing();
			db.close();
		}
		db = openDatabase("webvideo.db");
		if(db!=null) {
			db.createDatabaseIfMissing();
			db.close();
		}
	}
	
	/**
	 * Runs one write statement on mreliplayer.db through a short-lived helper and returns
	 * execute's result, or false when no database could be opened. A null args selects the
	 * overload without bind arguments, as in executeUpdate("delete from Config", null).
	 */
	public static boolean executeUpdate(String sql, Object[] args) {
		DatabaseHelper db = openDatabase("mreliplayer.db");
		if(db!=null) {
			boolean ret = true;
			if(args!=null) {
				ret = db.execute(sql, args);
			}
			else{
				ret = db.execute(sql);
			}
			db.close();
			return ret;
		}
		return false;
	}
	
	// On first use, creates the database file and fills it from the bundled raw resource.
	private void createDatabaseIfMissing() {
		Context ctx = Utility.getContext();
		if(ctx!=null) {
			String dbpath = ctx.getDatabasePath(databaseName).getAbsolutePath();
			Utility.LogD("Debug", "dbfile = " + dbpath);
			File dbfile = new File(dbpath);
			// Only a missing file leads to a copy, so an existing database is not overwritten
			// here. Opening and closing the helper first lets it create the file, which
			// copyRawDatabase then writes over. Any exception is swallowed, leaving the file as
			// the open left it.
			if(!dbfile.exists()) {
				try {
					SQLiteDatabase db = getReadableDatabase();
					db.close();
					
					copyRawDatabase();
				}catch(Exception e) {
					
				}
			}
		}
	}
	
	private void copyRawDatabase() {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			Context ctx = Utility.getContext();
			if(ctx!=null) {
				String dbpath = ctx.getDatabasePath(databaseName).getAbsolutePath();
				int resId = 0;
				if("main.db".equals(databaseName)) {
					resId = R.raw.main;
				}else if("webvideo.db".equals(databaseName)) {
					resId = R.raw.webvideo;
				}
				in = ctx.getResources().openRawResource(resId);
				out = new FileOutputStream(dbpath);
				byte[] buffer = new byte[8192];
				int bytesRead;
				// read returns -1 at end of stream, which ends the loop. Each pass writes only the
				// bytes actually read, so a last partial chunk of 1000 bytes writes 1000, not
				// 8192.
				while ((bytesRead = in.read(buffer)) > 0) {
				  out.write(buffer, 0, bytesRead);
				}
			}
			
		} catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        // Closing happens in finally so a failed copy still releases the streams; errors are
	        // only printed and the method returns normally either way.
	        try {
				if (out != null) {
				  out.close();
				}
				if (in != null) {
				  in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	       
	    }
	}
	
	/**
	 * Builds tables only for mreliplayer.db: eight of them, each keyed by an autoincrement Id. For
	 * other names it creates nothing, leaving their contents to the raw-resource copy.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		if(databaseName.equals("mreliplayer.db")) {
		    String createSQL = "create table Config ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,[Name] TEXT NOT NULL,[Value] TEXT NULL )";
			db.execSQL(createSQL);
			createSQL="create table VideoFile ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,[FileName] TEXT NOT NULL, [FolderPath] TEXT NOT NULL, [Duration] INTEGER NULL,[FileSize] TEXTS NOT NULL,[Sample] TEXT NULL,[PlayPosition] INTEGER NULL, [MediaInfo] TEXT NULL )";
			db.execSQL(createSQL);
			createSQL="create table VideoFormat ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,[Ext] TEXT NOT NULL)";
			db.execSQL(createSQL);
			createSQL="create table RecentVideoFile ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,[FileName] TEXT NOT NULL,[Duration] INTEGER NULL,[FileSize] TEXTS NOT NULL,[Sample] TEXT NULL,[PlayPosition] INTEGER NULL , [MediaInfo] TEXT NULL, [Subtitle] TEXT NULL ,[Decode] INTEGER NULL)";
			db.execSQL(createSQL);
			createSQL="create table VideoFolder ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,[FileName] TEXT NOT NULL,[FileCount] INTEGER NOT NULL,[Duration] INTEGER NULL,[FileSize] TEXTS NOT NULL,[Sample] TEXT NULL )";
			db.execSQL(createSQL);
			createSQL="create table ShotCut ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,[Title] TEXT NOT NULL,[Resource] TEXT,[Type] INTEGER NOT NULL,[Child] INTEGER NOT NULL,[Extra] TEXTS)";
			db.execSQL(createSQL);
			createSQL="create table SambaDevice ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,[Path] TEXT NOT NULL)";
			db.execSQL(createSQL);
			createSQL="create table Clouddisk ([Id] INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,[ClouddiskId] TEXT NOT NULL,[Name] TEXT NOT NULL,[Url] TEXT NOT NULL,[Type] TEXT NOT NULL,[Logo] TEXT NOT NULL)";
			db.execSQL(createSQL);
		}
	}

	/**
	 * Applies the change for exactly one version per call, because each case ends in break rather
	 * than falling through. Bringing a database from version 1 to 4 therefore needs calls with 2,
	 * 3 and 4 in turn. Every step touches only webvideo.db.
	 */
	@Override
	protected final void onUpgrade(SQLiteDatabase db, int version) {
		switch(version) {
		case 2:
			if("webvideo.db".equals(databaseName)) {
				// SQLite's ALTER TABLE cannot add a primary-key column, so the table is rebuilt.
				// It is renamed aside, recreated with EpisodeId as autoincrement key, its rows
				// copied so each gets a new EpisodeId, and the old table dropped. The hasColumn
				// check makes this a no-op on an already rebuilt table.
				if(!hasColumn(db, "WebPlayHistory", "EpisodeId")) {
					db.execSQL("alter table WebPlayHistory rename to temp_WebPlayHistory");
					db.execSQL("create table WebPlayHistory ([Id] INTEGER, [Url] TEXT, [Position] INTEGER, [Duration] INTEGER, [PlayTime] INTEGER,[Season] INTEGER NOT NULL DEFAULT '0', [Episode] INTEGER NOT NULL DEFAULT '0', [EpisodeId] INTEGER PRIMARY KEY AUTOINCREMENT)");
					db.execSQL("insert into WebPlayHistory(Id,Url,Position,Duration,PlayTime,Season,Episode) select Id,Url,Position,Duration,PlayTime,Season,Episode from temp_WebPlayHistory");
					db.execSQL("drop table temp_WebPlayHistory");
				}
			}
			break;
		case 3:
			// These steps have no column check, so each must run only on a table that lacks the
			// columns, or execSQL fails on the duplicate column.
			if("webvideo.db".equals(databaseName)) {
				db.execSQL("alter table WebPlayHistory add column Eid INTEGER");
			}
			break;
		case 4:
			if("webvideo.db".equals(databaseName)) {
				db.execSQL("alter table WebPlayHistory add column EpisodeTitle TEXT");
				db.execSQL("alter table WebPlayHistory add column EpisodeDesc TEXT");
			}
			break;
		}
	}
}
