/*
 * Holds a tab's index, version and tag parsed from JSON. The fields are read in that order; if one
 * read throws, that field and the later ones stay 0. For example, a missing version leaves both
 * version and tag at 0.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;

import org.json.JSONObject;

final class TabInfo {
    public int index;
    public int version;
    public int tag;
    final IndexScene scene;

    public TabInfo(IndexScene scene, JSONObject obj) {
        this.scene = scene;
        try {
            this.index = Utility.parseInt(obj.get("index"));
            this.version = Utility.parseInt(obj.get("version"));
            this.tag = Utility.parseInt(obj.get("tag"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
