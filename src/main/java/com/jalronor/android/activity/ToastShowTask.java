/*
 * Shows a text toast for Cocos2dRootActivity, reusing the activity's _toast when one exists and
 * storing the toast it showed back into that field.
 */
package com.jalronor.android.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.molibaby.android.R;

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
        // Writing the result back keeps a single reusable toast per activity, which
        // ToastCancelTask cancels.
        this.activity._toast = show(this.activity, this.activity._toast, this.text, this.gravity);
    }

    /**
     * Shows text in toast, or in a new one made from the toast layout when toast is null, and
     * returns the toast shown. MRBaseActivity's DelayedToastTask uses it too.
     */
    static Toast show(Context context, Toast toast, String text, int gravity) {
        TextView textView;
        // A new toast uses the application context and a short duration, since 0 is
        // Toast.LENGTH_SHORT.
        if (toast == null) {
            textView = (TextView) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toasttextview_layout, null);
            toast = new Toast(context.getApplicationContext());
            toast.setView(textView);
            toast.setDuration(0);
        } else {
            // A reused toast's view is cast to TextView, as set when the toast was first built.
            textView = (TextView) toast.getView();
        }
        if (textView != null) {
            textView.setText(text);
        }
        // 80 is Gravity.BOTTOM and 48 is Gravity.TOP, each placed 80 pixels from its edge. Any
        // other value, for example 0, centres the toast (17) with no offset.
        if (gravity == 80) {
            toast.setGravity(gravity, 0, 80);
        } else if (gravity == 48) {
            toast.setGravity(gravity, 0, 80);
        } else {
            toast.setGravity(17, 0, 0);
        }
        toast.show();
        return toast;
    }
}
