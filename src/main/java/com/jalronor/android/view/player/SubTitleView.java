/*
 * Shows one subtitle line and keeps a remaining time in milliseconds. showSubtitle posts
 * SubTitleTextRunnable with the trimmed text. On first use it also starts a Timer that runs
 * SubTitleTimerTask after 1 second and then every second. The text view is nulled on detach, where
 * the Timer is cancelled, so calls made while detached do nothing.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.util.Timer;

//字幕显示
public class SubTitleView extends RelativeLayout {

	private Timer timer;
	//生命周期
	int remainingTime;
	//字幕文本
	TextView subtitleText;

    public SubTitleView(Context context) {
        super(context);
    }
    public SubTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SubTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//剩余时间减少1秒
	static int decreaseRemainingTime(SubTitleView view) {
		// Returns the new value, for example 3500 becomes 2500. It can go below 0.
		return view.remainingTime -= 1000;
	}

	public final void clearText() {
		if(subtitleText != null)
			subtitleText.setText("");
	}

	public final void showSubtitle(int duration, String txt) {
		if(subtitleText == null || Utility.stringIsEmpty(txt))
			return;
		try {
			txt = txt.trim();
			SubTitleTextRunnable textTask = new SubTitleTextRunnable(this, txt);
			post(textTask);
			// A duration of zero or less keeps the previous remaining time.
			if(duration > 0)
				remainingTime = duration;
			if(timer == null) {
				timer = new Timer();
				timer.schedule(new SubTitleTimerTask(this), 1000, 1000);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		subtitleText = (TextView)findViewById(R.id.SubTitleTextView);
	}

	@Override
	protected void onDetachedFromWindow() {
		subtitleText = null;
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		subtitleText = (TextView)findViewById(R.id.SubTitleTextView);
		if(subtitleText != null) {
			int fontSize = ApiUrls.getPlayerFontSize();
			if(fontSize > 0)
				subtitleText.setTextSize(fontSize);
		}
		super.onFinishInflate();
	}
}
