/*
 * Builds Episode objects from JSON: parseEpisode copies each key that is present into a public
 * field and leaves absent ones at their defaults, and parseEpisodes applies it to each element of
 * an array, keeping the non-null results.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Episode
{
	public int episodeId;
	public int videoId;
	public String title;
	public String imgUrl;
	public String desc;
	public int number;
	public int collectionId;
	
	public static Episode parseEpisode(JSONObject info)
	{
		// A null or key-less object gives null rather than an empty Episode, and parseEpisodes
		// relies on that to skip it.
		if(info == null || info.length() == 0) return null;
		
		Episode result = new Episode();
		try 
		{
			if(info.has("eid"))
				result.episodeId = Utility.parseInt(info.get("eid"));
			if(info.has("vid"))
				result.videoId = Utility.parseInt(info.get("vid"));
			if(info.has("collectionId"))
				result.collectionId = Utility.parseInt(info.get("collectionId"));
			if(info.has("number"))
				result.number = Utility.parseInt(info.get("number"));
			if(info.has("title"))
				result.title = info.getString("title");
			if(info.has("imgUrl"))
				result.imgUrl = info.getString("imgUrl");
			if(info.has("desc"))
				result.desc = info.getString("desc");
			
			// A blank, whitespace-only or title-duplicating description is replaced by the empty
			// string.
			if (Utility.stringIsEmpty(result.desc) || Utility.stringIsEmpty(result.desc.trim())
					|| result.desc.equals(result.title)) {
				result.desc = "";
			}
		} 
		catch (Exception e) 
		{
			// A failure is only logged, and the partly filled Episode is still returned.
			e.printStackTrace();
		}
		return result;
	}
	
	public static ArrayList parseEpisodes(JSONArray items)
	{
		// Gives null, not an empty list, for a null or empty array, so callers must check.
		if(items == null || items.length() == 0) return null;
		ArrayList result = new ArrayList();
		try
		{
			int len = items.length();
			for(int i=0; i<len; i++)
			{
				// getJSONObject throws for a non-object element, which ends the loop and returns
				// the episodes parsed so far.
				Episode episode = Episode.parseEpisode(items.getJSONObject(i));
				if(episode != null)
					result.add(episode);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
}
