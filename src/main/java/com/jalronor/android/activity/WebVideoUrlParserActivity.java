/*
 * ParseManager and the plugin call the ParseCallback methods on their own threads. Source results
 * and the end of parsing are turned into handler messages, so sourceResults, parseDone and the
 * layout change only on the main thread, where WebVideoApplyTask applies them. The layout reports
 * choices and readiness back through ParseResultListener and ParseViewListener. parseStopped is
 * the shared guard: once a play, a cancel, onDestroy or the all-failed exit sets it, no further
 * success is played and no delayed play is scheduled. onParseSuccess gathers the tasks in
 * parsedItems into one WebVideoGroup, hands it to PlayerLauncher and finishes.
 */
package com.jalronor.android.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.molibaby.android.R;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.media.ParseCallback;
import com.jalronor.android.media.ParseManager;
import com.jalronor.android.media.ParseState;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.SiteSource;
import com.jalronor.android.media.SourceResult;
import com.jalronor.android.media.VideoInfo;
import com.jalronor.android.media.WebVideoGroup;
import com.jalronor.android.view.ParseResultListener;
import com.jalronor.android.view.ParseViewListener;
import com.jalronor.android.view.WebVideoParserLayout;
import com.jalronor.android.view.WebVideoUrlParserView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Resolves the sources of one web video and plays the chosen or best one. The extras (see
 * WebVideoIntentLoader) name the video, or pendingData holds a source (mediaUrl) or a page URL
 * (pageUrl). Mode 1 lists the sources as cards to choose from, mode 2 as site chips with automatic
 * choice.
 */
public class WebVideoUrlParserActivity extends MRBaseActivity implements ParseCallback, ParseResultListener, ParseViewListener {
	/**
	 * Set by the caller right before it starts this screen: a SiteSource with the mediaUrl extra,
	 * a page URL String with the pageUrl extra. Cleared once read.
	 */
	public static Object pendingData = null;

	// A message carries one SourceResult; sourceResults is only touched on the main thread.
	private static final int TASK_SOURCERESULT = 101;
	/**
	 * Sent once the manager reports the end of parsing. parseDone is set when this message is
	 * handled, not on the caller's thread.
	 */
	private static final int TASK_PARSEDONE = 102;
	// A success that is not the best source yet is played after this wait, unless the best one
	// succeeds first.
	private static final long PLAY_DELAY = 3000;

	String webVideoName;
	/**
	 * webVideoId, navId and webVideoItemId become the video id, season and episode of the
	 * WebVideoGroup that is played.
	 */
	int webVideoId;
	int webVideoItemId;
	int navId;
	/**
	 * There is one instance for the screen's life, so its UUID stays the same for every parse and
	 * is passed on to the played group.
	 */
	final ParseParams parseParams = new ParseParams();
	ParseManager parseManager;
	WebVideoParserLayout parseList;
	/**
	 * Appended in handleMessage, one SourceResult per source that has answered.
	 */
	final ArrayList sourceResults = new ArrayList();
	View contentView;
	/**
	 * This is the only scheduled ParseResultChecker, if any. cancelPendingTask removes it from the
	 * handler and clears it.
	 */
	Runnable pendingTask;
	/**
	 * Either 1 or 2, as set by setParseMode. notifyParseDone acts only in mode 1.
	 */
	private int parseMode;
	private boolean parseStopped = false;
	private boolean parseDone = false;
	/**
	 * Set to true in onParseResults as soon as one source returns at least one result. Nothing in
	 * this class sets it back to false.
	 */
	private boolean anyResult = false;
	/**
	 * Holds every task reported as parsed, without duplicates. All of them are offered as sources
	 * of the played group, and onCancel empties the list.
	 */
	private final ArrayList parsedItems = new ArrayList();

	/**
	 * What ParseManager and the parser plugin get to know of the video: season is the nav id,
	 * episode the item id.
	 */
	static final class ParseParams implements VideoInfo {
		String title;
		String webVideoName;
		String itemTitle;
		String itemDesc;
		int webVideoId;
		int navId;
		int webVideoItemId;
		int episodeId;
		/**
		 * Generated once per ParseParams, when the instance is created.
		 */
		private final String uuid = UUID.randomUUID().toString();

		public int getVideoId() {
			return webVideoId;
		}

		public int getSeason() {
			return navId;
		}

