/*
 * Builds a horizontal row of item views, one for each distinct site URL, and tracks the parse
 * tasks of those sites to choose the one to play. setParseSources fills contentLayout and the
 * shared items list. As parse answers arrive, showSourceResult and showSourceFailed update task
 * states and post refresh and selection tasks to the view. refreshSourceState gets the current
 * task from SourcePicker, drives the loading indicator and reports to the listener through
 * onParseFinished. getBestResult hands back selectedItem. After hideSelected sets finished and
 * stopped, refreshSourceState only reports an unsuccessful finish, and the result and failure
 * paths stop posting refresh tasks.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.model.LockArrayList;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ParseManager;
import com.jalronor.android.media.ParseState;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.SourcePicker;
import com.jalronor.android.media.SiteSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebVideoParserLayoutSwitchSource extends WebVideoParserLayout {
	
	/**
	 * Every ParseTask from all sites, in the order they were added. setParseSources fills it, and
	 * indexForPosition, refreshSourceState and getParseItems read it.
	 */
	LockArrayList items = new LockArrayList();
	
	/**
	 * Set by hideSelected. Once true, getBestResult returns null and refreshSourceState reports
	 * onParseFinished(false, false) on each call.
	 */
	boolean stopped = false;
	
	/**
	 * The task chosen for playback by refreshSourceState. hideSelected clears it.
	 */
	ParseTask selectedItem = null;
	private TextView loadingTitle;
	private ImageView loadingImage;
	
	public WebVideoParserLayoutSwitchSource(Context context) {
		super(context);
	}
	
	public WebVideoParserLayoutSwitchSource(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WebVideoParserLayoutSwitchSource(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Sites are deduplicated by getSiteUrl. The first site with a given URL is kept, and later
	 * ones with the same URL are attached to it through addExtraSource, so sites with URLs A, B, A
	 * yield two item views. Nothing happens when contentLayout is missing or sites is empty.
	 */
	@SuppressWarnings("unchecked")
	public final void setParseSources(ArrayList sites, ArrayList videos, ParseResultListener listener) {
		if (contentLayout == null) return;
		if (sites == null || sites.size() == 0) return;
		
		ArrayList itemsArray = new ArrayList();
		HashMap itemsMap = new HashMap();
		
		int siteSize = sites.size();
		for (int i=0; i<siteSize; i++) {
			SiteSource site = (SiteSource)sites.get(i);
			if (site != null) {
				SiteSource addedSite = (SiteSource)itemsMap.get(site.getSiteUrl());
				if (addedSite == null) {
					itemsMap.put(site.getSiteUrl(), site);
					itemsArray.add(site);
				}
				else {
					addedSite.addExtraSource(site);
				}
			}
		}
		
		// When no videos are given, the tasks are merged from the sites themselves. They are
		// appended to items, not swapped in, so a second call adds to the tasks already there.
		if (items != null) {
			if (videos == null || videos.size() == 0) {
				videos = SiteSource.mergeVideos(sites);
			}
			if (videos != null && videos.size() > 0) {
				items.addAll(videos);
			}
		}
		
		int margin = (int)(getResources().getDimension(R.dimen.dp_20));
		int itemWidth = (int)(getResources().getDimension(R.dimen.dp_92));
		int size = itemsArray.size();
		// Width of n items plus the n-1 gaps between them. For example, three items give 3 *
		// (margin + itemWidth) - margin.
		int contentWidth = (margin + itemWidth) * size - margin;
		
		Context context = getContext();
		for (int i=0; i<size; i++) {
			SiteSource site = (SiteSource)itemsArray.get(i);
			if (site != null) {
				// An OutOfMemoryError or any other exception while building a view skips only this
				// site, and the loop goes on with the rest.
				try {
					// Inflating with a null root drops the layout's own params, which is why
					// explicit LayoutParams are built below. The site-URL tag is how
					// showSourceFailed and showSourceResult find this view again with
					// findViewWithTag.
					UrlParserItemView itemView = (UrlParserItemView)LayoutInflater.from(context).inflate(R.layout.webvideourlparserchoicesource_item_layout, null);
					if (itemView != null) {
						itemView.setSite(site);
						itemView.setTag(site.getSiteUrl());
						
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Only the gaps between items get a right margin, which matches the
						// contentWidth formula above.
						if (i != size - 1) { // 不是最后一个
							params.rightMargin = margin;
						}
						if (contentLayout != null) {
							contentLayout.addView(itemView, params);
						}
					}
				}
				catch(OutOfMemoryError e) {
					System.gc();
				}
				catch(Exception e) {
					
				}
			}
		}
		
		try {
			if (loadingImage != null) {
				// A drawable that is not a BitmapDrawable throws a ClassCastException here, which
				// is caught, and the image is left unchanged.
				BitmapDrawable drawable = (BitmapDrawable)loadingImage.getDrawable();
				if (drawable != null) {
					drawable.setAntiAlias(true);
				}
			}
		}
		catch(Exception e) {}
		
		if (contentLayout != null) {
			// Posted to the view's message queue, so the scroll runs later and after the children
			// were added above.
			contentLayout.post(new ScrollToPositionTask(this, contentWidth, itemWidth, margin));
		}
	}
	
	/**
	 * Returns false without dispatching, so touch events never reach the children or this view's
	 * own touch handling. Input arrives through onKeyEvent instead.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}
	
	/**
	 * Scans items in order, skipping nulls, and returns the index of the first task whose
	 * getOrder() is at most position. With no match it returns the index of the last task checked;
	 * for example, orders 5, 3 with position 1 give 1. A one-task list whose order is larger
	 * returns 1. An empty or unreadable list gives 0. An exception while reading an entry returns
	 * the last index checked, and one while reading an order returns that entry's index.
	 */
	int indexForPosition(int position) {
		int lastIndex = 0;
		int size;
		try {
			if (items == null || items.size() <= 0) {
				return 0;
			}
			size = items.size();
		}
		catch(Exception e) {
			return 0;
		}
		
		for (int i=0; i<size; i++) {
			ParseTask item = null;
			try {
				item = (ParseTask)items.get(i);
			}
			catch(Exception e) {
				return lastIndex;
			}
			if (item == null) {
				continue;
			}
			try {
				if (item.getOrder() <= position) {
					return i;
				}
				if (i == 0 && size == 1) {
					return 1;
				}
				lastIndex = i;
			}
			catch(Exception e) {
				return i;
			}
		}
		
		return lastIndex;
	}
	
	// 当前源解析地址失败
	@Override
	public final void showSourceFailed(IParseSource parseSource) {
		// Nothing happens until setParseSources has added item views. Sources that are not
		// SiteSource, or whose URL has no view, are also ignored. Every task of the site is marked
		// Failed, which drops it from refreshSourceState's active list.
		if (contentLayout == null || contentLayout.getChildCount() == 0) return;
		
		if (parseSource == null || (parseSource instanceof SiteSource) == false) return;
		
		SiteSource site = (SiteSource)parseSource;
		UrlParserItemView itemView = (UrlParserItemView)contentLayout.findViewWithTag(site.getSiteUrl());
		if (itemView == null) return;
		
		ArrayList videos = site.getVideos();
		if (videos != null && videos.size() > 0) {
			int size = videos.size();
			for (int i=0; i<size; i++) {
				ParseTask item = (ParseTask)videos.get(i);
				if (item == null) continue;
				item.setState(ParseState.Failed);
			}
		}
		
		if (!finished) {
			post(new SwitchSourceUpdateTask(this));
		}
		
		// The deselect runs only while not finished and only when the view's site reports
		// isComplete().
		SiteSource curSite = itemView.getSite();
		if (!finished && curSite != null && curSite.isComplete()) {
			Utility.runInUIThread(new ItemDeselectTask(this, itemView));
		}
		
		// Posted even after finishing. Any exception from posting is swallowed.
		try {
			post(new AllParseFailedTask(this));
		}
		catch (Exception e) {}
	}
	
	/**
	 * Stores the final URL and marks the task Success. The description is the source name followed
	 * by the label for the merged definition, taken from R.array.videodefinition by ordinal, so
	 * that array needs an entry for every value merge can return.
	 */
	private void applyResult(ParseTask item, IParseResult result) {
		if (item == null || result == null) {
			return;
		}
		
		item.setFinalUrl(result.getVideoUrl());
		item.setState(ParseState.Success);
		final VideoDefinition videoDefinition = item.getParseResolution();
		VideoDefinition realDefinition = VideoDefinition.merge(videoDefinition);
		String[] resArray = getResources().getStringArray(R.array.videodefinition);
		item.description = item.getSourceName() + resArray[realDefinition.ordinal()];
		if (listener != null) {
			listener.onItemParsed(item);
		}
	}
	
	// 根据各任务的解析状态刷新加载提示，并选出当前播放项
	@SuppressWarnings("unchecked")
	void refreshSourceState() {
		// The stopped report comes first and fires on every call. The early return below then also
		// covers finished and an empty items list.
		if (stopped && listener != null) {
			listener.onParseFinished(false, false);
		}
		if (stopped || finished || contentLayout == null || items == null || items.size() == 0) {
			return;
		}
		
		// activeItems holds every task that has not failed, whether pending or succeeded.
		// successItems holds only the succeeded ones. An exception while iterating the shared list
		// keeps what was collected so far.
		ArrayList activeItems = new ArrayList();
		ArrayList successItems = new ArrayList();
		try {
			for (ParseTask item : (Iterable<ParseTask>)items) {
				if (item != null && item.getState() != ParseState.Failed) {
					activeItems.add(item);
					if (item.getState() == ParseState.Success) {
						successItems.add(item);
					}
				}
			}
		}
		catch (Exception e) {}
		
		// Limits onParseFinished(true, true) to the first time a fallback selection appears. Later
		// fallback selections only replace selectedItem.
		boolean hadSelection = selectedItem != null;
		ParseTask currentItem = (ParseTask)SourcePicker.pickFallback(activeItems, null, 0);
		if (currentItem != null) {
			ParseState state = currentItem.getState();
			// While the current task is still pending, the spinner is shown with its source name.
			// A finished current task hides the spinner and clears the title.
			if (state != ParseState.Success && state != ParseState.Failed) {
				setLoading(true);
				showParsingTitle(currentItem.getSourceName());
			}
			else {
				setLoading(false);
				showParsingTitle(null);
			}
			if (!finished && listener != null) {
				// A succeeded current task becomes the selection, and the listener hears
				// onParseFinished(true, false) on every refresh while that holds.
				if (state == ParseState.Success) {
					selectedItem = currentItem;
					if (!stopped && listener != null) {
						listener.onParseFinished(true, false);
					}
				}
				else {
					// Otherwise the succeeded task from pickFallback is selected only if its
					// merged definition matches the current task's, or matches the preferred
					// definition. An unset config_videodefinition defaults to None, and None maps
					// to HD2's ordinal.
					if (successItems.size() > 0) {
						ParseTask successItem = (ParseTask)SourcePicker.pickFallback(successItems, null, 0);
						int configDefinition = ApiUrls.getConfigInt("config_videodefinition", VideoDefinition.VideoDefinition_None.ordinal());
						int preferredDefinition = configDefinition == VideoDefinition.VideoDefinition_None.ordinal()
								? VideoDefinition.VideoDefinition_HD2.ordinal() : configDefinition;
						if (successItem != null && (VideoDefinition.merge(successItem.getDefinitionValue()) == VideoDefinition.merge(currentItem.getDefinitionValue())
								|| VideoDefinition.merge(successItem.getDefinitionValue()) == preferredDefinition)) {
							selectedItem = successItem;
						}
					}
					if (!hadSelection && !stopped && selectedItem != null && listener != null) {
						listener.onParseFinished(true, true);
					}
				}
			}
		}
		else {
			// When pickFallback returns no current task, the spinner is hidden and any succeeded
			// task it picks becomes the selection.
			setLoading(false);
			if (!finished && listener != null) {
				if (successItems.size() > 0) {
					ParseTask successItem = (ParseTask)SourcePicker.pickFallback(successItems, null, 0);
					if (successItem != null) {
						selectedItem = successItem;
					}
				}
				if (!hadSelection && !stopped && selectedItem != null && listener != null) {
					listener.onParseFinished(true, true);
				}
			}
		}
	}
	
	/**
	 * Applies the results that arrived for one site. For an enabled site, each task takes the
	 * result ParseManager.selectResult picks for it, and tasks with no match are marked Failed.
	 * Leftover results become new tasks. For a disabled site, results are only matched to its
	 * existing tasks. In both cases a refresh is posted, and the site's item view may then be
	 * resolved.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void showSourceResult(IParseSource parseSource, List results, ParseManager parseManager, ParseResultListener listener) {
		if (contentLayout == null || contentLayout.getChildCount() == 0) return;
		
		if (parseSource == null || (parseSource instanceof SiteSource) == false) return;
		
		SiteSource site = (SiteSource)parseSource;
		boolean parseHasResult = false;
		
		ArrayList videos = site.getVideos();
		if (site.isEnabled()) {
			if (videos != null && videos.size() > 0) {
				int size = videos.size();
				for (int i=0; i<size; i++) {
					// A null parseManager stops matching and leaves the site's tasks in their
					// current state.
					if (parseManager == null) break;
					ParseTask item = (ParseTask)videos.get(i);
					if (item == null) continue;
					
					if (item.getPriority() < 0) { // 在业务逻辑上，rank小于0的任务，忽略其解析结果
						item.setState(ParseState.Failed);
						continue;
					}
					IParseResult result = parseManager.selectResult(results, item);
					if (result != null) {
						parseHasResult = true;
						applyResult(item, result);
						// Removing the matched result keeps a later task from matching it again
						// and keeps it out of the leftover loop below.
						if (results != null) {
							results.remove(result);
						}
					}
					else {
						item.setState(ParseState.Failed);
						continue;
					}
				}
			}
			
			if (results != null && results.size() > 0) { // 一个源一次解析可能返回多个结果
				int size = results.size();
				for (int i=0; i<size; i++) {
					IParseResult result = (IParseResult)results.get(i);
					if (result == null) continue;
					if (result != null && site != null && contentLayout != null) {
						// Each leftover result gets a new task built from the site's data and the
						// result's definition ordinal. Its order comes from getLowerDefinition().
						// The task is handed to a posted InsertParseItemTask, while applyResult
						// marks it Success at once.
						ParseTask item = new ParseTask(site.getParseSource(), result.getVideoUrl(), site.getSiteName(), site.getSiteUrl(), site.getMediaId(), result.getDefine().ordinal(), site.getDecodeType());
						int order = item.getLowerDefinition();
						item.setOrder(order);
						
						post(new InsertParseItemTask(this, order, item));
						
						applyResult(item, result);
					}
					parseHasResult = true;
				}
			}
		}
		else {
			// For a disabled site, rank is not checked and matched results stay in results.
			if (videos != null && videos.size() > 0) {
				int size = videos.size();
				for (int i=0; i<size; i++) {
					if (parseManager == null) break;
					ParseTask item = (ParseTask)videos.get(i);
					if (item == null) continue;
					IParseResult result = parseManager.selectResult(results, item);
					if (result != null) {
						parseHasResult = true;
						applyResult(item, result);
					}
					else {
						item.setState(ParseState.Failed);
						continue;
					}
				}
			}
		}
		
		if (!finished) {
			post(new SwitchSourceRefreshTask(this));
		}

		UrlParserItemView itemView = (UrlParserItemView)contentLayout.findViewWithTag(site.getSiteUrl());
		if (itemView == null) return;
		
		SiteSource curSite = itemView.getSite();
		if (curSite == null) return;
		
		// Without extra sources the item view is always resolved. With extra sources it is
		// resolved if this call matched a result, if the current selection is among all the site's
		// tasks, or if none of those tasks is still non-failed.
		boolean allComple = true;
		
		if (curSite.hasExtraSources()) {
			try {
				ArrayList tmpItems = curSite.getAllVideos();
				if (tmpItems != null && tmpItems.size() > 0) {
					int size = tmpItems.size();
					// 当前选中项属于该站点时视为已有结果
					for (int i=0; i<size; i++) {
						ParseTask orgItem = (ParseTask)tmpItems.get(i);
						if(videos != null && orgItem == selectedItem) {
							parseHasResult = true;
							break;
						}
					}
					if (!parseHasResult) {
						for (ParseTask item: (ArrayList<ParseTask>)tmpItems) {
							if (item != null && item.getState() != ParseState.Failed) {
								allComple = false;
								break;
							}
						}
					}
				}
			}
			catch (Exception e) {}
		}
		
		if (allComple && !finished) {
			// ParserItemSelectTask receives whether the site produced a result or holds the
			// selection, and runs through Utility.runInUIThread.
			Utility.runInUIThread(new ParserItemSelectTask(this, parseHasResult, itemView));
		}
	}
	
	/**
	 * Shows or hides the spinner's parent view. Showing starts an endlessly repeating linear
	 * animation on the image. An early return when the parent is already in the requested state
	 * keeps repeated refreshes from restarting the animation. A parent that is INVISIBLE is not
	 * taken as hidden, so hiding sets it to GONE.
	 */
	private void setLoading(boolean loading) {
		if (loadingImage == null || loadingTitle == null) {
			return;
		}
		View parentView = (View)loadingImage.getParent();
		if (parentView != null && ((loading && parentView.getVisibility() == View.VISIBLE) || (!loading && parentView.getVisibility() == View.GONE))) {
			return;
		}
		loadingImage.clearAnimation();
		if (loading) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.animator.popup_loading);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			loadingImage.startAnimation(animation);
			
			if (parentView != null) {
				parentView.setVisibility(View.VISIBLE);
			}
		} else {
			if (parentView != null) {
				parentView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Formats webvideourlparser_parsering_title with the source name. Null clears the text.
	 */
	private void showParsingTitle(String videoTitle) {
		if (loadingTitle == null) return;
		if (videoTitle != null) {
			loadingTitle.setText(String.format(getContext().getString(R.string.webvideourlparser_parsering_title), videoTitle));
		}
		else {
			loadingTitle.setText("");
		}
	}
	
	/**
	 * Ends the session. After this, refreshSourceState only reports failure and getBestResult
	 * returns null. The spinner is hidden and onCancel is sent only when a listener is set. It
	 * returns true on every call.
	 */
	@Override
	public final boolean hideSelected() {
		finished = true;
		stopped = true;
		selectedItem = null;
		if (listener != null) {
			setLoading(false);
			listener.onCancel();
		}
		return true;
	}
	
	/**
	 * Only a true argument does anything, and it hides the spinner.
	 */
	@Override
	public final void setEmpty(boolean parsing) {
		if (parsing) {
			setLoading(false);
		}
	}
	
	@Override
	public final void showSelected(View view) {
		
	}
	
	/**
	 * Returns a fresh ArrayList of the tasks, or null when there are none, so adding to or
	 * removing from it leaves items unchanged.
	 */
	@Override
	public final ArrayList getParseItems() {
		if (items == null || items.size() <= 0) return null;
		return new ArrayList(items);
	}
	
	@Override
	public final boolean onKeyEvent(KeyEvent keyEvent) {
		// After finishing, every key returns false. Before that, left and right D-pad keys are
		// consumed here so the row does not move focus, and other keys go to the superclass.
		if (finished || keyEvent == null) return false;

		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		}
		
		return super.onKeyEvent(keyEvent);
	}
	
	@Override
	public final ParseTask getBestResult() {
		return stopped ? null : selectedItem;
	}

	@Override
	public final void refresh() {
		// Shows the spinner with an empty title until refreshSourceState names a pending source.
		setLoading(true);
		showParsingTitle(null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Stopping the animation and dropping both references turns later setLoading and
		// showParsingTitle calls into no-ops.
		if (loadingImage != null) {
			loadingImage.clearAnimation();
			loadingImage = null;
		}
		loadingTitle = null;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor the lookups are skipped, which leaves the loading views null and
		// the loading methods inert.
		if (isInEditMode()) {
			return;
		}
		messageView = (TextView)findViewById(R.id.webvideourlparser_message);
		loadingImage = (ImageView)findViewById(R.id.parserLoading);
		loadingTitle = (TextView)findViewById(R.id.parserLoadingTitle);
		
	}
	/**
	 * Would claim any touch that reaches it. With dispatchTouchEvent returning false, this view
	 * takes no touch input.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
