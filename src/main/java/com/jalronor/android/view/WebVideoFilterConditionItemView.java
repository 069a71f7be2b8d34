/*
 * Shows one filter column: a title and a list of QueryParam options taken from a ChannelGroup.
 * bindCondition fills the column and preselects a row. A click, from the list or through the
 * static selectConditionItem, goes through applySelection, which reports the chosen QueryParam to
 * the FilterConditionCallback. Detaching drops the callback and the list.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.adapter.WebVideoConditionAdapter;
import com.jalronor.android.media.QueryParam;
import com.jalronor.android.media.ChannelGroup;
import com.jalronor.android.view.widget.BounceListView;

import java.util.ArrayList;

public class WebVideoFilterConditionItemView extends LinearLayout implements
		AdapterView.OnItemClickListener {
	private BounceListView listView;

	private FilterConditionCallback listener;

	public WebVideoFilterConditionItemView(Context context) {
		super(context);
	}

	public WebVideoFilterConditionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.listener = null;
		listView = null;
	}

	/**
	 * Null data leaves the view untouched. Position is given to the adapter and, when it is 0 or
	 * more and the group has items, is also scrolled to and marked current.
	 */
	public final void bindCondition(ChannelGroup data, int position,
			FilterConditionCallback listener) {
		if (data == null)
		{
			return;
		}

		this.listener = listener;
		TextView titleView = (TextView) this.findViewById(R.id.condition_title);
		titleView.setText(data.displayName);
		listView = (BounceListView) this.findViewById(R.id.condition_listview);
		listView.setOnItemClickListener(this);
		listView.initStyle();
		listView.setItemHeight((int) getResources().getDimension(R.dimen.dp_60));
		listView.setOnKeyListener(new FilterKeyListener(this));
		WebVideoConditionAdapter adapter = new WebVideoConditionAdapter(position);
		listView.setAdapter(adapter);
		// A group with no items gets a null list, not an empty one.
		if (data.getItems() == null || data.getItems().size() == 0) {
			adapter.setList(null);

		} else {
			ArrayList<QueryParam> items = new ArrayList<QueryParam>(
					data.getItems());
			adapter.setList(items);
			if (position >= 0) {
				listView.setSelection(position);
				listView.setCurrentPosition(position);
			}
		}
	}

	/**
	 * Static entry that forwards to applySelection.
	 */
	static void selectConditionItem(WebVideoFilterConditionItemView view, int index,
			WebVideoConditionAdapter adapter, Object item)
	{
		view.applySelection(index, adapter, item);
	}

	/**
	 * When adapter.isOtherPosition(index) is false, the call stops before selecting or reporting.
	 * With a null adapter, the row is not marked but the listener is still told.
	 */
	private void applySelection(int index,
			WebVideoConditionAdapter adapter, Object item)
	{
		if (adapter != null) {
			if (!adapter.isOtherPosition(index)) {
				return;
			} else {
				adapter.setSelectedPosition(index);
				if (listView != null) {
					listView.setCurrentPosition(index);
				}
			}
		}
		// Only QueryParam items are reported.
		if (listener != null && item != null && item instanceof QueryParam) {
			listener.addCondition((QueryParam) item);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		applySelection(position, (WebVideoConditionAdapter) parent.getAdapter(), parent.getItemAtPosition(position));
	}

}
