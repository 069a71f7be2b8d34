/*
 * Callbacks an OptListView sends to its owner for show, hide, clear, load and dismiss, plus a
 * per-adapter check of whether to handle an item.
 */
package com.jalronor.android.view;

import com.jalronor.android.adapter.AbstractDataAdapter;

public interface OptListCallback {
     void onShow(OptListView view);

     boolean shouldHandleItem(AbstractDataAdapter adapter);

     void onHide(OptListView view);

     void onClear(OptListView view);

     void onLoad(OptListView view);

     void onDismiss(OptListView view);
 }
