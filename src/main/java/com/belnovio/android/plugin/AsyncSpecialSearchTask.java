/*
 * Supplies TVSearchCachedRunnable's hooks for special-content lookups: a cache key, a thread name,
 * and a result from a new LuaParser over the factory's Lua package manager, built for each call.
 */
package com.belnovio.android.plugin;

/**
 * Special (featured) content for a search, from the Lua search module.
 */
final class AsyncSpecialSearchTask extends TVSearchCachedRunnable {
    AsyncSpecialSearchTask(TVSearchManager manager, ITVSearchSource source, ITVSearchCallback callback) {
        super(manager, source, callback);
    }

    @Override
    protected String getCacheKey() {
        // Only the keyword is in the key, so all pages and counts for one keyword share a single
        // cached reply.
        return "TVSpecialSearch_" + mSource.getKeyword();
    }

    @Override
    protected String getThreadName() {
        return "TVSpecialSearch";
    }

    @Override
    protected ITVSearchResult getResult(ITVSearchSource source) throws ParserException {
        return new LuaParser(PluginFactory.single().getLuaPkgManager()).getSepcialContent(source);
    }
}
