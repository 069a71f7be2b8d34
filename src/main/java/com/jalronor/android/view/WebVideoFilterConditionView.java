/*
 * Lays out a horizontal row of filter columns, one WebVideoFilterConditionItemView per non-null
 * ChannelGroup, rebuilt from scratch on each setConditions call. Each column is preselected from
 * the QueryParams the callback already holds, and a missing group is seeded with its first option.
 * FilterRefresher is scheduled shortly after. Left and right D-pad presses move focus between
 * columns by a tracked index instead of the default focus search.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.jalronor.android.media.ChannelGroup;
import com.jalronor.android.media.QueryParam;

import java.util.ArrayList;
import java.util.HashMap;

public class WebVideoFilterConditionView extends RelativeLayout
{
	private LinearLayout container;
	FilterConditionCallback listener; 
	/**
	 * Index of the column holding focus; reset to 0 whenever the columns are rebuilt.
	 */
	private int focusIndex = 0;
	
	public WebVideoFilterConditionView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public WebVideoFilterConditionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public WebVideoFilterConditionView(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		if(!isInEditMode())
		{
			container = (LinearLayout) findViewById(R.id.webvideofiltercondition_content);
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		container = null;
		listener = null;
	}
	
	/**
	 * Nothing happens before inflation. The old columns are removed even when the new list is null
	 * or empty, and the listener is replaced only when there are groups.
	 */
	public final void setConditions(ArrayList<ChannelGroup> categoryItems, FilterConditionCallback listener)
	{
		if (container == null)
		{
			return;
		}
		
		container.removeAllViews();
		focusIndex = 0;
		if(categoryItems == null || categoryItems.size() == 0)
		{
			return;
		}

		this.listener = listener;
		// The last column is dp_218 wide with no margin; the others are dp_187 wide plus a dp_42
		// right margin; all are dp_320 tall. Three groups give two narrow columns, each followed
		// by a gap, then one wide column.
		int padding = (int) getResources().getDimension(R.dimen.dp_42);
		int rightPadding = (int) getResources().getDimension(R.dimen.dp_218);
		int otherwidth = (int) getResources().getDimension(R.dimen.dp_187);
		int itemHeight = (int) getResources().getDimension(R.dimen.dp_320);
		int count = categoryItems.size();
		for (int i = 0; i < count; i++)
		{
			ChannelGroup item = categoryItems.get(i);
			if (item != null)
			{
				WebVideoFilterConditionItemView itemView = (WebVideoFilterConditionItemView) LayoutInflater.from(this.getContext()).inflate(R.layout.webvideofilterconditionitemview_layout, null);
				LinearLayout.LayoutParams linearParams = null;
				if (i == categoryItems.size() - 1)
				{
					linearParams = new LinearLayout.LayoutParams(rightPadding, itemHeight);
				}
				else
				{
					linearParams = new LinearLayout.LayoutParams(otherwidth, itemHeight);
					linearParams.rightMargin = padding;
				}
				this.container.addView(itemView, linearParams);
				// Without a listener, columns are inflated but never bound.
				if (this.listener != null)
				{
                    // Saved choices are keyed by group name. An empty or null map selects row 0
                    // and seeds nothing. If the map has entries but none for this group, the
                    // group's first option is stored as its condition and row 0 is selected.
                    HashMap preIds = this.listener.getConditions();
                    int value = 0;
                    if (preIds != null && preIds.size() > 0)
                    {
                        QueryParam queryParam = (QueryParam) preIds.get(item.name);
                        if (queryParam != null)
                        {
                            value = queryParam.index;
                        }
                        else
                        {
                            if (this.listener != null && item.getItems() != null && item.getItems().size() > 0) {
                                this.listener.setCondition((QueryParam) item.getItems().get(0));
                            }
                            value = 0;
                        }
                    }
					itemView.bindCondition(item, value, this.listener);
				}
			}
		}
		
		if (this.container != null)
		{
			this.container.requestFocus();
		}
		
		if (this.listener != null && container != null)
		{
			// FilterRefresher runs 10 ms later, and only when a listener is set.
			container.postDelayed(new FilterRefresher(this), 10L);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
	    // Left and right presses are consumed even at either end, so focus never leaves the row
	    // sideways; focusIndex stays within 0 and childCount-1. Key-ups and other keys go to
	    // super.
	    if(event.getAction() == KeyEvent.ACTION_DOWN && container != null)
        {
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                if(focusIndex > 0)
                {
                    focusIndex--;
                    container.getChildAt(focusIndex).requestFocus();
                }
                return true;
            }
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                if(focusIndex < container.getChildCount() - 1)
                {
                    focusIndex++;
                    container.getChildAt(focusIndex).requestFocus();
                }
                return true;
            }
        }
	    return super.dispatchKeyEvent(event);
	}
}
