/*
 * Refreshes WebVideoUrlParserActivity's parse list with new results. It clears the list's items
 * and toggles the empty message. For a non-empty result it sets the sources and posts
 * PostUpdateRunnable to the content view, so the ParseManager's notify runs later on that view's
 * queue.
 */
package com.jalronor.android.activity;

import android.view.View;

import com.molibaby.android.R;

import java.util.ArrayList;

final class WebVideoResultUpdater implements Runnable {
    final WebVideoUrlParserActivity activity;
    final ArrayList sourceList;
    final ArrayList list;

    /**
     * The first list becomes list, which holds the results, and the second becomes sourceList.
     */
    WebVideoResultUpdater(WebVideoUrlParserActivity activity, ArrayList arrayList, ArrayList arrayList2) {
        this.activity = activity;
        this.list = arrayList;
        this.sourceList = arrayList2;
    }

    @Override
    public final void run() {
        View findViewById;
        // A null list counts as empty.
        boolean z = (this.list == null || this.list.size() == 0) ? true : false;
        if (activity.parseList != null) {
            activity.parseList.setEmpty(z);
            activity.parseList.clearItems();
        }
        findViewById = activity.findViewById(R.id.emptyMessage);
        if (findViewById != null) {
            int i;
            // 0 is View.VISIBLE and 8 is View.GONE, so the message shows only for an empty result.
            if (z) {
                i = 0;
            } else {
                i = 8;
            }
            findViewById.setVisibility(i);
        }
        if (!z) {
            if (activity.parseList != null) {
                // setParseSources takes sourceList and list in that order, the reverse of the
                // constructor's order.
                activity.parseList.setParseSources(this.sourceList, this.list, this.activity);
            }
            if (activity.contentView != null) {
                // Without a content view, the ParseManager notify is skipped.
                activity.contentView.post(new PostUpdateRunnable(this));
            }
        }
    }
}
