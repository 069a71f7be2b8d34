/*
 * Appends one line to a PlayerLogView while it is active, removing the oldest line once 200 are
 * held, and then refreshes the adapter.
 */
package com.jalronor.android.view.player;

final class LogAppendTask implements Runnable {

    final String line;
    final PlayerLogView logView;
    
    LogAppendTask(PlayerLogView view, String line) {
        this.logView = view;
        this.line = line;
    }
    
    @Override
    public final void run() {
        if (logView.active) {
            if (logView.lines.size() >= 200) {
                logView.lines.remove(0);
            }
            logView.lines.add(line);
            logView.adapter.notifyDataSetChanged();
        }
    }
}
