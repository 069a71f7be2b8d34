/*
 * Reads update details for one component from the JSON entry under versionKey and compares the
 * remote version with a local one. The local version is the larger of the stored config value and
 * NativeLibManager's expected version. An update is reported only when the remote version is
 * higher and both url and md5 are non-empty.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;
import com.jalronor.android.NativeLibManager;
import com.jalronor.android.api.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateInfo {

    public UpdateInfo(JSONObject jsonobject, String versionKey)
    {
        error = null;
        forced = false;
        configKey = versionKey;
        if(jsonobject != null && jsonobject.has(configKey))
            try {
                JSONObject jsonversion = jsonobject.getJSONObject(configKey);
                version = Utility.parseInt(jsonversion.get("version"));
                localVersion = ApiUrls.getConfigInt(NativeLibManager.versionConfigKey(configKey), 0);
                int expectedVersion = NativeLibManager.getExpectedVersion();
                localVersion = Math.max(localVersion, expectedVersion);
                url = jsonversion.getString("url");
                md5 = jsonversion.getString("md5");
            }catch(JSONException e) {
                version = 0;
            }
    }

    public final boolean isUpdateAvailable() {
        return version > localVersion && !Utility.stringIsEmpty(url) && !Utility.stringIsEmpty(md5);
    }

    public final boolean hasError() {
        return !Utility.stringIsEmpty(error);
    }

    public String error;
    public String configKey;
    public String md5;
    public boolean forced;
    public int version;
    public String url;
    public int localVersion;
}
