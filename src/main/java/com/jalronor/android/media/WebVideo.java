/*
 * Moves web videos between server JSON, the WebVideo table in webvideo.db, and JSON text listing
 * play history or favorites, and builds a colored title for display. Each static database method
 * opens the database, runs one statement, closes it, and turns rows into objects through
 * fromDbRow. Writes double any single quotes inside text before the text is formatted into SQL. A
 * historyType of -99 selects play history, newest play first, and -98 selects favorites, newest
 * favorite first. getTitleSpan and detail hold results per instance in memory.
 */
package com.jalronor.android.media;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends TopicEntry, which supplies id, title, thumbnail, isNew and definition; the fields below
 * hold the rest of the row.
 */
public final class WebVideo extends TopicEntry {
	public int parentId;
	public String description;
	public String label;
	public int version;
	public int channelId;
	public int episodeType;
	public int seasonNum;
	public int maxSeason;
	public int episodeCount;
	public int maxEpisode;
	/**
	 * Set only from the row's UpdateTime milliseconds in fromDbRow; fromJson leaves it null.
	 */
	public Date updateTime;
	public boolean finished;
	/**
	 * Character positions in title that getTitleSpan colors. Stays null when the JSON has no
	 * keyIndex array or the array is empty.
	 */
	public int[] keyIndexes = null;
	
	// 缓存标题染色配置
	private transient SpannableString titleSpan = null;
	// 缓存视频详情
	private VideoDetail detail = null;
	
