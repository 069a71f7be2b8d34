/*
 * Writes the result back to activity.toast, so the next run reuses the toast that
 * ToastShowTask.show returned. On the first run the field is null and the toast that show creates
 * is stored.
 */
package com.jalronor.android.activity;

/**
 * MRBaseActivity's toast runnable, posted by showToast: reuses one toast per activity and creates
 * it lazily on first use, through ToastShowTask.show as the cocos root does.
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
        this.activity.toast = ToastShowTask.show(this.activity, this.activity.toast, this.text, this.gravity);
    }
}
