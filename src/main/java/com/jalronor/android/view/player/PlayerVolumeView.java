/*
 * Shows a volume bar that slides in from the right on showVolume and slides back out eight seconds
 * after the last call. The filled part's height is the volume as a percentage of the background's
 * measured height. hideRunnable exists only while the view is attached and is reposted on every
 * update, so repeated calls keep the bar visible.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.molibaby.android.R;

public class PlayerVolumeView extends LinearLayout {
	View volumeBarProgress;
	View volumeBarBackground;
	ImageView volumeImage;
	Runnable hideRunnable;

	public PlayerVolumeView(Context context) {
		super(context);
	}

	public PlayerVolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerVolumeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 音量条向右滑出
	static void hideVolume(PlayerVolumeView view) {
		// The slide-out moves the view its own width to the right over 100 ms; VolumeFadeListener
		// receives the animation's events.
		if (view.getVisibility() != View.GONE) {
			TranslateAnimation hideAnimation = new TranslateAnimation(0,
					view.getWidth(), 0, 0);
			hideAnimation.setDuration(100);
			hideAnimation.setAnimationListener(new VolumeFadeListener(view));
			view.startAnimation(hideAnimation);
		}
	}

	public final void showVolume(int volume) {
		if (volumeBarBackground == null || volumeBarProgress == null
				|| volumeImage == null) {
			return;
		}

		// Cancelling the pending hide lets each new volume change restart the eight-second
		// countdown.
		removeCallbacks(hideRunnable);

		// Slides in only from GONE, so a bar already on screen just updates.
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);

			TranslateAnimation outtotAnimation = new TranslateAnimation(
					getWidth(), 0, 0, 0);
			outtotAnimation.setDuration(100);
			startAnimation(outtotAnimation);
		}

		int maxHeight = volumeBarBackground.getHeight();
		// 高度尚未确定时，post后重试
		if (maxHeight <= 0) {
			post(new VolumeBarUpdateRunnable(this, volume));
		} else {
			if (volume <= 0) {
				volumeBarProgress.setVisibility(View.GONE);
				volumeImage.setImageResource(R.drawable.icon_novolume);
			} else {
				volumeImage.setImageResource(R.drawable.icon_volume);

				volumeBarProgress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) volumeBarProgress
						.getLayoutParams();
				if (rl == null) {
					return;
				}
				// For example, volume 40 with a 250 px background gives a 100 px bar.
				rl.height = volume * maxHeight / 100;
				volumeBarProgress.setLayoutParams(rl);
			}
			postDelayed(hideRunnable, 8 * 1000);
		}
	}

	protected void onAttachedToWindow() {
		hideRunnable = new VolumeHideRunnable(this);
		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		hideRunnable = null;
		super.onDetachedFromWindow();
	}

	protected void onFinishInflate() {
		if (!isInEditMode()) {
			volumeBarBackground = findViewById(R.id.VolumeBarBackground);
			volumeBarProgress = findViewById(R.id.VolumeBarProgress);
			volumeImage = (ImageView) findViewById(R.id.VolumeImageView);
		}
		super.onFinishInflate();
	}
}
