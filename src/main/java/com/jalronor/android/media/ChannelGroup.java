/*
 * Turns JSON shaped as {"list":[{display, pn, list:[...]}, ...]} into ChannelGroup objects, each
 * holding QueryParam channels tagged with the group's position and name. parseGroupObject is the
 * entry point and turns any failure into null. parseGroupArray keeps whatever it parsed before a
 * JSONException.
 */
package com.jalronor.android.media;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelGroup extends QueryParam {

    private ArrayList items;

    private static ArrayList parseGroupArray(JSONArray jsonGroup) {
        // A null or empty array gives null, but an array whose entries are all empty gives an
        // empty list.
        if(jsonGroup == null || jsonGroup.length() == 0)
            return null;
        ArrayList groupList = new ArrayList();
        try {
            int groupCount = jsonGroup.length();
            for(int idx = 0; idx < groupCount; idx++) {
                JSONObject item = jsonGroup.getJSONObject(idx);
                ChannelGroup group;
                // Empty objects are skipped, so positions in the result can differ from idx.
                if(item != null && item.length() != 0) {
                    group = new ChannelGroup();
                    if(item.has("display"))
                        group.displayName = item.getString("display");
                    if(item.has("pn"))
                        group.name = item.getString("pn");
                    if(item.has("list")) {
                        JSONArray channelJsonArray = item.getJSONArray("list");
                        if(channelJsonArray != null && channelJsonArray.length() > 0) {
                            group.items = new ArrayList();
                            int count2 = channelJsonArray.length();
                            for(int j = 0; j < count2; j++) {
                                JSONObject channelJson = channelJsonArray.getJSONObject(j);
                                if(channelJson != null && channelJson.length() != 0) {
                                    QueryParam channel = new QueryParam(channelJson);
                                    // sortOrder is one-based by position in the JSON array. For
                                    // example, channels of the third entry get 3 even if an
                                    // earlier entry was skipped.
                                    channel.sortOrder = idx + 1;
                                    channel.name = group.name;
                                    // index is the channel's position within its group, counted
                                    // after skipping empty entries: with entries [a, {}, b], b
                                    // gets 1.
                                    channel.index = group.items.size();
                                    group.items.add(channel);
                                }
                            }

                        }
                    }
                    // A group whose "list" is missing or empty is still added, with items left
                    // null.
                    groupList.add(group);
                }
            }

        } catch(JSONException e) {
            // keep the groups parsed so far
        }
        return groupList;
    }

    public static ArrayList parseGroupObject(JSONObject jsonObject) {
        ArrayList list;
        // A missing "list" key also yields null, the same as a parse failure.
        if(jsonObject == null || jsonObject.length() == 0) {
            list = null;
        } else {
            list = null;
            try {
                if(jsonObject.has("list")) {
                    list = parseGroupArray(jsonObject.getJSONArray("list"));
                }
            }catch(Exception exception) {
                list = null;
            }
        }
        return list;
    }

    public final ArrayList getItems() {
        return items;
    }
}
