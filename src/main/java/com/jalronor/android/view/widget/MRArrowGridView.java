package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.molibaby.android.R;

/**
 * RelativeLayout around a grid that shows or hides up and down arrow images according to the
 * scroll position. The three children are found by id after inflation, and again on attach if a
 * detach cleared them. The layout then registers itself as the grid's scroll listener, and each
 * scroll callback toggles the two arrows.
 */
public class MRArrowGridView extends RelativeLayout implements AbsListView.OnScrollListener {

    private ImageView topImage;

    private ImageView bottomImage;

    private GridView gridView;

    public MRArrowGridView(Context context) {
        super(context);
    }

    public MRArrowGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MRArrowGridView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public final GridView getGridView() {
        return gridView;
    }

    @Override
    protected void onAttachedToWindow () {
        super.onAttachedToWindow();
        // After onDetachedFromWindow has cleared the references, reattaching finds the children
        // again; layout previews skip the lookup.
        if (gridView == null && !isInEditMode()) {
            topImage = (ImageView) findViewById(R.id.grid_topImg);
            bottomImage = (ImageView) findViewById(R.id.grid_bottomImg);
            gridView = (GridView) findViewById(R.id.gridView);
        }
        if (gridView != null) {
            gridView.setOnScrollListener(this);
            // Every attach returns the grid to its top scroll position.
            gridView.scrollTo(0, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The child references are cleared on detach and are looked up again in onAttachedToWindow.
        topImage = null;
        bottomImage = null;
        gridView = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            topImage = (ImageView) findViewById(R.id.grid_topImg);
            bottomImage = (ImageView) findViewById(R.id.grid_bottomImg);
            gridView = (GridView) findViewById(R.id.gridView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The top arrow is hidden only while the item at index 0 is the first one visible.
        topImage.setVisibility(firstVisibleItem == 0 ? View.INVISIBLE : View.VISIBLE);
        // The bottom arrow hides when every item fits or the last item is on screen, e.g. 20 items
        // with 8 visible from index 12 gives 12 + 8 = 20, so it is hidden.
        if (totalItemCount <= visibleItemCount || firstVisibleItem + visibleItemCount == totalItemCount)
            bottomImage.setVisibility(View.INVISIBLE);
        else
            bottomImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
