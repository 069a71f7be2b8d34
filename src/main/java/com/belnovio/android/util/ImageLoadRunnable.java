/*
 * Fetches one ImageRequest for ImageLoader on a worker thread. It first tries internalLoad, and
 * only if that returns false does it write the image to its path with writeFile and load again.
 * Each stage is skipped once the loader no longer accepts the request's index, and any failure in
 * the download path ends in internalCancel.
 */
package com.belnovio.android.util;

import java.io.File;
import java.io.IOException;

final class ImageLoadRunnable implements Runnable {
	final ImageLoader loader;
	public ImageRequest request;
	
	public ImageLoadRunnable(ImageLoader l, ImageRequest r) {
		loader = l;
		request = r;
	}
	
	public final void cancel() {
		if(request != null)
			loader.internalCancel(request);
	}
	
	public final void run() {
		if(request == null) return;
		if(!loader.isIndexInRange(request.index)) return;
		Thread t = Thread.currentThread();
		String n = t.getName();
		try {
			// The prefix check keeps a reused thread from collecting a new prefix on every run.
			if(!n.startsWith("MRImageLoadRunnable"))
				t.setName("MRImageLoadRunnable:" + n);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(!loader.isIndexInRange(request.index)) return;
		if(loader.internalLoad(request)) return;
		if(!loader.isIndexInRange(request.index)) return;
		
		try {
			request.isCanceled = true;
			ImageLoader.writeFile(request.url, request.path);
			loader.internalLoad(request);
		} catch (IOException e) {
			if(request != null 
					&& !Utility.stringIsEmpty(request.path)) {
				// Deletes whatever exists at the path so that a partly written file is not loaded
				// later.
				File f = new File(request.path);
				if(f.exists())
					Utility.deleteFile(f);
			}
			loader.internalCancel(request);
		} catch (OutOfMemoryError e) {
			// After running out of memory, it requests a collection and then cancels the request.
			System.gc();			
			loader.internalCancel(request);
		} catch (Exception e) {
			loader.internalCancel(request);
		}
	}
}
