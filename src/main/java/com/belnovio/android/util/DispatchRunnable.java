/*
 * Runs one step of the image loader's dispatch loop on its worker Handler and then reposts itself:
 * unless paused, it looks at the oldest pending request, hands it to the executor when fewer than
 * five tasks are active, discards it when its index is out of range, or leaves it queued.
 */
package com.belnovio.android.util;

final class DispatchRunnable implements Runnable {
	final ImageLoader owner;
	DispatchRunnable(ImageLoader o){owner =o;}
	
	@Override
	public final void run() {
		if(owner.workHandler == null || owner.pendingQueue == null) return;
		boolean hasPendingRequest = false;
		ImageRequest request   = null;
		if(!owner.paused && owner.pendingQueue.size() > 0){
			try {	
				request = (ImageRequest) owner.pendingQueue.getFirst();
			    hasPendingRequest = request != null && owner.isIndexInRange(request.index);
			    if(hasPendingRequest){
					if(owner.executor != null && owner.executor.getActiveCount() < 5){
						owner.pendingQueue.removeFirst();
						owner.executor.execute(new ImageLoadRunnable(owner, request));
						hasPendingRequest = false;
					}else{
						hasPendingRequest = true ;
					}
				}else{
					// requests outside the index range are dropped
					owner.pendingQueue.removeFirst();
				}
			} catch (Exception e) {
				hasPendingRequest = false;
			}
			
		}else{
			hasPendingRequest = false;
		}
		if(owner.workHandler == null) return;
		if(owner.pendingQueue.size() > 0){
			// A request left waiting for a free slot retries after 300 ms; otherwise a non-empty
			// queue is polled again after 20 ms.
			owner.workHandler.postDelayed(owner.dispatchTask, hasPendingRequest !=false ? 300 : 20);
		}else{
			owner.workHandler.postDelayed(owner.dispatchTask, 300);
		}
	}
}
