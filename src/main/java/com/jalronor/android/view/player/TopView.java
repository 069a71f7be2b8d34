/*
 * Top bar of the player with a title, an optional description line and a TopStatusView. Child
 * views are found in onFinishInflate, which skips them in layout preview, and are nulled on
 * detach. From then on every setter does nothing.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.TopStatusView;

//顶部信息显示
public class TopView extends RelativeLayout {

	//标题
	private TextView titleText;
	//描述
	private TextView descText;
	//状态信息
	private TopStatusView statusView;

    public TopView(Context context) {
        super(context);
    }
    public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
	public final void setTitle(String title) {
		if(titleText != null)
			titleText.setText(title);
	}

	public final void setStatusVisible(boolean visible) {
		if(statusView != null) {
			// Returning when the state already matches avoids clearing a running animation. An
			// INVISIBLE status counts as neither state, so either call goes on.
			if(visible && statusView.getVisibility() == View.VISIBLE)
				return;
			if(!visible && statusView.getVisibility() == View.GONE)
				return;
			statusView.clearAnimation();
			if(visible)
				statusView.setVisibility(View.VISIBLE);
			else {
				if(statusView != null)
					statusView.setVisibility(View.GONE);
			}
		}
	}

	public static void noOpStop() {
	}

	public final void setDescription(String text) {
		if(descText == null)
			return;
		// Empty text hides the line with GONE so it takes no space; any other text shows it.
		if(Utility.stringIsEmpty(text)) {
			descText.setText("");
			descText.setVisibility(View.GONE);
		} else { 
			descText.setText(text);
			descText.setVisibility(View.VISIBLE);
		}	
	}

	public final void showViews() {
		// The description is left as setDescription set it.
		if(titleText != null)
			titleText.setVisibility(View.VISIBLE);
		if(statusView != null)
			statusView.setVisibility(View.VISIBLE);
	}

	public static void noOpStart() {
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {	
		// The status animation is stopped before the reference is dropped.
		if(statusView != null) {
			statusView.clearAnimation();
			statusView = null;
		}
		titleText = null;
		descText = null;
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onFinishInflate() {
		if(!isInEditMode()) {
            titleText = (TextView)findViewById(R.id.TitleTextView);   	
            statusView = (TopStatusView)findViewById(R.id.topstatusview_player_layout);
            descText = (TextView)findViewById(R.id.DescTextView);
		}
		super.onFinishInflate();
	}
}
