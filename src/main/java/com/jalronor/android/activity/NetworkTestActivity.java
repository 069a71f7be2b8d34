/*
 * Screen that runs a network diagnosis and shows its progress. The diagnoser reports through the
 * listener methods, which may be called off the UI thread. Each callback hands its update to a
 * runnable on the UI thread. The views are prepared by a task posted from onAttachedToWindow.
 */
package com.jalronor.android.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.diagnosis.DiagnosisListener;
import com.jalronor.android.diagnosis.NetworkDiagnoser;

public class NetworkTestActivity extends MRBaseActivity implements DiagnosisListener {
	ImageView iconNetwork, iconWifi, iconMobile, iconServer, iconCheck, loadingIcon = null;
	TextView statusText, speedText, latencyText;
	Button startButton, retryButton, stopButton;
	LinearLayout resultPanel, speedPanel;
	NetworkDiagnoser testRunner = null;
	ListView resultList = null;
	LogAdapter testTask = null;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(handler != null)
			handler.post(new NetworkTestInitRunnable(this));
	}

	@Override
	public final void onTitle(int id) {
		// Title and subtitle updates go through Utility.runInUIThread. Log lines go through the
		// activity handler instead.
		Utility.runInUIThread(new TestStateTextRunnable(this, id));
	}

	@Override
	public final synchronized void onResults(final SparseBooleanArray results) {
		Utility.runInUIThread(new UpdateTestResultImagesRunnable(this, results));
	}

	@Override
	public final void onLog(String log) {
		// Log lines are dropped while the log adapter or the handler is null.
		if(testTask != null && handler != null)
			handler.post(new AddLogItemRunnable(this, log));
	}

	@Override
	public final void onSubtitle(int id) {
		Utility.runInUIThread(new NetStateTextRunnable(this, id));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving with back also cancels a running diagnosis.
		if (testRunner != null)
			testRunner.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.networktest);
	}

	@Override
	protected void onDestroy() {
		// The animation and log adapter are cleared before super.onDestroy releases the handler.
		if (loadingIcon != null)
			loadingIcon.clearAnimation();
		if (testTask != null) {
			testTask.clear();
			testTask = null;
		}
		super.onDestroy();
	}
}