	/**
	 * Returns null for null or empty JSON, and also when any read throws, for example when title
	 * is not a string and the cast fails; the stack trace is printed first. Absent keys keep their
	 * defaults. The id comes from "id", the thumbnail from "imageUrl" and the definition from
	 * "vd".
	 */
	public static WebVideo fromJson(JSONObject json) {
		WebVideo video = null;
		if(json == null || json.length() == 0)
			return video;
		try {
			video = new WebVideo();
			if(json.has("id"))
				video.id = Utility.parseInt(json.get("id"));
			if(json.has("title"))
				video.title = (String)json.get("title");
			if(json.has("intro"))
				video.description = (String)json.get("intro");
			if(json.has("new"))
				video.isNew = Utility.parseBoolean(json.get("new"));
			if(json.has("isFinish"))
				video.finished = Utility.parseBoolean(json.get("isFinish"));
			if(json.has("maxEpisode"))
				video.maxEpisode = Utility.parseInt(json.get("maxEpisode"));
			if(json.has("label"))
				video.label = (String)json.get("label");
			if(json.has("imageUrl")) {
				video.thumbnail = (String)json.get("imageUrl");
			}
			if(json.has("version")) {
				video.version = Utility.parseInt(json.get("version"));
			}
			if(json.has("vd"))
				video.definition = Utility.parseInt(json.get("vd"));
			if(json.has("keyIndex")) {
				JSONArray jarray = json.getJSONArray("keyIndex");
				if(jarray != null && jarray.length() > 0) {
					int size = jarray.length();
					int[] indexes = new int[size];
					// Each keyIndex element goes through Utility.parseInt into the same position
					// of the int array.
					for(int i = 0; i < size; i++) {
						indexes[i] = Utility.parseInt(jarray.get(i));
					}
					video.keyIndexes = indexes;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			video = null;
		}
		return video;
	}
	
	/**
	 * Returns null only for null input. Elements that fromJson rejects are dropped. An exception
	 * partway through, such as a non-object element failing the cast, keeps the videos already
	 * parsed, so a partial list can come back.
	 */
	public static ArrayList fromJsonArray(JSONArray jarray) {
		if(jarray == null)
			return null;
		ArrayList list = new ArrayList();
		try {
			int size = jarray.length();
			for(int i = 0; i < size; i++) {
				JSONObject json = (JSONObject)jarray.get(i);
				WebVideo video = fromJson(json);
				if(video != null) {
					list.add(video);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads the column names that the queries below select. For a column a query did not select,
	 * row.get returns null, so String fields become null and numeric fields get whatever
	 * Utility.parseInt gives for null. An UpdateTime of 0 gives a Date at the epoch.
	 */
	public static WebVideo fromDbRow(HashMap row) {
		WebVideo video = new WebVideo();
		video.id = Utility.parseInt(row.get("Id"));
		video.parentId = Utility.parseInt(row.get("ParentId"));
		video.title = (String)row.get("Name");
		video.description = (String)row.get("Description");
		video.thumbnail = (String)row.get("Icon");
		video.label = (String)row.get("Label");
		video.version = Utility.parseInt(row.get("Version"));
		video.channelId = Utility.parseInt(row.get("ChannelId"));
		video.episodeType = Utility.parseInt(row.get("EpisodeType"));
		video.seasonNum = Utility.parseInt(row.get("SeasonNum"));
		video.maxSeason = Utility.parseInt(row.get("MaxSeason"));
		video.episodeCount = Utility.parseInt(row.get("EpisodeCount"));
		video.maxEpisode = Utility.parseInt(row.get("MaxEpisode"));
		video.updateTime = new Date(Utility.parseLong(row.get("UpdateTime")));
		video.definition = Utility.parseInt(row.get("VideoDefinition"));
		return video;
	}
	
	/**
	 * Returns null when the database cannot be opened or no row has this Id; only the first row is
	 * used.
	 */
	public static WebVideo loadById(int id) {
		WebVideo video = null;
		String sql = String.format("select Id,ParentId,Name,Description,Label,Icon,Version,ChannelId,EpisodeType,SeasonNum,MaxSeason,EpisodeCount,MaxEpisode,UpdateTime,VideoDefinition from WebVideo where Id=%d", id);
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db != null) {
			ArrayList result = db.query(sql);
			db.close();
			if(result != null && result.size() != 0) {
				HashMap row = (HashMap)result.get(0);
				video = fromDbRow(row);
			}
		}
		return video;
	}
	
	// historyType: -99 play history, -98 favorites
	public static WebVideo loadSummary(int historyType) {
		// Returns the newest entry of the chosen list, and sets its episodeCount to the number of
		// rows in that list; for example, 5 favorites give episodeCount 5. Only Id, Name, Label
		// and Icon are selected, so the other fields come from absent columns.
		WebVideo video = null;
		String sql = "";
		if(historyType == -98) {
			sql = "select a.Id,a.Name,a.Label,a.Icon from WebVideo as a inner join MyFavorite as b " + 
						 "on a.Id=b.Id order by b.FavoriteTime desc";
		} else if(historyType == -99) {
			sql = "select a.Id,a.Name,a.Label,a.Icon from WebVideo as a inner join " + 
						 "(select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) b on a.Id = b.Id " + 
						 "order by b.PlayTime desc";
		}
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db != null) {
			ArrayList result = db.query(sql);
			db.close();
			if(result != null && result.size() > 0) {
				HashMap row = (HashMap)result.get(0);
				video = fromDbRow(row);
				if(video != null) {
					video.episodeCount = result.size();
				}
			}
		}
		return video;
	}
	
	/**
	 * Returns null only when the database cannot be opened; otherwise it returns a possibly empty
	 * list of Integer ids, most recently played first. The subquery keeps one row per Id with its
	 * latest PlayTime, so each video appears once.
	 */
	public static ArrayList loadHistoryIds() {
		ArrayList allIds = null;
		String sql = "select a.Id from WebVideo as a inner join "+
					 "(select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) b on a.Id = b.Id " + 
				 	 "order by b.PlayTime desc";
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db == null) {
			return allIds;
		}
		ArrayList result = db.query(sql);
		db.close();
		allIds = new ArrayList();
		if(result != null && result.size() > 0) {
			int size = result.size();
			for(int i = 0; i < size; i++) {
				HashMap row = (HashMap)result.get(i);
				if(row == null || row.size() == 0) {
					continue;
				}
				allIds.add(Utility.parseInt(row.get("Id")));
			}
		}
		return allIds;
	}
	
	/**
	 * Works the same way as loadHistoryIds, but lists favorites ordered by FavoriteTime, newest
	 * first.
	 */
	public static ArrayList loadFavoriteIds() {
		ArrayList allIds = null;
		String sql = "select a.Id from WebVideo as a inner join MyFavorite as b on a.Id=b.Id order by b.FavoriteTime desc";
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db == null) {
			return allIds;
		}
		ArrayList result = db.query(sql);
		db.close();
		allIds = new ArrayList();
		if(result != null && result.size() > 0) {
			int size = result.size();
			for(int i = 0; i < size; i++) {
				HashMap row = (HashMap)result.get(i);
				if(row == null || row.size() == 0) {
					continue;
				}
				allIds.add(Utility.parseInt(row.get("Id")));
			}
		}
		return allIds;
	}
	
	/**
	 * Inserts only when no row with this Id exists, so an existing row is left untouched;
	 * updateRecord refreshes one. Text fields have single quotes doubled, so "It's" is written as
	 * 'It''s', and a null or empty value is written as ''. UpdateTime is stored as 0 on insert.
	 */
	public static void insertIfMissing(WebVideo video) {
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db != null) {
			ArrayList result = db.query(String.format("select Id from WebVideo where Id=%d", video.id));
			if(result == null || result.size() == 0) {
				String title = !Utility.stringIsEmpty(video.title) ? video.title.replace("'", "''") : "";
				String description = !Utility.stringIsEmpty(video.description) ? video.description.replace("'", "''") : "";
				String thumbnail = !Utility.stringIsEmpty(video.thumbnail) ? video.thumbnail.replace("'", "''") : "";
				String label = !Utility.stringIsEmpty(video.label) ? video.label.replace("'", "''") : "";
				db.execute(String.format("insert into WebVideo (Id,ParentId,Name,Description,Icon,Version,Label," + 
						"ChannelId,EpisodeType,SeasonNum,MaxSeason,EpisodeCount,MaxEpisode,UpdateTime,VideoDefinition) values " + 
						"(%1$d,%2$d,'%3$s','%4$s','%5$s',%6$d,'%7$s',%8$d,%9$d,%10$d,%11$d,%12$d,%13$d,%14$d,%15$d)", 
						video.id,video.parentId,title,description,thumbnail,video.version,label,video.channelId,video.episodeType,video.seasonNum,
						video.maxSeason,video.episodeCount,video.maxEpisode,0,video.definition));
			}
			// Closes the database whether or not an insert ran.
			db.close();
		}
	}
	
	/**
	 * Overwrites every column of the row with this Id and stamps UpdateTime with the current time
	 * in milliseconds. It creates no row when the Id is absent. getVideosJson uses that stamp for
	 * its "updated" flag.
	 */
	public static void updateRecord(WebVideo video) {
		String title = !Utility.stringIsEmpty(video.title) ? video.title.replace("'", "''") : "";
		String description = !Utility.stringIsEmpty(video.description) ? video.description.replace("'", "''") : "";
		String thumbnail = !Utility.stringIsEmpty(video.thumbnail) ? video.thumbnail.replace("'", "''") : "";
		String label = !Utility.stringIsEmpty(video.label) ? video.label.replace("'", "''") : "";
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db != null) {
			db.execute(String.format("update WebVideo set ParentId=%1$d,Name='%2$s',Description='%3$s',Icon='%4$s'," + 
					"Version=%5$d,Label='%6$s',ChannelId=%7$d,EpisodeType=%8$d,SeasonNum=%9$d,MaxSeason=%10$d,EpisodeCount=%11$d," + 
					"MaxEpisode=%12$d,UpdateTime=%13$d,VideoDefinition=%14$d where Id=%15$d", 
					video.parentId,title,description,thumbnail,video.version,label,video.channelId,video.episodeType,video.seasonNum,
			        video.maxSeason,video.episodeCount,video.maxEpisode,System.currentTimeMillis(),
			        video.definition,video.id));
			db.close();
		}
	}
	