		public int getEpisode() {
			return webVideoItemId;
		}

		public String getTitle() {
			return title;
		}

		public int getEpisodeId() {
			return episodeId;
		}

		public String getUuid() {
			return uuid;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read in a posted task, so they are handled after onCreate returns.
		// Without a handler, nothing is loaded at all.
		if (handler != null)
			handler.post(new WebVideoIntentLoader(this));
	}

	@Override
	protected void onDestroy() {
		// Set before the manager is released, so that late messages and layout reports can neither
		// play nor schedule a delayed play.
		parseStopped = true;
		cancelPendingTask();
		if (parseManager != null) {
			parseManager.release();
			parseManager = null;
		}
		dismissLoading();
		super.onDestroy();
	}

	/** Mode 1: cards (webvideourlparser_layout); mode 2: site chips (webvideourlparserchoicesource_layout). */
	final void setParseMode(int mode) {
		parseMode = mode;
		// If createLayout gives null, the screen keeps its current content. parseList is then
		// null, and every method that uses it skips it.
		parseList = WebVideoParserLayout.createLayout(mode, this, this);
		contentView = parseList;
		if (contentView != null)
			setContentView(contentView);
	}

	/** A test page is parsed at once: parses still queued in the plugin are dropped. */
	final void prepareTestParse() {
		ParseManager.cancelAllParses();
	}

	/** Lists the sources and their tasks, then starts parsing the manager's sources. */
	final void showParseResult(ArrayList sources, ArrayList videos) {
		// Callers run on manager threads, so the list update is moved to the UI thread.
		runOnUiThread(new WebVideoResultUpdater(this, videos, sources));
	}

	final void dismissParseLoading() {
		dismissLoading();
	}

