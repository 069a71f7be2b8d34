/*
 * Builds a live-channel source from a JSON object, copying only the keys that are present and
 * leaving the other fields at their defaults.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import org.json.JSONObject;

public final class LiveSource extends SourceItem {
    public String liveSourceId;
    public int serverPriority;

    public LiveSource() {
    }

    /**
     * An exception while reading, such as a value of an unexpected type, silently skips the
     * remaining keys, so the result can be a partly filled source.
     */
    public LiveSource(JSONObject source) {
        try {
            if (source != null) {
                if (source.has("liveSourceId")) {
                    this.liveSourceId = String.valueOf(source.get("liveSourceId"));
                    // The description keeps only the last nine characters of the id; for example,
                    // an id of twelve characters loses its first three.
                    if (this.liveSourceId.length() > 9) {
                        this.description = this.liveSourceId.substring(this.liveSourceId.length() - 9);
                    } else {
                        this.description = this.liveSourceId;
                    }
                }
                if (source.has("priority")) {
                    this.serverPriority = Utility.parseInt(source.get("priority"));
                }
                if (source.has("vd")) {
                    this.definition = Utility.parseInt(source.get("vd"));
                }
                if (source.has("url")) {
                    this.url = source.getString("url");
                }
                if (source.has("decodeType")) {
                    this.state = Utility.parseInt(source.get("decodeType"));
                }
            }
        } catch (Exception e) {
        }
    }
}
