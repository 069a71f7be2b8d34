/*
 * Supplies TVSearchCachedRunnable's hooks for title search; unlike the related and special tasks,
 * it takes its result from the search manager instead of a new LuaParser.
 */
package com.belnovio.android.plugin;

/**
 * Title search: the manager's growing, domain-filtered list for the keyword, topped up until it
 * covers the page asked for.
 */
final class AsyncSearchTask extends TVSearchCachedRunnable {
    AsyncSearchTask(TVSearchManager manager, ITVSearchSource source, ITVSearchCallback callback) {
        super(manager, source, callback);
    }

    @Override
    protected String getCacheKey() {
        // All three request fields go into the key, so keyword "cat" with page 0 and count 20 is
        // cached as TVSearch_cat_0_20, apart from every other page or size.
        return "TVSearch_" + mSource.getKeyword() + "_" + mSource.getPageNumber() + "_" + mSource.getPageCount();
    }

    @Override
    protected String getThreadName() {
        return "TVSearch";
    }

    @Override
    protected ITVSearchResult getResult(ITVSearchSource source) throws ParserException {
        return searchManager.getCachedResult(source, 0, 0);
    }
}
