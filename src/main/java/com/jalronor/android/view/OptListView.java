/*
 * Wraps a ListView found at inflate time and acts as its key, click, selection and focus listener,
 * turning these events into OptListCallback calls. selectedIndex mirrors the adapter's selected
 * position; setSelection and changeSelection keep the two in step. The direction keys depend on
 * alignRight, so a column pinned on the right treats LEFT as forward. A selection change notifies
 * the callback only when shouldHandleItem accepts the adapter. The follow-up load is posted after
 * 100 ms, and a newer change replaces it.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.adapter.AbstractDataAdapter;
import com.jalronor.android.adapter.BaseDataAdapter;

/**
 * One column of the player's option panels (categories, channels, settings and their options):
 * a title, an arrow and a list. Keys toward the open side ask the callback to go on to the next
 * column (onHide), keys toward the pinned side to fold back (onClear). A changed selection is
 * reported at once (onDismiss) and, posted, as a load of the next column (onLoad); a click or
 * the centre key applies the row (onShow).
 */
public class OptListView extends RelativeLayout implements View.OnKeyListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
	/**
	 * Null until init runs. Without a callback, onKey returns false and selection changes are
	 * stored without telling anyone.
	 */
	OptListCallback callback = null;
	private PanelType panelType = PanelType.None;
	private boolean alignRight = false;
	private AbstractDataAdapter dataAdapter = null;
	private ListView listView = null;
	private TextView titleView = null;
	private ImageView arrowView = null;
	/**
	 * -1 means no row is selected. Only setSelection and changeSelection write this field.
	 */
	private int selectedIndex = -1;
	/**
	 * One shared instance, so removeCallbacks can cancel a pending load before a new one is
	 * posted.
	 */
	private final Runnable loadTask = new OptListShowTask(this);

	public OptListView(Context context) {
		super(context);
	}

	public OptListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OptListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A positive listHeight fixes the list to that many pixels; otherwise the layout's height is
	 * kept.
	 */
	public final void init(OptListCallback callback, PanelType type, boolean alignRight, int listHeight) {
		this.callback = callback;
		this.panelType = type;
		this.alignRight = alignRight;
		// listView is found in onFinishInflate, so init must come after inflation for the height
		// to take effect.
		if (listView != null && listHeight > 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			params.height = listHeight;
			listView.setLayoutParams(params);
		}
	}

	public final void setDataAdapter(AbstractDataAdapter adapter) {
		dataAdapter = adapter;
		// Before inflation, the adapter is only stored; nothing later hands it to the list.
		if (listView != null)
			listView.setAdapter(adapter);
	}

	public final AbstractDataAdapter getDataAdapter() {
		return dataAdapter;
	}

	public final void setData(Object data) {
		// Adapters that are not a BaseDataAdapter ignore setData, and getData then returns null.
		if (dataAdapter instanceof BaseDataAdapter)
			((BaseDataAdapter) dataAdapter).setData(data);
	}

	public final Object getData() {
		return dataAdapter instanceof BaseDataAdapter ? ((BaseDataAdapter) dataAdapter).getData() : null;
	}

	public final void setTitle(String title) {
		if (titleView != null)
			titleView.setText(title);
	}

	/**
	 * A position outside the list selects nothing.
	 */
	public final void setSelection(int position) {
		// Example: with 5 rows, positions 5 and -2 both become -1. That clears the adapter's
		// selection and leaves the list's scroll position as it was.
		if (dataAdapter == null || position < 0 || position >= dataAdapter.getCount())
			position = -1;
		// Unlike changeSelection, this never calls the callback, so restoring a selection does not
		// trigger a load.
		selectedIndex = position;
		if (dataAdapter instanceof BaseDataAdapter)
			((BaseDataAdapter) dataAdapter).setSelectedPosition(position);
		if (listView != null && position >= 0)
			listView.setSelection(position);
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final Object getSelectedItem() {
		if (dataAdapter == null || selectedIndex < 0 || selectedIndex >= dataAdapter.getCount())
			return null;
		return dataAdapter.getItem(selectedIndex);
	}

	/**
	 * A folded column draws its rows as disabled.
	 */
	public final void setExpanded(boolean expanded) {
		if (dataAdapter instanceof BaseDataAdapter)
			((BaseDataAdapter) dataAdapter).setEnabledState(expanded);
	}

	public final PanelType getPanelType() {
		return panelType;
	}

	public final int getColumnWidth() {
		// A fixed width in the layout params wins, so the value is known before layout.
		// MATCH_PARENT or WRAP_CONTENT are negative and fall back to getWidth, which is 0 before
		// layout.
		if (getLayoutParams() != null && getLayoutParams().width > 0)
			return getLayoutParams().width;
		return getWidth();
	}

	/**
	 * The part of a folded column that stays on screen.
	 */
	public final int getFoldedWidth() {
		return getResources().getDimensionPixelSize(R.dimen.dp_50);
	}

	public final ImageView getArrowView() {
		return arrowView;
	}

	private void changeSelection(int position) {
		// Repeating the current position does nothing, so selecting the same row again neither
		// notifies nor reloads.
		if (position == selectedIndex)
			return;
		selectedIndex = position;
		if (dataAdapter instanceof BaseDataAdapter)
			((BaseDataAdapter) dataAdapter).setSelectedPosition(position);
		// When the callback declines this adapter, only the stored index and the adapter's
		// selection change.
		if (callback != null && callback.shouldHandleItem(dataAdapter)) {
			callback.onDismiss(this);
			// Removing first keeps at most one load pending. Moving over three rows within 100 ms
			// loads only the last of them.
			removeCallbacks(loadTask);
			postDelayed(loadTask, 100);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (callback == null)
			return false;
		// Example: with alignRight true, DPAD_LEFT calls onHide and DPAD_RIGHT calls onClear.
		int forward = alignRight ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		int back = alignRight ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		if (keyCode == forward || keyCode == back) {
			// Both the down and the up of a direction key are consumed, but only the down acts, so
			// one press moves one column.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == forward)
					callback.onHide(this);
				else
					callback.onClear(this);
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// The centre key acts on release, using the list's own selected position. With no row
			// selected that position is negative, and onItemClick drops it.
			if (event.getAction() == KeyEvent.ACTION_UP && listView != null)
				onItemClick(listView, null, listView.getSelectedItemPosition(), 0);
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0)
			return;
		changeSelection(position);
		// Posted, so it runs after the new selection above has been stored.
		post(new OptListUpdateTask(this));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// This also fires when the list moves its selection by keys, so stepping through rows
		// drives the same onDismiss and load path as a click, without the posted apply step.
		changeSelection(position);
	}

	/**
	 * Losing the selection keeps the last selectedIndex.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * The column holding the focus marks its rows as pressed.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (dataAdapter instanceof BaseDataAdapter)
			((BaseDataAdapter) dataAdapter).setPressedState(hasFocus);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			listView = (ListView) findViewById(R.id.ListView);
			titleView = (TextView) findViewById(R.id.TitleTextView);
			arrowView = (ImageView) findViewById(R.id.ArrowImageView);
			// The listeners are set on the list, so onKey and onFocusChange see the list's own
			// keys and focus.
			if (listView != null) {
				listView.setOnKeyListener(this);
				listView.setOnItemClickListener(this);
				listView.setOnItemSelectedListener(this);
				listView.setOnFocusChangeListener(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops a pending load so it does not run on a detached column.
		removeCallbacks(loadTask);
		super.onDetachedFromWindow();
	}
}
