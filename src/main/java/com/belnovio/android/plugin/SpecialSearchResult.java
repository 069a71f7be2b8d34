package com.belnovio.android.plugin;

import java.util.List;

/**
 * Special-content reply of the Lua search: the items are all there is, so the total is their count.
 */
final class SpecialSearchResult implements ITVSearchResult {
    final LuaParser parser;
    private final List items;

    SpecialSearchResult(LuaParser parser, List items) {
        this.parser = parser;
        this.items = items;
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public long getTotal() {
        return items == null ? 0 : items.size();
    }
}
