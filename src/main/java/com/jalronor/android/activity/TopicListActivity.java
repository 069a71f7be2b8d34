/*
 * Shows a filterable grid of topics under a header of navigation data and a tab container of
 * conditions. Request 1001 returns a ChannelNavigation for the header, and 1002 returns a
 * TopicPage whose total and items feed the grid. Both reach the UI thread through posted tasks,
 * with null sent on failure. Paging continues from onListLoaded using the QueryParam stored as the
 * grid's tag, and pageIndex 1 means the grid starts over.
 */
package com.jalronor.android.activity;

import android.os.Bundle;
import android.view.View;

import com.molibaby.android.R;
import com.jalronor.android.AppHelper;
import com.jalronor.android.adapter.TopicViewAdapter;
import com.jalronor.android.media.ChannelNavigation;
import com.jalronor.android.media.QueryParam;
import com.jalronor.android.media.TopicPage;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.WebVideoListTopToolView;
import com.jalronor.android.view.widget.RefreshListener;
import com.jalronor.android.view.widget.MRRefreshGridView;
import com.jalronor.android.view.widget.MRTabContainerView;

import java.util.ArrayList;

public class TopicListActivity extends MRBaseActivity implements AsyncRequest, RefreshListener{
	WebVideoListTopToolView topToolView;
	MRRefreshGridView gridView;
	TopicViewAdapter adapter;
	MRTabContainerView tabContainer;
	private final int itemRequestId = 1001;
	private final int listRequestId = 1002;
	/**
	 * Page 1 makes loadTopicPage clear the adapter and the image queue first.
	 */
	int pageIndex = 1;
	/**
	 * Total from the last TopicPage; while it is 0, paging stops and isAllLoaded stays false.
	 */
	private int totalCount;
	private int savedScrollPosition = -1;

	static void reloadTopicPage(TopicListActivity activity, QueryParam queryParam) {
		activity.loadTopicPage(queryParam, true);
	}

	static void setEmptyVisible(TopicListActivity activity, boolean show) {
		activity.findViewById(R.id.emptyMessage).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	private void updateHeader(ChannelNavigation channel){
    	Utility.runInUIThread(new TopicListShowTask(this, channel));
    }
	
    /**
     * Does nothing for a null queryParam. Otherwise it shows the condition's displayName in the
     * top bar and fetches the page in the background, answered with listRequestId.
     */
    private void loadTopicPage(QueryParam queryParam, boolean showFullScreenLoading) {
        if (queryParam!=null) {
            // loading the first page starts the list over
            if (adapter!=null&&pageIndex==1) {
            	adapter.setList(null);
            	TopicViewAdapter.clearImageQueue();
            }
            if (showFullScreenLoading) {
            	showLoading();
            }
            if(topToolView!=null){
                topToolView.setCondition(queryParam.displayName);
            }
            Utility.runInBackgroundOnNewCachedThreadPool(new TopicListOpenTask(this, queryParam));
        }
    }
    
    private void showTopicList(ArrayList topicList){
    	Utility.runInUIThread(new TopicListAppendTask(this, topicList));
    }

	/**
	 * Restarts paging at page 1 and returns the new index.
	 */
	static int resetPageIndex(TopicListActivity activity) {
		activity.pageIndex = 1;
		return 1;
	}
  
	@Override
	public void RequestComplete(Object extData, Object data) {
		if(isDestroyedFlag())return;
		if(data==null){
			RequestError(extData, 0, null);
			return;
		}
		
		if(itemRequestId == (Integer)extData){
			updateHeader((ChannelNavigation)data);
		}else if(listRequestId == (Integer)extData){
			ArrayList topicList = null;
			// totalCount comes from any TopicPage, even one without items; other data types reach
			// the UI as a null list.
			if(data!=null && data instanceof TopicPage) {
				TopicPage topicPage =(TopicPage)data;
				totalCount = topicPage.total;
				topicList = topicPage.items;
			}
			showTopicList(topicList);
		}
		
	}

	@Override
	public void RequestError(Object extData, int errorCode, String error) {
		if(isDestroyedFlag())return;
    	AppHelper.handleErrorCode(errorCode);
		// Failures are passed on as null, so the header or grid update still runs.
		if(itemRequestId == (Integer)extData){
			updateHeader((ChannelNavigation)null);
		}else if(listRequestId == (Integer)extData){
			showTopicList((ArrayList)null);
		}

	}

	@Override
	public final boolean isAllLoaded() {
		return (totalCount>0 && adapter!=null && adapter.getCount() == totalCount);
	}

	@Override
	public final void onListLoaded(boolean success, boolean isDataEmpty) {
        // The next page is fetched only when the grid's tag holds a QueryParam and the adapter has
        // fewer than totalCount items, for example 20 of 40. The spinner shows only if the last
        // load succeeded.
        if(!isDataEmpty && totalCount>0&&gridView!=null&&gridView.getTag()!=null&&gridView.getTag() instanceof QueryParam&&adapter!=null&&totalCount>adapter.getCount()){
        	loadTopicPage((QueryParam)gridView.getTag(), success);
        }else if(isDataEmpty){
        	showToast(getString(R.string.toast_listloadcomplete), 80);
        	if(gridView!=null){
        		adapter.onRangeChanged(gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition());
        		gridView.postDelayed(new TopicListRefreshTask(this), 3000);
        	}
        }else{
            if (gridView != null) {
            	adapter.onRangeChanged(gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition());
            	gridView.onLoadComplete();
            }
        }
	}
	
	@Override
	public void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	if(handler!=null){
    		handler.post(new TopicListInitTask(this));
    	}
    }
	
	@Override
	public void onBackPressed(){
		// While the tab container is visible but holds no focus, back moves focus into it; a
		// further back press leaves the activity.
		if(tabContainer!=null&&tabContainer.getVisibility()==View.VISIBLE&&tabContainer.findFocus()==null){
			tabContainer.requestFocus();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topiclist_activity);
		// The top bar, grid and tab container are looked up once here and dropped in onDestroy.
		topToolView = (WebVideoListTopToolView) findViewById(R.id.topView);
		gridView = (MRRefreshGridView) findViewById(R.id.topicgridview);
		tabContainer = (MRTabContainerView)findViewById(R.id.conditionLayoutview);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Only the visible range is refreshed; savedScrollPosition == 0 passes on the onPause
        // check, and the -1 reset keeps it from a later resume.
        if (adapter != null && adapter.getCount()>0 && gridView!=null){
        	AppHelper.refreshAdapter(adapter, gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition(), 7, savedScrollPosition == 0);
		}
        savedScrollPosition = -1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Locks ImageLoader while paused and keeps checkPendingView's result for onResume.
		if (adapter != null && adapter.getCount() > 0) {
			ImageLoader.getInstance().lock();
			savedScrollPosition = ImageLoader.getInstance().checkPendingView(gridView);
		}
	}

	@Override
	protected void onDestroy() {
		// Here super.onDestroy runs first; then the adapter is cleared and the view references are
		// dropped.
		super.onDestroy();
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		gridView = null;
		topToolView = null;
		tabContainer = null;
	}

}
