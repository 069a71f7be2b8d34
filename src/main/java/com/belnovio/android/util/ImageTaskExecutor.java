/*
 * Thread pool for image loads that keeps the loader's runningRequests map in step with the tasks
 * actually executing: each ImageLoadRunnable is registered under url plus index just before it
 * runs and removed once it finishes.
 */
package com.belnovio.android.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ImageTaskExecutor extends ThreadPoolExecutor {
	final ImageLoader owner;
	ImageTaskExecutor(ImageLoader o, TimeUnit seconds,
			BlockingQueue queue,  RejectedExecutionHandler aborthandler) {
		
		// Core size 0 and at most six threads with a 60 second keep-alive: threads start on demand
		// and idle ones exit; with a SynchronousQueue a seventh simultaneous task goes to the
		// rejection handler.
		super(0, 6, 60, seconds, queue, aborthandler);
		owner = o;
	}

	@Override
	protected final void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		
		if(owner.runningRequests == null || r == null)  return ;
		if(r instanceof ImageLoadRunnable){
			ImageRequest request = ((ImageLoadRunnable)r).request;
			if(request != null  && owner.runningRequests.size()> 0)
				owner.runningRequests.remove(request.url + request.index);
		}
	}

	@Override
	protected final void beforeExecute(Thread t, Runnable r) {
		 super.beforeExecute(t, r);
		 
		 if(owner.runningRequests == null || r == null)  return ;
		 if(r instanceof ImageLoadRunnable){
			 ImageRequest request = ((ImageLoadRunnable)r).request;
			 if(request != null)
				owner.runningRequests.put(request.url+request.index, request);
		 }
	}

}
