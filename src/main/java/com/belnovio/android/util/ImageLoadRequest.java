/*
 * Describes one image fetch for CachedImageLoader: the source url, the local file path, a level
 * and the callback. Two requests are equal when their url and level match, which lets pendingQueue
 * and retryQueue skip duplicates.
 */
package com.belnovio.android.util;

final class ImageLoadRequest {
	final CachedImageLoader loader;
	public String url;
	public String path;
	public int level;
	public BitmapCallback callback;
	/**
	 * Set once the request is queued for download, so delivery then uses onBitmapRefreshed.
	 */
	public boolean loading;
	
	public ImageLoadRequest(CachedImageLoader l,
			String u,
			String p,
			int t,
			BitmapCallback c) {
		loader = l;
		url = u;
		path = p;		
		level = t;
		callback = c;
	}
	
	@Override
	public final boolean equals(Object o) {
		if(o == null || !(o instanceof ImageLoadRequest)) {
			return false;
		}
		// An empty url makes the request unequal to everything, itself included.
		if(!Utility.stringIsEmpty(url)) {
			return ((url.equals(((ImageLoadRequest)o).url)) && (level == ((ImageLoadRequest)o).level));
		} else {
			return false;
		}
		
	}
}
