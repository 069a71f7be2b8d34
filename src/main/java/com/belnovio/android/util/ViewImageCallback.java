/*
 * Puts a loaded bitmap into the ImageView found under the caller's view by a tag equal to the path
 * string it receives; if no such ImageView exists, the bitmap is recycled instead. An Exception
 * during the update is caught here and does not propagate to the main-thread Handler.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class ViewImageCallback implements ImageCallback {
	final ImageLoader owner;
	final View view;
	final boolean animate;
	ViewImageCallback(ImageLoader o , View v,boolean animateImage){owner = o;view = v; animate = animateImage;}
	@Override
	public final void onImageLoaded(String path, Bitmap bitmap) {
		try {
			if(bitmap != null && view != null){
				View target = view.findViewWithTag(path);
				
				if(target != null && target instanceof ImageView){
					ImageView imageView = (ImageView)target;
					imageView.setImageBitmap(bitmap);
				}
				else{
					bitmap.recycle();
				}
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public final void onImageLoadedWithTransition(String path, Bitmap bitmap) {
		try {
			if(bitmap != null && view != null){
				View target = view.findViewWithTag(path);
				
				if(target != null && target instanceof ImageView){
					ImageView imageView = (ImageView)target;
					
					// Only with animate set does the transition variant fade the image in;
					// otherwise it behaves like onImageLoaded.
					if(animate){
						ImageLoader.setImageViewWithTransition(imageView.getContext(), imageView, bitmap);
					}else{
						imageView.setImageBitmap(bitmap);
					}
				}
				else{
					bitmap.recycle();
				}
			}
		} catch (Exception e) {
		}
		
	}

}
