/*
 * Decodes a JSON byte payload such as {"audiotracks":[{"index":1,"language":"eng"}]} into a list
 * of AudioTrackInfo entries, one per array element, via parseTrack.
 */
package com.belnovio.android.player;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudioTrackInfo {
    public int index;
    public String language;

    /**
     * Missing keys leave the defaults (index 0, language null). A value that can't be read as the
     * expected type stops reading at that field, and the partly filled object is still returned.
     */
    private static AudioTrackInfo parseTrack(JSONObject obj) {
        if (obj == null)
            return null;
        AudioTrackInfo r = new AudioTrackInfo();
        try {
            if (obj.has("index"))
                r.index = obj.getInt("index");
            if (obj.has("language"))
                r.language = obj.getString("language");
        } catch (JSONException ex) {}
        return r;
    }

    public static ArrayList parseTracks(byte[] bits) {
    	
        // A null or empty payload, or a string conversion that yields null, gives null rather than
        // an empty list.
        if (bits == null || bits.length == 0)
            return null;
        String tracksString = Utility.bytesToString(bits);
        if (tracksString == null)
            return null;
        // on a parse error the tracks read so far are still returned
        ArrayList r = null;
        try {
            JSONObject object = new JSONObject(tracksString);
            // If the "audiotracks" key is absent, getJSONArray throws before r is created, so the
            // method returns null; an empty array gives an empty list.
            JSONArray array = object.getJSONArray("audiotracks");
            if (array != null) {
                r = new ArrayList();
                for (int i=0; i<array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    AudioTrackInfo track = parseTrack(obj);
                    if (track != null)
                        r.add(track);
                }
            }
        } catch (JSONException ex) {
        } catch (Exception ex2) {
        	
        }
        return r;
    }
}
