package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * Grid that pages through data. Each scroll records the index just past the last visible item.
 * When scrolling stops at the end of the adapter, the grid asks the inherited load-more listener
 * for more data, guarded by the inherited isLoading flag. It also keeps the selection across focus
 * changes and computes row-based page moves and load ranges for the inherited scroll callback.
 */
public class MRRefreshGridView extends SmoothScrollGridVew implements
        AbsListView.OnScrollListener {

    private int savedPosition = 0;

    private int lastVisibleIndex;

    public MRRefreshGridView(Context context) {
        super(context);
    }

    public MRRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void clearSavedPosition() {
        savedPosition = 0;
    }

    public final void selectNextPage(ArrayList<?> array) {
        if (array != null && array.size() > 0) {
            int selection;
            // A full row or more moves the selection down one row, e.g. 4 columns with selection 6
            // goes to 10. A shorter page jumps to the item after the last visible one.
            if (array.size() >= getNumColumns())
                selection = getSelectedItemPosition() + getNumColumns();
            else
                selection = getLastVisiblePosition() + 1;
            if (selection > 0) {
                setSelection(selection);
            }
        }
    }

    public final void loadNextPage() {
        if (scrollCallback != null) {
            int length = getNumColumns();
            // The range starts one row before the last visible item, clamped at 0, and spans two
            // rows, e.g. last visible 11 with 4 columns gives 7 to 15.
            int start = getLastVisiblePosition() - length;
            if (start < 0)
                start = 0;
            int end = start + length * 2;
            scrollCallback.onRangeChanged(start, end);
        }
    }

    public final boolean isLastItemVisible() {
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnScrollListener(this);
        // Each attach clears isLoading so that a new load can be triggered.
        isLoading = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        // On gaining focus with a saved index inside the item range, that item is selected and
        // super is skipped. In every other case the current selection is saved first, then super
        // runs.
        if (gainFocus && savedPosition >= 0 && savedPosition < getCount())
            setSelection(savedPosition);
        else {
            savedPosition = getSelectedItemPosition();
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // This is one past the last visible index, so it equals the item count once the final item
        // is on screen.
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
        if (scrollCallback != null) {
            ListScrollCallback callback = scrollCallback;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state 0 is idle. A load starts only while isLoading is false, and this class
        // clears isLoading only on attach.
        if (!isLoading && loadMoreListener != null
                && lastVisibleIndex == getAdapter()
                        .getCount() && scrollState == 0) {
            isLoading = true;
            loadMoreListener.onListLoaded(false, false);
        }
        if (scrollCallback != null)
            scrollCallback.onScrollState(view, scrollState);
    }
}
