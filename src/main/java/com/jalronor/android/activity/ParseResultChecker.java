/*
 * Reads WebVideoUrlParserActivity's parse results and calls onParseSuccess with the best
 * ParseTask. This happens only if parsing has not been stopped, a task is pending, the parse list
 * is non-empty and the best result's state is Success.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.ParseState;
import com.jalronor.android.media.ParseTask;

final class ParseResultChecker implements Runnable {
    final WebVideoUrlParserActivity activity;

    ParseResultChecker(WebVideoUrlParserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.isParseStopped() && this.activity.pendingTask != null && this.activity.parseList != null && !this.activity.parseList.isEmpty()) {
            ParseTask bestResult = this.activity.parseList.getBestResult();
            if (bestResult != null && bestResult.getState() == ParseState.Success) {
                this.activity.onParseSuccess(bestResult);
            }
        }
    }
}
