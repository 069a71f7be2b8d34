/*
 * One item in a topic content list. `bind` stores the entry as the view's tag, shows or hides the
 * title, and picks a badge: the "new" icon, a definition icon, or none. A click reads that tag
 * back and, by its runtime type, starts playback through the `EventBus`, routes an action through
 * `LinkRouter`, or opens an activity. Selection zooms the item to 1.12 times its size. Detaching
 * drops the child references and removes the child views.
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
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.activity.StarInfoActivity;
import com.jalronor.android.activity.TopicContentListActivity;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.EpisodeItem;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlaybackRecord;
import com.jalronor.android.media.StarInfo;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.media.TopicEntry;
import com.jalronor.android.media.TopicEntryType;
import com.jalronor.android.media.TopicPlayItem;
import com.jalronor.android.media.WebVideo;

public class TopicItemView extends RelativeLayout implements View.OnClickListener {
	private TextView titleView;
	private ImageView thumbnailView;
	private ImageView newBadgeView;
	
	public TopicItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TopicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TopicItemView(Context context) {
		super(context);
	}
	
	public final ImageView getThumbnail() {
	    return thumbnailView;
	}
	
	public final void bind(final TopicEntry playData) {
		if (playData != null) {
			setTag(playData);
			if (titleView != null) {
				// An empty title collapses the title view rather than leaving a blank line.
				if (Utility.stringIsEmpty(playData.title)) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(playData.title);
				}
			}
			
			if (newBadgeView != null) {
				// The "new" badge takes priority over the definition icon.
				if (playData.isNew) {
					newBadgeView.setVisibility(View.VISIBLE);
					newBadgeView.setImageResource(R.drawable.icon_new);
				} else {
					int imageId = AppHelper.getDefinitionIcon(playData.definition);
					// An id of 0 or less means no icon for this definition, so the badge is
					// hidden.
					if (imageId > 0) {
						newBadgeView.setVisibility(View.VISIBLE);
						newBadgeView.setImageResource(imageId);
					} else {
						newBadgeView.setVisibility(View.GONE);
					}
				}
			}
		}	
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}	
	
	@Override
    public void onClick(View v) {
        
        // The listener is registered on this view, so the tag read here is the one `bind` set.
        // Checks run in order and the first match wins.
        Object data = v.getTag();
        if (data != null) {
            if (data instanceof TopicPlayItem) {
            	TopicPlayItem d = (TopicPlayItem)data;            	
            	// The play item's media list is posted with a null sender for the playback
            	// screen's listener.
            	EventBus.getInstance().post("notify_playactivity_begin", null, d.getMediaList());
            } else if (data instanceof EpisodeItem) {
                EpisodeItem episodeItem = (EpisodeItem)data;
                // The episode's ids, number and title are packed into a playback record and
                // dispatched as an Episode action.
                PlaybackRecord logItem = new PlaybackRecord(episodeItem.getVid(), episodeItem.getParentId(), episodeItem.getEpisodeId(), episodeItem.getNumber(), episodeItem.title);
                LinkRouter.dispatch(getContext(), new ActionItem(TopicCardType.Episode.ordinal(), logItem));
            } else if (data instanceof WebVideo) {
                WebVideo webVideo = (WebVideo)data;
                LinkRouter.dispatch(getContext(), new ActionItem(TopicCardType.WebVideoInfo.ordinal(), webVideo));
            } else if (data instanceof StarInfo) {
            	StarInfo starInfo = (StarInfo)data;
                Intent intent = new Intent(this.getContext(), StarInfoActivity.class);
                intent.putExtra("starId", starInfo.id);
                this.getContext().startActivity(intent);
            } else if (data instanceof TopicEntry) {
            	TopicEntry topicEntry = (TopicEntry)data;
            	// The entry type is compared with enum ordinals. A live channel is looked up by
            	// its id as a string, and nothing happens when it is not found; other entry types
            	// are ignored.
            	if (topicEntry.type == TopicEntryType.TOPICLIVECHANNEL.ordinal()) {
                    LiveChannel liveChannel = FavoriteStore.getInstance().findChannel(String.valueOf(topicEntry.id));
                    if (liveChannel != null) {
                        EventBus.getInstance().post("notify_playactivity_begin", topicEntry.id, FavoriteStore.getInstance().getChannelGroup(liveChannel));
                    }
                } else if (topicEntry.type == TopicEntryType.TOPIC.ordinal()) {
                	Intent intent = new Intent(getContext(), TopicContentListActivity.class);
                	// The topic id is passed under the key "topic".
                	intent.putExtra("topic", topicEntry.id);
                    getContext().startActivity(intent);
                }
            }
        }
    }	
	
    @Override
    protected void onDetachedFromWindow() {
    	// After this the child references are null and the children are removed, so a later `bind`
    	// updates nothing until the view is inflated again.
    	clearAnimation();
        titleView = null;
        thumbnailView = null;
        newBadgeView = null;
        removeAllViews();
        super.onDetachedFromWindow();
    }
    
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		if(!this.isInEditMode()) {
			titleView = (TextView) findViewById(R.id.topicitem_title);
	        thumbnailView = (ImageView) findViewById(R.id.topicitem_thumbnail);
	        newBadgeView = (ImageView) findViewById(R.id.topicitem_videotypeimg);
	        
	        setOnClickListener(this);
		}
	}	
    
    @Override
	public void setSelected(boolean aSelected) {
    	super.setSelected(aSelected);
    	
    	// Cancelling any running animation first and animating to absolute scale values means
    	// repeated calls never compound the zoom.
    	clearAnimation();
    	ViewPropertyAnimator zoomAnimator = this.animate();
    	zoomAnimator.setDuration(30);
    	if (aSelected) {
    		zoomAnimator.scaleX(1.12f);
    		zoomAnimator.scaleY(1.12f);
    	}
    	else {
    		zoomAnimator.scaleX(1f);
    		zoomAnimator.scaleY(1f);
    	}
    	zoomAnimator.start();
    }
}
