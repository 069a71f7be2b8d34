package com.belnovio.android.plugin;

import java.util.List;

/**
 * The result a search job hands to its callback and keeps in the cache.
 */
final class TVSearchResultImpl implements ITVSearchResult {
    final TVSearchRunnable runnable;
    private final long total;
    private final List items;

    TVSearchResultImpl(TVSearchRunnable runnable, long total, List items) {
        this.runnable = runnable;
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
