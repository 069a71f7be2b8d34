/*
 * Shows a person's detail screen, with a header (thumbnail, country, name, description, background
 * image) above a paging grid of videos. Two background requests report back with the request id as
 * extData: 1001 fills starInfo and 1002 delivers a page of videos. Both results are handed to the
 * UI thread through posted runnables. onListLoaded keeps requesting pages while totalCount exceeds
 * what the adapter holds. Setup starts from a runnable posted once the window is attached, and
 * onPause records ImageLoader's pending-view result for onResume.
 */
package com.jalronor.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.AppHelper;
import com.jalronor.android.adapter.WebVideoAdapter;
import com.jalronor.android.media.PersonDetail;
import com.jalronor.android.media.VideoListResult;
import com.jalronor.android.media.WebVideo;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.BitmapUtil;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.EllipsizingTextView;
import com.jalronor.android.view.widget.RefreshListener;
import com.jalronor.android.view.widget.MRRefreshGridView;

import java.io.File;
import java.util.ArrayList;

public class StarInfoActivity extends MRBaseActivity implements AsyncRequest, RefreshListener {
	PersonDetail starInfo;
	MRRefreshGridView gridView;
	WebVideoAdapter adapter;
    /**
     * Paging cursor taken from the last non-empty page result; dropped in onDestroy.
     */
    String cursor;
    int pageNumber;
    /**
     * Total video count reported with the last non-empty page; while it is 0, no further page is
     * requested and isAllLoaded returns false.
     */
    private int totalCount;
    
    private final int starInfoRequestId = 1001;
    private final int pageRequestId = 1002;
    /**
     * Result of checkPendingView recorded in onPause; -1 means nothing recorded, and onResume only
     * checks whether it equals 0.
     */
    private int savedScrollPosition = -1;
    
    /**
     * Starts the background fetch of the next video page for starId, answered through
     * RequestComplete or RequestError with pageRequestId. A negative id is ignored, so no spinner
     * is shown either.
     */
    private void loadPage(int starId, boolean showFullScreenLoading) {
        if (starId >= 0) {
            if (showFullScreenLoading) {
            	showLoading();
            }
            Utility.runInBackgroundOnNewCachedThreadPool(new StarTimeRequestRunnable(this, starId));
        }
    }

	/**
	 * Starts the background fetch of the person's details, answered with starInfoRequestId;
	 * negative ids are skipped.
	 */
	static void requestStarInfo(StarInfoActivity activity, int starId) {
		if (starId >= 0) {
			Utility.runInBackgroundOnNewCachedThreadPool(new StarRequestRunnable(activity, starId));
		}
	}

	static void updateTitle(StarInfoActivity activity, String title) {
		activity.showTitle(title);
	}

	static void showEmptyMessage(StarInfoActivity activity, boolean show) {
		activity.findViewById(R.id.emptyMessage).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
    private void showTitle(String title){
    	((TextView)findViewById(R.id.titleView)).setText(title);
    }
    
    /**
     * Requests an image at most once per view: the tag becomes 1 before any work, so later calls
     * for that view return early even if the load fails. An empty resolved path returns before
     * tagging, so that view can be tried again.
     */
    private void loadThumbnail(String videoImageUrl, ImageView imageView){
		// a tag of 1 marks a view whose image was already requested
		if(!TextUtils.isEmpty(videoImageUrl) && imageView != null && Utility.parseInt(imageView.getTag())==0) {
			String existedImagePath = WebVideo.resolveImageUrl(videoImageUrl);
			if(Utility.stringIsEmpty(existedImagePath)) return;
			imageView.setTag(1);
			File imageFile = new File(existedImagePath);
			// A cached file is decoded on this thread without resizing; otherwise
			// StarImageLoadRunnable gets the URL and target path to load in the background.
			if(imageFile.exists()){
				loadBitmap(existedImagePath, imageView, false);
			}else{
				Utility.runInBackgroundAsync(new StarImageLoadRunnable(this, videoImageUrl, existedImagePath, imageView));
			}
		}
	}
    
    /**
     * videoList may be null, which is how a failed or empty page reaches the UI update.
     */
    private void showList(ArrayList videoList){
    	Utility.runInUIThread(new StarVideoUpdateRunnable(this, videoList));
	}

	static void loadNextPage(StarInfoActivity activity, int starId) {
		activity.loadPage(starId, false);
	}

	static void showStarInfo(StarInfoActivity activity, String thumbnailUrl) {
		ImageView thumbnailView = (ImageView) activity.findViewById(R.id.starinfothumbnail);
		// An empty thumbnailUrl falls back to starInfo's image URL; if starInfo is also null,
		// loadThumbnail gets the empty value and does nothing.
		activity.loadThumbnail(TextUtils.isEmpty(thumbnailUrl) && activity.starInfo != null ? activity.starInfo.getImageUrl() : thumbnailUrl, thumbnailView);
		if (activity.starInfo != null) {
			TextView countryView = (TextView) activity.findViewById(R.id.starinfocountry);
			if (countryView != null) {
				countryView.setText(activity.starInfo.getCountry());
			}
			activity.showTitle(activity.starInfo.getName());
			EllipsizingTextView descriptionView = (EllipsizingTextView) activity.findViewById(R.id.starinfordes);
			if (descriptionView != null) {
				descriptionView.setMaxLines(10);
				descriptionView.setText(activity.starInfo.getDesc());
			}
			ImageView backgroundView = (ImageView) activity.findViewById(R.id.starinfoBg);
			activity.loadThumbnail(activity.starInfo.getBgImageUrl(), backgroundView);
		}
	}
    
    @Override
    public void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	// Setup is posted so it runs after attachment completes; with no handler nothing is
    	// loaded.
    	if(handler!=null){
    		handler.post(new StarInfoInitRunnable(this));
    	}
    }
    
