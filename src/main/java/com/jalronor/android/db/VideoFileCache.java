/*
 * Keeps process-wide in-memory copies of the VideoFile, VideoFolder and VideoFormat rows loaded
 * through VideoFileDao, and writes media details and folder totals back through DatabaseHelper.
 * Files and folders load lazily on first read, and again only after their cache is cleared and
 * marked stale: by invalidate for files, by refreshFolders for folders. Readers get a copy of the
 * list, but the LocalFile objects inside are the cached ones, so changing a returned item, as
 * updateMediaInfo does, changes the cache. isVideoFile checks extensions against either the
 * database format list or a fixed built-in set.
 */
package com.jalronor.android.db;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.LocalFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

public final class VideoFileCache {
	private static ArrayList<LocalFile> folderCache = new ArrayList<LocalFile>();
	private static ArrayList<LocalFile> fileCache = new ArrayList<LocalFile>();
	private static TreeSet<String> formatCache = new TreeSet<String>();

	/**
	 * A cache reloads only when it is both empty and stale. A load clears the flag, so an empty
	 * result from the database stays cached until the flag is set again.
	 */
	private static boolean foldersStale = true;
	private static boolean filesStale = true;

	/**
	 * Folders are left alone; VideoFileDao.removeFile calls this after soft-deleting a row.
	 */
	public static void invalidate() {
		fileCache.clear();
		filesStale = true;
	}
	
	/**
	 * Writes the same values to both tables, matched by exact FileName, then patches the cached
	 * entry that findFile matches without regard to case. The patch uses the same column-to-field
	 * mapping as VideoFileDao.toVideoItem: Duration to sortIndex, Sample to displayName, MediaInfo
	 * to metaPath. findFile hands back the cached object itself, so no reload is needed.
	 */
	public static void updateMediaInfo(String path,int duration,String sample,String metaPath) {
		DatabaseHelper.executeUpdate("update RecentVideoFile set Duration=?, Sample=?, MediaInfo=? where FileName=?",
				new Object[] { duration, sample, metaPath, path });
		DatabaseHelper.executeUpdate("update VideoFile set Duration=?, Sample=?, MediaInfo=? where FileName=?",
				new Object[] { duration, sample, metaPath, path });
		
		LocalFile localFile = findFile(path);
		if(null!=localFile) {
			localFile.sortIndex=duration;
			localFile.displayName=sample;
			localFile.metaPath=metaPath;
		}
	}
	
	public static boolean isVideoFile(String s) {
		return isVideoFile(s, false);
	}
	
