package com.jalronor.android.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;

/**
 * RelativeLayout that pairs a ListView with a separate selector view moved over the visible rows
 * to mark a position. After attach it waits for a non-zero height to work out how many rows fit,
 * which caps where the selector may go. setItemHeight sets the row height and pads the list with a
 * blank footer one row tall. The selector shows only on TV devices with items, and it moves either
 * with a 150 ms animation or instantly.
 */
public class MRListView extends RelativeLayout {

    public ListView listView = null;

    protected BaseAdapter adapter = null;

    protected boolean initialized = false;

    protected int currentPosition = 0;

    protected int itemHeight = 0;

    /**
     * Highest row index the selector may reach, 0-based. It stays 3 until the measured height
     * replaces it.
     */
    protected int maxPosition = 3;

    /**
     * Cached adapter count, refreshed only by updateSelectorVisibility.
     */
    protected int itemCount = 0;

    View.OnKeyListener keyListener = null;

    public MRListView(Context context) {
        super(context);
    }

    public MRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    static boolean moveSelectorAnimated(MRListView view, int pos) {
        return view.moveSelector(pos, true);
    }

    /**
     * Computes how many rows fit into the view; retries later while the view has no height yet.
     */
    static void updateMaxPosition(MRListView view) {
        // Measures at most once; after initialized is set, further calls do nothing.
        if (!view.initialized) {
            int height = view.getHeight();
            if (height == 0) {
                // While the view has not been laid out, the layout task is posted again after 100
                // ms.
                view.postDelayed(view.layoutTask, 100);
            } else {
                // One row is subtracted to get a 0-based index, e.g. a 400 px view with 100 px
                // rows holds 4 rows, giving maxPosition 3.
                view.maxPosition = height / view.itemHeight - 1;
                view.initialized = true;
            }
        }
    }

    protected void onAttachedToWindow () {

        super.onAttachedToWindow();
        // The first attempt is delayed 100 ms so that layout has a chance to run.
        postDelayed(layoutTask, 100);
    };

    protected void onDetachedFromWindow () {

        // Pending layout tasks are removed so none run after detach.
        removeCallbacks(layoutTask);
        super.onDetachedFromWindow();
    }

    protected final void setItemHeight (int itemHeight,
            View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
        this.itemHeight =  itemHeight;
        // The footer is added only if the list was found during inflation; each call adds another
        // one.
        if (listView != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.pickerlist_blankview, null);
            View blankLayout = view.findViewById(R.id.BlankLayout);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
            blankLayout.setLayoutParams(layoutParams);
            // The footer is not selectable and adds one row of blank space below the last item.
            listView.addFooterView(view, null, false);
        }
    }

    public final void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (listView != null)
            listView.setAdapter(adapter);
    }

    public final BaseAdapter getAdapter() {
        return this.adapter;
    }

    public final void resetSelection() {
        if (listView != null && itemCount != 0) {
            int totalCount = itemCount;
            int maxIndex = Math.min(maxPosition, itemCount - 1);
            // Snaps the selector to row 0 without animation. When it moves, currentPosition
            // becomes 0 and item 0 is placed at the list's top.
            moveSelector(0, false);
            listView.setSelectionFromTop(0, itemHeight * currentPosition);
            scrollOffset = 0;
        }
    }

    protected View selectorView = null;

    protected final void updateSelectorVisibility() {
        // itemCount is refreshed even when there is no selector view.
        itemCount = adapter != null ? adapter.getCount() : 0;
        if (selectorView == null)
            return;
        // Hidden on non-TV devices or with an empty adapter, and visible otherwise.
        if (!Utility.isTV() || itemCount <= 0)
            selectorView.setVisibility(View.GONE);
        else
            selectorView.setVisibility(View.VISIBLE);
    }

    /**
     * 移动备用导航选择框。
     * @param pos 项目索引
     * @param isAnim 是否需要动画
     * @return true成功
     */
    private boolean moveSelector(int pos, boolean isAnim) {

        if (selectorView != null) {

            int newPos = pos;
            // The position is clamped to [0, maxPosition], e.g. 5 with maxPosition 3 becomes 3,
            // and the selector moves to 3 * itemHeight.
            if (newPos < 0)
                newPos = 0;
            else if (newPos > maxPosition)
                newPos = maxPosition;
            // When the clamped position equals the current one, nothing moves and the method
            // returns false.
            if (currentPosition != newPos) {
                int prepos = currentPosition;
                currentPosition = newPos;
                if (Build.VERSION.SDK_INT >= 12) {
                    ViewPropertyAnimator animator = selectorView.animate();
                    // Any running selector animation is cancelled before a new one starts or the
                    // selector jumps.
                    animator.cancel();
                    if (isAnim) {
                        animator.setDuration(150);
                        animator.y(currentPosition * itemHeight);
                        animator.start();
                    } else {
                        selectorView.setY(currentPosition * itemHeight);
                    }
                }
                else {
                    selectorView.clearAnimation();
                    // On older platforms, the selector is translated from the previous row to the
                    // new one. fillAfter keeps it at the end position, and a duration of 0 acts as
                    // a jump.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, prepos * itemHeight, currentPosition * itemHeight);
                    animation.setFillAfter(true);
                    if (isAnim) {
                        animation.setDuration(150);
                    } else {
                        animation.setDuration(0);
                    }
                    selectorView.startAnimation(animation);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            selectorView = findViewById(R.id.ListViewSelector);
            listView = (ListView) findViewById(R.id.ListView);
            listView.setSmoothScrollbarEnabled(true);
            // Key events on the list go to a listener bound to this view.
            listView.setOnKeyListener(new MRListViewKeyListener(this));
        }
    }

    protected int scrollOffset = 0;

    Runnable layoutTask = new MRListViewLayoutTask(this);
    
    Runnable refreshTask = new MRListViewRefreshTask(this); 
}
