/*
 * Read-only request parameters; the search tasks put all three into their cache keys.
 */
package com.belnovio.android.plugin;

/**
 * What to search for: the keyword, the first item wanted and how many.
 */
public interface ITVSearchSource {
    public String getKeyword();
    public int getPageNumber();
    public int getPageCount();
}
