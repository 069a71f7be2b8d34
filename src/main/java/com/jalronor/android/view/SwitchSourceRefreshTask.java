package com.jalronor.android.view;

final class SwitchSourceRefreshTask implements Runnable {
    final WebVideoParserLayoutSwitchSource source;

    SwitchSourceRefreshTask(WebVideoParserLayoutSwitchSource source) {
        this.source = source;
    }

    /**
     * Runnable wrapper so refreshSourceState can be run later.
     */
    public final void run() {
        this.source.refreshSourceState();
    }
}
