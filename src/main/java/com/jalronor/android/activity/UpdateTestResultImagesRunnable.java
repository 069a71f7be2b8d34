/*
 * Shows the outcome of a diagnoser run. Each of the five result icons gets the pass image when its
 * check's entry is true and the warning image otherwise. The screen then stops the spinner, swaps
 * the progress panel for the result panel and moves focus to the retry button.
 */
package com.jalronor.android.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.molibaby.android.R;

final class UpdateTestResultImagesRunnable implements Runnable {
    final NetworkTestActivity activity;
    final SparseBooleanArray results;

    UpdateTestResultImagesRunnable(NetworkTestActivity act, SparseBooleanArray result) {
        this.activity = act;
        this.results = result;
    }

    public final void run() {
        int i;
        ImageView imageView;
        // A null or empty result set marks all five checks with the warning image.
        if (this.results == null || this.results.size() == 0) {
            this.activity.iconNetwork.setImageResource(R.drawable.imge_tanhao);
            this.activity.iconWifi.setImageResource(R.drawable.imge_tanhao);
            this.activity.iconMobile.setImageResource(R.drawable.imge_tanhao);
            this.activity.iconServer.setImageResource(R.drawable.imge_tanhao);
            imageView = this.activity.iconCheck;
            imageView.setImageResource(R.drawable.imge_tanhao);
        } else {
            ImageView imageView2 = this.activity.iconNetwork;
            // Results are keyed by each check's string resource id, faultdiagnosis_test1 to test5.
            // SparseBooleanArray.get returns false for a missing key, so a check that is absent
            // shows the warning image.
            if (this.results.get(R.string.faultdiagnosis_test1)) {
                i = R.drawable.imge_duihao;
            } else {
                i = R.drawable.imge_tanhao;
            }
            imageView2.setImageResource(i);
            imageView2 = this.activity.iconWifi;
            if (this.results.get(R.string.faultdiagnosis_test2)) {
                i = R.drawable.imge_duihao;
            } else {
                i = R.drawable.imge_tanhao;
            }
            imageView2.setImageResource(i);
            imageView2 = this.activity.iconMobile;
            if (this.results.get(R.string.faultdiagnosis_test3)) {
                i = R.drawable.imge_duihao;
            } else {
                i = R.drawable.imge_tanhao;
            }
            imageView2.setImageResource(i);
            imageView2 = this.activity.iconServer;
            if (this.results.get(R.string.faultdiagnosis_test4)) {
                i = R.drawable.imge_duihao;
            } else {
                i = R.drawable.imge_tanhao;
            }
            imageView2.setImageResource(i);
            imageView = this.activity.iconCheck;
            if (this.results.get(R.string.faultdiagnosis_test5)) {
                i = R.drawable.imge_duihao;
            } else {
                i = R.drawable.imge_tanhao;
            }
            imageView.setImageResource(i);
        }
        // Stops the repeating spin started by the start or retest click.
        if (this.activity.loadingIcon != null) {
            this.activity.loadingIcon.clearAnimation();
        }
        if (this.activity.speedPanel != null) {
            // The progress panel hides and the result panel shows, the reverse of what
            // RetestClickListener does.
            this.activity.speedPanel.setVisibility(View.GONE);
        }
        if (this.activity.resultPanel != null) {
            this.activity.resultPanel.setVisibility(View.VISIBLE);
            this.activity.resultPanel.requestFocus();
        }
        // Retry is focused after the result panel, so the retry button holds focus when both
        // exist.
        if (this.activity.retryButton != null) {
            this.activity.retryButton.requestFocus();
        }
    }
}
