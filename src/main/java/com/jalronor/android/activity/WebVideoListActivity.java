/*
 * Shows a paged grid of videos, or of stars, filtered by query conditions. Conditions are kept in
 * a HashMap keyed by QueryParam name; addCondition and refresh reset paging and run
 * ListRequestTask in the background with the condition list. Results come back through
 * AsyncRequest's RequestComplete and RequestError, and the Integer tag routes them: 1001 goes to
 * ListBindTask for channel navigation, 1002 and 1003 go to ListResultTask for lists.
 * updateCondition swaps between StarViewAdapter and WebVideoAdapter, and the grid's onListLoaded
 * callback asks for further pages while fewer items than totalCount are shown.
 */
package com.jalronor.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.molibaby.android.R;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.adapter.ImageLoadScrollListener;
import com.jalronor.android.adapter.StarViewAdapter;
import com.jalronor.android.adapter.WebVideoAdapter;
import com.jalronor.android.media.ChannelNavigation;
import com.jalronor.android.media.QueryParam;
import com.jalronor.android.media.StarListResult;
import com.jalronor.android.media.VideoListResult;
import com.jalronor.android.view.FilterConditionCallback;
import com.jalronor.android.view.MenuView;
import com.jalronor.android.view.OptionSelectListener;
import com.jalronor.android.view.WebVideoFilterConditionView;
import com.jalronor.android.view.WebVideoListTopToolView;
import com.jalronor.android.view.widget.MRRefreshGridView;
import com.jalronor.android.view.widget.MRScrollView;
import com.jalronor.android.view.widget.MRTabContainerView;
import com.jalronor.android.view.widget.MenuPopup;
import com.jalronor.android.view.widget.PopupPosition;
import com.jalronor.android.view.widget.RefreshListener;
import com.jalronor.android.view.widget.ScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WebVideoListActivity extends MRBaseActivity implements
		AsyncRequest, FilterConditionCallback, OptionSelectListener,
		RefreshListener, ScrollListener {

	int loadedPage;
	WebVideoListTopToolView topToolView;
	MRRefreshGridView gridView;
	ImageLoadScrollListener adapter;
	/**
	 * Raw map from condition name to QueryParam; a condition with the same name replaces the old
	 * one.
	 */
	HashMap conditions;
	/**
	 * Total item count from the last non-empty result; 0 means unknown and blocks paging.
	 */
	private int totalCount;
	/**
	 * Paging token from the last result: the cursor for video lists, the page title for star
	 * lists.
	 */
	String pageToken;
	MRTabContainerView conditionLayout;
	private ImageView topImgView;
	private ImageView bottomImgView;
	MRScrollView conditionScrollView;
	int scrollOffset;
	private MenuPopup menuPopup;

	/**
	 * Runs from async code, so a destroyed activity skips the popup.
	 */
	static void showFilterPopup(WebVideoListActivity activity, int height, ArrayList list) {
		if (!activity.isDestroyedFlag()) {
			WebVideoFilterConditionView conditionView = (WebVideoFilterConditionView) LayoutInflater.from(activity)
					.inflate(R.layout.webvideofiltercondition_layout, null);
			MenuPopup popup = new MenuPopup(activity, conditionView, height,
					PopupPosition.Bottom);
			popup.getContentView().setBackgroundColor(Color.TRANSPARENT);
			popup.show();
			conditionView.setConditions(list, activity);
		}
	}

	/**
	 * "qiu_xing" always builds a fresh StarViewAdapter, throwing away any old adapter and the
	 * static image queue. Other values keep the existing WebVideoAdapter unless the previous value
	 * was "qiu_xing"; switching from stars builds a new WebVideoAdapter sized dp_207 by dp_311
	 * with 9 passed as its last argument.
	 */
	static void updateCondition(WebVideoListActivity activity, QueryParam current, QueryParam previous) {
		if (current != null) {
			if ("qiu_xing".equals(current.value)) {
				if (activity.adapter != null) {
					ImageLoadScrollListener.clearImageQueue();
					activity.adapter.setList(null);
					activity.adapter = null;
				}
				activity.adapter = new StarViewAdapter();
				activity.gridView.setAdapter(activity.adapter);
				activity.gridView.setImageLoadScrollListener(activity.adapter);
			} else {
				if (activity.adapter != null && previous != null && "qiu_xing".equals(previous.value)) {
					ImageLoadScrollListener.clearImageQueue();
					activity.adapter.setList(null);
					activity.adapter = null;
				}
				if (activity.adapter == null) {
					activity.adapter = new WebVideoAdapter(
							(int) activity.getResources().getDimension(R.dimen.dp_207),
							(int) activity.getResources().getDimension(R.dimen.dp_311), 9);
					activity.gridView.setAdapter(activity.adapter);
					activity.gridView.setImageLoadScrollListener(activity.adapter);
				}
			}
		}
	}

	static void loadPageWithLoading(WebVideoListActivity activity, Object tag) {
		activity.loadPage(tag, true);
	}

	static void setEmptyVisible(WebVideoListActivity activity, boolean show) {
		activity.findViewById(R.id.emptyMessage).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Always returns 1, the page number it sets.
	 */
	static int resetPaging(WebVideoListActivity activity) {
		activity.pageNumber = 1;
		return 1;
	}

	private void showFilterResult(ChannelNavigation result) {

		Utility.runInUIThread(new ListBindTask(this, result));
	}

	int pageNumber = 1;

	/**
	 * A null tag does nothing. On page 1 the old items, the image queue and the saved grid
	 * position are cleared so a new filter starts empty. force shows the loading indicator. The
	 * tag is either a list of QueryParams or a single QueryParam.
	 */
	private void loadPage(Object tag, boolean force) {
		if (tag != null) {
			if (adapter != null && pageNumber == 1) {
				if (adapter.getCount() > 0) {
					adapter.setList(null);
				}
				ImageLoadScrollListener.clearImageQueue();
				if (gridView != null) {
					gridView.clearSavedPosition();
				}
			}
			if (force) {
				showLoading();
			}
			final Object param = tag;
			Utility.runInBackgroundOnNewCachedThreadPool(new ListRequestTask(this, param));
		}
	}

	/**
	 * Tags: 1001 returns a ChannelNavigation, while 1002 and 1003 return video or star lists.
	 */
	private final int playRequestCode = 1001, episodeRequestCode = 1002,
			searchRequestCode = 1003;

	private void showItems(ArrayList list, Object tag) {
		Utility.runInUIThread(new ListResultTask(this, list, tag));
	}

	/**
	 * Key whose condition decides how onListLoaded requests the next page.
	 */
	private final String conditionKey = "jalronor_condition_key";

	/**
	 * A null result is handed to RequestError with code 0. The tag must be an Integer, or the
	 * casts fail.
	 */
	public void RequestComplete(Object tag, Object result) {
		if (isDestroyedFlag()) {
			return;
		}
		if (result != null) {
			if (playRequestCode == (Integer) tag) {
				ChannelNavigation channel = (ChannelNavigation) result;
				showFilterResult(channel);
			} else if (episodeRequestCode == (Integer) tag
					|| searchRequestCode == (Integer) tag) {
				boolean hasMore = false;
				boolean flag = result != null
						&& result instanceof VideoListResult;
				ArrayList list = null;
				if (flag) {
					VideoListResult listResult = (VideoListResult) result;
					if (listResult != null && listResult.videoList != null
							&& listResult.videoList.size() > 0) {
						// Fields are updated only for non-empty results, so an empty page keeps
						// the old totalCount and token.
						totalCount = listResult.total;
						pageToken = listResult.cursor;
						hasMore = listResult.hasMore;
						list = new ArrayList(listResult.videoList);
					}
				} else if (result != null && result instanceof StarListResult) {
					StarListResult listResult = (StarListResult) result;
					if (listResult != null && listResult.list != null
							&& listResult.list.size() > 0) {
						totalCount = listResult.total;
						pageToken = listResult.pageTitle;
						hasMore = listResult.loaded;
						list = new ArrayList(listResult.list);
					}
				}
				// A non-empty list that arrives with a token and hasMore resets paging to 1 and is
				// shown under tag 1002. For example, a 1003 search result with cursor "c" and
				// hasMore true shows as 1002, and debug builds toast the overdue message.
				if (list != null && list.size() > 0
						&& !Utility.stringIsEmpty(pageToken) && hasMore) {
					pageNumber = 1;
					tag = episodeRequestCode;
					if (Utility.DEBUG) {
						showToast(getString(R.string.data_overdue_firstpage),
								Gravity.BOTTOM);
					}
				}
				// list is null when the result was empty or of an unknown type.
				showItems(list, tag);
			}
		} else {
			RequestError(tag, 0, null);
		}
	}

	/**
	 * Failures follow the same routing as successes, with a null result.
	 */
	public void RequestError(Object tag, int errorCode, String errorData) {
		if (isDestroyedFlag()) {
			return;
		}
		com.jalronor.android.AppHelper.handleErrorCode(errorCode);
		if (playRequestCode == (Integer) tag) {
			showFilterResult(null);
		} else if (episodeRequestCode == (Integer) tag
				|| searchRequestCode == (Integer) tag) {
			showItems(null, tag);
		}
	}

	@Override
	public final void onSelect(int resId) {
		switch (resId) {
		case R.string.search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		default:
			break;
		}
		if (handler != null) {
			handler.post(new ListReloadTask(this));
		}
	}

	@Override
	public final void addCondition(QueryParam condition) {
		if (condition != null) {
			if (conditions == null) {
				conditions = new HashMap();
			}
			condition.enabled = false;
			pageToken = "";
			conditions.put(condition.name, condition);
			if (conditions != null && conditions.size() > 0) {
				pageNumber = 1;
				loadPage(new ArrayList(conditions.values()), true);
			}
		}
	}

	@Override
	public final void onListLoaded(boolean hasMore, boolean forceLoad) {
		if (!forceLoad && totalCount > 0 && adapter != null
				&& totalCount > adapter.getCount() && conditions != null
				&& conditions.size() > 0) {
			QueryParam param = (QueryParam) conditions.get(conditionKey);
			if (param != null) {
				if ("shai_xuan".equals(param.value)) {
					loadPage(new ArrayList(conditions.values()), hasMore);
				} else {
					loadPage(param, hasMore);
				}
			}
		} else if (forceLoad) {
			showToast(getString(R.string.toast_listloadcomplete),
					Gravity.BOTTOM);
			if (gridView != null) {
				adapter.onRangeChanged(gridView.getFirstVisiblePosition(),
						gridView.getLastVisiblePosition());
				gridView.postDelayed(new ListRefreshTask(this), 3000);
			}
		} else if (gridView != null) {
			adapter.onRangeChanged(gridView.getFirstVisiblePosition(),
					gridView.getLastVisiblePosition());
			gridView.onLoadComplete();
		}
	}

	@Override
	public final boolean isAllLoaded() {
		return totalCount > 0 && adapter != null
				&& adapter.getCount() == totalCount;
	}

	@Override
	public final boolean hasMoreItems() {
		if (menuPopup != null) {
			menuPopup.dismiss();
			menuPopup = null;
		}
		return true;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (handler != null) {
			handler.post(new ListInitTask(this));
		}
	}

	@Override
	public final HashMap getConditions() {
		return conditions;
	}

	@Override
	public final void setCondition(QueryParam condition) {
		if (condition != null) {
			if (conditions == null) {
				conditions = new HashMap();
			}
			condition.enabled = true;
			conditions.put(condition.name, condition);
		}
	}

	@Override
	public final void refresh() {
		if (conditions != null) {
			pageToken = "";
			pageNumber = 1;
			loadPage(new ArrayList(conditions.values()), true);
		}
	}

	@Override
	public void onBackPressed() {
		if (conditionLayout != null
				&& conditionLayout.getVisibility() == View.VISIBLE
				&& conditionLayout.findFocus() == null) {
			conditionLayout.requestFocus();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webvideolist_activity);

		topToolView = (WebVideoListTopToolView) findViewById(R.id.topView);
		conditionLayout = (MRTabContainerView) findViewById(R.id.conditionLayoutview);
		gridView = (MRRefreshGridView) findViewById(R.id.webvideogridview);
		topImgView = (ImageView) findViewById(R.id.list_topImg);
		bottomImgView = (ImageView) findViewById(R.id.list_bottomImg);
		conditionScrollView = (MRScrollView) findViewById(R.id.conditionScrollView);
	}

	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();

		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		if (conditions != null) {
			conditions.clear();
			conditions = null;
		}

		hasMoreItems();
		topToolView = null;
		conditionLayout = null;
		gridView = null;
		topImgView = null;
		bottomImgView = null;
		conditionScrollView = null;
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_MENU) {
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
				menuPopup = null;
			}
			MenuView menuView = (MenuView) LayoutInflater.from(this).inflate(
					R.layout.menuview_layout, null);
			menuPopup = new MenuPopup(this, menuView,
					PopupPosition.HeightWrapContentBottom);
			menuPopup.update();
			menuPopup.getContentView().setBackgroundColor(Color.TRANSPARENT);
			menuPopup.show();
			menuView.setItems(
					new int[] { R.string.search },
					new int[] { R.drawable.icon_menuseach },
					this);
			return true;
		} else {
			return super.onKeyDown(i, keyevent);
		}
	}

	private int scrollPosition = -1;

	@Override
	protected void onPause() {
		super.onPause();
		// The image loader is locked and the pending grid position saved; onResume passes
		// scrollPosition == 0 to AppHelper.refreshAdapter and then resets it to -1.
		if (adapter != null && adapter.getCount() > 0) {
			ImageLoader.getInstance().lock();
			scrollPosition = ImageLoader.getInstance()
					.checkPendingView(gridView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null && adapter.getCount() > 0 && gridView != null) {
			com.jalronor.android.AppHelper.refreshAdapter(adapter,
					gridView.getFirstVisiblePosition(),
					gridView.getLastVisiblePosition(), 9,
					scrollPosition == 0);
		}
		scrollPosition = -1;
	}

	@Override
	public final void onScrollOffsetChanged(int scrollY) {
		if (conditionScrollView != null) {
			if (topImgView != null) {
				topImgView.setVisibility(scrollY > 0 ? View.VISIBLE
						: View.INVISIBLE);
			}

			if (bottomImgView != null) {
				int scrollRange = conditionScrollView.getScrollRange();
				if (scrollRange >= 0) {
					bottomImgView.setVisibility(scrollY < scrollRange ? View.VISIBLE
							: View.INVISIBLE);
				}
			}
		}
	}
}
