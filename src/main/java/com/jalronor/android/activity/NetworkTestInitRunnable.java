/*
 * Builds the network test screen. It looks up each view into fields on the activity, sets the idle
 * texts, creates the diagnoser and wires the start, retry and finish buttons. Those fields are
 * shared state that the click listeners, the test thread and the result runnables read later, so
 * this has to run before any of them. The start button's tag carries the run state and starts at
 * 0.
 */
package com.jalronor.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.diagnosis.NetworkDiagnoser;
import com.belnovio.android.util.Utility;

final class NetworkTestInitRunnable implements Runnable {
    final NetworkTestActivity activity;

    NetworkTestInitRunnable(NetworkTestActivity act) {
        this.activity = act;
    }

    public final void run() {
        // The two panels take turns: a retest shows the first and hides the second, and
        // UpdateTestResultImagesRunnable reverses that when a run ends.
        this.activity.speedPanel = (LinearLayout) this.activity.findViewById(R.id.viewcontainer1);
        this.activity.resultPanel = (LinearLayout) this.activity.findViewById(R.id.viewcontainer2);
        this.activity.statusText = (TextView) this.activity.findViewById(R.id.teststate1);
        this.activity.speedText = (TextView) this.activity.findViewById(R.id.testing);
        this.activity.latencyText = (TextView) this.activity.findViewById(R.id.netstate);
        this.activity.startButton = (Button) this.activity.findViewById(R.id.ensureAndCancel);
        this.activity.statusText.setText(R.string.faultdiagnosis_test);
        this.activity.speedText.setText(R.string.faultdiagnosis_saomiao);
        // The latency line starts empty, and NetStateTextRunnable sets it later.
        this.activity.latencyText.setText("");
        this.activity.startButton.setText(R.string.ok);
        this.activity.speedPanel.setVisibility(View.VISIBLE);
        // UpdateTestResultImagesRunnable sets each of these five icons to a pass or warning image,
        // one per check result.
        this.activity.iconNetwork = (ImageView) this.activity.findViewById(R.id.nettestImageView);
        this.activity.iconWifi = (ImageView) this.activity.findViewById(R.id.internettestImageView);
        this.activity.iconMobile = (ImageView) this.activity.findViewById(R.id.dnsImageView);
        this.activity.iconServer = (ImageView) this.activity.findViewById(R.id.hosttestImageView);
        this.activity.iconCheck = (ImageView) this.activity.findViewById(R.id.moliinterfacetestImageView);
        this.activity.loadingIcon = (ImageView) this.activity.findViewById(R.id.radio);
        this.activity.retryButton = (Button) this.activity.findViewById(R.id.retest);
        this.activity.stopButton = (Button) this.activity.findViewById(R.id.finish);
        this.activity.resultList = (ListView) this.activity.findViewById(R.id.ListView);
        // The log list and its adapter are created only in debug builds when the list exists, so
        // elsewhere testTask stays null and AddLogItemRunnable skips its writes.
        if (Utility.DEBUG && this.activity.resultList != null) {
            this.activity.resultList.setVisibility(View.VISIBLE);
            this.activity.testTask = new LogAdapter(this.activity);
            this.activity.resultList.setAdapter(this.activity.testTask);
        }
        this.activity.testRunner = new NetworkDiagnoser();
        // The activity becomes the diagnoser's listener before any button is wired, so a run
        // started by a click already reports to it.
        this.activity.testRunner.setListener(this.activity);
        // Tag 0 tells TestButtonClickListener that no run is in progress; starting or retesting
        // sets it to 1.
        this.activity.startButton.setTag(0);
        this.activity.startButton.setOnClickListener(new TestButtonClickListener(this));
        this.activity.retryButton.setOnClickListener(new RetestClickListener(this));
        this.activity.stopButton.setOnClickListener(new FinishClickListener(this));
        // Focus starts on the start button, so a confirm key begins the test.
        this.activity.startButton.requestFocus();
    }
}
