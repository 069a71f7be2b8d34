/*
 * Models a row of the Downloading table in main.db and the folder on disk that holds its files.
 * Static loaders build SQL, open the database, read rows as string maps and turn each map into a
 * task through fromMap. updateRecord and updateMedia write fields back by Id, and each call opens
 * and closes its own database handle. Instance helpers derive the task folder (base folder plus
 * id) and the paths of its playlist and thumbnail. siteOf matches a task's referrer or url host
 * against SiteConfig entries, and the comparators sort task lists.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.db.DatabaseHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public final class DownloadTask {
	public int id;
	public String name;
	public String url;
	public String referrer;
	public int progress;
	public DownloadStatus status;
	public long size;
	public int duration;
	public String mediaInfo;
	public int playPosition;
	public int priority;
	public Date playTime;
	public String folder;
	public int webVideoId;
	public int seasonId;
	public int episode;
	public int type;
	public String ext;

	
	/**
	 * Returns null for an empty or malformed url, or when no site matches. Hosts match by
	 * substring, so a siteUrl of "example.com" matches "m.example.com", and the first matching
	 * site in list order wins.
	 */
	private static SiteConfig siteFromUrl(String url)
	{
		if (Utility.stringIsEmpty(url))
			return null;
		URL urlInfo = null;
		try {
			urlInfo = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (urlInfo == null)
			return null;
		String host = urlInfo.getHost();
		// 兼容乐视
		if (host.indexOf("letv.cn") >= 0)
			host = "letv.com";
		else if (host.indexOf("dp.sina.cn") >= 0)
			host = "sina.com.cn";
		ArrayList<SiteConfig> sites = SiteConfig.getSites();
		if (sites == null || sites.size() == 0)
			return null;
		for(SiteConfig site : sites)
			if (host.indexOf(site.siteUrl) >= 0)
				return site;
		return null;
	}
	
	/**
	 * Status codes outside 0 to 4 fall back to DOWNLOADED. Size goes through Long.parseLong, which
	 * throws NumberFormatException when the value is null or not numeric.
	 */
	private static DownloadTask fromMap(HashMap<String, String> map) {
		DownloadTask item = new DownloadTask();
		item.id = Utility.parseInt(map.get("Id"));
		item.name = map.get("Name");
		item.url = map.get("Url");
		item.referrer = map.get("Referrer");
		item.progress = Utility.parseInt(map.get("Progress"));
		
		DownloadStatus status = DownloadStatus.DOWNLOADED;
		int statusValue = Utility.parseInt(map.get("Status"));
		if (statusValue == 0)
			status = DownloadStatus.PENDING;
		else if (statusValue == 1)
			status = DownloadStatus.DOWNLOADING;
		else if (statusValue == 2)
			status = DownloadStatus.STOPPED;
		else if (statusValue == 3)
			status = DownloadStatus.DOWNLOADED;
		else if (statusValue == 4)
			status = DownloadStatus.FAILED;		
		item.status = status;
		item.size = Long.parseLong(map.get("Size"));
		item.duration = Utility.parseInt(map.get("Duration"));
		item.mediaInfo = map.get("MediaInfo");
		item.playPosition = Utility.parseInt(map.get("PlayPosition"));
		item.priority = Utility.parseInt(map.get("Priority"));
		// playTime is always a non-null Date after loading; a missing PlayTime is passed to
		// parseLong like any other value.
		item.playTime = new Date(Utility.parseLong(map.get("PlayTime")));
		item.folder = map.get("Folder");
		item.webVideoId = Utility.parseInt(map.get("WebVideoId"));
		item.seasonId = Utility.parseInt(map.get("SeasonId"));
		item.episode = Utility.parseInt(map.get("Episode"));
		item.type =Utility.parseInt(map.get("Type"));
		item.ext = map.get("Ext");
		return item;
	}
	
	/**
	 * Returns null rather than an empty list for null or empty input, so callers must check for
	 * null.
	 */
	private static ArrayList<DownloadTask> fromMapList(ArrayList<HashMap<String, String>> mapList) {
		ArrayList<DownloadTask> list = null;
		if (mapList != null && mapList.size() > 0) {
			list = new ArrayList<DownloadTask>();
			for (int i = 0; i < mapList.size(); ++i) {
				DownloadTask item = fromMap(mapList.get(i));
				if (item != null)
					list.add(item);
			}
		}		
		return list;
	}
	/**
	 * Rows come ordered by Priority, then Id. This query selects no WebVideoId, SeasonId or
	 * Episode, so fromMap reads those keys as null.
	 */
	public static ArrayList<DownloadTask> loadAll() {
		ArrayList<DownloadTask> list = null;
		String sql = String.format("select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder,Type, Mac, Ext from Downloading order by Priority,Id");
		DatabaseHelper db = DatabaseHelper.openDatabase("main.db");
		if (db != null) {
			ArrayList<HashMap<String, String>> mapList = db.query(sql);
			db.close();
			if (mapList != null && mapList.size() != 0)
				list = fromMapList(mapList);
		}
		return list;
	}
	
	/**
	 * Returns null when the database can't be opened or no row has this id; only the first row is
	 * used.
	 */
	public static DownloadTask findById(int id) {
		DownloadTask item = null;
		String sql = String.format("select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where Id=%d", id);
		DatabaseHelper db = DatabaseHelper.openDatabase("main.db");
		if (db != null) {
			ArrayList<HashMap<String, String>> mapList = db.query(sql);
			db.close();
			if (mapList != null && mapList.size() != 0)
				item = fromMap(mapList.get(0));
		}
		return item;
	}
	
	public static ArrayList<DownloadTask> loadByWebVideoId(int webVideoId) {
		ArrayList<DownloadTask> list = null;
		String sql = String.format("select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where WebVideoId=%d", webVideoId);
		DatabaseHelper db = DatabaseHelper.openDatabase("main.db");
		if (db != null) {
			ArrayList<HashMap<String, String>> mapList = db.query(sql);
			db.close();
			if (mapList != null && mapList.size() != 0)
				list = fromMapList(mapList);
		}
		return list;
	}
	
	/**
	 * Single quotes are doubled to fit SQL string literals, and empty text is written as ''.
	 * status is stored as its ordinal, which matches fromMap's decoding, and playTime as epoch
	 * milliseconds, so both must be non-null. Folder, WebVideoId, SeasonId, Episode, Type and Ext
	 * are not written.
	 */
	public static void updateRecord(DownloadTask item)
	{
		// 对name/url/mediaInfo中的'符号进行转义
		String escapeName = Utility.stringIsEmpty(item.name) ? ""
				: item.name.replace("'", "''");
		String escapeUrl = Utility.stringIsEmpty(item.url) ? ""
				: item.url.replace("'", "''");
		String escapeReferrer = Utility.stringIsEmpty(item.referrer) ? ""
				: item.referrer.replace("'", "''");
		String escapeMediaInfo = Utility.stringIsEmpty(item.mediaInfo) ? ""
				: item.mediaInfo.replace("'", "''");
		String sql = String
				.format("update Downloading set Name='%s',Url='%s',Referrer='%s',Progress=%d,Status=%d,Size=%d,Duration=%d,MediaInfo='%s',PlayPosition=%d,Priority=%d,PlayTime=%d where Id=%d",
						escapeName, escapeUrl, escapeReferrer, item.progress,
						item.status.ordinal(), item.size, item.duration,
						escapeMediaInfo, item.playPosition, item.priority,
						item.playTime.getTime(), item.id);
		Utility.LogD("update downloading:%s", sql);
		DatabaseHelper db = DatabaseHelper.openDatabase("main.db");
		if (db != null)
		{
			db.execute(sql);
			db.close();
		}
	}
	
	/**
	 * Changes only Duration and MediaInfo and leaves the rest of the row as it is.
	 */
	public static void updateMedia(int id, String mediaInfo, int duration)
	{
		String escapedMediaInfo = Utility.stringIsEmpty(mediaInfo) ? ""
				: mediaInfo.replace("'", "''");
		String sql = String
				.format("update Downloading set Duration=%d,MediaInfo='%s' where Id=%d",
						duration, escapedMediaInfo, id);
		DatabaseHelper db = DatabaseHelper.openDatabase("main.db");
		if (db != null)
		{
			db.execute(sql);
			db.close();
		}
	}
	
	/**
	 * A non-empty referrer takes precedence over url.
	 */
	public static SiteConfig siteOf(DownloadTask item) {
		if (item == null)
			return null;
		String url = null;
		if (!Utility.stringIsEmpty(item.referrer))
			url = item.referrer;
		else if (!Utility.stringIsEmpty(item.url))
			url = item.url;
		return siteFromUrl(url);
	}
	
	/**
	 * Shared comparators for sorting task lists; each one casts its arguments to DownloadTask.
	 */
	public static Comparator nameComparator = new NameComparator();
	public static Comparator durationComparator = new DurationComparator();
	public static Comparator dateComparator = new DateComparator();
	public static Comparator siteComparator = new SiteComparator();
	
	/**
	 * The token {[']} in a stored folder is turned back into a single quote, and an empty folder
	 * falls back to ApiUrls.getDownloadFolder(). The id is appended as a subfolder, e.g.
	 * combinePath(base, "7"). A missing directory is created; if that fails, the error is only
	 * logged and the path is still returned.
	 */
	private String resolveFolder() {
		String folder = this.folder;
		if (folder != null && folder.indexOf("{[']}") >= 0)
			folder = folder.replace("{[']}", "'");
		if (Utility.stringIsEmpty(folder))
			folder = ApiUrls.getDownloadFolder();
		String resolvedFolder = Utility.combinePath(folder, String.valueOf(id));
		File file = new File(resolvedFolder);
		if (!file.exists())
		{
			try
			{
				file.mkdirs();
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}		
		return resolvedFolder;
	}
	
	/**
	 * Resolves the folder the same way as resolveFolder, but reads Folder from the database by id,
	 * for callers that hold only an id.
	 */
	public static String getFolder(int id) {
		String folder = null;
		DatabaseHelper db = DatabaseHelper.openDatabase("main.db");
		if (db != null) {
			folder = db.queryString(String.format("select Folder from Downloading where Id=%d", id));
			db.close();
		}
		if (folder != null && folder.indexOf("{[']}") >= 0)
			folder = folder.replace("{[']}", "'");
		if (Utility.stringIsEmpty(folder))
			folder = ApiUrls.getDownloadFolder();
		String resolvedFolder = Utility.combinePath(folder, String.valueOf(id));
		File file = new File(resolvedFolder);
		if (!file.exists())
		{
			try
			{
				file.mkdirs();
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}		
		return resolvedFolder;
	}
	
	/**
	 * Both paths lie inside the per-task folder, so calling either one may create that folder as a
	 * side effect.
	 */
	public final String getM3u8Path()
	{
		return Utility.combinePath(resolveFolder(), "1.m3u8");
	}
	
	public final String getThumbnailPath()
	{
		return Utility.combinePath(resolveFolder(), "1.png");
	}
	
	/**
	 * Counts as downloaded only when progress is positive or status is DOWNLOADED, and 1.m3u8
	 * exists on disk.
	 */
	public final boolean isDownloaded()
	{
		if (progress <= 0 && status != DownloadStatus.DOWNLOADED)
			return false;
		return Utility.isFileExists(getM3u8Path());
	}
}
