/*
 * A status bar that shows the current date and time. It fills the text with
 * `AppHelper.getDateTimeString` when inflated. While attached it listens on the `EventBus` for
 * "notify_time_changed" and posts a `TimeUpdateTask` carrying each non-empty string it receives.
 * Detaching unregisters it and clears the text view, so later notifications are ignored.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

public class TopStatusView extends LinearLayout implements NotifyListener {

	TextView timeView;

	public TopStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	public TopStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopStatusView(Context context) {
		super(context);
	}

    @Override
	public void notify(String event, Object sender, Object param) {
		// Only a non-null String payload is accepted, and only while the text view still exists.
		if (event.equals("notify_time_changed") && param != null) {
			if (param instanceof String && timeView != null) {
				String timeStr = (String)param;
				if (!Utility.stringIsEmpty(timeStr)) {
					// Posting queues the update on the view's message queue, so the text changes
					// there rather than on the caller's thread.
					post(new TimeUpdateTask(this, timeStr));
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getInstance().register("notify_time_changed", this);
	}

	@Override
    protected void onDetachedFromWindow() {
		// Unregistering before the text view is cleared keeps the bus from delivering to a
		// detached view.
		EventBus.getInstance().unregister(this);
		super.onDetachedFromWindow();
		timeView = null;
	}    

    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    	super.onWindowFocusChanged(hasWindowFocus);

    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		if(!this.isInEditMode()) {
			timeView = (TextView) findViewById(R.id.TimeTextView);			
			if (timeView != null) {
				timeView.setText(AppHelper.getDateTimeString());
			}
		}
	}
	
	
}
