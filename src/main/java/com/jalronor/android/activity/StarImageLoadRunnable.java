package com.jalronor.android.activity;

import android.widget.ImageView;

import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;

final class StarImageLoadRunnable implements Runnable {
    final StarInfoActivity activity;
    final boolean flag = false;
    final String path;
    final String key;
    final ImageView view;

    StarImageLoadRunnable(StarInfoActivity act, String tmpFile, String url, ImageView imgView) {
        this.activity = act;
        this.path = tmpFile;
        this.key = url;
        this.view = imgView;
    }

    /**
     * Writes the image file first, then loads it on the UI thread unless the activity is
     * destroyed. Any exception is ignored, and flag is always false.
     */
    public final void run() {
        try {
            ImageLoader.writeFile(this.path, this.key);
            if (!this.activity.isDestroyedFlag()) {
                Utility.runInUIThread(new Runnable() {
                    public void run() {
                        StarInfoActivity.loadBitmap(key, view, flag);
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
