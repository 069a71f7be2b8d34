/*
 * Holds a package name and a URL read from a JSON object; a null or empty object, or a read error,
 * leaves both fields null.
 */
package com.jalronor.android.media;

import org.json.JSONObject;

public final class PackageSource extends TopicEntry {
    public String packageName;
    public String url;

    public PackageSource(JSONObject obj) {
        if (obj != null && obj.length() != 0) {
            try {
                if (obj.has("package")) {
                    this.packageName = obj.getString("package");
                }
                if (obj.has("url")) {
                    this.url = obj.getString("url");
                }
            } catch (Exception e) {
            }
        }
    }
}
