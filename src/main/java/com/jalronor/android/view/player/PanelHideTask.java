/*
 * Hides the bars of a PlayerPanelView when it runs.
 */
package com.jalronor.android.view.player;

/**
 * Hides the bars of an idle player panel; an open side panel keeps them.
 */
final class PanelHideTask implements Runnable {
    final PlayerPanelView panelView;

    PanelHideTask(PlayerPanelView panelView) {
        this.panelView = panelView;
    }

    public final void run() {
        // Checked at run time, so a side panel opened after the task was posted still keeps the
        // bars.
        if (!panelView.isSidePanelShowing())
            panelView.hidePanel();
    }
}
