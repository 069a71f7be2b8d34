package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset to a listener each time the scroll is
 * computed. It also exposes the maximum scroll distance, cached after its first positive value.
 * The remaining overrides pass straight through to ScrollView.
 */
public class MRScrollView extends ScrollView {
	private ScrollListener scrollListener;
	private int cachedScrollRange = 0;
	
	public MRScrollView(Context context) {
		super(context);
	}
	
	public MRScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MRScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final int getScrollRange() {
		// Once positive, the range is kept and not recomputed, so later changes to content or view
		// height are not reflected.
		if (cachedScrollRange > 0)
			return cachedScrollRange;
		
		int height = getHeight();
		if (getChildCount() > 0) {
			int contentHeight = getChildAt(0).getHeight();
			// Before layout either height can be 0; the stored value is then returned unchanged.
			if (height == 0 || contentHeight == 0)
				return cachedScrollRange;
			// Content height minus viewport height, e.g. 1800 - 600 = 1200. Content that fits
			// gives 0 or less, which does not count as cached and is recomputed on the next call.
			cachedScrollRange = contentHeight - height;
		}
		return cachedScrollRange;
	}

	public final void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public boolean arrowScroll(int direction) {
		return super.arrowScroll(direction);
	}

	@Override
	public void computeScroll() {
		// The listener is told the offset before super advances any running scroll.
		if (scrollListener != null)
			scrollListener.onScrollOffsetChanged(computeVerticalScrollOffset());
		super.computeScroll();
	}
	
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return super.computeScrollDeltaToGetChildRectOnScreen(rect);
	}
	
	@Override
	protected int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
	
	@Override
	protected int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
}
