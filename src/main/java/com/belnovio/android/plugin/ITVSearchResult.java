/*
 * The list is raw, and getTotal counts the whole search, so it can exceed the size of one page's
 * list.
 */
package com.belnovio.android.plugin;

import java.util.List;

/**
 * Items of ITVSearchResultItem and the total the search engine reports.
 */
public interface ITVSearchResult {
    public List getItems();
    public long getTotal();
}
