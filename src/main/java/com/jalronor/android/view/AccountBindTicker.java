/*
 * Counts a bind countdown down by one second each time it runs. It stops and returns the view to
 * setup mode once the activity's bind panel is showing.
 */
package com.jalronor.android.view;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.AccountBindAcitvity;

final class AccountBindTicker implements Runnable {

	final AccountBindView accountBindView;
	
	AccountBindTicker(AccountBindView accountBindView) {
		this.accountBindView = accountBindView;
	}

	@Override
	public final void run() {
		AccountBindAcitvity context = (AccountBindAcitvity) accountBindView.getContext();
		if(context.isBindPanelShowing()){
			accountBindView.removeCallbacks(accountBindView.updateRunnable);
			accountBindView.setupMode();
			return;
		}
		// At 1 second left no new tick is posted, so the countdown ends with checkBindState(false)
		// instead of reaching 0.
		if(accountBindView.remainingSeconds == 1)
			accountBindView.checkBindState(false);
		else{
			accountBindView.remainingSeconds--;
			Utility.runInUIThread(new AccountBindTipRunnable(this));
			accountBindView.postDelayed(accountBindView.updateRunnable, 1000);
		}
	}
}
