/*
 * A LinearLayout that holds a grid of related videos and fills it from an asynchronous request.
 * requestRelated hands a RelatedLoadTask for the media id to a background runner. RequestComplete
 * and RequestError return early once the hosting activity reports it is destroyed, and list data
 * goes to the UI thread through RelatedDataUpdateTask. The grid is looked up in onFinishInflate,
 * the adapter is built in onAttachedToWindow, and both are released in onDetachedFromWindow, so
 * data arriving while detached is dropped.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.adapter.WebVideoAdapter;

import java.util.ArrayList;

public class WebVideoRelatedView extends LinearLayout implements AsyncRequest {
	GridView gridView;
	WebVideoAdapter adapter;
	
	public WebVideoRelatedView(Context context) {
		super(context);
	}

	public WebVideoRelatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void RequestComplete(Object request, Object data) {
		Context context = getContext();
		// The view's context must be an MRBaseActivity, or this cast throws.
		if (((MRBaseActivity)context).isDestroyedFlag()) return;
		// Data that is null or not an ArrayList is dropped. So is data that arrives after
		// detaching, when the grid and adapter are gone.
		if (data == null || gridView == null || adapter == null) return;
		if ((data instanceof ArrayList) == false) return;
		
		Utility.runInUIThread(new RelatedDataUpdateTask(this, data));
	}
	
	@Override
	public void RequestError(Object request, int errorCode, String message) {
		Context context = getContext();
		if (((MRBaseActivity)context).isDestroyedFlag()) return;
	
		AppHelper.handleErrorCode(errorCode);
	}
	
	public final GridView getGridView() {
		return gridView;
	}
	
	public final void requestRelated(int mediaId) {
		Utility.runInBackgroundOnNewCachedThreadPool(new RelatedLoadTask(this, mediaId));
	}
	
	/**
	 * 刷新屏幕上可见的条目
	 */
	public final void refreshVisibleItems(boolean focus) {
		if (adapter == null || adapter.getCount() <= 0 || gridView == null) return;
		// Passes the grid's visible position range, and the same 8 given to the adapter's
		// constructor, to AppHelper.refreshAdapter.
		AppHelper.refreshAdapter(adapter, 
				gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition(), 8, focus);
	}
	
	public final void pauseImageLoading() {
		if (adapter == null || adapter.getCount() <= 0) return;
		// Locks the ImageLoader singleton, so the lock reaches every user of that loader, not only
		// this grid.
		ImageLoader.getInstance().lock();
	}
	
	public final void clearItems() {
		// Nothing happens when the adapter is missing or already empty. Otherwise the loader is
		// locked, its pending queue is cleared, and then the adapter list is emptied.
		if (adapter == null || adapter.getCount() <= 0) return;
		ImageLoader.getInstance().lock();
		ImageLoader.getInstance().clearQueue();
		adapter.setList(null);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (gridView != null) {
			// Item size depends on tablet resolution. A new adapter is built on every attach, and
			// the column width follows the item width.
			int itemHeight = (int)getContext().getResources().getDimension(AppHelper.isTabletResolution() ? R.dimen.dp_285 : R.dimen.dp_210);
			int itemWidth = (int)getContext().getResources().getDimension(AppHelper.isTabletResolution() ? R.dimen.dp_209 : R.dimen.dp_154);

			adapter = new WebVideoAdapter(itemWidth, itemHeight, 8);
			gridView.setAdapter(adapter);
			gridView.setColumnWidth(itemWidth);
			gridView.setOnKeyListener(new RelatedViewKeyListener(this));
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		gridView = null;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode()) return;
		
		gridView = (GridView)findViewById(R.id.gridView);
		// Tablets get 6 columns. Other devices keep the column count from the layout.
		if (AppHelper.isTabletResolution()) {
			gridView.setNumColumns(6);
		}
	}
}
