/*
 * Calls refreshTitle on the WebVideoUrlParserView it was built with, on whichever thread runs it.
 * It does nothing when that view is null.
 */
package com.jalronor.android.activity;

import com.jalronor.android.view.WebVideoUrlParserView;

final class ViewRefresher implements Runnable {
    final WebVideoUrlParserActivity activity;
    final WebVideoUrlParserView view;

    ViewRefresher(WebVideoUrlParserActivity activity, WebVideoUrlParserView v) {
        this.activity = activity;
        this.view = v;
    }

    @Override
    public final void run() {
        if (this.view != null) {
            this.view.refreshTitle();
        }
    }
}
