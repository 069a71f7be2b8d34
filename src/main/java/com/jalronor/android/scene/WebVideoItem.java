/*
 * Wraps one JSON entry as a tile item: an optional integer tag plus an ActionItem built from the
 * whole object. A missing tag leaves tag at 0. If parsing throws, item can stay null, which
 * ShowWebVideoTask checks.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.ActionItem;

import org.json.JSONObject;

final class WebVideoItem {
    public int tag;
    public ActionItem item;
    final IndexScene scene;

    public WebVideoItem(IndexScene scene, JSONObject obj) {
        this.scene = scene;
        try {
            if (obj.has("tag")) {
                this.tag = Utility.parseInt(obj.get("tag"));
            }
            item = new ActionItem(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
