/*
 * Shows a header with a title and a filter-condition line; the setters silently do nothing before
 * inflation or after detach, when the TextViews are null.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;

public class WebVideoListTopToolView extends RelativeLayout {

	private TextView titleView;
	private TextView conditionView;

	public WebVideoListTopToolView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebVideoListTopToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebVideoListTopToolView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			titleView = (TextView) findViewById(R.id.toptool_title);
			conditionView = (TextView) findViewById(R.id.toptool_condition);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		titleView = null;
		conditionView = null;
	}

	public final void setTitle(String title,String condition)
	{
		if(titleView != null)
		{
			this.titleView.setText(title);
		}
		
		if(conditionView != null)
		{
			this.conditionView.setText(condition);
		}
	}
	
	/**
	 * Changes only the condition text and leaves the title as it is.
	 */
	public final void setCondition(String condition) {
		if (conditionView != null) {
			this.conditionView.setText(condition);
		}
	}
}
