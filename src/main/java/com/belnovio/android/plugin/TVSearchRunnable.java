/*
 * Template for one background TV search. run validates the source keyword, tags the worker
 * thread's name, consults the cache supplied by the subclass, and otherwise calls getResult.
 * Subclasses provide the cache key, the cache, the cache switch, the thread name and the search
 * itself. Outcomes reach the callback as parseFailed or parseSuccess, whose boolean tells whether
 * the result came from cache.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.util.ExpiringCache;
import com.belnovio.android.util.Utility;

import java.util.List;

public abstract class TVSearchRunnable implements Runnable {
    protected ITVSearchSource mSource;
    protected ITVSearchCallback mCallback;
    protected Thread _workThread;

    public TVSearchRunnable(ITVSearchSource source, ITVSearchCallback callback) {
        mSource = source;
        mCallback = callback;
    }
    protected abstract String getCacheKey();

    protected abstract ExpiringCache getCache();

    protected abstract boolean enableCache();

    protected abstract String getThreadName();

    protected abstract ITVSearchResult getResult(final ITVSearchSource source) throws ParserException;

    public final void canncel() {
    }
    @Override
    public void run() {
        // A null source or an empty keyword fails with code 5 before anything else runs, and the
        // callback may receive a null source.
        if(mSource == null || Utility.stringIsEmpty(mSource.getKeyword())) {
            if(mCallback != null) {
                ParserException error = new ParserException(5, "parse source is empty");
                mCallback.parseFailed(mSource, error);
            }
            return;
        }

        String currentName = Thread.currentThread().getName();

        String threadName = getThreadName();
        //This might cause an exception
        try {
            // The prefix check stops a reused pool thread from gaining the prefix again on every
            // search; for example, a name already starting with the thread name is left as is.
            if(!currentName.startsWith(threadName)) {
                Thread.currentThread().setName(threadName + " :" + currentName);
            }
        } finally {}

        try {
            ITVSearchResult result = null;
            String cacheKey = getCacheKey();
            ExpiringCache cache = getCache();
            if(enableCache() && cache != null) {
                // A cache hit is reported at once with fromCache set to true, and getResult is
                // skipped.
                result = (ITVSearchResult) cache.get(cacheKey);
                if(result != null) {
                    if(mCallback != null) {
                        mCallback.parseSuccess(mSource, result, true);
                    }
                    return;
                }
            }
            try {
                result = getResult(mSource);
            } catch (ParserException e) {
                if(mCallback != null) {
                    mCallback.parseFailed(mSource, e);
                }
                return;
            }
            if(mCallback != null) {
                // A null result or one with zero items fails with code 13. Without a callback, the
                // result is neither cached nor reported.
                if(result == null || result.getItems().size() == 0) {
                    mCallback.parseFailed(mSource, new ParserException(13, "search result zero"));
                    return;
                }
                long total = result.getTotal();
                List items = result.getItems();
                // The cached object is this TVSearchResultImpl wrapper, not the raw result, and it
                // is kept for kDefaultLifeTime.
                TVSearchResultImpl searchResult = new TVSearchResultImpl(this, total, items);
                if(enableCache() && cache != null) {
                    getCache().put(cacheKey, searchResult, VideoParserPluginManager.kDefaultLifeTime);
                }
                mCallback.parseSuccess(mSource, searchResult, false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
