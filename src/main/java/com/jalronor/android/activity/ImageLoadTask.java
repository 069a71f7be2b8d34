/*
 * Background job that writes an image to a file through ImageLoader using the path and key. Unless
 * the activity has been destroyed, it then posts an ImageSetTask to the UI thread, which reads
 * this task's path and view fields.
 */
package com.jalronor.android.activity;

import android.widget.ImageView;

import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;

final class ImageLoadTask implements Runnable {
    final TopicContentListActivity activity;
    final String imagePath;
    final String imageKey;
    final ImageView imageView;
    
    ImageLoadTask(TopicContentListActivity activity, String imagePath, String imageKey, ImageView imageView) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.imageKey = imageKey;
        this.imageView = imageView;
    }
    
	@Override
	public final void run() {
		try {
			ImageLoader.writeFile(imagePath, imageKey);
			// This check keeps the UI step from touching the views of a finished activity.
			if (!activity.isDestroyedFlag()) {
				Utility.runInUIThread(new ImageSetTask(this));
			}
		} catch (OutOfMemoryError outOfMemoryError) {
			// On out-of-memory only a collection is requested, and the image is not shown.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
