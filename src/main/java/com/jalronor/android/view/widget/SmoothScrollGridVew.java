/*
 * GridView subclass that holds two callbacks set from outside and a loading flag. Its behaviour
 * lives in onKeyDown: when DOWN is pressed on the last row, it calls the paging listener at most
 * once until onLoadComplete clears isLoading. It also consumes that key, so the grid does not
 * move.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

/**
 * Grid base of MRRefreshGridView. It keeps the adapter's image range callback and the paging
 * listener, and asks for the next page when DOWN is pressed on the last row.
 */
public class SmoothScrollGridVew extends GridView {

    protected ListScrollCallback scrollCallback;

    protected RefreshListener loadMoreListener;

    /**
     * Set while a page request is out; onLoadComplete clears it.
     */
    protected boolean isLoading = false;

    public SmoothScrollGridVew(Context context) {
        super(context);
    }

    public SmoothScrollGridVew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothScrollGridVew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setImageLoadScrollListener(ListScrollCallback callback) {
        scrollCallback = callback;
    }

    public final void setRefreshListener(RefreshListener listener) {
        loadMoreListener = listener;
    }

    public final void onLoadComplete() {
        isLoading = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DOWN on the last row asks once for the next page, with the loading view, or reports
        // that everything is loaded.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && loadMoreListener != null && getAdapter() != null) {
            int count = getAdapter().getCount();
            // Clamped to at least 1 so the row division below never divides by zero or by a
            // negative count.
            int columns = Math.max(1, getNumColumns());
            int position = getSelectedItemPosition();
            // The selection must be on the same row as the last item; for example, with 10 items
            // and 4 columns the last row is 9 / 4 = 2, so positions 8 and 9 trigger, while
            // position 7 is on row 1 and scrolls normally.
            if (count > 0 && position >= 0 && position / columns == (count - 1) / columns) {
                if (!isLoading) {
                    isLoading = true;
                    loadMoreListener.onListLoaded(true, loadMoreListener.isAllLoaded());
                }
                // The key is consumed even while a request is out, so repeated DOWN on the last
                // row neither asks again nor moves.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
