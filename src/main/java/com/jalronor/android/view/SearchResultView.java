/*
 * Shows search results for a keyword as a count line above a paged grid of videos. search() resets
 * the keyword, page and total and starts a SearchResultTask, and the request replies come back
 * through RequestComplete or RequestError. Both hand the reply to SearchResultUpdate on the UI
 * thread. When the grid reaches its end it calls onListLoaded, which runs a SearchResultLoader in
 * the background while isAllLoaded says more pages remain. The fields are package-visible so these
 * helper classes can read and update the keyword, page and total.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.adapter.WebVideoAdapter;
import com.jalronor.android.media.VideoListResult;
import com.jalronor.android.view.widget.MRRefreshGridView;
import com.jalronor.android.view.widget.RefreshListener;

/**
 * The result side of SearchActivity: a count line (tipView) over a paged grid of videos. Each
 * search starts again at page 1 (SearchResultTask); reaching the end of the grid asks for the next
 * page (SearchResultLoader); each reply is applied by SearchResultUpdate. A click on a video opens
 * it through WebVideoView.
 */
public class SearchResultView extends LinearLayout implements AsyncRequest, RefreshListener {
    /**
     * Passed both to the WebVideoAdapter and to AppHelper.refreshAdapter, so the two always get
     * the same queue size.
     */
    private static final int MAX_QUEUE_SIZE = 11;

    MRRefreshGridView gridView = null;
    WebVideoAdapter adapter = null;
    TextView tipView = null;
    /**
     * Never null: search() turns a null text into the empty string, so Utility.stringIsEmpty
     * checks can rely on it.
     */
    String keyword = "";
    int page = 1;
    /**
     * Stays 0 until a reply sets it, so isAllLoaded is true for an empty adapter and no next page
     * is asked for before the first reply.
     */
    int total = 0;
    private SearchResultCallback resultListener = null;

    public SearchResultView(Context context) {
        super(context);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setResultListener(SearchResultCallback listener) {
        resultListener = listener;
    }

    public final int getMaxQueueSize() {
        return MAX_QUEUE_SIZE;
    }

    /**
     * Starts a new search from page 1. An empty keyword clears the results instead.
     */
    public final void search(String text) {
        // The fields are reset before anything else, so a reply that arrives later can be matched
        // against the new keyword.
        keyword = text == null ? "" : text;
        page = 1;
        total = 0;
        if (gridView != null) {
            // Clears the saved scroll position and ends any load in progress, so the grid does not
            // carry the previous search's loading state into the new one.
            gridView.clearSavedPosition();
            gridView.onLoadComplete();
        }
        // The listener hears about every search, including an empty one.
        if (resultListener != null)
            resultListener.onResult(keyword);
        if (Utility.stringIsEmpty(keyword)) {
            if (adapter != null)
                adapter.setList(null);
            setContentState(ContentState.Tips);
            return;
        }
        setContentState(ContentState.WebVideoList);
        new SearchResultTask(this, keyword).execute();
    }

    public final void pause() {
        // Locks image loading only when there are results to load for, so pausing with an empty
        // grid leaves the loader as it was.
        if (adapter != null && adapter.getCount() > 0)
            ImageLoader.getInstance().lock();
    }

    public final void resume(boolean reload) {
        // Refreshes only the rows on screen, from the first to the last visible position, and
        // passes reload through unchanged.
        if (adapter != null && adapter.getCount() > 0 && gridView != null)
            AppHelper.refreshAdapter(adapter, gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition(), MAX_QUEUE_SIZE, reload);
    }

    /**
     * The grid shows only with results; otherwise the count line stands alone (Empty) or is
     * cleared (Tips, None).
     */
    final void setContentState(ContentState state) {
        if (gridView != null)
            gridView.setVisibility(state == ContentState.WebVideoList ? VISIBLE : INVISIBLE);
        if (tipView != null && (state == ContentState.Tips || state == ContentState.None))
            tipView.setText("");
    }

    /**
     * A reply for an older keyword: only the loading state it left is ended.
     */
    final void resetLoading() {
        if (gridView != null)
            gridView.onLoadComplete();
        AppHelper.resetActivityView(getContext());
    }

    @Override
    public void RequestComplete(Object context, Object result) {
        // Any reply that is not a VideoListResult is passed on as null, the same as an error, so
        // SearchResultUpdate gets a single shape for failures.
        Utility.runInUIThread(new SearchResultUpdate(this, context, result instanceof VideoListResult ? (VideoListResult) result : null));
    }

    @Override
    public void RequestError(Object context, int errorCode, String message) {
        // The error code and message are dropped; only the request context reaches the update.
        Utility.runInUIThread(new SearchResultUpdate(this, context, null));
    }

    @Override
    public void onListLoaded(boolean showLoading, boolean allLoaded) {
        // An empty keyword also ends loading, so scrolling after a cleared search sends no
        // request.
        if (allLoaded || Utility.stringIsEmpty(keyword)) {
            if (gridView != null)
                gridView.onLoadComplete();
            return;
        }
        // Shows the activity's loading state only when the grid asks for it; the next page is
        // fetched either way.
        if (showLoading)
            AppHelper.refreshActivity(getContext());
        Utility.runInBackground(new SearchResultLoader(this));
    }

    @Override
    public boolean isAllLoaded() {
        // With no adapter, everything counts as loaded. For example, 24 rows against a total of 60
        // gives false, so the grid keeps asking for pages.
        return adapter == null || adapter.getCount() >= total;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor no child views are built, so gridView, adapter and tipView stay
        // null; every method checks for null first.
        if (isInEditMode())
            return;
        setOrientation(VERTICAL);
        tipView = new TextView(getContext());
        tipView.setTextColor(getResources().getColor(R.color.color_functionsubtitle));
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        // The count line has a fixed height, and the grid below it takes the remaining height
        // through weight 1.
        addView(tipView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_60)));
        gridView = new MRRefreshGridView(getContext());
        gridView.setNumColumns(android.widget.GridView.AUTO_FIT);
        gridView.setColumnWidth((int) getResources().getDimension(R.dimen.dp_207));
        // The column width used for the cards is the same dimension as the grid's column width, so
        // AUTO_FIT fits whole cards into each row.
        adapter = new WebVideoAdapter((int) getResources().getDimension(R.dimen.dp_207), (int) getResources().getDimension(R.dimen.dp_301), MAX_QUEUE_SIZE);
        // The adapter is also the grid's image-load scroll listener, so images load as rows scroll
        // into view.
        gridView.setImageLoadScrollListener(adapter);
        gridView.setRefreshListener(this);
        gridView.setOnKeyListener(new SearchKeyListener(this));
        gridView.setAdapter(adapter);
        addView(gridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Starts with the grid hidden and the count line empty until the first search.
        setContentState(ContentState.Tips);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is dropped and the adapter is cleared, so a reply that arrives after detach
        // reaches no SearchActivity.
        resultListener = null;
        if (adapter != null)
            adapter.clear();
    }
}
