/*
 * Writes the view's remaining seconds into its captcha expiry tip through a format string
 * resource. AccountBindTicker posts it to the UI thread after each decrement.
 */
package com.jalronor.android.view;

import com.molibaby.android.R;

final class AccountBindTipRunnable implements Runnable {
	final AccountBindTicker ticker;

	AccountBindTipRunnable(AccountBindTicker accountBindTicker) {
		ticker = accountBindTicker;
	}

	@Override
	public final void run() {
		if(ticker.accountBindView.captchaExpireTips != null)
			ticker.accountBindView.captchaExpireTips.setText(String.format(ticker.accountBindView.getContext().getString(R.string.accountbind_start_tip2), ticker.accountBindView.remainingSeconds));
	}
}
