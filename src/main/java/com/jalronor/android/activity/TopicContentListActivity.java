/*
 * Shows a topic as a horizontal list of items plus two arrow images. Request 1001 returns a
 * TopicInfo whose topics fill the list and whose images are then updated, and 1002 returns a plain
 * topic list. Results reach the UI thread through posted tasks, and any failure posts the loading
 * task again. Selection changes, combined with the last D-pad direction recorded in
 * dispatchKeyEvent, add or remove side padding on listContainer near the list's ends.
 */
package com.jalronor.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.jalronor.android.AppHelper;
import com.jalronor.android.adapter.TopicItemAdapter;
import com.jalronor.android.media.TopicInfo;
import com.jalronor.android.media.WebVideo;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.BitmapUtil;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.MRHorizontalListView;

import java.io.File;
import java.util.ArrayList;

public class TopicContentListActivity extends MRBaseActivity implements AdapterView.OnItemSelectedListener, AsyncRequest {
	/**
	 * Distance from either end at which padding is cleared while scrolling: with 12 items, that is
	 * position 5 moving right or position 6 moving left.
	 */
	private final int edgeItemCount = 5;
	private final int topicRequestId = 1001;
	private final int listRequestId = 1002;
	int pageIndex = 0;
	private int savedScrollPosition = -1;
	TopicItemAdapter adapter;
	LinearLayout listContainer;
	ImageView leftArrow;
	ImageView rightArrow;
	/**
	 * Direction of the last left or right D-pad event, read by onItemSelected.
	 */
	boolean movingRight = false;
	int lastSelectedPosition = 0;
	int previousPosition = 0;

	// only views whose image has been loaded (tag set) are animated
	static void setArrowOffset(ImageView imageView, float translationX) {
		// translationX animates to an absolute offset, so repeating the same value leaves the
		// arrow in place.
		if (imageView != null && imageView.getTag() != null) {
			ViewPropertyAnimator animator = imageView.animate();
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(500);
			animator.translationX(translationX);
			animator.start();
		}
	}

