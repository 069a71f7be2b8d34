/*
 * UI step after ImageLoadTask. It decodes the file resolved from the image path and, when both the
 * view and the bitmap exist, shows it with anti-aliasing and tags the view with 1.
 */
package com.jalronor.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.belnovio.android.util.BitmapUtil;
import com.jalronor.android.media.WebVideo;

final class ImageSetTask implements Runnable {
    final ImageLoadTask owner;
    
    ImageSetTask(ImageLoadTask owner) {
        this.owner = owner;
    }
    
	@Override
	public final void run() {
		Bitmap bitmap = BitmapUtil.decodeFile(WebVideo.resolveImageUrl(owner.imagePath));
		if (owner.imageView != null && bitmap != null) {
			owner.imageView.setImageBitmap(bitmap);
			// The cast holds because setImageBitmap has just installed a BitmapDrawable.
			BitmapDrawable drawable = (BitmapDrawable) owner.imageView.getDrawable();
			drawable.setAntiAlias(true);
			owner.imageView.setTag(Integer.valueOf(1));
		}
	}
}
