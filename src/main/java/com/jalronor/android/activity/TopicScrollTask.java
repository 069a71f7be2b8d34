/*
 * Scrolls the horizontal list by half the width of the given item view, doing nothing when there
 * is no view. The adapter view must be an MRHorizontalListView for the cast to succeed; for
 * example, a 200-pixel item scrolls by 100.
 */
package com.jalronor.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalronor.android.view.widget.MRHorizontalListView;

final class TopicScrollTask implements Runnable {
    final TopicContentListActivity activity;
    final View view;
    final AdapterView adapterView;
    
    TopicScrollTask(TopicContentListActivity activity, View view, AdapterView adapterView) {
        this.activity = activity;
        this.view = view;
        this.adapterView = adapterView;
    }
    
    @Override
    public final void run() {
        if (view != null) {
            ((MRHorizontalListView) adapterView).scrollByOffset(view.getWidth() / 2);
        }
    }
}
