/*
 * Click handler for the retest button: it puts the network test screen back into its running state
 * and starts a new diagnoser run on a NetworkTestThread.
 */
package com.jalronor.android.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.molibaby.android.R;

final class RetestClickListener implements View.OnClickListener {
    final NetworkTestInitRunnable initRunnable;

    RetestClickListener(NetworkTestInitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    public final void onClick(View v) {
        // Tag 1 makes the next start button click cancel this run, as TestButtonClickListener
        // reads it.
        this.initRunnable.activity.startButton.setTag(Integer.valueOf(1));
        this.initRunnable.activity.statusText.setText(R.string.faultdiagnosis_test1);
        this.initRunnable.activity.speedText.setText(R.string.faultdiagnosis_saomiaoing);
        if (this.initRunnable.activity.loadingIcon != null) {
            this.initRunnable.activity.loadingIcon.clearAnimation();
            Animation operatingAnim = AnimationUtils.loadAnimation(this.initRunnable.activity, R.animator.net_test);
            // -1 is Animation.INFINITE, so the icon spins until UpdateTestResultImagesRunnable
            // clears the animation.
            operatingAnim.setRepeatCount(-1);
            this.initRunnable.activity.loadingIcon.startAnimation(operatingAnim);
        }
        this.initRunnable.activity.startButton.setText(R.string.cancel);
        this.initRunnable.activity.speedPanel.setVisibility(View.VISIBLE);
        // The result icons from the last run are hidden while the new run is in progress.
        this.initRunnable.activity.resultPanel.setVisibility(View.GONE);
        // The thread starts last, after the screen already shows the running state.
        new NetworkTestThread(this.initRunnable.activity).start();
    }
}
