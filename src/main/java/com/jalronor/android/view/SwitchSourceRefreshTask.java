package com.jalronor.android.view;

final class SwitchSourceRefreshTask implements Runnable {
    final WebVideoParserLayoutSwitchSource source;

    SwitchSourceRefreshTask(WebVideoParserLayoutSwitchSource source) {
        this.source = source;
    }

    /**
     * Runnable wrapper so access$1100 can be run later.
     */
    public final void run() {
        this.source.refreshSourceState();
    }
}
