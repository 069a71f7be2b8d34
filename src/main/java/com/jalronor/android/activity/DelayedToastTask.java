package com.jalronor.android.activity;

import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.molibaby.android.R;

/**
 * MRBaseActivity's toast runnable, posted by showToast: reuses one toast per activity and creates
 * it lazily on first use, like ToastShowTask does for the cocos root.
 */
final class DelayedToastTask implements Runnable {
    final String text;
    final MRBaseActivity activity;
    final int gravity;

    DelayedToastTask(MRBaseActivity activity, String str, int i) {
        this.activity = activity;
        this.text = str;
        this.gravity = i;
    }

    @Override
    public final void run() {
        TextView textView;
        if (this.activity.toast == null) {
            textView = (TextView) LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.toasttextview_layout, null);
            this.activity.toast = new Toast(this.activity.getApplicationContext());
            this.activity.toast.setView(textView);
            this.activity.toast.setDuration(0);
        } else {
            textView = (TextView) this.activity.toast.getView();
        }
        if (textView != null) {
            textView.setText(this.text);
        }
        // BOTTOM (80) and TOP (48) get a y offset of 80. Any other value falls back to CENTER (17)
        // with no offset.
        if (this.gravity == 80 || this.gravity == 48) {
            this.activity.toast.setGravity(this.gravity, 0, 80);
        } else {
            this.activity.toast.setGravity(17, 0, 0);
        }
        this.activity.toast.show();
    }
}
