/*
 * Base for TV searches that share the search manager's expiring cache. Caching is off whenever
 * Utility.DEBUG is set, so debug builds run every search afresh.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.util.ExpiringCache;
import com.belnovio.android.util.Utility;

abstract class TVSearchCachedRunnable extends TVSearchRunnable {
    final TVSearchManager searchManager;
    public TVSearchCachedRunnable(TVSearchManager manager,ITVSearchSource source, ITVSearchCallback callback) {
        super(source, callback);
        searchManager = manager;
    }

    @Override
    protected boolean enableCache() {
        return !Utility.DEBUG;
    }

    @Override
    protected ExpiringCache getCache() {
        return searchManager.mCache;
    }
}
