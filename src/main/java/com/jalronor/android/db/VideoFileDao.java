/*
 * Maps rows of mreliplayer.db's VideoFile, RecentVideoFile, VideoFolder and VideoFormat tables to
 * and from LocalFile objects. Reads go through a short-lived default helper and turn each row's
 * column map into a LocalFile with toVideoItem. File queries drop rows whose Id is negative, and
 * removeFile relies on that by negating an Id instead of deleting the row. addRecentFile ties the
 * tables together: it inserts a VideoFile row for a path found in neither table, then replaces the
 * path's RecentVideoFile row with a fresh one that keeps the earlier play position. The format
 * list is seeded with a built-in set when its table is found empty.
 */
package com.jalronor.android.db;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.LocalFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public final class VideoFileDao {
	/**
	 * Returns the row with the smallest Id above the given one, or null past the end. With Ids 3
	 * and 5 plus a removed -4, id 3 yields 5.
	 */
	public static LocalFile findNextFile(int id) {
		ArrayList<LocalFile> files = queryFiles("select * from VideoFile where Id>? order by Id asc LIMIT 1", new String[] { String.valueOf(id) });
		if (files != null && files.size() > 0) {
			return files.get(0);
		}
		return null;
	}

	/**
	 * Searches both tables in one union query on exact FileName and returns the first row, so a
	 * hit may come from either table. Both selects name the same seven columns, as a union
	 * requires.
	 */
	public static LocalFile findFileByName(String path) {
		ArrayList<LocalFile> files = queryFiles("select [Id],[FileName],[Duration],[FileSize],[Sample],[PlayPosition],[MediaInfo] from VideoFile where FileName=?" +
				" union all select [Id],[FileName],[Duration],[FileSize],[Sample],[PlayPosition],[MediaInfo] from RecentVideoFile where FileName=?", new String[] { String.valueOf(path), String.valueOf(path) });
		if (files != null && files.size() > 0) {
			return files.get(0);
		}
		return null;
	}

	/**
	 * Copies only the columns present in the row, leaving other fields as LocalFile sets them, so
	 * one converter serves every query here. Several columns land in fields with other names:
	 * Duration in sortIndex, Sample in displayName, MediaInfo in metaPath, Id in priority, Decode
	 * in state, FileCount in mediaType.
	 */
	private static LocalFile toVideoItem(HashMap props, boolean directory) {
		LocalFile file = new LocalFile();
		
		if (props.containsKey("FileName")) {
			file.path = (String) props.get("FileName");
		}
		if (props.containsKey("FileSize")) {
			file.size = Utility.parseLong(props.get("FileSize"));
		}
		if (props.containsKey("Duration")) {
			file.sortIndex = Utility.parseInt(props.get("Duration"));
		}
		if (props.containsKey("PlayPosition")) {
			file.position = Utility.parseInt(props.get("PlayPosition"));
		}
		if (props.containsKey("Sample")) {
			file.displayName = (String) props.get("Sample");
		}
		if (props.containsKey("MediaInfo")) {
			file.metaPath = (String) props.get("MediaInfo");
		}
		if (props.containsKey("Id")) {
			file.priority = Utility.parseInt(props.get("Id"));
		}
		if (props.containsKey("Decode")) {
			file.state = Utility.parseInt(props.get("Decode"));
		}
		if (props.containsKey("Subtitle")) {
			file.subtitle = (String) props.get("Subtitle");
		}
		if (props.containsKey("FileCount")) {
			file.mediaType = Utility.parseInt(props.get("FileCount"));
		}
		file.directory = directory;
		return file;
	}

	/**
	 * Id>0 already leaves out removed rows; the FileName order is what VideoFileCache.getFiles
	 * keeps.
	 */
	public static ArrayList<LocalFile> listFiles() {
		return queryFiles("select * from VideoFile where Id>0 order by FileName", null);
	}

	/**
	 * The helper is closed right after the query and the rows are converted afterwards. A row
	 * whose Id gives a negative priority is dropped, which hides removed VideoFile rows from every
	 * file lookup that uses this method. When the database cannot be opened, an empty list is
	 * returned, not null.
	 */
	private static ArrayList<LocalFile> queryFiles(String sql,
			String[] conditionArgs) {
		ArrayList<LocalFile> files = new ArrayList<LocalFile>();
		DatabaseHelper db = DatabaseHelper.openDefault();
		if (db != null) {
			ArrayList list = db.query(sql, conditionArgs);
			db.close();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					HashMap map = (HashMap) list.get(i);
					LocalFile file = toVideoItem(map, false);
					if (file.priority >= 0)	files.add(file);
				}
			}
		}
		return files;
	}

	/**
	 * Updates only RecentVideoFile; the PlayPosition column of VideoFile is not touched.
	 */
	public static boolean updatePlayPosition(String path, int position) {
		return DatabaseHelper.executeUpdate("update RecentVideoFile set PlayPosition=? where FileName=?", new Object[] { position, path });
	}

	public static boolean addRecentFile(String path, String subtitle, int decode) {
		LocalFile file = findFileByName(path);
		boolean archived = false;
		// A path found in neither table is built with LocalFile.fromPath; if that gives null,
		// nothing is written and false is returned.
		if (file == null) {
			file = LocalFile.fromPath(path);
			if(null==file)
				return archived;
		} else {
			archived = true;
		}

		// For a known path, the old recent row's position is carried over and the old row deleted.
		// The insert below then replaces it with a new, higher autoincrement Id instead of adding
		// a duplicate.
		if (archived) {
			LocalFile recent = findRecentFile(path);
			if (recent != null) {
				file.position = recent.position;
			}
			DatabaseHelper.executeUpdate(
					"delete from RecentVideoFile where FileName=?",
					new Object[] { path });
		} else {
			// New paths first get a VideoFile row, so later lookups by name find them there as
			// well.
			ArrayList<LocalFile> files = new ArrayList<LocalFile>();
			files.add(file);

			insertFiles(files);
		}
		// The bind values follow the column order of the insert. The method's result is this
		// insert's result alone, not that of the earlier delete or insert.
		Object[] arrayOfObject = new Object[8];
		arrayOfObject[0] = file.path;
		arrayOfObject[1] = file.size;
		arrayOfObject[2] = file.sortIndex;
		arrayOfObject[3] = file.displayName;
		arrayOfObject[4] = file.metaPath;
		arrayOfObject[5] = file.position;
		arrayOfObject[6] = subtitle;
		arrayOfObject[7] = decode;
		return DatabaseHelper
				.executeUpdate(
						"insert into RecentVideoFile (FileName, FileSize, Duration, Sample, MediaInfo, PlayPosition, Subtitle , Decode) values (?,?,?,?,?,?,?,?)",
						arrayOfObject);

	}

	/**
	 * One helper serves the whole batch. Each row gets FolderPath from getParentPath, PlayPosition
	 * 0 written into the SQL itself, and null Sample and MediaInfo. Returns true once the database
	 * opened, whatever each execute returned.
	 */
	private static boolean insertFiles(ArrayList<LocalFile> files) {
		DatabaseHelper db = DatabaseHelper.openDefault();
		if (db != null) {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				LocalFile file = files.get(i);
				String parentPath = file.getParentPath();
				db.execute(
								"insert into VideoFile (FileName, FolderPath, FileSize, Duration, Sample, MediaInfo, PlayPosition) values (?,?,?,?,?,?,0)",
								new Object[] { file.path, parentPath,
										file.size, file.sortIndex, null, null });
			}

			db.close();
			return true;
		}
		return false;
	}

	/**
	 * select * also brings Subtitle and Decode, which toVideoItem maps into subtitle and state.
	 */
	public static LocalFile findRecentFile(String path) {
		ArrayList<LocalFile> files = queryFiles("select * from RecentVideoFile where FileName=?",
					new String[] { String.valueOf(path) });
		if (files != null && files.size() > 0) {
			return files.get(0);
		}
		return null;
	}

	/**
	 * Marks every row as a directory and, unlike queryFiles, keeps every row regardless of Id.
	 * FileCount lands in mediaType, which VideoFileCache.refreshFolders compares against.
	 */
	public static ArrayList<LocalFile> listFolders() {
		ArrayList<LocalFile> folders = new ArrayList<LocalFile>();
		DatabaseHelper db = DatabaseHelper.openDefault();
		if (db != null) {
			ArrayList list = db.query("select * from VideoFolder");
			db.close();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					HashMap map = (HashMap) list.get(i);
					LocalFile file = toVideoItem(map, true);
					folders.add(file);
				}
			}
		}
		return folders;
	}

	/**
	 * Soft-deletes a VideoFile row: id 7 becomes -7, so listFiles and findNextFile stop returning
	 * it while its data stays in the table. Its recent-play rows are deleted by path. The file
	 * cache is cleared and true is returned even when no row had that id.
	 */
	public static boolean removeFile(int id) {
		LocalFile removed = null;
		ArrayList<LocalFile> files = queryFiles("select [Id],[FileName],[Duration],[FileSize],[Sample],[PlayPosition],[MediaInfo] from VideoFile where Id=?", new String[] { String.valueOf(id) });
		if (files != null && files.size() > 0) {
			removed = files.get(0);
		}
		
		if (removed != null) {
			// Negating the id hides the row from queries that only keep ids >= 0.
			DatabaseHelper.executeUpdate("update VideoFile set Id=-Id where Id=?", new Object[] { id });
			DatabaseHelper.executeUpdate("delete from RecentVideoFile where FileName=?", new Object[] { removed.path });
		}

		VideoFileCache.invalidate();

		return true;
	}

	/**
	 * Reads extensions from VideoFormat in sorted order, and the TreeSet drops repeats. An empty
	 * table falls back to defaultFormats, which also stores the set, so later calls read from the
	 * table. "dat" is removed from the returned set on both paths, although the defaults store it
	 * in the table.
	 */
	public static TreeSet listFormats() {
		TreeSet formats = new TreeSet();
		DatabaseHelper db = DatabaseHelper.openDefault();
		if (db != null) {
			ArrayList list = db.query("select Ext from VideoFormat order by Ext");
			db.close();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					HashMap map = (HashMap) list.get(i);
					String format = (String) map.get("Ext");
					if (!formats.contains(format)) {
						formats.add(format);
					}
				}
			}
		}
		if (formats.size() == 0) {
			formats = defaultFormats();
		}
		if (formats.contains("dat")) {
			formats.remove("dat");
		}
		return formats;
	}

	/**
	 * Built-in extension set, also inserted row by row into VideoFormat through one helper. If the
	 * database cannot be opened, the set is still returned but nothing is stored, so the next
	 * listFormats call falls back here again.
	 */
	private static TreeSet defaultFormats() {
		TreeSet formats = new TreeSet();
		formats.add("264");
		formats.add("26l");
		formats.add("3g2");
		formats.add("3gp");
		formats.add("4kn");
		formats.add("5kn");
		formats.add("5ks");
		formats.add("aac");
		formats.add("aacp");
		formats.add("ac3");
		formats.add("acm");
		formats.add("acm-2");
		formats.add("act");
		formats.add("adts");
		formats.add("aif");
		formats.add("aiff");
		formats.add("amr");
		formats.add("amv");
		formats.add("aob");
		formats.add("ape");
		formats.add("asf");
		formats.add("asx");
		formats.add("at3");
		formats.add("au");
		formats.add("avc");
		formats.add("avd");
		formats.add("avi");
		formats.add("avs");
		formats.add("awb");
		formats.add("ax");
		formats.add("bit");
		formats.add("bits");
		formats.add("caf");
		formats.add("cdk");
		formats.add("cmp");
		formats.add("cpk");
		formats.add("cpl");
		formats.add("dat");
		formats.add("divx");
		formats.add("dll-2");
		formats.add("dmskm");
		formats.add("drc");
		formats.add("dts");
		formats.add("duk");
		formats.add("dv");
		formats.add("dvr-ms");
		formats.add("eac3");
		formats.add("evo");
		formats.add("f4v");
		formats.add("fa");
		formats.add("flac");
		formats.add("flc");
		formats.add("fli");
		formats.add("flv");
		formats.add("gxf");
		formats.add("h264");
		formats.add("hlv");
		formats.add("ivf");
		formats.add("jsv");
		formats.add("jvt");
		formats.add("k3g");
		formats.add("kar");
		formats.add("la");
		formats.add("lvf");
		formats.add("lxf");
		formats.add("m2p");
		formats.add("m2t");
		formats.add("m2ts");
		formats.add("m2v");
		formats.add("m4a");
		formats.add("m4b");
		formats.add("m4v");
		formats.add("mcm");
		formats.add("mid");
		formats.add("midi");
		formats.add("mjpg");
		formats.add("mka");
		formats.add("mkv");
		formats.add("mlp");
		formats.add("mmv");
		formats.add("mod");
		formats.add("mov");
		formats.add("movie");
		formats.add("mp1");
		formats.add("mp2");
		formats.add("mp3");
		formats.add("mp4");
		formats.add("mpc");
		formats.add("mpeg");
		formats.add("mpg");
		formats.add("mqv");
		formats.add("mts");
		formats.add("mtv");
		formats.add("mxf");
		formats.add("mza");
		formats.add("neo");
		formats.add("nsv");
		formats.add("nuv");
		formats.add("ocx");
		formats.add("ogg");
		formats.add("ogm");
		formats.add("ogv");
		formats.add("oma");
		formats.add("orc");
		formats.add("oxm");
		formats.add("pcm");
		formats.add("pmd");
		formats.add("pmf");
		formats.add("pmp");
		formats.add("pss");
		formats.add("pva");
		formats.add("qcp");
		formats.add("qt");
		formats.add("qts");
		formats.add("qtx");
		formats.add("r3d");
		formats.add("ra");
		formats.add("ram");
		formats.add("rec");
		formats.add("rm");
		formats.add("rma");
		formats.add("rmvb");
		formats.add("rmx");
		formats.add("s16");
		formats.add("sfd");
		formats.add("shn");
		formats.add("skm");
		formats.add("smv");
		formats.add("snm");
		formats.add("spc");
		formats.add("spu");
		formats.add("spx");
		formats.add("ssif");
		formats.add("swf");
		formats.add("swp");
		formats.add("td");
		formats.add("tiff");
		formats.add("tp");
		formats.add("trp");
		formats.add("try2");
		formats.add("ts");
		formats.add("tta");
		formats.add("tts");
		formats.add("vc1");
		formats.add("vcm");
		formats.add("vdr");
		formats.add("vid");
		formats.add("vmf");
		formats.add("vob");
		formats.add("vp5");
		formats.add("vp6");
		formats.add("vp7");
		formats.add("vqa");
		formats.add("vqf");
		formats.add("vwp");
		formats.add("w64");
		formats.add("wav");
		formats.add("webm");
		formats.add("webp");
		formats.add("wm");
		formats.add("wma");
		formats.add("wmv");
		formats.add("wot");
		formats.add("wtv");
		formats.add("wv");
		formats.add("xa");
		formats.add("xesc");
		formats.add("xma");
		formats.add("znm");

		DatabaseHelper db = DatabaseHelper.openDefault();
		if (db != null) {
			for (Iterator<String> it = formats.iterator(); it.hasNext();) {
				db.execute(
								"insert into VideoFormat (Ext) values (?)",
								new Object[] { it.next() });
			}

			db.close();
		}
		return formats;
	}
}
