/*
 * Click handler for the start button on the network test screen. Tag 0 starts a diagnoser run on a
 * new thread and turns the button into cancel; any other tag finishes the running diagnoser.
 */
package com.jalronor.android.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;

final class TestButtonClickListener implements View.OnClickListener {
    final NetworkTestInitRunnable initRunnable;

    TestButtonClickListener(NetworkTestInitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    public final void onClick(View v) {
        // The spinner restarts on every click, cancel included, and a repeat count of -1 keeps it
        // going until the results clear it.
        if (this.initRunnable.activity.loadingIcon != null) {
            this.initRunnable.activity.loadingIcon.clearAnimation();
            Animation operatingAnim = AnimationUtils.loadAnimation(this.initRunnable.activity, R.animator.net_test);
            operatingAnim.setRepeatCount(-1);
            this.initRunnable.activity.loadingIcon.startAnimation(operatingAnim);
        }
        // Tag 0: test not running yet, start it; otherwise the button acts as cancel
        if (Utility.parseInt(this.initRunnable.activity.startButton.getTag()) == 0) {
            this.initRunnable.activity.speedText.setText(R.string.faultdiagnosis_saomiaoing);
            this.initRunnable.activity.startButton.setText(R.string.cancel);
            // The tag is set to 1 before the thread starts, so a second click cancels the run
            // instead of starting another.
            this.initRunnable.activity.startButton.setTag(Integer.valueOf(1));
            new NetworkTestThread(this.initRunnable.activity).start();
            return;
        }
        // Cancelling changes neither the tag nor the button text here.
        this.initRunnable.activity.testRunner.finish();
    }
}
