/*
 * Turns a byte buffer holding JSON into a list of subtitle tracks. parseTracks decodes the bytes,
 * reads the "subtitletracks" array and passes each element to parseTrack, keeping the non-null
 * results. Any parsing failure is swallowed, and the caller receives null or the tracks read up to
 * that point.
 */
package com.belnovio.android.player;

import android.text.TextUtils;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SubtitleTrack
{
    /**
     * Keeps 0 when the element has no "index" key.
     */
    public int index;
    /**
     * Keeps null when the element has no "language" key.
     */
    public String language;

    private static SubtitleTrack parseTrack(JSONObject jsonObject)
    {
        SubtitleTrack track = null;
        if(jsonObject != null)
        {
            track = new SubtitleTrack();
            // If getInt fails, for example on a non-numeric index, the track is still returned
            // with whatever fields were set before the failure.
            try {
                if (jsonObject.has("index"))
                    track.index = jsonObject.getInt("index");
                if(jsonObject.has("language"))
                    track.language = jsonObject.getString("language");
            } catch (JSONException e) {

            }
        }
        return track;
    }

    public static ArrayList parseTracks(byte[] bytes)
    {
        ArrayList result = null;
        // Null or empty input returns null without parsing.
        if(bytes != null && bytes.length != 0)
        {
            String subtitleStream = Utility.bytesToString(bytes);
            if(!TextUtils.isEmpty(subtitleStream))
            {
                try
                {
                    Object jsonObj = Utility.parseJSONObject(subtitleStream);
                    if(jsonObj != null && jsonObj instanceof JSONObject)
                    {
                        JSONObject jsonObject = (JSONObject)jsonObj;
                        // A missing key throws JSONException, which is caught below, so the result
                        // stays null.
                        JSONArray jsonArray = jsonObject.getJSONArray("subtitletracks");
                        if(jsonArray != null)
                        {
                            // The list is created before the loop, so an exception on element i
                            // returns the tracks read before it. Example:
                            // {"subtitletracks":[{"index":2,"language":"en"}]} yields one track
                            // with index 2 and language "en".
                            result = new ArrayList();
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                SubtitleTrack track = parseTrack(jsonArray.getJSONObject(i));
                                if(track != null)
                                    result.add(track);
                            }
                        }
                    }
                }
                catch(JSONException e)
                {

                }
                catch(Exception e)
                {

                }
            }
        }
        return result;
    }
}
