/*
 * A fixed ITVSearchSource whose three values are set once in the constructor and returned
 * unchanged.
 */
package com.belnovio.android.plugin;

/**
 * Asks the search for the next stretch of items, from item begin on, to top up the cached list.
 */
final class CachedSearchPageSource implements ITVSearchSource {
    final TVSearchManager searchManager;
    private final String keyword;
    private final int begin;
    private final int count;

    CachedSearchPageSource(TVSearchManager manager, String keyword, int begin, int count) {
        this.searchManager = manager;
        this.keyword = keyword;
        this.begin = begin;
        this.count = count;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public int getPageNumber() {
        // Returns begin, the offset of the first item wanted, where other sources put a page
        // number, so any code reading getPageNumber from this source receives that offset.
        return begin;
    }

    @Override
    public int getPageCount() {
        return count;
    }
}
