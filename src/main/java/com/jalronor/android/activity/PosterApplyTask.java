/*
 * Shows the poster on the UI thread after PosterLoadTask has written the file. It decodes the file
 * at the resolved thumbnail path, copies the bitmap, recycles the decoded one and sets the copy on
 * the image view with anti-aliasing. Nothing changes if the video item is null or if decoding or
 * copying returns null.
 */
package com.jalronor.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.belnovio.android.util.BitmapUtil;
import com.jalronor.android.media.WebVideo;

final class PosterApplyTask implements Runnable {
    final PosterLoadTask loadTask;

    PosterApplyTask(PosterLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        if (this.loadTask.activity.videoItem != null) {
            Bitmap bmp = BitmapUtil.decodeFile(WebVideo.resolveImageUrl(this.loadTask.activity.videoItem.thumbnail));
            if (bmp != null) {
                Bitmap bmp2 = BitmapUtil.copyBitmap(bmp);
                bmp.recycle();
                if (bmp2 != null) {
                    this.loadTask.imageView.setImageBitmap(bmp2);
                    // Anti-aliasing is set only when the view's drawable is a BitmapDrawable.
                    if (this.loadTask.imageView.getDrawable() != null && (this.loadTask.imageView.getDrawable() instanceof BitmapDrawable)) {
                        ((BitmapDrawable) this.loadTask.imageView.getDrawable()).setAntiAlias(true);
                    }
                }
            }
        }
    }
}
