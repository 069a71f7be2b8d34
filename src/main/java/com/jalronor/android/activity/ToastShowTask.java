package com.jalronor.android.activity;

import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.molibaby.android.R;

/**
 * Reuses one toast per activity and creates it lazily on first use.
 */
final class ToastShowTask implements Runnable {
    final String text;
    final Cocos2dRootActivity activity;
    final int gravity;

    ToastShowTask(Cocos2dRootActivity activity, String str, int i) {
        this.activity = activity;
        this.text = str;
        this.gravity = i;
    }

    @Override
    public final void run() {
        TextView textView;
        if (this.activity._toast == null) {
            textView = (TextView) LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.toasttextview_layout, null);
            this.activity._toast = new Toast(this.activity.getApplicationContext());
            this.activity._toast.setView(textView);
            this.activity._toast.setDuration(0);
        } else {
            textView = (TextView) this.activity._toast.getView();
        }
        if (textView != null) {
            textView.setText(this.text);
        }
        // BOTTOM (80) and TOP (48) get a y offset of 80. Any other value falls back to CENTER (17)
        // with no offset.
        if (this.gravity == 80) {
            this.activity._toast.setGravity(this.gravity, 0, 80);
        } else if (this.gravity == 48) {
            this.activity._toast.setGravity(this.gravity, 0, 80);
        } else {
            this.activity._toast.setGravity(17, 0, 0);
        }
        this.activity._toast.show();
    }
}
