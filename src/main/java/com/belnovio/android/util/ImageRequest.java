/*
 * Holds one image load: remote url, local file path, list index, cancel flag and the callback that
 * receives the bitmap.
 */
package com.belnovio.android.util;

final class ImageRequest {
	public String url;
	public String path;
	public int index;
	public boolean isCanceled;
	public ImageCallback callback;
	public ImageRequest(String imageUrl, String localpath,int index, ImageCallback callback){
		this.url = imageUrl;
		this.path = localpath;
		this.index = index;
		this.callback = callback;
	}
	
	@Override
	public final boolean equals(Object o) {
		if(o != null &&  o instanceof ImageRequest){
			ImageRequest compare = (ImageRequest)o;
			// Equality ignores path, callback and isCanceled and compares only url and index, so a
			// second display of the same image at the same index counts as a duplicate.
			return !Utility.stringIsEmpty(url) && url.equals(compare.url) && index == compare.index;
		  }
		return false;
	}
	
}
