/*
 * Parses a video list response into a total and a list built by WebVideo.fromJsonArray. Videos
 * come from a nested video_list object and from a top-level videos array, and when both exist the
 * top-level array replaces the nested one. parse never sets cursor or hasMore.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoListResult {
    public String cursor;
    public boolean hasMore;
    public ArrayList videoList;
    public int total;

    public static VideoListResult parse(JSONObject json)
    {
        JSONObject jsonObject;
        // Only null gives null; an empty object gives a result with total 0 and a null list.
        if (json == null)
        {
        	return null;
        }
        else
        {
	        VideoListResult result = new VideoListResult();
	        try
	        {
	            if (json.has("total"))
	            {
	                result.total = Utility.parseInt(json.get("total"));
	            }
		        if (json.has("video_list"))
		        {
		        	jsonObject = json.getJSONObject("video_list");
		        	if ((jsonObject != null) && (jsonObject.has("videos")))
		        	{
		        		result.videoList = WebVideo.fromJsonArray(jsonObject.getJSONArray("videos"));
		        	}
		        }
		        // Read after the nested list, so it wins when both are present.
		        if (json.has("videos"))
		        {
		            result.videoList = WebVideo.fromJsonArray(json.getJSONArray("videos"));
		        }
	        }
	        catch (JSONException ex)
	        {
	        	
	        }
	        // A JSON error keeps the fields read before it, and the result is still returned.
	        return result;
        }
    }
}
