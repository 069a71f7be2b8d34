/*
 * Caches a result row's title and result views for reuse by TestServerAdapter.
 */
package com.jalronor.android.activity;

import android.widget.TextView;

final class TestServerItemHolder {
	public TextView titleView;
	public TextView resultView;
}