	/** Each card's status line is redrawn after the states just set. */
	final void updateParseViews() {
		// Only direct children of webvideourlparserLayout that are WebVideoUrlParserView are
		// refreshed. Each refresh is posted to the group, so it runs after the current message has
		// finished.
		View view = findViewById(R.id.webvideourlparserLayout);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i) instanceof WebVideoUrlParserView)
					group.post(new ViewRefresher(this, (WebVideoUrlParserView) group.getChildAt(i)));
			}
		}
	}

	/**
	 * Once every source has answered without a single result, the card screen closes with a toast;
	 * the chip screen does this itself (AllParseFailedTask). An empty list keeps its empty message.
	 */
	final void notifyParseDone() {
		// Example: in mode 1, every source answered with an empty list and TASK_PARSEDONE was
		// handled, so parseDone is true and anyResult is false; with cards on screen, the activity
		// closes. The toast shows the network error text when Utility.checkRealNetwork returns
		// false.
		if (parseDone && !anyResult && parseMode == 1 && !isFinishing() && parseList != null && !parseList.isEmpty()) {
			parseStopped = true;
			finish();
			AppHelper.showToast(Utility.checkRealNetwork() ? R.string.webvideourlparser_allerror_tip : R.string.network_connecterror);
		}
	}

	final boolean isParseStopped() {
		return parseStopped;
	}

	/** Plays task, with every source parsed so far offered in the player. */
	final void onParseSuccess(ParseTask task) {
		// The first success wins. Once parseStopped is set, every later call returns here, whether
		// it comes from a card click or from addParseItem.
		if (parseStopped || task == null || isFinishing())
			return;
		parseStopped = true;
		// Removes any ParseResultChecker still waiting, so it does not run after the play has
		// started.
		cancelPendingTask();
		if (parseList != null)
			parseList.markFinished();
		WebVideoGroup group = new WebVideoGroup();
		group.title = parseParams.title;
		group.videoId = webVideoId;
		group.season = navId;
		group.episode = webVideoItemId;
		group.episodeId = parseParams.episodeId;
		group.episodeTitle = parseParams.itemTitle;
		// The group is described by the played task's source and site name, not by the page this
		// screen started from.
		group.pageUrl = task.getParseSource();
		group.siteName = task.getSourceName();
		group.uuid = parseParams.getUuid();
		// A task that was never reported through onItemParsed is added here, so the group always
		// holds it before selectSourceItem picks it.
		if (!parsedItems.contains(task))
			parsedItems.add(task);
		for (Object item : parsedItems)
			group.addSource((ParseTask) item);
		group.selectSourceItem(task);
		// finish follows the play call directly; the screen does not wait for the player.
		PlayerLauncher.getInstance().play(group);
		finish();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == TASK_SOURCERESULT) {
			sourceResults.add(msg.obj);
			// Both messages rerun WebVideoApplyTask, so the layout catches up with the new source
			// result or with the end of parsing.
			new WebVideoApplyTask(this, null).run();
		} else if (msg.what == TASK_PARSEDONE) {
			parseDone = true;
			new WebVideoApplyTask(this, null).run();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The layout sees every key first. Only keys it does not consume reach the normal
		// handling.
		if (parseList != null && parseList.onKeyEvent(event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the chosen card, or stops the automatic choice.
		if (keyCode == KeyEvent.KEYCODE_BACK && parseList != null && parseList.hideSelected())
			return true;
		return super.onKeyDown(keyCode, event);
	}

	// ParseCallback: called on the manager's and the plugin's threads.

	@Override
	public void onSourcesReady(ArrayList sources, ArrayList videos) {
		showParseResult(sources, videos);
	}

	@Override
	public void onParseResults(VideoInfo info, IParseSource source, List results) {
		// Results from sources that are not SiteSource are dropped. A null or empty list still
		// sends a message, so the layout learns that the source has answered.
		if (source instanceof SiteSource && handler != null) {
			if (results != null && results.size() > 0)
				anyResult = true;
			handler.obtainMessage(TASK_SOURCERESULT, new SourceResult((SiteSource) source, results, true)).sendToTarget();
		}
	}

	@Override
	public void onParseSource(IParseSource source) {
		// A null source means the source list could not be had.
		if (source instanceof SiteSource && handler != null)
			handler.obtainMessage(TASK_SOURCERESULT, new SourceResult((SiteSource) source, null, false)).sendToTarget();
	}

	@Override
	public void onParseFinished(VideoInfo info) {
		// Sent through the handler instead of setting parseDone here, so the flag changes on the
		// main thread, after source messages already queued.
		if (handler != null)
			handler.sendEmptyMessage(TASK_PARSEDONE);
	}

	// ParseResultListener: the cards.

	@Override
	public void onItemSelected(WebVideoUrlParserView view, ParseTask item) {
		// A successful card plays at once and a failed card does nothing. A card in any other
		// state is shown as the selected card by the layout.
		if (item.getState() == ParseState.Success)
			onParseSuccess(item);
		else if (item.getState() != ParseState.Failed && parseList != null)
			parseList.showSelected(view);
	}

	@Override
	public void onItemChanged(boolean selected, WebVideoUrlParserView view, boolean animation) {
		// Only a card that has just been selected is redrawn; losing the selection needs no
		// refresh here.
		if (selected)
			view.post(new ViewRefresher(this, view));
	}

	// ParseViewListener: the layouts.

	@Override
	public void onCancel() {
		// parsedItems is emptied and parseStopped is set before finishing, so nothing collected so
		// far is played.
		parseStopped = true;
		parsedItems.clear();
		finish();
	}

	/** The chosen card has parsed: play it. */
	@Override
	public void addParseItem(ParseTask item) {
		onParseSuccess(item);
	}

	/**
	 * pendingTask is cleared in every case, even when there is no handler to remove it from.
	 */
	private void cancelPendingTask() {
		if (pendingTask != null && handler != null)
			handler.removeCallbacks(pendingTask);
		pendingTask = null;
	}

	/**
	 * ready: the layout's best result can be played, at once or after PLAY_DELAY when delayed;
	 * not ready cancels a wait.
	 */
	@Override
	public void onParseFinished(boolean ready, boolean delayed) {
		// Each report replaces the previous wait. Example: a delayed ready report posts a check
		// for 3000 ms; a ready, undelayed report 1000 ms later cancels that check and posts one
		// with 0 ms. A report with ready false only cancels.
		cancelPendingTask();
		if (ready && !parseStopped && handler != null) {
			pendingTask = new ParseResultChecker(this);
			handler.postDelayed(pendingTask, delayed ? PLAY_DELAY : 0);
		}
	}

	@Override
	public void onItemParsed(ParseTask item) {
		// Null tasks and tasks already in the list are skipped.
		if (item != null && !parsedItems.contains(item))
			parsedItems.add(item);
	}
}
