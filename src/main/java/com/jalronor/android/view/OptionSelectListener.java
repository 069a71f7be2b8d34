/*
 * Receives the id of a selected option and reports whether more items exist.
 */
package com.jalronor.android.view;

public interface OptionSelectListener {
     void onSelect(int id);

     boolean hasMoreItems();
 }