    /**
     * Shows the decoded file, optionally scaled to the view's current size; an empty path, null
     * view or undecodable file leaves the view unchanged.
     */
    static void loadBitmap(String existedImagePath, ImageView imageView, boolean fitToImageView){
		if (TextUtils.isEmpty(existedImagePath) || imageView==null)
			return;
	    Bitmap bitmap = BitmapUtil.decodeFile(existedImagePath);
	    if (bitmap!=null) {
	    	try{
	    		Bitmap resizedbitmap = null;
	    		if (fitToImageView)
	    			resizedbitmap = Utility.resizeBitmap(bitmap, imageView.getWidth(), imageView.getHeight());
	    		// With no resize requested, or a resize that returns null or the same bitmap, the
	    		// original is shown; otherwise only the resized copy is shown and the original is
	    		// recycled.
	    		if (resizedbitmap == null || resizedbitmap == bitmap) {
	    			resizedbitmap = bitmap;
	    		}else{
	    			bitmap.recycle();
	    		}
		    	imageView.setImageBitmap(resizedbitmap);
		    	BitmapDrawable bitmapDrawable = ((BitmapDrawable) imageView.getDrawable());
		    	bitmapDrawable.setAntiAlias(true); 
	    	}catch(OutOfMemoryError e){
	    		System.gc();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
		}
    }

	/**
	 * Restarts paging and returns the new page number, 1.
	 */
	static int resetPaging(StarInfoActivity activity) {
		activity.pageNumber = 1;
		return 1;
	}
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starinfo_activity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Only a non-empty list is refreshed, using the grid's visible range. savedScrollPosition
        // == 0 passes on what checkPendingView returned in onPause, and the -1 reset keeps that
        // value from a later resume.
        if (adapter != null && adapter.getCount()>0 && gridView!=null){
        	AppHelper.refreshAdapter(adapter, gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition(), 9, savedScrollPosition == 0);
		}
        savedScrollPosition = -1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null && adapter.getCount() > 0) {
			// The shared ImageLoader stays locked while paused.
			ImageLoader.getInstance().lock();
			savedScrollPosition = ImageLoader.getInstance().checkPendingView(gridView);
		}
	}

	@Override
	protected void onDestroy() {
		// References are dropped and the adapter cleared before super.onDestroy runs.
		starInfo = null;
		gridView = null;
		cursor = null;
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		super.onDestroy();
	}
	
	@Override
	public final void onListLoaded(boolean success, boolean isDataEmpty) {
        // More pages exist while totalCount exceeds the adapter's count: with total 50 and 30
        // shown, the next page for starInfo's id is loaded. The full-screen spinner appears only
        // if the last load succeeded.
        if(!isDataEmpty && totalCount>0&&adapter!=null&&totalCount>adapter.getCount()&&starInfo!=null){
        	loadPage(starInfo.getStartId(), success);
        }else if(isDataEmpty){
        	showToast(getString(R.string.toast_listloadcomplete), 80);
            if (gridView != null) {
	            if(adapter!=null){
	            	adapter.onRangeChanged(gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition());
	            }
	            gridView.postDelayed(new StarGridRefreshRunnable(this), 3000);
            }
        }else{
            if (gridView != null) {
            	if(adapter!=null){
	            	adapter.onRangeChanged(gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition());
	            }
            	gridView.onLoadComplete();
            }
        }
	}

	@Override
	public void RequestComplete(Object extData, Object data) {
		// Results arriving after destruction are dropped, and a null result is handled as an error
		// with code 0.
		if(isDestroyedFlag())return;
		if(data==null){
			RequestError(extData, 0, null);
			return;
		}
		// extData carries the request id as an Integer, unboxed for this comparison.
		if((Integer)extData == starInfoRequestId){
			starInfo = (PersonDetail)data;
			Utility.runInUIThread(new StarInfoLoadTask(this));
		}else if((Integer)extData == pageRequestId) {
			ArrayList videoList = null;
			if(data != null && data instanceof VideoListResult) {
				VideoListResult result = (VideoListResult)data;
				// Only a non-empty page updates totalCount and cursor; otherwise videoList stays
				// null and the UI receives null.
				if(result!=null&&result.videoList!=null&&result.videoList.size()>0){
					totalCount = result.total;
					cursor = result.cursor;
			        // A non-empty cursor together with hasMore resets pageNumber to 1, and debug
			        // builds also show a toast.
			        if(!Utility.stringIsEmpty(cursor)&&result.hasMore){
			        	pageNumber = 1;
			        	if(Utility.DEBUG){
			        		showToast(getString(R.string.data_overdue_firstpage), 80);
			        	}
			        }
			        // The items are copied into a new list before being handed to the UI thread.
			        videoList = new ArrayList(result.videoList);
				}
			}
			showList(videoList);
		}
	}

	@Override
	public void RequestError(Object extData, int errorCode, String error) {
		if(isDestroyedFlag())return;
    	AppHelper.handleErrorCode(errorCode);
		// Only page failures reach the list; a failed detail request is reported through
		// handleErrorCode alone.
		if((Integer)extData == pageRequestId) {
			showList((ArrayList)null);
		}
		
	}

	@Override
	public final boolean isAllLoaded() {
		// With totalCount 0 this is false, so an unknown total never counts as complete.
		return (totalCount>0 && adapter!=null && adapter.getCount() == totalCount);
	}
}
