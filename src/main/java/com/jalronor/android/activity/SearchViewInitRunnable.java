/*
 * Looks up the search screen's input and result views into activity fields, then registers the
 * activity as listener on both custom views.
 */
package com.jalronor.android.activity;

import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.view.SearchInputView;
import com.jalronor.android.view.SearchResultView;

final class SearchViewInitRunnable implements Runnable {
    final SearchActivity activity;

    SearchViewInitRunnable(SearchActivity act) {
        this.activity = act;
    }

    public final void run() {
        this.activity.inputText = (TextView) this.activity.findViewById(R.id.InputTextView);
        this.activity.inputView = (SearchInputView) this.activity.findViewById(R.id.SearchInputView);
        this.activity.resultView = (SearchResultView) this.activity.findViewById(R.id.searchResultView);
        this.activity.statusView = (TextView) this.activity.findViewById(R.id.SearchResultTextView);
        // Each listener is set only when its view was found, so a missing view leaves that field
        // null and is skipped here without a crash.
        if (this.activity.inputView != null) {
            this.activity.inputView.setSearchListener(this.activity);
        }
        if (this.activity.resultView != null) {
            this.activity.resultView.setResultListener(this.activity);
        }
    }
}
