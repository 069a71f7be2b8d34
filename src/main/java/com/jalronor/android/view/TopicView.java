/*
 * A topic tile that shows a `TopicInfo` title and a "new" badge. `bind` stores the topic as the
 * view's tag, and a click reads it back to open `TopicContentListActivity`. Selection zooms the
 * tile to 1.08 over 50 ms, and detaching clears the animation, references and children.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.activity.TopicContentListActivity;
import com.jalronor.android.media.TopicInfo;

public class TopicView extends RelativeLayout implements View.OnClickListener {	
	private TextView titleView;
	private ImageView thumbnailView;
	private ImageView newBadgeView;
	
	public TopicView(Context context) {
		super(context);
	}

	public TopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TopicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public final ImageView getThumbnail() {
        return thumbnailView;
    }    
	
	public final void bind(TopicInfo topicInfo) {
		if (topicInfo != null) {
			setTag(topicInfo);
			if (titleView != null) {
				// Unlike the badge, the title is set even when empty.
				titleView.setText(topicInfo.getTitle());
			}
			
			if (newBadgeView != null) {
				// The badge is fully collapsed for topics that are not new.
				newBadgeView.setVisibility(topicInfo.isNew() ? VISIBLE : GONE);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		Object dataObj = v.getTag();
		// The click passes three extras: the topic id under "topicId", its background under
		// "topicBg" and its poster image under "topicPosterImg".
		if (dataObj != null && dataObj instanceof TopicInfo) {
			TopicInfo topicInfo = (TopicInfo)dataObj;
			Intent intent = new Intent(getContext(), TopicContentListActivity.class);
			intent.putExtra("topicId", topicInfo.getTopicId());
			intent.putExtra("topicBg", topicInfo.getTopicBackground());
			intent.putExtra("topicPosterImg", topicInfo.getPosterImage());			
			getContext().startActivity(intent);
		}
	}
	
    @Override
    protected void onDetachedFromWindow() {
    	clearAnimation();
        thumbnailView = null;
        titleView = null;
        newBadgeView = null;
        // Once children are removed, `bind` has no views to update until the view is inflated
        // again.
        removeAllViews();
        super.onDetachedFromWindow();
    }
	
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		if(!this.isInEditMode()) {
			titleView = (TextView) findViewById(R.id.topicview_title);
	        thumbnailView = (ImageView) findViewById(R.id.topic_thumbnail);
	        newBadgeView = (ImageView) findViewById(R.id.topic_isnew);
	        
	        setOnClickListener(this);
		}
	}    
    
    @Override
	public void setSelected(boolean aSelected) {
    	super.setSelected(aSelected);
    	
    	clearAnimation();
    	ViewPropertyAnimator zoomAnimator = this.animate();
    	zoomAnimator.setDuration(50);
    	// Animating to absolute scale values keeps repeated selection from compounding the zoom.
    	if (aSelected) {
    		zoomAnimator.scaleX(1.08f);
    		zoomAnimator.scaleY(1.08f);
    	}
    	else {
    		zoomAnimator.scaleX(1f);
    		zoomAnimator.scaleY(1f);
    	}
    	zoomAnimator.start();
    }		
    
}
