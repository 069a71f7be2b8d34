/*
 * Holds the video surface, subtitles, a capture container and, for audio items, a music view, as
 * the screen a PlayerManager works with. setListener binds the manager, adds the music view for
 * audio and makes the capture container transparent; clearView drops the manager, the music view,
 * subtitles and child surfaces and paints the capture container black.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.molibaby.android.R;

public class PlayerView extends RelativeLayout {
	private PlayerManager listener;
	private LinearLayout videoView;
	private LinearLayout captureContainer;
	private MusicView musicView;
	private SubTitleView subTitleView;
	
	public PlayerView(Context context) {
		super(context);
	}
	
	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置是否显示music view。用于播放音乐时候
	 * @param visible 是否显示
	 */	
	private void setMusicViewVisible(boolean visible) {
		// The music view is inflated only on first need and inserted at index 1, drawing above
		// child 0 and below later children; hiding removes it so the next audio item inflates a
		// new one.
		if (visible && musicView == null) {
			musicView = (MusicView)LayoutInflater.from(getContext()).inflate(R.layout.playermusicview_layout, null);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(musicView,1,lp);
		} else if (!visible && musicView != null){
			removeView(musicView);
			musicView = null;
		}
	}

	// 清空view信息
	public final void clearView() {
		listener = null;
		setMusicViewVisible(false);
		if (subTitleView != null) {
			subTitleView.clearText();
		}
		if (videoView != null) {
			videoView.removeAllViews();
		}
		if (captureContainer != null && captureContainer.getChildCount() != 0) {
			captureContainer.removeAllViews();
		}

		if(captureContainer != null){
			// Black after clearing, while setListener sets it to fully transparent.
			captureContainer.setBackgroundColor(0xff000000);
		}
	}
	
	public final void showSubTitle(int type, String title) {
		if (subTitleView != null) {
			subTitleView.showSubtitle(type, title);
		}
	}

	public final void setVideoSurface(SurfaceView surface) {
		if (videoView != null && surface != null) {
			// Only one surface is kept; a new one replaces whatever was there.
			videoView.removeAllViews();
			videoView.addView(surface);
		}
	}
	
	public final void setListener(PlayerManager listener, boolean audioItem) {
		this.listener = listener;
		if (audioItem) {
			setMusicViewVisible(true);
		}
		if(captureContainer != null){
			captureContainer.setBackgroundColor(0x00000000);
		}
	}
	
	protected void onDetachedFromWindow() {
		setMusicViewVisible(false);
		listener = null;
		super.onDetachedFromWindow();
	}

	protected void onFinishInflate() {
		// Layout previews skip the lookups, leaving the fields null; each method checks for null
		// first.
		if (!isInEditMode()) {
			videoView = (LinearLayout) findViewById(R.id.VideoView);
			subTitleView = (SubTitleView) findViewById(R.id.SubTitleView);
			captureContainer = (LinearLayout)findViewById(R.id.CaptureImageViewContainer);
		}
		super.onFinishInflate();
	}
}
