/*
 * Builds and shows the exit-prompt toast for ExitToastTask on the UI thread, then sets the
 * back-key flag and schedules its reset.
 */
package com.jalronor.android.activity;

import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.molibaby.android.R;

import java.util.Timer;

final class ExitToastShower implements Runnable {
    final ExitToastTask parent;

    ExitToastShower(ExitToastTask exitToastTask) {
        this.parent = exitToastTask;
    }

    @Override
    public final void run() {
        // Any earlier toast is handled by disMissToast before the new one is built.
        this.parent.activity.disMissToast();
        TextView textView = (TextView) LayoutInflater.from(this.parent.activity).inflate(R.layout.toasttextview_layout, null);
        // The message is the exit_msg format string with app_name as its only argument.
        textView.setText(this.parent.activity.getString(R.string.exit_msg, new Object[]{this.parent.activity.getString(R.string.app_name)}));
        this.parent.activity._quitToast = new Toast(this.parent.activity.getApplicationContext());
        this.parent.activity._quitToast.setView(textView);
        // 0 is Toast.LENGTH_SHORT.
        this.parent.activity._quitToast.setDuration(0);
        // 80 is Gravity.BOTTOM, placed 120 pixels up from the bottom edge.
        this.parent.activity._quitToast.setGravity(80, 0, 120);
        this.parent.activity._quitToast.show();
        // The flag stays true until BackKeyResetTask clears it 2000 ms later, on a daemon Timer
        // thread rather than the UI thread.
        this.parent.activity._backKeyPressed = true;
        new Timer(true).schedule(new BackKeyResetTask(this), 2000);
    }
}
