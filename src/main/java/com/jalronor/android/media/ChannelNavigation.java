/*
 * Reads a channel's navigation group from server JSON: the channel number, the display name, the
 * name, and a list of QueryParam navs built from the "navs" array. Each key is optional, and a
 * missing key leaves its field at the default.
 */
package com.jalronor.android.media;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * displayName and name are inherited from QueryParam; here they are filled from "display" and
 * "pn".
 */
public final class ChannelNavigation extends QueryParam {
    public int channel;
    /**
     * Created only for a non-empty array. The list can still end up empty when every entry in the
     * array is an empty object.
     */
    private ArrayList<QueryParam> navs;

    /**
     * Returns null for null or empty JSON. A JSON error partway through still returns the group
     * with the fields parsed so far.
     */
    public static ChannelNavigation fromJson(JSONObject obj) {
        if (obj == null || obj.length() == 0) {
            return null;
        }
        ChannelNavigation group = new ChannelNavigation();
        try {
            if (obj.has("channel")) {
                group.channel = obj.getInt("channel");
            }
            if (obj.has("display")) {
                group.displayName = obj.getString("display");
            }
            if (obj.has("pn")) {
                group.name = obj.getString("pn");
            }
            if (obj.has("navs")) {
                JSONArray navArray = obj.getJSONArray("navs");
                if (navArray != null && navArray.length() > 0) {
                    group.navs = new ArrayList<>();
                    int count = navArray.length();
                    for (int i = 0; i < count; i++) {
                        // Empty objects are skipped rather than turned into params with no fields,
                        // so the list may hold fewer entries than the array.
                        JSONObject item = navArray.getJSONObject(i);
                        if (item != null && item.length() != 0) {
                            QueryParam param = new QueryParam(item);
                            // Every nav gets sort order 0 and the group's name. "pn" is read
                            // before "navs" so that the name is already set here.
                            param.sortOrder = 0;
                            param.name = group.name;
                            group.navs.add(param);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        // Example: if the third element of "navs" is a number, getJSONObject throws. navs keeps
        // the entries built before that element, and the group is still returned.
        return group;
    }

    /**
     * Null when the JSON had no non-empty "navs" array.
     */
    public final ArrayList<QueryParam> getNavs() {
        return this.navs;
    }
}
