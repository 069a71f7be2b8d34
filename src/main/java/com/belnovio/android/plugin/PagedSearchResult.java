/*
 * Passes the total and the page's items up to CachedTVSearchResult; the LuaParser argument is not
 * stored.
 */
package com.belnovio.android.plugin;

import java.util.List;

/**
 * One page of the Lua search with the total the engine reports for the whole search.
 */
final class PagedSearchResult extends TVSearchManager.CachedTVSearchResult {
    PagedSearchResult(LuaParser parser, int total, List items) {
        super(total, items);
    }
}
