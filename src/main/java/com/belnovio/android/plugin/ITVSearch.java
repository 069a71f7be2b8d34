/*
 * Only getResult declares ParserException; the special and related lookups declare none, though
 * the unchecked ParserException can still pass through them.
 */
package com.belnovio.android.plugin;

/**
 * Web search for video titles: paged results, special (featured) content and related keywords.
 */
public interface ITVSearch {
    public ITVSearchResult getResult(ITVSearchSource source) throws ParserException;
    public ITVSearchResult getSepcialContent(ITVSearchSource source);
    public ITVSearchResult getRelatedResult(ITVSearchSource source);
}
