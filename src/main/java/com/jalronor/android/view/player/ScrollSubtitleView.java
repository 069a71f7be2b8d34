/*
 * Overlays up to two scrolling subtitle rows, one at the top and one at the bottom, each a
 * ScrollSubtitleContainerView. show clears any rows and posts a SubtitleFetchRunnable. showItems
 * hands a non-empty ScrollBarrageConfig to SubtitleApplyRunnable on the UI thread, while
 * addContainer and startContainer size, place and start one row. hide, also run on detach, drops
 * the pending task and removes both rows.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.ScrollMode;
import com.jalronor.android.media.ScrollBarrageConfig;

//滚动字幕
//最多2条字幕，分别在顶部和底部滚动
public class ScrollSubtitleView extends RelativeLayout {
	Runnable showTask;

	//顶部字幕
	ScrollSubtitleContainerView topContainer;
	//底部字幕
	ScrollSubtitleContainerView bottomContainer;

	//是否激活
	boolean active;

    public ScrollSubtitleView(Context context) {
        super(context);
    }
    public ScrollSubtitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScrollSubtitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//设置容器参数并开始滚动
	static void startContainer(ScrollSubtitleContainerView container, int distance, int repeatCount, ScrollMode mode) {
		if(container == null)
			return;
		// FromOut starts the row one screen long side to the right; other modes start at 0. The
		// calls below are ordered on purpose: the mode must be set before setScrollOffset reads
		// it, and the width is reset so startScroll reads it again.
		int offset = mode == ScrollMode.ScrollFromRightToLeft_FromOut ? AppHelper.getScreenLongSide() : 0;
		container.resetContentWidth();
		container.setScrollDistance(distance);
		container.enable();
		container.setRepeatCount(repeatCount);
		container.setScrollMode(mode);
		container.setScrollOffset(offset);
		container.startScroll();
	}

	//按屏幕高度(以720为基准)缩放后添加顶部或底部字幕容器
	static void addContainer(ScrollSubtitleView view, int rule, ScrollBarrageConfig info, String position) {
		int topMargin = 0;
		if(info == null)
			return;
		int height = info.height;
		int offset = info.offset;
		// Heights use a scale where the short side is 720. A height of 0 or less becomes 60, and
		// values above the short side are capped to it.
		if(height <= 0)
			height = 60;
		else if(height > AppHelper.getScreenShortSide())
			height = AppHelper.getScreenShortSide();
		// Example: a 1080-pixel short side gives scale 1.5, so height 60 becomes 90 and offset -20
		// becomes -30.
		float scale = AppHelper.getScreenShortSide() * 1.0f / 720.0f;
		int scaledHeight = (int)(height * scale);
		int scaledOffset = (int)(offset * scale);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaledHeight);
		if(rule > 0)
			layoutParams.addRule(rule);
		ScrollSubtitleContainerView container = (ScrollSubtitleContainerView)LayoutInflater.from(view.getContext())
				.inflate(R.layout.scrollsubtitlecontainer_layout, null);
		int top;
		// Any other position is placed as if at the top and is stored in neither field.
		if("top".equalsIgnoreCase(position)) {
			view.topContainer = container;
			top = 0;
		} else if("bottom".equalsIgnoreCase(position)) {
			view.bottomContainer = container;
			top = AppHelper.getScreenShortSide() - scaledHeight;
		} else {
			top = 0;
		}
		// Continuing the example for the bottom: top is 990 and requestedTop 960, which lies
		// within 0..990 and is kept. A value of 1000 would be clamped to 990, and any negative
		// value gives 0.
		int requestedTop = top + scaledOffset;
		//限制在屏幕范围内
		if(requestedTop >= 0) {
			topMargin = AppHelper.getScreenShortSide() - scaledHeight;
			if(requestedTop <= topMargin)
				topMargin = requestedTop;
		}
		AppHelper.setViewBackground(info.backgroundStart, info.backgroundEnd, info.backgroundRadius, container);
		layoutParams.topMargin = topMargin;
		view.addView(container, layoutParams);
	}

	static void showItems(ScrollSubtitleView view, ScrollBarrageConfig info) {
		// Missing or empty items leave the view as it is.
		if(info != null && info.items != null && info.items.size() > 0)
			Utility.runInUIThread(new SubtitleApplyRunnable(view, info));
	}

	final void clearContainers() {
		if(topContainer != null) {
			topContainer.reset();
			removeView(topContainer);
			topContainer = null;
		}
		if(bottomContainer != null) {
			bottomContainer.reset();
			removeView(bottomContainer);
			bottomContainer = null;
		}
	}

	public final void hide() {
		active = false;
		// A task still queued is dropped so it cannot run after hide.
		if(showTask != null) {
			removeCallbacks(showTask);
			showTask = null;
		}
		setVisibility(View.GONE);
		clearContainers();
	}

	public final void show(final PlayItem playItem) {
		// Rows from the previous item are removed before the new fetch.
		clearContainers();

		setVisibility(View.VISIBLE);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setClickable(false);
		active = true;

		// Dropping a queued post first means the task runs once per show, not once per call.
		if(showTask != null) {
			removeCallbacks(showTask);
		}
		if(showTask == null) {
			showTask = new SubtitleFetchRunnable(this, playItem);
		}
		post(showTask);
	}

	public final void removeContainer(ScrollSubtitleContainerView container) {
		if(container == null)
			return;
		// Only a row held in a field is removed, and it is not reset here.
		if(topContainer == container) {
			removeView(topContainer);
			topContainer = null;
		} else if(bottomContainer == container) {
			removeView(bottomContainer);
			bottomContainer = null;
		}
	}

    @Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return true;
	}

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false without calling super means neither this view nor its rows handle any
		// touch.
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		hide();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
