/*
 * Adds a display request to the loader's pending queue on the worker thread, skipping it when an
 * equal request is already queued or the same url and index is running.
 */
package com.belnovio.android.util;

final class EnqueueTask implements Runnable {
  final ImageLoader owner;
  final String url;
  final String path;
  final int index;
  final ImageCallback callback;
  
  EnqueueTask(ImageLoader o,String url,String path,int index,ImageCallback callback){
	  owner = o;
	  this.url = url;
	  this.path = path;
	  this.index = index;
	  this.callback = callback;
  }
  
@Override
public final void run() {
	if(owner.pendingQueue == null)return;
	ImageRequest  request = new ImageRequest(url,path,index, callback);
	if(owner.pendingQueue.contains(request)) return;
	else if(owner.runningRequests != null && owner.runningRequests.size() > 0){
		if(owner.runningRequests.get(url+index) != null)
		   return ;
	}
	try {
		int maxCapacity = owner.maxQueueSize;
		// A full queue drops its oldest request to make room, e.g. with maxQueueSize 3 and A, B, C
		// waiting, adding D leaves B, C, D.
		if(owner.pendingQueue.size() < maxCapacity){
			owner.pendingQueue.add(request);
		}else{
			owner.pendingQueue.removeFirst();
			owner.pendingQueue.add(request);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
