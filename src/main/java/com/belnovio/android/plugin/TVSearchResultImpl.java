/*
 * Passes the total and items up to CachedTVSearchResult; the runnable argument is not stored, so
 * the result keeps no reference to its job.
 */
package com.belnovio.android.plugin;

import java.util.List;

/**
 * The result a search job hands to its callback and keeps in the cache.
 */
final class TVSearchResultImpl extends TVSearchManager.CachedTVSearchResult {
    TVSearchResultImpl(TVSearchRunnable runnable, long total, List items) {
        super(total, items);
    }
}
