/*
 * Shows one fixed-size card per parse task in a horizontal row (contentLayout). The user steps
 * between cards with the D-pad, and a card can be lifted into a centered overlay
 * (selectedViewLayout) and moved back. Cards are found again by a tag made of the task's parse
 * source plus its resolution name, so setParseSources must run before results arrive.
 * showSourceResult and showSourceFailed then mark cards failed or successful, or remove them, and
 * queue leftover results as new cards on the UI thread. focusBestSource focuses the best
 * non-failed card and sets selectionDone; sourceIndex, translateOffset and savedLayoutParams are
 * shared by the key, show and hide paths.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.ParseManager;
import com.jalronor.android.media.ParseState;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.SiteSource;
import com.jalronor.android.media.SourceItem;
import com.jalronor.android.media.SourcePicker;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class WebVideoParserLayoutNormal extends WebVideoParserLayout {
	
	/**
	 * Overlay holding the lifted card; it is looked up in onFinishInflate and cleared on detach,
	 * so every method null-checks it.
	 */
	RelativeLayout selectedViewLayout = null;
	/**
	 * True only after focusBestSource focused a card whose task had already parsed successfully;
	 * each new pick resets it to false.
	 */
	boolean selectionDone = false;
	/**
	 * Set whenever a D-pad key moves focus to another card.
	 */
	boolean focusMoved = false;
	/**
	 * Layout params the card had in the row when lifted; hideSelected does nothing while this is
	 * null.
	 */
	ViewGroup.LayoutParams savedLayoutParams = null;

	public WebVideoParserLayoutNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebVideoParserLayoutNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebVideoParserLayoutNormal(Context context) {
		super(context);
	}

	@Override
	public final void showSourceFailed(IParseSource source) {
		// Nothing is marked until cards exist in either layout, since failures are shown on cards
		// found by tag.
		if (source != null && contentLayout != null && selectedViewLayout != null && (contentLayout.getChildCount() != 0 || selectedViewLayout.getChildCount() != 0)) {
			if (source instanceof SiteSource) {
				SiteSource site = (SiteSource) source;
				ArrayList<ParseTask> tasks = site.getVideos();
				if (tasks != null && tasks.size() > 0) {
					for (ParseTask task : tasks) {
						markFailed(task);
					}
				}
			}
		}
	}

	@Override
	public final void showSourceResult(IParseSource source, final List<IParseResult> results, final ParseManager parseManager, final ParseResultListener listener) {
		// Same guard as showSourceFailed: only a SiteSource with cards already built is handled.
		if (source != null && source instanceof SiteSource && contentLayout != null && selectedViewLayout != null && (contentLayout.getChildCount() != 0 || selectedViewLayout.getChildCount() != 0)) {
			SiteSource site = (SiteSource) source;
			ArrayList<ParseTask> tasks = site.getVideos();
			if (site.isEnabled()) {
				if (tasks != null && tasks.size() > 0) {
					for (ParseTask task : tasks) {						
						if (task != null && parseManager != null) {
							// Negative-priority sites only remove a card when no result matches; a
							// matching result is not taken out of results, so it is also added as
							// a new card in the loop below.
							if (site.priority < 0) {
								String tag = task.getParseSource() + task.getParseResolution().name();
								WebVideoUrlParserView view = null;
								if (contentLayout != null)
									view = (WebVideoUrlParserView)contentLayout.findViewWithTag(tag);
								if (view != null) {
									parseInView(view, contentLayout, results, task, parseManager);
								} else if (view == null && selectedViewLayout != null && selectedViewLayout.getChildCount() > 0) {							
									view = (WebVideoUrlParserView)selectedViewLayout.findViewWithTag(tag);
									if (view != null) {
										// The overlay is hidden first because the lifted card it
										// shows may be removed by parseInView.
										selectedViewLayout.setVisibility(View.GONE);
										parseInView(view, selectedViewLayout, results, task, parseManager);
									}
								}
							} else {
								IParseResult result = parseManager.selectResult(results, task);
								if (result == null) {
									markFailed(task);
								} else {
									markSuccess(task, result, null);
									// Taking the matched result out keeps the loop below from
									// adding it a second time as an extra card.
									if (results != null)
										results.remove(result);
								}
							}
						}
					}
				}
				
				// Every result still left gets its own ParseResultAddTask posted to the UI thread,
				// e.g. three results with one matched leave two new cards.
				if (results != null && results.size() > 0) {
					for (final IParseResult result : results) {
						if (result != null) {
							if (result != null && site != null && contentLayout != null)
								Utility.runInUIThread(new ParseResultAddTask(this, site, result, listener));
						}
					}
				}
			} else {
				// For a disabled site, cards are only marked; results are neither removed nor
				// added as new cards.
				if (tasks != null)
				for (ParseTask task : tasks) {
					if (parseManager == null)
						break;
					if (task != null) {
						IParseResult result = parseManager.selectResult(results, task);
						if (result == null) {
							markFailed(task);
						} else {
							markSuccess(task, result, null);
						}
					}
				}
			}
		}
	}

	@Override
	public final boolean supportsPreview() {
		return true;
	}

	@Override
	public final boolean hasFocusTarget() {
		return true;
	}

	@Override
	public final ParseTask getBestResult() {
		if (contentLayout != null) {
			View focusedView = contentLayout.findFocus();
			if (focusedView != null && focusedView instanceof WebVideoUrlParserView)
				return ((WebVideoUrlParserView)focusedView).getItem();
		}
		return null;
	}

	@Override
	public final void refresh() {
		AppHelper.refreshActivity(getContext());
	}

	@Override
	public final void setMessage(String msg) {
		if (messageView != null && msg != null) {
			// Inserts msg into the title format string from resources.
			messageView.setText(String.format(getContext().getString(R.string.webvideourlparser_title), msg));
		}
	}

	@Override
	public final void setParseSources(ArrayList items, ArrayList<ParseTask> itemArray, ParseResultListener listener) {
		if (contentLayout != null && itemArray != null) {
			int taskSize = itemArray.size();
			if (taskSize != 0) {
				// Every card gets the same size, taken from dimension resources, in dp converted
				// to pixels.
				int viewHeight = (int)getResources().getDimension(R.dimen.dp_368);
				int viewWidth = (int)getResources().getDimension(R.dimen.dp_262);
				Context context = getContext();
				for (int i = 0; i < taskSize; i++) {
					ParseTask task = itemArray.get(i);
					if (task != null) {
						try {
							WebVideoUrlParserView view = (WebVideoUrlParserView)LayoutInflater.from(context).inflate(R.layout.webvideourlparserview_layout, null);
							if (view != null) {
								view.setItem(task, listener);
								// This tag is how markFailed, markSuccess and showSourceResult
								// find the card again, so two tasks with the same source and
								// resolution share one lookup.
								view.setTag(task.getParseSource() + task.getParseResolution().name());
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWidth, viewHeight);
								// Stores the card's position in the task list as a keyed tag,
								// separate from the lookup tag above.
								view.setTag(R.id.SelectedViewLayout, i);
								contentLayout.addView(view, lp);
							}
						} catch (OutOfMemoryError e) {				
							System.gc();
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Focus tracking restarts at the first card, and LayoutRefreshTask is posted so it
				// runs after the new cards are laid out.
				sourceIndex = 0;
				if (contentLayout != null) {
					contentLayout.post(new LayoutRefreshTask(this));
				}
			}
		}
	}

	@Override
	public final void setEmpty(boolean isSelectionDone) {
		// The argument is ignored; the activity view is reset through AppHelper.
		AppHelper.resetActivityView(getContext());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		selectedViewLayout = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		if (!isInEditMode()) {
			// The overlay lookup is skipped in the layout editor.
			selectedViewLayout = (RelativeLayout)findViewById(R.id.SelectedViewLayout);
		}		
	}

	@Override
	public final boolean onKeyEvent(KeyEvent event) {
		// After finishing, no key is handled, so every key is left to the caller.
		if (finished || event == null)
			return false;
		if (contentLayout != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Left moves one card back unless already at the first card or the overlay is
				// showing; the key is reported handled either way.
				if (sourceIndex > 0 && (selectedViewLayout == null || selectedViewLayout.getVisibility() != View.VISIBLE)) {
					focusMoved = true;
					sourceIndex--;
					contentLayout.getChildAt(sourceIndex).requestFocus();
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Right moves one card forward up to the last child, with the same overlay rule
				// and the same handled result.
				if (sourceIndex < contentLayout.getChildCount() - 1 &&(selectedViewLayout == null || selectedViewLayout.getVisibility() != View.VISIBLE)) {
					focusMoved = true;
					sourceIndex++;
					contentLayout.getChildAt(sourceIndex).requestFocus();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public final void showSelected(View view) {
		// Only acts when the overlay is GONE, so a second call while it shows does nothing.
		if (selectedViewLayout != null && selectedViewLayout.getVisibility() == View.GONE) {
			selectedViewLayout.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(200);
			anim.setFillAfter(true);
			selectedViewLayout.clearAnimation();
			selectedViewLayout.startAnimation(anim);
			
			// Kept so hideSelected can tell a card was lifted; the overlay copy uses the same
			// width and height but is centered.
			savedLayoutParams = view.getLayoutParams();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(savedLayoutParams.width, savedLayoutParams.height);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			int viewLeft = view.getLeft();
			// Card center in the scroll container's coordinates, e.g. left 500, container left 40,
			// width 262 gives 500 + 40 + 131 = 671; with an overlay parent 1280 wide, targetX is
			// 640.
			int x = viewLeft + ((View)contentLayout.getParent()).getLeft() + view.getWidth() / 2;
			int targetX = ((View)selectedViewLayout.getParent()).getWidth() / 2;
			contentLayout.removeView(view);
			selectedViewLayout.addView(view, lp);
			view.requestFocus();
			
			// The card starts translateOffset pixels away (31 in that example) and slides to the
			// center, so it appears to rise from its place in the row.
			translateOffset = x - targetX;
			TranslateAnimation anim2 = new TranslateAnimation(translateOffset, 0, 0, 0);
			anim2.setDuration(200);
			anim2.setFillAfter(true);
			view.startAnimation(anim2);
		}		
	}

	@Override
	public final boolean hideSelected() {
		// Needs a visible overlay holding a card and saved params; returns false otherwise so the
		// caller can handle the back action itself.
		if (selectedViewLayout != null && selectedViewLayout.getVisibility() == View.VISIBLE && selectedViewLayout.getChildCount() > 0 && savedLayoutParams != null) {
			View view = selectedViewLayout.getChildAt(0);
			selectedViewLayout.clearAnimation();
			view.clearAnimation();
			
			AlphaAnimation anim = new AlphaAnimation(1, 0.0f);
			anim.setDuration(200);
			
			// Reverse slide back toward the row position; ViewMoveAnimationListener takes over
			// when it ends.
			TranslateAnimation anim2 = new TranslateAnimation(0, translateOffset, 0, 0);
			anim2.setDuration(200);
			anim2.setAnimationListener(new ViewMoveAnimationListener(this, view));		
			view.startAnimation(anim2);
			
			selectedViewLayout.startAnimation(anim);
			return true;
		}
		return false;
	}

	private void markFailed(ParseTask task) {
		// The failed card is looked up in the row first, then in the overlay, and is detached on
		// the UI thread after its task is marked Failed.
		if (task != null && contentLayout != null && selectedViewLayout != null && (contentLayout.getChildCount() != 0 || selectedViewLayout.getChildCount() != 0)) {
			String tag = task.getParseSource() + task.getParseResolution().name();
			WebVideoUrlParserView view = (WebVideoUrlParserView)contentLayout.findViewWithTag(tag);
			if (view == null && selectedViewLayout != null && selectedViewLayout.getChildCount() > 0) {
				view = (WebVideoUrlParserView)selectedViewLayout.findViewWithTag(tag);
			}
			if (view != null) {
				ParseTask item = view.getItem();
				if (item != null)
					item.setState(ParseState.Failed);
				Utility.runInUIThread(new ViewDetachTask(this, view));
			}
		}
	}
	
	/** view: the task's own card, or null to find the card by the task's tag. */
	final void markSuccess(ParseTask task, IParseResult result, WebVideoUrlParserView view) {
		// view lets a caller that already holds the card skip the tag lookup, which otherwise
		// searches the row and then the overlay.
		if (task != null && result != null && contentLayout != null && selectedViewLayout != null && (contentLayout.getChildCount() != 0 || selectedViewLayout.getChildCount() != 0)) {
			String tag = task.getParseSource() + task.getParseResolution().name();
			if (view == null)
				view = (WebVideoUrlParserView)contentLayout.findViewWithTag(tag);
			if (view == null && selectedViewLayout.getChildCount() > 0) {
				view = (WebVideoUrlParserView)selectedViewLayout.findViewWithTag(tag);
			}
			if (view != null) {
				ParseTask item = view.getItem();
				if (item != null && result != null) {
					item.setFinalUrl(result.getVideoUrl());
					item.setState(ParseState.Success);
					// The label is the source name followed by the definition name from a string
					// array, indexed by the merged resolution's ordinal, so the array must follow
					// VideoDefinition's order.
					item.description = item.getSourceName() + getResources().getStringArray(R.array.videodefinition)[VideoDefinition.merge(task.getParseResolution()).ordinal()];
					if (listener != null)
						listener.onItemParsed(item);
					// The listener hears of the parsed item before the card's focus change is
					// posted to the UI thread.
					Utility.runInUIThread(new ViewRemovedFocusTask(this, view));
				}
			}
		}
	}

	@Override
	public final boolean isSelectedVisible() {
		return selectedViewLayout != null && selectedViewLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public final boolean isSelectionDone() {		
		return selectionDone;
	}

	// Position in the content layout before the first view whose item priority is not above the given one.
	int getInsertIndex(int priority) {
		// Trace with row priorities 9, 7, 5: priority 6 returns 2, priority 8 returns 1, priority
		// 1 also returns 2 (the last card's index); one card with higher priority returns 1, and
		// an empty row returns 0.
		int index = 0;
		if (contentLayout != null && contentLayout.getChildCount() > 0) {
			int childCount = contentLayout.getChildCount();
			for (int i = 0; i < childCount && contentLayout != null; i++) {
				View child = contentLayout.getChildAt(i);
				if (child != null && child instanceof WebVideoUrlParserView) {
					WebVideoUrlParserView view = (WebVideoUrlParserView)child;
					if (view.getItem() != null && view.getItem().getPriority() <= priority) {
						return i;
					}
					if (i == 0 && childCount == 1) {
						return 1;
					}
					index = i;
				}
			}
		}
		return index;
	}

	// Moves the focus to the best usable source and marks the selection done once that source has parsed.
	void focusBestSource() {
		WebVideoUrlParserView view = null;
		if (listener != null) {
			// The first notification is always sent, even when finished or the overlay is showing.
			listener.onParseFinished(false, true);
		}
		if (!finished && contentLayout != null && (selectedViewLayout == null || selectedViewLayout.getVisibility() != View.VISIBLE)) {
			int childCount = contentLayout.getChildCount();
			ArrayList<ParseTask> tasks = new ArrayList<ParseTask>();
			for (int i = 0; i < childCount; i++) {
				View child = contentLayout.getChildAt(i);
				if (child instanceof WebVideoUrlParserView) {
					ParseTask task = ((WebVideoUrlParserView)child).getItem();
					// Failed cards are left out, so pickFallback only chooses among pending or
					// successful tasks.
					if (task.getState() != ParseState.Failed) {
						tasks.add(task);
					}
				}
			}
			// The chosen item is matched to a card by identity, not equality.
			SourceItem best = SourcePicker.pickFallback(tasks, null, 0);
			if (best != null) {
				for (int i = 0; i < childCount; i++) {
					View child = contentLayout.getChildAt(i);
					if (child instanceof WebVideoUrlParserView) {
						WebVideoUrlParserView parserView = (WebVideoUrlParserView)child;
						if (parserView.getItem() == best) {
							sourceIndex = i;
							view = parserView;
							break;
						}
					}
				}
				// If no card holds the chosen item, the first card is used.
				if (view == null) {
					for (int i = 0; i < childCount; i++) {
						View child = contentLayout.getChildAt(i);
						if (child != null && child instanceof WebVideoUrlParserView) {
							view = (WebVideoUrlParserView)child;
							sourceIndex = i;
							break;
						}
					}
				}
				selectionDone = false;
				if (view != null && !finished) {
					// A card that is already focused gets no new focus change, so the scroll view
					// is asked directly to bring its bounds on screen.
					if (view.isFocused()) {
						((HorizontalScrollView)findViewById(R.id.webvideourlparserHorizontalScrollView)).requestChildRectangleOnScreen(contentLayout, new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()), true);
					} else {
						view.requestFocus();
					}
					ParseTask task = view.getItem();
					// The selection counts as done only if the focused card has already parsed;
					// otherwise selectionDone stays false until a later call.
					if (!finished && task != null && task.getState() == ParseState.Success) {
						if (listener != null) {
							listener.onParseFinished(true, true);
						}
						selectionDone = true;
					}
				}
			}
		}
	}

	/**
	 * Horizontal distance between the card's row center and the overlay center, set by
	 * showSelected and reused by hideSelected for the return slide.
	 */
	private int translateOffset = 0;
	/**
	 * Only the no-result case changes anything: the card is removed on the UI thread, while a
	 * matched result leaves the card as it is.
	 */
	private void parseInView(View view, ViewGroup targetViewGroup, List<IParseResult> results, ParseTask task, ParseManager pm) {
		if (!finished && pm != null && view != null && targetViewGroup != null && task != null) {
			IParseResult result = pm.selectResult(results, task);
			if (result == null) {
				Utility.runInUIThread(new RemoveViewTask(this, view));
			}
		}
	}	
}
