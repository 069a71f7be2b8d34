/*
 * Finishes a cache clear on the UI thread: it puts the new cache size option into the settings
 * list, then shows the clear completed toast.
 */
package com.jalronor.android.activity;

import android.widget.BaseAdapter;

import com.molibaby.android.R;
import com.jalronor.android.adapter.FunctionItemAdapter;
import com.jalronor.android.media.SelectOption;

final class ClearCacheDoneRunnable implements Runnable {
    final SelectOption info;
    final ClearCacheRunnable clearRunnable;

    ClearCacheDoneRunnable(ClearCacheRunnable clearRunnable, SelectOption option) {
        this.clearRunnable = clearRunnable;
        this.info = option;
    }

    public final void run() {
        if (this.clearRunnable.activity.listView != null) {
            BaseAdapter adapter = this.clearRunnable.activity.listView.getItemAdapter();
            // Only a FunctionItemAdapter can take updateItem, so with another adapter, or none,
            // the list is left as is; the toast below still shows in every case.
            if (adapter != null && (adapter instanceof FunctionItemAdapter)) {
                ((FunctionItemAdapter) adapter).updateItem(this.info);
            }
        }
        this.clearRunnable.activity.showToast(this.clearRunnable.activity.getString(R.string.toast_clearcache_completed), 80);
    }
}
