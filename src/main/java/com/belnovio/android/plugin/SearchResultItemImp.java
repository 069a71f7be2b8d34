/*
 * Wraps one reply item from LuaParser. Title and url are fixed at construction, while domain and
 * picture are read from the stored JSON on every call. When the item is null, both fall back to
 * null or the url's host.
 */
package com.belnovio.android.plugin;

import android.net.Uri;

import org.json.JSONObject;

/**
 * One item of a Lua search reply. The item JSON is kept whole as the extra info; the domain is the
 * item's "srcShortUrl" (the site the hit is shown under), else the host of its url.
 */
final class SearchResultItemImp implements ITVSearchResultItem {
    final LuaParser parser;
    private final String title;
    private final String url;
    private final JSONObject item;

    SearchResultItemImp(LuaParser parser, String title, String url, JSONObject item) {
        this.parser = parser;
        this.title = title;
        this.url = url;
        this.item = item;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDomain() {
        // optString returns "" for a missing key, so the empty check, not the null check, is what
        // sends an item without srcShortUrl to the url's host; the result is null when there is no
        // url host either.
        String domain = item != null ? item.optString("srcShortUrl") : null;
        if ((domain == null || domain.length() == 0) && url != null)
            domain = Uri.parse(url).getHost();
        return domain;
    }

    @Override
    public String getPic() {
        // An item without "pic" gives "" from optString; null is returned only when there is no
        // item at all.
        return item != null ? item.optString("pic") : null;
    }

    @Override
    public JSONObject getExtraInfo() {
        return item;
    }
}
