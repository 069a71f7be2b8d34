/*
 * Accessors for one hit; getExtraInfo exposes the whole item JSON for fields that the other
 * getters don't cover.
 */
package com.belnovio.android.plugin;

import org.json.JSONObject;

/**
 * One search hit: title, page url, the site it is on, a picture and the raw item JSON.
 */
public interface ITVSearchResultItem {
    public String getTitle();
    public String getUrl();
    public String getDomain();
    public String getPic();
    public JSONObject getExtraInfo();
}