	private static TreeSet<String> videoExtensions=null;
	/**
	 * The extension is lowercased before lookup, so an extension MKV is looked up as mkv. Strict
	 * mode uses the VideoFormat list, reloaded whenever formatCache is empty; otherwise the fixed
	 * set built once below is used. A null or empty extension gives false in both modes.
	 */
	public static boolean isVideoFile(String path, boolean strict) {
		String ext = Utility.getExtension(path);
		if (ext != null && ext != "") {
			ext = ext.toLowerCase();
			TreeSet extentions;
			if (strict) {
				if (formatCache.size() == 0) {
					formatCache = VideoFileDao.listFormats();
				}
				extentions = (TreeSet) formatCache.clone();
			} else {
				if (null==videoExtensions) {
					videoExtensions=new TreeSet();
					videoExtensions.add("3gp");
					videoExtensions.add("asf");
					videoExtensions.add("asx");
					videoExtensions.add("avi");
					videoExtensions.add("f4v");
					videoExtensions.add("flac");
					videoExtensions.add("flv");
					videoExtensions.add("m2t");
					videoExtensions.add("m2ts");
					videoExtensions.add("hlv");
					videoExtensions.add("mid");
					videoExtensions.add("mkv");
					videoExtensions.add("mov");
					videoExtensions.add("mp3");
					videoExtensions.add("mp4");
					videoExtensions.add("mpeg");
					videoExtensions.add("mpg");
					videoExtensions.add("rm");
					videoExtensions.add("rma");
					videoExtensions.add("rmvb");
					videoExtensions.add("ts");
					videoExtensions.add("vob");
					videoExtensions.add("wav");
					videoExtensions.add("webm");
					videoExtensions.add("wm");
					videoExtensions.add("wma");
					videoExtensions.add("wmv");
				}
				extentions=videoExtensions;
			}
			if (extentions.contains(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a shallow copy, so callers may sort the list, as refreshFolders does, without
	 * reordering the cache, while the LocalFile objects stay shared.
	 */
	public static ArrayList<LocalFile> getFiles() {
		if ((fileCache.size() == 0) && (filesStale)) {
			fileCache = VideoFileDao.listFiles();
			filesStale = false;
		}
		return (ArrayList<LocalFile>) fileCache.clone();
	}

	/**
	 * Asks the database through VideoFileDao, not the cache, and gives false when neither table
	 * has the path.
	 */
	public static boolean isPlayed(String path) {
		LocalFile videoItem = VideoFileDao.findFileByName(path);
		if (videoItem != null) {
			return !videoItem.isAudio();
		}
		return false;
	}

	/**
	 * Empty paths return null before the cache is even loaded; otherwise this is a linear scan of
	 * the cached files.
	 */
	public static LocalFile findFile(String path) {
		
		if(Utility.stringIsEmpty(path))return null;
		
		ArrayList<LocalFile> files = getFiles();
		int size = files.size();
		for (int i = 0; i < size; i++) {
			if ((files.get(i) != null)
					&& (files.get(i).path != null)
					&& (files.get(i).path.equalsIgnoreCase(path))) {
				return files.get(i);
			}
		}
		return null;
	}

	/**
	 * Keeps the files that LocalFile.isUnder places in none of the cached folders, costing one
	 * isUnder check per file and folder pair.
	 */
	public static ArrayList<LocalFile> getFilesWithoutFolder() {
		ArrayList<LocalFile> filesWithoutFolder = new ArrayList<LocalFile>();
		ArrayList<LocalFile> files = getFiles();
		ArrayList<LocalFile> folders = getFolders();
		for (LocalFile file : files) {
			boolean flag = false;
			for (LocalFile currentFolder : folders) {
				if (!LocalFile.isUnder(currentFolder.path, file.path))	continue;
				flag = true;
				break;
			}
			if (flag)	continue;
			filesWithoutFolder.add(file);
		}
		return filesWithoutFolder;
	}

	/**
	 * Recomputes each cached folder's totals from the cached files and writes back the rows that
	 * need it. Files are sorted by name first, so Sample becomes the first non-empty displayName
	 * in name order. For example, files with durations 0 and 120 and sizes 10 and 20 under one
	 * folder give Duration 120, FileCount 2 and FileSize 30.
	 */
	public static void refreshFolders() {
		ArrayList files = getFiles();
		Collections.sort(files, LocalFile.nameComparator);
		boolean changed = false;

		ArrayList<LocalFile> folders = getFolders();
		for (int i = 0; i < folders.size(); i++) {
			LocalFile folder = folders.get(i);
			if (folder != null) {
				String sample = null;
				int duration = 0;
				int fileCount = 0;
				long fileSize = 0L;

				for (int j = 0; j < files.size(); j++) {
					LocalFile file = (LocalFile) files.get(j);
					if (!LocalFile.isUnder(folder.path, file.path))	continue;

					fileCount++;
					if (file.sortIndex > 0) duration += file.sortIndex;
					fileSize += file.size;
					if ((sample == null)
							&& (file.displayName != null)
							&& !"".equals(file.displayName)) {
						sample = file.displayName;
					}
				}

				// A folder is skipped only when no duration or sample was found and its stored
				// FileCount (held in mediaType) and size already match. Any positive duration or
				// sample forces a write.
				if ((duration <= 0) && (sample == null)
						&& (fileCount == folder.mediaType)
						&& (fileSize == folder.size))
					continue;
				changed = true;

				String folderName = folder.path;
				DatabaseHelper db = DatabaseHelper.openDefault();
				if (db != null) {
					db.execute("update VideoFolder set Duration=?, Sample=?, FileCount=?, FileSize=? where FileName=?", new Object[] { Integer.valueOf(duration), sample, Integer.valueOf(fileCount), Long.valueOf(fileSize), folderName });

					db.close();
				}

			}

		}

		// Any write drops the folder cache, so the next getFolders rereads the updated rows.
		if (changed) {
			folderCache.clear();
			foldersStale = true;
		}
	}

	private static ArrayList<LocalFile> getFolders() {
		if ((folderCache.size() == 0) && (foldersStale)) {
			folderCache = VideoFileDao.listFolders();
			foldersStale = false;
		}

		return (ArrayList<LocalFile>) folderCache.clone();
	}

	public static Comparator fileComparator=LocalFile.fileComparator;
}