	/**
	 * Changes only Name and Icon, with the same quote doubling as the other writes.
	 */
	public static void updateNameAndIcon(int id, String name, String icon) {
		name = !Utility.stringIsEmpty(name) ? name.replace("'", "''") : "";
		icon = !Utility.stringIsEmpty(icon) ? icon.replace("'", "''") : "";
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db != null) {
			db.execute(String.format("update WebVideo set Name='%1$s',Icon='%2$s' where Id=%3$d", name, icon, id));
			db.close();
		}
	}
	
	/**
	 * Returns an empty list, never null, when the database cannot be opened or there is no
	 * history. Rows come one per Id, newest play first.
	 */
	public static ArrayList loadPlayHistory() {
		ArrayList videos = new ArrayList();
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db != null) {
			ArrayList result = db.query("select a.Id,a.ParentId,a.Name,a.Description," + 
					"a.Label,a.Icon,a.Version,a.ChannelId,a.EpisodeType,a.SeasonNum," + 
					"a.MaxSeason,a.EpisodeCount,a.MaxEpisode,a.UpdateTime,a.VideoDefinition from WebVideo as a inner join " + 
					"(select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) b on a.Id = b.Id " + 
				 	"order by b.PlayTime desc");
			db.close();
			if(result != null && result.size() > 0) {
				for(Iterator iter = result.iterator(); iter.hasNext(); ) {
					HashMap row = (HashMap)iter.next();
					WebVideo video = fromDbRow(row);
					videos.add(video);
				}
			}
		}
		return videos;
	}

	// historyType: -99 play history, -98 favorites
	public static String getVideosJson(int historyType) {
		// Builds {"videos":[...]} with one object per row from toJsonString. It returns "" when
		// the database cannot be opened or the query gives no rows.
		String json = "";
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db != null) {
			String sql = "";
			if(historyType == -99) {
				sql = "select a.Id,a.ParentId,a.Name,a.Description,a.Label,a.Icon,a.Version,a.ChannelId," + 
						"a.EpisodeType,a.SeasonNum,a.MaxSeason,a.EpisodeCount,a.MaxEpisode," + 
						"a.UpdateTime,a.VideoDefinition from WebVideo as a inner join " + 
					 	"(select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) b on a.Id = b.Id " + 
					 	"order by b.PlayTime desc";
			} else if(historyType == -98) {
				sql = "select a.Id,a.ParentId,a.Name,a.Description,a.Label,a.Icon,a.Version,a.ChannelId," + 
						"a.EpisodeType,a.SeasonNum,a.MaxSeason,a.EpisodeCount,a.MaxEpisode," + 
						"a.UpdateTime,a.VideoDefinition from WebVideo as a inner join MyFavorite as b " + 
					 	"on a.Id=b.Id order by b.FavoriteTime desc";
			}
			ArrayList result = db.query(sql);
			db.close();
			if(result != null && result.size() > 0) {
				int count = result.size();
				StringBuilder sb = new StringBuilder();
				sb.append("{\"videos\":[");
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				// Calendar.set rolls a day past the month's end over, so 31 January plus one
				// becomes 1 February at 00:00:00. milliseconds2 is the start of tomorrow and
				// milliseconds1 the start of today, in local time; these two bounds drive the
				// "updated" test.
				calendar.set(year, month, day+1, 0, 0, 0);
				long milliseconds2 = calendar.getTimeInMillis();
				calendar.set(year, month, day, 0, 0, 0);
				long milliseconds1 = calendar.getTimeInMillis();
				for(int i = 0; i < count; i++) {
					HashMap row = (HashMap)result.get(i);
					if(row == null || row.size() == 0)
						continue;
					sb.append(toJsonString(row, milliseconds1, milliseconds2));
					// A comma follows every row except the one at the last index.
					if(i != count - 1) {
						sb.append(',');
					}
				}
				sb.append("]}");
				json = sb.toString();
			}
		}
		return json;
	}
	
	/**
	 * Deletes the row only when the id is positive and no favorite, play history entry or download
	 * task refers to it; any one of these makes the method return early.
	 */
	public static void deleteById(int id) {
		if(id <= 0)
			return;
		Favorite fav = Favorite.findFavorite(id);
		if(fav != null)
			return;
		PlayHistory history = PlayHistory.loadLatest(id);
		if(history != null)
			return;
		ArrayList tasks = DownloadTask.loadByWebVideoId(id);
		if(tasks != null && tasks.size() > 0)
			return;
		String sql = String.format("delete from WebVideo where Id=%d", id);
		DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
		if(db != null) {
			db.execute(sql);
			db.close();
		}
	}
	
	/**
	 * Returns "" for a null or empty URL; otherwise it returns what CacheManager gives for the URL
	 * as an Image cache entry.
	 */
	public static String resolveImageUrl(String imageUrl) {
		if(Utility.stringIsEmpty(imageUrl)) {
			return "";
		}
		return CacheManager.getCacheFile(imageUrl, CacheType.Image);
	}
	
	/**
	 * Turns a row into a flat JSON object, keyed by lowercased column names except for the renamed
	 * ones, and stores every value as a string through v + "". For example, {Name: "A", ChannelId:
	 * 3} becomes {"title":"A","channel":"3"}. UpdateTime becomes "updated": "1" when it lies
	 * strictly between the two bounds, for instance a stamp at 10:00 today, and "0" for
	 * yesterday's stamp or for 0.
	 */
	private static String toJsonString(HashMap row, long todayStartTime, long todayEndTime) {
		String json = "{}";
		// 转化为json的数据
		if(row == null || row.isEmpty())
			return json;
		JSONObject jo = new JSONObject();
		Set<Map.Entry<String, Object>> set = row.entrySet();
		for(Map.Entry<String, Object> entry : set) {
			String k = entry.getKey();
			Object v = entry.getValue();
			if(k == null || v == null)
				continue;
			if("UpdateTime".equals(k)) {
				// Converted to Long first so the instanceof Long check in the updatetime branch
				// can match.
				v = Utility.parseLong(v);
			}
			String key = k.toLowerCase();
			if("Name".equalsIgnoreCase(k)) {
				key = "title";
			} else if("ChannelId".equalsIgnoreCase(k)) {
				key = "channel";
			} else if("EpisodeType".equalsIgnoreCase(k)) {
				key = "episodeType";
			} else if("VideoDefinition".equalsIgnoreCase(k)) {
				key = "vd";
			} else if("EpisodeCount".equalsIgnoreCase(k)) {
				key = "episodeCount";
			} else if("MaxEpisode".equalsIgnoreCase(k)) {
				key = "maxEpisode";
			} else if("Icon".equalsIgnoreCase(k)) {
				key = "imageUrl";
			} else if("updatetime".equalsIgnoreCase(k)) {
				// 1 when updated today, else 0
				v = v != null && v instanceof Long && ((Long)v).longValue() > 0 && 
						((Long)v).longValue() < todayEndTime && ((Long)v).longValue() > todayStartTime ? 1 : 0;
				key = "updated";
			}
			try {
				// A put that throws is ignored, and that key is left out.
				jo.put(key, v + "");
			} catch (Exception e) {}
		}
		return jo.toString();
	}
	
	/**
	 * Builds the span once and caches it, so later calls return the cached span even if title or
	 * keyIndexes change. It returns null when title is empty or ctx is null and nothing is cached
	 * yet. Each index colors one character, from index to index+1; an index outside the title
	 * throws in setSpan, which is caught and printed, and the other indexes still apply. For
	 * example, "Hello" with {0,4} colors H and o.
	 */
	public final SpannableString getTitleSpan(Context ctx) {
		// 首次配置染色标题
		if(TextUtils.isEmpty(titleSpan)) {
			if(!TextUtils.isEmpty(this.title) && ctx != null) {
				// 生成字符串
				SpannableString span = SpannableString.valueOf(title);
				// With no indexes, the plain span is cached without reading any resources.
				if(keyIndexes == null || keyIndexes.length == 0) {
					titleSpan = span;
					return titleSpan;
				}
				// 染色
				Resources res = ctx.getResources();
				int startIndex;
				for (int index : keyIndexes) {
					startIndex = index;
					try {
						span.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_blue)), startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				titleSpan = span;
			}
		}
		return titleSpan;
	}

	/**
	 * Held in memory only; none of the database methods here read or write it.
	 */
	public final VideoDetail getDetail() {
		return detail;
	}

	public final void setDetail(VideoDetail detail) {
		this.detail = detail;
	}
}