	/**
	 * Resets the view to transparent with a null tag before loading, so a failed or pending load
	 * leaves it blank and setArrowOffset skips it. Only a decoded cached file sets tag 1 here;
	 * missing files go to ImageLoadTask in the background.
	 */
	static void loadImage(TopicContentListActivity activity, String imageUrl, ImageView imageView) {
		if (imageView == null)
			return;
		imageView.setImageResource(R.color.color_transparent);
		imageView.setTag(null);
		if (Utility.stringIsEmpty(imageUrl))
			return;
		String existedImagePath = WebVideo.resolveImageUrl(imageUrl);
		if (Utility.stringIsEmpty(existedImagePath))
			return;
		if (new File(existedImagePath).exists()) {
			Bitmap bitmap = BitmapUtil.decodeFile(existedImagePath);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				((BitmapDrawable) imageView.getDrawable()).setAntiAlias(true);
				imageView.setTag(1);
			}
		} else {
			Utility.runInBackgroundAsync(new ImageLoadTask(activity, imageUrl, existedImagePath, imageView));
		}
	}

	static void setEmptyVisible(TopicContentListActivity activity, boolean show) {
		activity.findViewById(R.id.emptyMessage).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The loading indicator is dismissed with a delay before the list update is posted to the UI
	 * thread.
	 */
	private void showTopics(ArrayList topics){
		dismissLoadingDelayed();
		Utility.runInUIThread(new TopicListUpdateTask(this, topics));
	}

	@Override
	public void RequestComplete(Object extData, Object data) {
		if(isDestroyedFlag())return;
		if(data==null){
			RequestError(extData, 0, null);
			return;
		}
		ArrayList topics=null;
		// The list request yields a plain topic list; the topic request yields a TopicInfo whose
		// topics are shown first, with its image update posted afterwards.
		if(listRequestId == (Integer)extData){
			topics=(ArrayList)data;
			showTopics(topics);
		}else if(topicRequestId == (Integer)extData){
			TopicInfo topicInfo = (TopicInfo)data;
			topics=topicInfo.getTopics();
			showTopics(topics);
			Utility.runInUIThread(new TopicImageUpdateTask(this, topicInfo));
		}
	}
	 
	@Override
	public void RequestError(Object extData, int errorCode, String error) {
		 // Any failed request, whatever its id, dismisses loading, reports the code and posts
		 // TopicShowLoadingTask.
		 if(isDestroyedFlag())return;
		 dismissLoadingDelayed();
		 AppHelper.handleErrorCode(errorCode);
		 Utility.runInUIThread(new TopicShowLoadingTask(this));
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both key-down and key-up set the direction; other keys leave it unchanged, and every
		// event still goes to the default dispatch.
		if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT){
			movingRight = true;
		}else if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT){				
			movingRight = false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// the first selection only marks the list as initialized
		if(parent.getTag()==null){
			parent.setTag("TopicHorizationListView");
			return;
		}
		// Padding changes need more than 5 items. Reaching the first item without left padding
		// sets dp_107 on the left only and scrolls to 0; reaching the last item sets it on the
		// right and scrolls to that view.
		if(adapter!=null&&adapter.getCount()>5){
			if(position==0&&listContainer!=null&&listContainer.getPaddingLeft()==0){
				int paddingLeft = (int) getResources().getDimension(R.dimen.dp_107);
				listContainer.setPadding(paddingLeft, 0, 0, 0);
				((MRHorizontalListView)parent).scrollToPosition(0);
			}else if(adapter!=null&&position == (adapter.getCount()-1)&&listContainer!=null&&listContainer.getPaddingRight()==0){
				int paddingRight = (int) getResources().getDimension(R.dimen.dp_107);
				listContainer.setPadding(0, 0, paddingRight, 0);
				((MRHorizontalListView)parent).scrollToView(view);
			} else if(movingRight && position==edgeItemCount && listContainer!=null&&listContainer.getPaddingLeft()>=0){
				listContainer.setPadding(0, 0, 0, 0);
				if (handler != null) {
					handler.postDelayed(new TopicScrollTask(this, view, parent), 100);
				}
			}
			// Separate from the branches above: moving left onto the position edgeItemCount before
			// the last item clears the padding.
			if((adapter!=null&&!movingRight&&position>0&&position==(adapter.getCount()-1)-edgeItemCount&&listContainer!=null&&listContainer.getPaddingRight()>=0)){
				listContainer.setPadding(0, 0, 0, 0);
			}
		}
		// Each selection after the first posts TopicScrollStepTask 100 ms later, if a handler
		// exists.
		if (handler != null) {
			handler.postDelayed(new TopicScrollStepTask(this), 100);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {			
	}
	
	@Override
	public void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	if(handler!=null){
    		// Setup is posted so it runs after attachment completes.
    		handler.post(new TopicContentInitTask(this));
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topiccontentlist_activity);
	}
	
	@Override
	protected void onDestroy() {
		// Here super.onDestroy runs first; then the adapter is cleared and the arrows' animations
		// are cleared before their references are dropped.
		super.onDestroy();
		if(adapter!=null){
			adapter.clear();
			adapter=null;
		}
		if(listContainer!=null){
			listContainer=null;
		}
		if (leftArrow != null)
			leftArrow.clearAnimation();
		leftArrow = null;
		if (rightArrow != null)
			rightArrow.clearAnimation();
		rightArrow = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null && adapter.getCount() > 0) {
			ImageLoader.getInstance().lock();
			// Checks the horizontal list view for pending images while ImageLoader is locked.
			savedScrollPosition = ImageLoader.getInstance().checkPendingView(findViewById(R.id.topicitem_listview));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null && adapter.getCount()>0){
        	// Integer.MIN_VALUE to MAX_VALUE refreshes every position, not just the visible ones.
        	AppHelper.refreshAdapter(adapter, Integer.MIN_VALUE, Integer.MAX_VALUE, 8, savedScrollPosition == 0);
		}
        savedScrollPosition = -1;
	}
}
