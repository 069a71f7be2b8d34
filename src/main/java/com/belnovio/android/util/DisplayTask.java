/*
 * Delivers a load result on the main thread: results for indexes now outside the loader's range
 * are ignored, and a bitmap goes to the request's callback keyed by url followed by index, the
 * same string used as view tag and running-request key.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;

final class DisplayTask  implements Runnable{

	final ImageLoader owner;
	final ImageRequest request;
	final boolean isError;
	final Bitmap bitmap;	
	DisplayTask(ImageLoader o,ImageRequest req,boolean error,Bitmap bmap){
		owner = o;
		request = req;
		isError = error;
		bitmap =bmap;
	}
	@Override
	public final void run() {
		if(!owner.isIndexInRange(request.index)) return ;
		if(isError){
			// on error the default image stays in place
			return;
		}else if(request.isCanceled && bitmap != null){
			request.callback.onImageLoadedWithTransition(request.url+request.index, bitmap);
		}else if(bitmap != null){
			request.callback.onImageLoaded(request.url+request.index, bitmap);
		}
		
	}
	

}
