/*
 * Applies a finished batch of parse sources to WebVideoUrlParserActivity. It sets the sources on
 * the parse list, closes the parse loading UI and updates the views. It then replays each stored
 * SourceResult as a shown result or a failure. Finally it clears the stored results and reports
 * the parse as done.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.SourceResult;

import java.util.ArrayList;

final class WebVideoApplyTask implements Runnable {
    final WebVideoUrlParserActivity activity;
    final ArrayList list;

    WebVideoApplyTask(WebVideoUrlParserActivity activity, ArrayList arrayList) {
        this.activity = activity;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        // A null or empty list leaves the current sources in place, but every later step still
        // runs.
        if (this.activity.parseList != null && this.list != null && this.list.size() > 0) {
            this.activity.parseList.setParseSources(null, this.list, this.activity);
        }
        this.activity.dismissParseLoading();
        this.activity.updateParseViews();
        if (this.activity.parseList != null && this.activity.sourceResults != null && this.activity.sourceResults.size() > 0) {
            for (SourceResult sourceResult : (Iterable<SourceResult>) this.activity.sourceResults) {
                if (this.activity.parseList != null && sourceResult != null) {
                    // Successful results show their items together with the activity's
                    // ParseManager; failed ones show only that their site failed.
                    if (sourceResult.succeeded) {
                        this.activity.parseList.showSourceResult(sourceResult.site, sourceResult.items, this.activity.parseManager, this.activity);
                    } else {
                        this.activity.parseList.showSourceFailed(sourceResult.site);
                    }
                }
            }
        }
        // Clearing after the replay means each stored result is shown only once.
        this.activity.sourceResults.clear();
        this.activity.notifyParseDone();
    }
}
