/*
 * Timer task that clears the root activity's _backKeyPressed flag, which it reaches through
 * ExitToastShower and ExitToastTask. ExitToastShower schedules it 2000 ms after setting that flag.
 */
package com.jalronor.android.activity;

import java.util.TimerTask;

final class BackKeyResetTask extends TimerTask {
    final ExitToastShower parent;

    BackKeyResetTask(ExitToastShower exitToastShower) {
        this.parent = exitToastShower;
    }

    @Override
    public final void run() {
        this.parent.parent.activity._backKeyPressed = false;
    }
}
