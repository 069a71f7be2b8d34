/*
 * Grid screen for locally recorded video lists, where listType (-98 and -99 are handled here)
 * decides which event-bus notifications trigger a reload. Records load on a cached background
 * thread, come back through onRecordsLoaded and are applied to the adapter on the UI thread. Setup
 * is posted from onAttachedToWindow, so the adapter and grid can be null before then and after
 * destroy, and the methods check for that. For the -99 list, the menu key shows a popup whose one
 * "clear recent" entry empties the adapter at once and deletes the old items in the background.
 */
package com.jalronor.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.adapter.WebVideoAdapter;
import com.jalronor.android.media.WebVideo;
import com.jalronor.android.view.MenuView;
import com.jalronor.android.view.OptionSelectListener;
import com.jalronor.android.view.WebVideoView;
import com.jalronor.android.view.widget.MRRefreshGridView;
import com.jalronor.android.view.widget.MenuPopup;
import com.jalronor.android.view.widget.PopupPosition;

import java.util.ArrayList;
import java.util.List;

public class LocalRecordVideoListActivity extends MRBaseActivity implements NotifyListener, OptionSelectListener {
	/**
	 * Null before setup and after onDestroy; onRecordsLoaded drops results while it is null.
	 */
	WebVideoAdapter adapter;
	int listType;
	MRRefreshGridView gridView;
	private MenuPopup menuPopup;
	/**
	 * Pending-view state captured in onPause; a value of 0 makes onResume pass true to
	 * refreshAdapter, and -1 means nothing was saved.
	 */
	private int restoreState = -1;

	/**
	 * Synchronized on the activity, which serializes only the submission of load tasks. The
	 * loading itself runs on a new cached-pool thread, so this returns before it finishes. page
	 * carries the list type, as reloadRecords and notify show.
	 */
	final synchronized void loadRecords(int page, boolean loading, boolean emptyHighlight) {
		if (loading) showLoading();
		Utility.runInBackgroundOnNewCachedThreadPool(new LocalRecordLoadTask(this, page, emptyHighlight));
	}

	/**
	 * Called from the load task's thread. The loading popup closes after a short delay, and the
	 * list is applied on the UI thread.
	 */
	void onRecordsLoaded(ArrayList list) {
		if (adapter != null) {
			dismissLoadingDelayed();
			Utility.runInUIThread(new LocalRecordUpdateTask(this, list));
		}
	}

	/**
	 * Shows the empty message and the grid as opposites; the grid may still be null before setup.
	 */
	void setEmptyVisible(boolean visible) {
		findViewById(R.id.emptyMessage).setVisibility(visible ? View.VISIBLE : View.GONE);
		if(null != gridView)
			gridView.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	void reloadRecords(int type) {
		loadRecords(type, true, true);
	}

	@Override
	public void notify(String key, Object sender, Object data) {
		// Events that arrive after the base class has marked the activity destroyed are dropped.
		if(isDestroyedFlag())
			return;
		if("notify_myfavorite_changed".equals(key)) {
			// These reloads show no loading popup and no empty highlight. They run only when the
			// displayed list is the one the event concerns.
			if (listType == -98)
				loadRecords(-98, false, false);
		} else if("notify_webvideoplayposition_changed".equals(key)) {
			if (listType == -99) {
				loadRecords(-99, false, false);
				Utility.runInUIThread(new GridSelectionResetTask(this));
			}
		} else if("notify_singlewebvideo_changed".equals(key)) {
			// A single-video change patches data in place instead of reloading. Label and
			// updateTime are copied onto the first item with the same id, then only the visible
			// cell showing that id is rebound.
			if(gridView != null && gridView.getChildCount() > 0 && adapter != null && data != null && data instanceof WebVideo) {
				//update data first
				boolean updated = false;
				List<Object> items = adapter.getList();
				WebVideo newVideo = (WebVideo)data;
				if(items != null && items.size() > 0) {
					for(Object item: items) {
						if(item != null && item instanceof WebVideo) {
							WebVideo video = (WebVideo)item;
							if(video.id == newVideo.id) {
								video.label = newVideo.label;
								video.updateTime = newVideo.updateTime;
								updated = true;
								break;
							}
						}
					}
				}

				// The rebind is posted so it runs on the UI thread after this loop. If no visible
				// cell shows the video, only the list data changes.
				if(updated && gridView != null && handler != null) {
					int count = gridView.getChildCount();
					for(int i = 0; i < count; i++) {
						View view = gridView.getChildAt(i);
						if(view != null && view instanceof WebVideoView) {
							WebVideoView videoView = (WebVideoView)view;
							if(videoView.getVideoData() != null && videoView.getVideoData().id == newVideo.id) {
								handler.post(new WebVideoBindTask(this, videoView, newVideo));
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Setup is posted rather than run inline, so it happens after attachment completes; the
		// handler is null once destroyed.
		if(handler != null)
			handler.post(new LocalRecordSetupTask(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localrecordvideolist_activity);
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops notifications while the fields below are cleared.
		EventBus.getInstance().unregister(this);
		dismissLoading();
		super.onDestroy();
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		gridView = null;
		// Called for its side effect of dismissing the menu popup.
		hasMoreItems();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An earlier popup is dismissed and replaced, so repeated menu presses never stack popups.
		// The clear entry is enabled only when the adapter has items.
		if(keyCode == KeyEvent.KEYCODE_MENU && listType == -99) {
			//show menu
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
				menuPopup = null;
			}

			MenuView menuView = (MenuView)LayoutInflater.from(this).inflate(R.layout.menuview_layout, null);
			menuPopup = new MenuPopup(this, menuView, PopupPosition.HeightWrapContentBottom);
			menuPopup.show();
			// Background 0 makes the popup content transparent; update applies this to the popup
			// already shown.
			menuPopup.getContentView().setBackgroundColor(0);
			menuPopup.update();

			menuView.setItems(new int[] {
							R.string.menu_clearRecent},
					new int[] {
							R.drawable.btn_clearrecent},
					new boolean[] {
							adapter != null && adapter.getCount() > 0},
					this);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a non-empty list locks the image loader and records pending views. onResume then
		// refreshes the visible range and resets the saved state to -1.
		if (adapter != null && adapter.getCount() > 0) {
			ImageLoader.getInstance().lock();
			restoreState = ImageLoader.getInstance().checkPendingView(gridView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null && adapter.getCount() > 0 && gridView != null)
			AppHelper.refreshAdapter(adapter, gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition(), 11, restoreState == 0);
		restoreState = -1;
	}

	@Override
	public final boolean hasMoreItems() {
		if(menuPopup != null) {
			menuPopup.dismiss();
			menuPopup = null;
		}
		return true;
	}

	@Override
	public final void onSelect(int id) {
		// The popup is closed before acting on the chosen entry.
		hasMoreItems();
		List<Object> itemsToDelete;
		switch (id) {
			case R.string.menu_clearRecent:
				// Items are taken and the adapter emptied before deletion starts, so the screen
				// turns empty at once while the background task deletes. itemsToDelete stays null
				// when there is no adapter.
				itemsToDelete = null;
				if (adapter != null) {
					itemsToDelete = adapter.getList();
					adapter.setList(null);
				}
				setEmptyVisible(true);
				Utility.runInBackground(new LocalRecordDeleteTask(this, itemsToDelete));
				break;

		}
	}
}
