package com.belnovio.android.plugin;

import java.util.List;

/**
 * One page of the Lua search with the total the engine reports for the whole search.
 */
final class PagedSearchResult implements ITVSearchResult {
    final LuaParser parser;
    private final int total;
    private final List items;

    PagedSearchResult(LuaParser parser, int total, List items) {
        this.parser = parser;
        this.total = total;
        this.items = items;
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public long getTotal() {
        return total;
    }
}
