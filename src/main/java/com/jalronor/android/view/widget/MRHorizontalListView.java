/*
 * An AdapterView that builds one child per adapter item, all at once, and lays them out left to
 * right. setAdapter and the data observer both go through rebuildChildren, which recreates every
 * child and keeps selectedPosition in range. Selection changes go through selectPosition: it
 * scrolls the chosen child into view, then notifySelection updates each child's selected flag and
 * calls the listener. onLayout records the content width that every scroll call clamps against, so
 * scrolling is only bounded correctly once a layout pass has run.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * One row of adapter items laid out left to right, each with the size of its LayoutParams. LEFT
 * and RIGHT move the selection and keep the selected item on screen; the row scrolls by position,
 * by view or by an offset.
 */
public class MRHorizontalListView extends AdapterView<ListAdapter> {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private ListAdapter adapter;

    /**
     * Index of the selected child, which is also the adapter position because children map one to
     * one onto items; it is INVALID_POSITION while there are no items.
     */
    private int selectedPosition = INVALID_POSITION;

    /**
     * Width of all children plus the left and right padding, set in onLayout; scrollToX keeps the
     * scroll between 0 and this value minus the view width.
     */
    private int contentWidth = 0;

    /**
     * One observer instance is kept so that setAdapter can unregister exactly the object it
     * registered.
     */
    private final DataSetObserver dataObserver = new HorizontalListDataObserver(this);

    public MRHorizontalListView(Context context) {
        super(context);
        init();
    }

    public MRHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MRHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter first stops that adapter's later changes from
        // rebuilding this view.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataObserver);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(dataObserver);
        // A new adapter starts unselected and scrolled to the start, so rebuildChildren selects
        // its first item and posts the first-selection notification.
        selectedPosition = INVALID_POSITION;
        scrollTo(0, 0);
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        // This works because a child's index equals its adapter position.
        return selectedPosition == INVALID_POSITION ? null : getChildAt(selectedPosition);
    }

    @Override
    public void setSelection(int position) {
        // Positions outside the built children are ignored, not clamped.
        if (position >= 0 && position < getChildCount())
            selectPosition(position);
    }

    /**
     * Scrolls so the item at position starts at the left edge, as far as the row allows.
     */
    public final void scrollToPosition(int position) {
        // getLeft includes the left padding, so subtracting it lines the child up with the padded
        // edge; for example, a child at left 250 with padding 10 scrolls to 240, which is then
        // clamped.
        View child = getChildAt(position);
        if (child != null)
            scrollToX(child.getLeft() - getPaddingLeft());
    }

    /**
     * Scrolls the least needed to show the whole view.
     */
    public final void scrollToView(View view) {
        if (view == null)
            return;
        // left and right are the visible content edges in child coordinates; for example, scrollX
        // 0, width 500 and padding 10 give 10..490, so a child spanning 450..600 scrolls by 600 -
        // 490 = 110.
        int left = getScrollX() + getPaddingLeft();
        int right = getScrollX() + getWidth() - getPaddingRight();
        // The right edge is checked first, so a child wider than the visible area ends up aligned
        // by its right edge.
        if (view.getRight() > right)
            scrollToX(getScrollX() + view.getRight() - right);
        else if (view.getLeft() < left)
            scrollToX(getScrollX() - (left - view.getLeft()));
    }

    public final void scrollByOffset(int offset) {
        scrollToX(getScrollX() + offset);
    }

    private void scrollToX(int x) {
        // For example, content 1200 wide in a view 500 wide allows 0..700; content narrower than
        // the view gives a max of 0, so the row never scrolls.
        int max = Math.max(0, contentWidth - getWidth());
        scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    /**
     * Creates one child per item. The first item is selected once items arrive.
     */
    final void rebuildChildren() {
        // Every child is recreated from the adapter with a null convertView, so no views are
        // recycled and the cost grows with the item count.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Items without LayoutParams get the defaults, which wrap their width and match the
            // row's height.
            if (params == null)
                params = generateDefaultLayoutParams();
            // preventRequestLayout is true, so each add does not request a layout; the single
            // requestLayout below covers them all.
            addViewInLayout(child, -1, params, true);
        }
        // AdapterView is only focusable while it has items.
        setFocusable(true);
        boolean firstSelection = false;
        // An empty list clears the selection, a missing or out-of-range selection becomes 0, and
        // any other selection is kept; for example, selection 5 with the data shrunk to 3 becomes
        // 0.
        if (count == 0) {
            selectedPosition = INVALID_POSITION;
        } else if (selectedPosition == INVALID_POSITION || selectedPosition >= count) {
            // Only a move from INVALID_POSITION counts as the first selection; an out-of-range
            // reset to 0 just sets the child's selected flag below and does not call the listener.
            firstSelection = selectedPosition == INVALID_POSITION;
            selectedPosition = 0;
        }
        requestLayout();
        invalidate();
        // The listener hears of the first selection once the children are laid out.
        if (firstSelection)
            post(new SelectionNotifyTask(this));
        else if (selectedPosition != INVALID_POSITION)
            getChildAt(selectedPosition).setSelected(true);
    }

    private void selectPosition(int position) {
        selectedPosition = position;
        scrollToView(getChildAt(position));
        notifySelection();
    }

    final void notifySelection() {
        View selected = getSelectedView();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == selectedPosition);
        OnItemSelectedListener listener = getOnItemSelectedListener();
        // The listener is only called when a selected child exists; the item id comes from
        // adapter.getItemId.
        if (listener != null && selected != null)
            listener.onItemSelected(this, selected, selectedPosition, adapter.getItemId(selectedPosition));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At either end the key is left to the focus search, so focus can leave the row.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && selectedPosition > 0) {
            selectPosition(selectedPosition - 1);
            return true;
        }
        // RIGHT needs an existing selection; with none, the key goes to super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && selectedPosition != INVALID_POSITION
                && selectedPosition < getChildCount() - 1) {
            selectPosition(selectedPosition + 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int total = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A positive LayoutParams width is used exactly; WRAP_CONTENT, MATCH_PARENT (both
            // negative) and 0 let the child measure unbounded, so MATCH_PARENT does not fill the
            // row.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Child heights resolve against the row's height spec minus the vertical padding.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            total += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Under an UNSPECIFIED width the row reports its full content width; otherwise it takes
        // the offered size and scrolls through the rest.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? total : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed side by side from the top padding with no gaps, each at its measured
        // size.
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        // Re-clamping the current scroll keeps it valid after the content shrinks or the view
        // grows.
        scrollToX(getScrollX());
    }

    /**
     * A data change and an invalidation both rebuild all children.
     */
    static final class HorizontalListDataObserver extends DataSetObserver {
        final MRHorizontalListView view;

        HorizontalListDataObserver(MRHorizontalListView view) {
            this.view = view;
        }

        @Override
        public final void onChanged() {
            view.rebuildChildren();
        }

        @Override
        public final void onInvalidated() {
            view.rebuildChildren();
        }
    }

    /**
     * Posted from rebuildChildren so that the listener runs after the new children have been laid
     * out.
     */
    static final class SelectionNotifyTask implements Runnable {
        final MRHorizontalListView view;

        SelectionNotifyTask(MRHorizontalListView view) {
            this.view = view;
        }

        @Override
        public final void run() {
            view.notifySelection();
        }
    }
}
