/*
 * Background step that writes the video's thumbnail to path and, if the activity is not destroyed,
 * posts PosterApplyTask to show it. Out-of-memory errors trigger a garbage collection request and
 * other exceptions are printed.
 */
package com.jalronor.android.activity;

import android.widget.ImageView;

import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;

final class PosterLoadTask implements Runnable {
    final WebVideoInfoActivity activity;
    final String path;
    final ImageView imageView;

    PosterLoadTask(WebVideoInfoActivity activity, String path, ImageView imageView) {
        this.activity = activity;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        try {
            if (this.activity.videoItem != null) {
                ImageLoader.writeFile(this.activity.videoItem.thumbnail, this.path);
                if (!this.activity.isDestroyedFlag()) {
                    Utility.runInUIThread(new PosterApplyTask(this));
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
