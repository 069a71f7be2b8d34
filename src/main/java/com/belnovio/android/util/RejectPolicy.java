package com.belnovio.android.util;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Replaces the abort exception. A rejected ImageLoadTask is told through onRejected, and nothing
 * is thrown.
 */
final class RejectPolicy extends ThreadPoolExecutor.AbortPolicy {
	final ImageLoader owner;
	RejectPolicy(ImageLoader o){owner = o;}
	
	@Override
	public final void rejectedExecution(Runnable r,
			ThreadPoolExecutor e) {
		if(r!=null && r instanceof ImageLoadTask )
		     ((ImageLoadTask )r).onRejected();
	}

}
