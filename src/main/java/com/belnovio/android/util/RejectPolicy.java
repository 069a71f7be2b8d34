package com.belnovio.android.util;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Replaces the abort exception. A rejected ImageLoadRunnable is told through cancel, and nothing
 * is thrown.
 */
final class RejectPolicy extends ThreadPoolExecutor.AbortPolicy {
	final ImageLoader owner;
	RejectPolicy(ImageLoader o){owner = o;}
	
	@Override
	public final void rejectedExecution(Runnable r,
			ThreadPoolExecutor e) {
		if(r!=null && r instanceof ImageLoadRunnable )
		     ((ImageLoadRunnable )r).cancel();
	}

}
