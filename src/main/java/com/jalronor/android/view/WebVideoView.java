/*
 * A RelativeLayout tile for one WebVideo. After inflation it looks up its child views, and
 * bindVideo fills the title, label, type icon and a debug id from the video. A click either posts
 * the video on an event bus inside the video info screen or routes to that screen from anywhere
 * else. Selection scales the view so its inner layout grows to the outer size, and detaching drops
 * the video and child references and removes every child.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.activity.LocalRecordVideoListActivity;
import com.jalronor.android.activity.WebVideoInfoActivity;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.media.WebVideo;
import com.jalronor.android.view.widget.MRTextView;

import java.util.Calendar;
import java.util.Date;

public class WebVideoView extends RelativeLayout implements View.OnClickListener {
	
	private ImageView thumbnailView;
	private MRTextView titleView;
	private MRTextView messageView;
	private WebVideo videoData;

	private ImageView typeIconView;

	private RelativeLayout innerLayout;
	private float scaleX = 0.f, scaleY = 0.f;
	
	private Date dayStart;
	private Date dayEnd;
	
	private MRTextView idView;
	
	public WebVideoView(Context context) {
		super(context);
	}

	public WebVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final ImageView getThumbnail() {
		return thumbnailView;
	}

	/**
	 * Null input leaves the current binding in place. Titles with key indexes use the span from
	 * getTitleSpan instead of plain text.
	 */
	public final void bindVideo(WebVideo videoInfo) {
		if (videoInfo == null)
			return;
		videoData = videoInfo;

		if (titleView != null) {
			if(videoData.keyIndexes != null && videoData.keyIndexes.length > 0){
				titleView.setText(videoData.getTitleSpan(getContext()));
			}else{
				titleView.setText(videoData.title);
			}
		}

		// setMessage also writes the label and time back onto videoData, so here it stores the
		// same values it just read.
		setMessage(videoData.label, videoData.updateTime);
		
		if (this.typeIconView != null) {
			// New videos show the new icon. Otherwise the definition icon is shown when
			// getDefinitionIcon returns a positive resource id, and the icon is hidden for 0 or
			// less.
			if (videoData.isNew) {
				this.typeIconView.setVisibility(View.VISIBLE);
				this.typeIconView.setImageResource(R.drawable.icon_new);
			}
			else {
				int resId = AppHelper.getDefinitionIcon(videoData.definition);
				if(resId > 0){
					this.typeIconView.setVisibility(View.VISIBLE);
					this.typeIconView.setImageResource(resId);
				}else{
					this.typeIconView.setVisibility(View.GONE);
				}
			}
		}
		// The video id line is visible only while Utility.DEBUG is set.
		if (Utility.DEBUG) {
			if (idView != null) {
				idView.setVisibility(View.VISIBLE);
				idView.setText(String.format("vid: %d", videoData.id));
			}
		}
		else {
			if (idView != null) {
				idView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * An empty message hides the message view. On the local record list screen the message view is
	 * disabled when updateTime falls inside today. The label and time are saved on videoData even
	 * when there is no message view.
	 */
	public final void setMessage(String message, Date updateTime){
		if(messageView != null){
			if(Utility.stringIsEmpty(message)){
				messageView.setVisibility(View.GONE);
			}else{
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(message);
				if(getContext() instanceof LocalRecordVideoListActivity){
					boolean isNew = false;
					if(updateTime != null){
						// Today's bounds are computed on first use and kept until
						// onDetachedFromWindow clears them.
						if(dayStart == null || dayEnd == null){
							Calendar calendar = Calendar.getInstance();
							int year = calendar.get(Calendar.YEAR);
							int month = calendar.get(Calendar.MONTH);
							int day = calendar.get(Calendar.DAY_OF_MONTH);
							// Calendar is lenient by default, so day + 1 rolls over: on 31 January
							// this yields 1 February 00:00:00.
							calendar.set(year, month, day + 1, 0, 0, 0);
							long dayEndMillis = calendar.getTimeInMillis();//获取设置时间的毫秒数
							calendar.set(year, month, day, 0, 0, 0);
							long dayStartMillis = calendar.getTimeInMillis();//获取设置时间的毫秒数
							dayStart = new Date(dayStartMillis);
							dayEnd = new Date(dayEndMillis);
						}
						// Both ends are exclusive, so a time exactly equal to dayStart or dayEnd
						// does not count as new.
						isNew = updateTime.before(dayEnd) && updateTime.after(dayStart);
					}
					messageView.setEnabled(!isNew);
				}
			}
		}
		if(videoData != null){
			videoData.label = message;
			videoData.updateTime = updateTime;
		}
	}
	
	public final WebVideo getVideoData() {
		return videoData;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Does nothing without a bound video or a context. In WebVideoInfoActivity it clears the play
	 * button selection and posts the video under "notify_webvideoview_click". Any other context
	 * dispatches an ActionItem of the WebVideoInfo card type.
	 */
	@Override
	public void onClick(View v) {
		if (videoData == null)
			return;
		Context context = getContext();
		if (context == null)
			return;
		if(context instanceof WebVideoInfoActivity){
			((WebVideoInfoActivity) context).setPlayButtonSelected(false);
			EventBus.getInstance().post("notify_webvideoview_click", null, videoData);
		}
		else {
			LinkRouter.dispatch(context, new ActionItem(TopicCardType.WebVideoInfo.ordinal(), videoData));
		}
	}

	/**
	 * After this the child fields are null and the children are removed. If the view is attached
	 * again, the null checks make bindVideo and setMessage skip every UI update.
	 */
	@Override
	protected void onDetachedFromWindow() {
		this.clearAnimation();
		videoData = null;

		thumbnailView = null;
		typeIconView = null;
		titleView = null;
		messageView = null;
		innerLayout = null;
		dayStart = null;
		dayEnd = null;
		idView = null;
		removeAllViews();
		super.onDetachedFromWindow();
	}

	/**
	 * In edit mode the child lookups are skipped and no click listener is set.
	 */
	protected void onFinishInflate() {

		super.onFinishInflate();

		if (isInEditMode())
			return;
		
		thumbnailView = (ImageView) findViewById(R.id.webvideo_thumbnail);
		titleView = (MRTextView) findViewById(R.id.webvideo_title);
		idView = (MRTextView) findViewById(R.id.webvideo_id);
		messageView = (MRTextView) findViewById(R.id.webvideo_message);
		this.typeIconView = (ImageView) this
				.findViewById(R.id.webvideo_videotypeimg);
		innerLayout = (RelativeLayout) this
				.findViewById(R.id.webvideo_inner_layout);
		this.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Scale factors are measured once as outer size over inner size: a 221-wide view around a
	 * 200-wide inner layout gives 1.105. If the inner layout has no size yet, 1.106 is used.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.clearAnimation();
		if ((this.scaleX == 0.f || this.scaleY == 0.f) && innerLayout != null) {
			float iWidth = innerLayout.getWidth();
			float iHeight = innerLayout.getHeight();
			if (iWidth != 0.f)
				this.scaleX = (float) this.getWidth() / iWidth;
			if (iHeight != 0.f)
				this.scaleY = (float) this.getHeight() / iHeight;
		}
		if (this.scaleX == 0.f)
			this.scaleX = 1.106f;
		if (this.scaleY == 0.f)
			this.scaleY = 1.106f;
		super.setSelected(selected);
		// From API 12 a 50 ms ViewPropertyAnimator is used. Older devices use a centered
		// ScaleAnimation with fillAfter so the scale holds after it ends.
		if (android.os.Build.VERSION.SDK_INT >= 12) {
			ViewPropertyAnimator ani = this.animate();
			ani.setDuration(50);
			if (selected) {
				ani.scaleX(scaleX);
				ani.scaleY(scaleY);
			} else {
				ani.scaleX(1.f);
				ani.scaleY(1.f);
			}
			ani.start();
		} else {
			ScaleAnimation ani;
			if (selected)
				ani = new ScaleAnimation(1.f, scaleX, 1.f, scaleY,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
			else
				ani = new ScaleAnimation(scaleX, 1.f, scaleY, 1.f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
			ani.setDuration(50);
			ani.setFillAfter(true);
			this.startAnimation(ani);
		}
	}
}
