/*
 * Stores playback progress in the WebPlayHistory table of webvideo.db, with one row per Id, Season
 * and Episode. Each public static method opens the database itself, runs SQL built with
 * String.format and closes it before returning, so callers never hold a connection. saveProgress
 * inserts a row the first time a key is seen and updates it after that, stamping PlayTime with the
 * current time. The load methods sort by PlayTime descending, so the first row is the one played
 * most recently, and fromRow turns result rows into objects. getProgress turns a loaded row's
 * position and duration into a fraction.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;
import com.jalronor.android.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class PlayHistory
{
    /**
     * The title key; every load returns null for values of 0 or below.
     */
    public int id;
    public int duration;
    public int position;
    public int season;
    public int episode;
    public String url;
    /**
     * Milliseconds from System.currentTimeMillis at the most recent save, which is what the loads
     * sort by.
     */
    public long playTime;
    public int eid;
    public String episodeTitle;
    public String episodeDesc;

    public PlayHistory()
    {
    }

    /**
     * Deletes every row, with no filter; if the database cannot be opened, nothing happens.
     */
    public static void clearAll()
    {
        DatabaseHelper dbHelper = DatabaseHelper.openDatabase("webvideo.db");
        if(dbHelper == null)
        	return;
        dbHelper.execute("delete from WebPlayHistory");
        dbHelper.close();
    }

    /**
     * Copies a row keyed by column name; numbers go through Utility.parseInt or parseLong and text
     * columns are cast, so a missing text column becomes null; a null or empty row gives null.
     */
    private static PlayHistory fromRow(HashMap hashmap)
    {
        if(hashmap == null || hashmap.size() == 0)
        	return null;
        PlayHistory p = null;
        p = new PlayHistory();
        p.id = Utility.parseInt(hashmap.get("Id"));
        p.url = (String)hashmap.get("Url");
        p.position = Utility.parseInt(hashmap.get("Position"));
        p.duration = Utility.parseInt(hashmap.get("Duration"));
        p.playTime = Utility.parseLong(hashmap.get("PlayTime"));
        p.season = Utility.parseInt(hashmap.get("Season"));
        p.episode = Utility.parseInt(hashmap.get("Episode"));
        p.eid = Utility.parseInt(hashmap.get("Eid"));
        p.episodeTitle = (String)hashmap.get("EpisodeTitle");
        p.episodeDesc = (String)hashmap.get("EpisodeDesc");
        return p;
    }

    /**
     * Only Id is filtered, so this returns the newest row across all seasons and episodes of the
     * title.
     */
    public static PlayHistory loadLatest(int id)
    {
        if(id <= 0)
        	return null;
        DatabaseHelper dbHelper = DatabaseHelper.openDatabase("webvideo.db");
        if(dbHelper == null)
        	return null;
        ArrayList arraylist1 = dbHelper.query(String.format("select Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc from WebPlayHistory where Id=%d order by PlayTime desc", new Object[] {
            Integer.valueOf(id)
        }));
        // The connection is closed before the result is checked, so it is closed on the empty path
        // as well.
        dbHelper.close();
        if(arraylist1 == null || arraylist1.size() == 0)
        	return null;
        HashMap hashmap = (HashMap)arraylist1.get(0);
        return fromRow(hashmap);
    }

    //同一电视剧指定季、指定集的播放历史
    public static PlayHistory loadEpisode(int id, int season, int episode)
    {
        if(id <= 0)
        	return null;

        DatabaseHelper dbHelper = DatabaseHelper.openDatabase("webvideo.db");
        if(dbHelper == null)
        	return null;
        // saveProgress checks for an existing row before it inserts, so rows written through it
        // are unique per key; the ordering picks the newest if there are more.
        ArrayList arraylist1 = dbHelper.query(
        		String.format("select Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc from WebPlayHistory where Id=%d and Season=%d and episode=%d order by PlayTime desc",
        		new Object[] {
        				Integer.valueOf(id), Integer.valueOf(season), Integer.valueOf(episode)
        				}
        				));
        dbHelper.close();
        if(arraylist1 == null || arraylist1.size() == 0)
        	return null;
        HashMap hashmap = (HashMap)arraylist1.get(0);
        return fromRow(hashmap);
    }

    //最近播放同一电视剧的播放历史
    public static PlayHistory loadLatestSeason(int id, int season)
    {
        // Runs the same query as loadSeason but keeps only the first row, which is the most
        // recently played episode of that season.
        if(id <= 0)
        	return null;
        
        PlayHistory p = null;
        DatabaseHelper dbHelper = DatabaseHelper.openDatabase("webvideo.db");
        if(dbHelper == null)
        	return null;
        ArrayList arraylist1 = dbHelper.query(String.format("select Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc from WebPlayHistory where Id=%d and Season=%d order by PlayTime desc", new Object[] {
            Integer.valueOf(id), Integer.valueOf(season)
        }));
        dbHelper.close();
        if(arraylist1 == null || arraylist1.size() == 0)
        	return null;
        HashMap hashmap = (HashMap)arraylist1.get(0);
        p = fromRow(hashmap);
        return p;
    }

    //加载同一电视剧的播放历史列表
    public static ArrayList loadSeason(int id, int season)
    {
        if(id <= 0)
        	return null;

        ArrayList episodes = null;
        DatabaseHelper dbHelper = DatabaseHelper.openDatabase("webvideo.db");
        if(dbHelper == null)
        	return null;
        ArrayList arraylist1 = dbHelper.query(
        		String.format("select Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc from WebPlayHistory where Id=%d and Season=%d order by PlayTime desc",
        				new Object[] {
        				Integer.valueOf(id), Integer.valueOf(season)
        				}
        				));
        dbHelper.close();
        if(arraylist1 == null || arraylist1.size() == 0)
        	return null;
        // The list keeps the newest-first order, and rows that fromRow rejects are skipped.
        episodes = new ArrayList();
        for(Object obj1 : arraylist1) {
        	HashMap hashmap = (HashMap)obj1;
        	PlayHistory episod = fromRow(hashmap);
            if(episod != null)
                episodes.add(episod);
        }
        return episodes;
    }

    public static void saveProgress(int id, String url, int position, int duration, int season, int episode, int eid, String episodeTitle, String episodeDesc)
    {
    	// The save is skipped only when all three values are empty, so id 0 with season 1 is still
    	// written, even though the loads reject id 0.
    	if(id <= 0 && season == 0 && episode == 0)
    		return;
        DatabaseHelper dbHelper = DatabaseHelper.openDatabase("webvideo.db");
        if(dbHelper == null)
        	return;
        // Single quotes are doubled so the text fits inside the quoted SQL literals, so it's
        // becomes it''s; null or empty text is stored as an empty string.
        String s = "";
        if(!Utility.stringIsEmpty(url))
            s = url.replace("'", "''");
        String s1 = "";
        if(!Utility.stringIsEmpty(episodeTitle))
            s1 = episodeTitle.replace("'", "''");
        String s2 = "";
        if(!Utility.stringIsEmpty(episodeDesc))
            s2 = episodeDesc.replace("'", "''");
        // This only checks whether the key already has a row; Duration is the one column used
        // afterwards.
        ArrayList<?> arraylist1 = dbHelper.query(String.format("select Episode,Duration from WebPlayHistory where Id=%d and Season=%d and Episode=%d", new Object[] {
            Integer.valueOf(id), Integer.valueOf(season), Integer.valueOf(episode)
        }));
        if(arraylist1 == null || arraylist1.size() == 0) {
        	         String s3 = String.format("insert into WebPlayHistory(Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc) values(%1$d,'%2$s',%3$d,%4$d,%5$d,%6$d,%7$d,%8$d,'%9$s','%10$s')",
                     new Object[] {
                         Integer.valueOf(id), s, Integer.valueOf(position), Integer.valueOf(duration), Long.valueOf(System.currentTimeMillis()), Integer.valueOf(season), Integer.valueOf(episode), Integer.valueOf(eid), s1, s2
                  });
             dbHelper.execute(s3);
        } else {
            HashMap hashmap = (HashMap)arraylist1.get(0);
            int tempDuration = 0;
            if(hashmap != null && hashmap.size() != 0)
                tempDuration = Utility.parseInt(hashmap.get("Duration"));
            // A duration of 0 does not replace a stored one, so saving position 300 with duration
            // 0 over a row holding 1800 keeps 1800.
            if(duration == 0 && tempDuration > 0)
                duration = tempDuration;
            // The update leaves EpisodeTitle and EpisodeDesc as first inserted, so s1 and s2
            // matter only for the insert.
            String s4 = String.format("update WebPlayHistory set Url='%1$s',Position=%2$d,Duration=%3$d,PlayTime=%4$d,Eid=%5$d where Id=%6$d and Season=%7$d and Episode=%8$d", new Object[] {
                s, Integer.valueOf(position), Integer.valueOf(duration), Long.valueOf(System.currentTimeMillis()), Integer.valueOf(eid), Integer.valueOf(id), Integer.valueOf(season), Integer.valueOf(episode)
            });
            dbHelper.execute(s4);
        }
        dbHelper.close();
    }

    /**
     * Gives position divided by duration, so 450 of 1800 is 0.25; a duration of 0 or less gives 0,
     * a negative position gives 1.0, and a position past the duration gives a value above 1.
     */
    public final float getProgress()
    {
        float f = 1.0F;
        if(position >= 0)
            if(duration > 0)
                f = (1.0F * (float)position) / (float)duration;
            else
                f = 0.0F;
        return f >= 0.0F ? f : 0.0F;
    }
}
