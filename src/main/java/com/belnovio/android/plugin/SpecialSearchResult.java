/*
 * A null list gives total 0 instead of failing; otherwise the total equals items.size(), so three
 * entries give a total of 3.
 */
package com.belnovio.android.plugin;

import java.util.List;

/**
 * Special-content reply of the Lua search: the items are all there is, so the total is their count.
 */
final class SpecialSearchResult extends TVSearchManager.CachedTVSearchResult {
    SpecialSearchResult(LuaParser parser, List items) {
        super(items == null ? 0 : items.size(), items);
    }
}
