/*
 * Supplies the three hooks of TVSearchCachedRunnable for related-keyword lookups: a cache key, a
 * thread name, and a result from a new LuaParser over the factory's Lua package manager, built for
 * each call.
 */
package com.belnovio.android.plugin;

/**
 * Related keywords for a search, from the Lua search module.
 */
final class AsyncRelatedSearchTask extends TVSearchCachedRunnable {
    AsyncRelatedSearchTask(TVSearchManager manager, ITVSearchSource source, ITVSearchCallback callback) {
        super(manager, source, callback);
    }

    @Override
    protected String getCacheKey() {
        // Page number and count are left out of the key, so every request for one keyword shares
        // one cached reply.
        return "TVRelatedSearch_" + mSource.getKeyword();
    }

    @Override
    protected String getThreadName() {
        return "TVRelatedSearch";
    }

    @Override
    protected ITVSearchResult getResult(ITVSearchSource source) throws ParserException {
        return new LuaParser(PluginFactory.single().getLuaPkgManager()).getRelatedResult(source);
    }
}
