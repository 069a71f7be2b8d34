/*
 * Holds one EPG entry, a name and a start time, parsed from a JSON array of objects whose "time"
 * field uses the "yyyy-MM-dd HH:mm" pattern. parseList builds the list EpgManager caches, and
 * toString shows an entry as its start time and name.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProgramSchedule {
    public String name;
    public Date time;
    
    /**
     * A missing key or a bad time leaves fields null instead of throwing; parseList relies on a
     * null time to drop the entry. Times are parsed in the device's default time zone.
     */
    private ProgramSchedule(JSONObject object) {
        try {
            this.name = object.getString("name");
            String dateStr = object.getString("time");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            time = format.parse(dateStr);            
        } catch (Exception e) {
        }
    }
    
    /**
     * Always returns a list, empty when the text is not a JSON array. An element that is not an
     * object throws, which stops parsing but keeps the entries added so far.
     */
    public static ArrayList<ProgramSchedule> parseList(String responseText) {
        Object object = Utility.parseJSONObject(responseText);
        ArrayList<ProgramSchedule> list = new ArrayList<ProgramSchedule>();
        if (object != null && object instanceof JSONArray) {
            try {
                JSONArray array = (JSONArray)object;
                int length = array.length();
                for (int i = 0; i < length; ++i) {
                    ProgramSchedule item = new ProgramSchedule(array.getJSONObject(i));
                    if (item.time != null)
                        list.add(item);
                }
            } catch (Exception e) {}
        }
        return list;
    }

    /**
     * Formats the start time as hours and minutes, then the name, e.g. "20:30 News".
     */
    @Override
    public final String toString() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(time) + " " + name;
    }
}
