/*
 * A null list gives total 0 instead of failing; otherwise the total equals items.size(), so five
 * keywords give a total of 5.
 */
package com.belnovio.android.plugin;

import java.util.List;

/**
 * Related-keyword reply of the Lua search: the items are all there is, so the total is their count.
 */
final class RelatedSearchResult extends TVSearchManager.CachedTVSearchResult {
    RelatedSearchResult(LuaParser parser, List items) {
        super(items == null ? 0 : items.size(), items);
    }
}
