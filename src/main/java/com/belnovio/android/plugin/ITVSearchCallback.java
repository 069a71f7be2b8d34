/*
 * fromCache tells whether the result came from the cache rather than a new search; a failure
 * carries the ParserException with its code.
 */
package com.belnovio.android.plugin;

/**
 * Receives the outcome of an asynchronous search, on the worker thread.
 */
public interface ITVSearchCallback {
    public void parseSuccess(ITVSearchSource source, ITVSearchResult result, boolean fromCache);
    public void parseFailed(ITVSearchSource source, ParserException error);
}
