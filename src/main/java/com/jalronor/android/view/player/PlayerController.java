/*
 * Hosts the player's on-screen controls and connects them to a PlayerManager engine.
 * onFinishInflate finds the player, panel, expand, info and center-info child views and registers
 * itself with them, and setEngine must supply the engine before setState does anything. The child
 * views report user choices to onValueChanged as numeric action codes, which become engine calls,
 * delayed seeks, zoom and pan of the video surface, or favorite and subtitle changes; the
 * build*Menu methods produce SelectOption lists that use the same codes. State changes arrive
 * through setState, and Messages branch on arg1 in handleMessage to update buffering, speed,
 * subtitle and live displays. displayMode sends progress and text either to the info view (0) or
 * to the center info view (1), and the zoom fields carry surface geometry between the zoom actions
 * and applyFrameMode.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.player.AudioTrackInfo;
import com.belnovio.android.player.Anchor3JNILib;
import com.belnovio.android.player.SubtitleTrack;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.MediaList;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.media.PlaybackAction;
import com.jalronor.android.media.SelectOption;
import com.jalronor.android.media.VolumeController;
import com.jalronor.android.media.SourceCategory;
import com.jalronor.android.media.VisibilityMode;
import com.jalronor.android.media.WebVideoGroup;
import com.jalronor.android.view.IndexedValueListener;
import com.jalronor.android.view.widget.SimpleDialog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Playback controller view.
 * 
 * - Integrates the gesture helper, PlayerPanelView and CenterInfoView. - Posts
 * player messages. - Receives callbacks from PlayerManager.
 */
public class PlayerController extends FrameLayout implements IndexedValueListener, PlayerControls, PlayerViewCallback {
	/**
	 * Engine that almost every action is forwarded to. It is set by setEngine and nulled on
	 * detach; setState and onValueChanged return early while it is null.
	 */
	PlayerManager engine;
	/**
	 * Shows progress, tips and buffering text while displayMode is 0; also the gate for
	 * showProgress and hideProgress in both modes.
	 */
	PlayerInfoView infoView;
	private PlayItem playItem;
	/**
	 * Loading overlay used instead of infoView while displayMode is 1.
	 */
	private CenterInfoView centerInfoView = null;
	/**
	 * Set to Forbidden in onFinishInflate; isFullscreen reports true only when it equals
	 * VisibilityMode.All.
	 */
	private VisibilityMode touchMode;

	private PlayerPanelView panelView;
	private PlayerView playerView;
	private PlayerExpandView expandView;

	GestureController gestureHelper;
	/**
	 * Created in onAttachedToWindow, handed the engine when the state becomes Ready, reset by
	 * signalRelease and unbound on detach.
	 */
	private ProgressBarStatusWatcher orientationBinder;

	/**
	 * Set by the Ready, Playing and Paused states; the center key uses it to choose between resume
	 * (1000) and pause (1001).
	 */
	private boolean isPlaying;
	/**
	 * Captured by action 1007 when a progress gesture starts and consumed by action 1020, so
	 * playback resumes only if it was playing before the gesture.
	 */
	private boolean resumePending;
	/**
	 * True while message 308 reports buffering below 100 percent; cleared on Ready and at 100
	 * percent. isLive returns it.
	 */
	private boolean downloading;
	/**
	 * True once a pinch (1024) resizes the surface; cleared by applyFrameMode or by 1026 when the
	 * layout is back at the full frame. Panning (1023) works only while it is true.
	 */
	private boolean zooming;

	private boolean busy;

	private PlayerState playerState = PlayerState.None;
	/**
	 * Forced to 1 for HTTP items; the audio channel action and menu need a value above 0.
	 */
	private int decodeMode = 1;
	/**
	 * Selected channel: 0 plays both sides, 1 only the left, 2 only the right, as applied by
	 * action 1018.
	 */
	private int audioChannel = 0;

	/**
	 * -1 until the first setPlayItem picks a default from config; 1, 2 and 3 are the layouts
	 * applyFrameMode knows.
	 */
	private int frameMode = -1;

	private boolean flagUnused = false;
	private String errorText = null;
	private String statusText = null;

	/**
	 * Set by resume() and cleared by message 310; isPaused returns it.
	 */
	private boolean eventPending = false;

	/**
	 * 0 routes progress and text to infoView, 1 to centerInfoView; other values show neither.
	 */
	private int displayMode = 0;
	private boolean autoSwitch = true;

	/**
	 * Base frame (baseWidth, baseHeight, baseOffset) is recorded when a zoom gesture starts (1025)
	 * and cleared when it ends (1026); the full frame (fullWidth, fullHeight) is the size
	 * applyFrameMode last applied. Pinch zoom needs all of them to be positive or non-null.
	 */
	private int baseWidth = 0;
	private int baseHeight = 0;
	private int fullWidth = 0;
	private int fullHeight = 0;
	private Point baseOffset = null;

	/**
	 * Set by message 317 and reset on Ready; buffering at 100 percent hides the progress display
	 * only after this is true.
	 */
	private boolean rendered = false;

	/**
	 * Last position requested through seekTo; progressRunnable runs 500 ms after the most recent
	 * request.
	 */
	int seekTarget = 0;

	private final Runnable progressRunnable = new PlayerRefreshTask(this);

	/**
	 * Posts the delayed seek and channel-switch tasks; nulled on detach after its queue is
	 * cleared, so every use checks it first.
	 */
	private Handler handler = new Handler();
	/**
	 * Scheduled on D-pad key-up for live channels; a new key-down cancels it before it runs.
	 */
	private final Runnable leftSeekRunnable = new LeftSeekTask(this);
	private final Runnable rightSeekRunnable = new RightSeekTask(this);
	/**
	 * Time of the key-down that opened the panel, used to size the key-up delay for live channel
	 * switching.
	 */
	private long lastKeyTime = 0L;

	public PlayerController(Context context) {
		super(context);
	}

	public PlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void noop() {
	}

	/**
	 * Clears the binder, the video surface, the info view and the panel and hides the center
	 * overlay; runs on the Closed state and on detach, while the view references are still set.
	 */
	private void signalRelease() {
		if (orientationBinder != null)
			orientationBinder.reset();
		if (playerView != null)
			playerView.clearView();

		if (infoView != null)
			infoView.reset();
		showCenterInfo(false);
		if (panelView != null)
			panelView.reset();
	}

	/**
	 * Does nothing without infoView, even in display mode 1, and nothing while
	 * engine.getPlayState() returns 3.
	 */
	private void showProgress() {
		Utility.LogD("Debug", "showProgressBar");
		if (infoView != null) {
			if (engine == null || engine.getPlayState() != 3) {
				if (displayMode == 0
						&& infoView != null)
					infoView.setProgressVisible(true);
				else if (displayMode == 1
						&& centerInfoView != null)
					showCenterInfo(true);
			}
		}
	}

	private void hideProgress() {
		Utility.LogD("Debug", "closeProgressBar");
		if (infoView != null) {
			if (engine == null || engine.getPlayState() != 3) {
				if (displayMode == 0
						&& infoView != null)
					infoView.setProgressVisible(false);
				else if (displayMode == 1
						&& centerInfoView != null)
					showCenterInfo(false);
			}
		}
	}

	/**
	 * Returns the list position whose index field equals activeIndex, not the index itself. Tracks
	 * with indexes 2, 5 and 7 and active 5 give 1. An empty or null list gives -1; a one-entry
	 * list gives 0 without comparing; no match sets -1 on the last pass; null entries are skipped.
	 */
	private static int indexOfAudioTrack(ArrayList tracks, int activeIndex) {
		int selectedIndex = 0;
		if (tracks == null || tracks.size() == 0) {
			return -1;
		} else if (tracks.size() == 1) {
			return 0;
		}
		for (int i = 0; i < tracks.size(); i++) {
			AudioTrackInfo obj = (AudioTrackInfo) tracks.get(i);
			if (obj != null && obj.index == activeIndex) {
				selectedIndex = i;
				break;
			}
			if (i == (tracks.size() - 1))
				selectedIndex = -1;
		}

		return selectedIndex;
	}

	/**
	 * Same search as indexOfAudioTrack over SubtitleTrack entries: the position of the track whose
	 * index equals id, 0 for a single entry, -1 for none or no match.
	 */
	private static int indexOfSubtitle(ArrayList tracks, int id) {
		int selectedIndex = 0;
		if (tracks == null || tracks.size() == 0) {
			return -1;
		} else if (tracks.size() == 1) {
			return 0;
		}
		for (int i = 0; i < tracks.size(); i++) {
			SubtitleTrack obj = (SubtitleTrack) tracks.get(i);
			if (obj != null && obj.index == id) {
				selectedIndex = i;
				break;
			}
			if (i == (tracks.size() - 1))
				selectedIndex = -1;
		}

		return selectedIndex;
	}

	/**
	 * Builds an arg1 80 message carrying the resolved string and posts it 10 ms later;
	 * handleMessage case 80 then shows the progress display with that text.
	 */
	private void showMessage(int messageID) {
		Message msg = Message.obtain();
		msg.arg1 = 80;
		msg.obj = getContext().getString(messageID);
		postDelayedMessage(msg);
	}

	/**
	 * defaultIndex 1032 is the same code as the onValueChanged case that switches sources. Without
	 * an item the menu is a single disabled "not ready" entry.
	 */
	public final SelectOption buildSourceMenu() {
		SelectOption ret = new SelectOption();

		ret.title = getContext().getString(R.string.player_function_source);
		ret.defaultIndex = 1032;
		if (playItem == null) {
			ret.labels = new String[] { getContext().getString(
					R.string.player_notready) };
			ret.payloads = new Object[] { 0 };
			ret.enabled = false;
		} else {
			ret.labels = (String[]) playItem.getSourceLabelsWithUrl().toArray(
					new String[0]);
			// Live channels swap the roles of values and tags: values take the source labels and
			// tags the source names; other items do the reverse.
			if (playItem instanceof LiveChannel) {
				ret.values = (String[]) playItem.getSourceLabels().toArray(
						new String[0]);
				ret.tags = (String[]) playItem.getSourceNames().toArray(
						new String[0]);
			} else {
				ret.values = (String[]) playItem.getSourceNames().toArray(
						new String[0]);
				ret.tags = (String[]) playItem.getSourceLabels().toArray(
						new String[0]);
			}
			// Payloads are the item's source indexes, and the selection is the item's current
			// sourceIndex.
			ret.payloads = playItem.getSourceIndexes().toArray();
			ret.selectedIndex = playItem.sourceIndex;
		}
		return ret;
	}

	public final SelectOption buildSiteMenu() {
		SelectOption ret = new SelectOption();

		ret.title = getContext().getString(R.string.player_function_site);
		ret.defaultIndex = 1039;
		// Payloads reuse the labels array, so the chosen payload is the site name itself, which
		// action 1039 hands to switchSource.
		if (playItem != null && playItem instanceof WebVideoGroup) {
			ArrayList sourceNames2 = ((WebVideoGroup) playItem)
					.getSiteNames();
			ret.labels = (String[]) sourceNames2.toArray(new String[0]);
			ret.payloads = ret.labels;
			ret.selectedIndex = sourceNames2
					.indexOf(((WebVideoGroup) playItem).getCurrentSiteName());
		} else {
			ret.labels = new String[] { getContext().getString(
					R.string.player_notready) };
			ret.payloads = new Object[] { 0 };
			ret.enabled = false;
		}
		return ret;
	}

	public final SelectOption buildDefinitionMenu() {
		SelectOption ret = new SelectOption();

		ret.title = getContext().getString(R.string.player_function_definition);
		ret.defaultIndex = 1038;

		if (playItem != null && playItem instanceof WebVideoGroup) {
			ArrayList availableDefinitions = ((WebVideoGroup) playItem)
					.getDefinitions();
			// Each label is taken from the videodefinition string array at the enum's ordinal, so
			// that array must follow VideoDefinition's declaration order and be at least as long.
			String[] definitionNames = getContext().getResources()
					.getStringArray(R.array.videodefinition);
			String[] displayLabels = new String[availableDefinitions.size()];
			for (int i = 0; i < availableDefinitions.size(); i++) {
				int definitionIndex = ((VideoDefinition) availableDefinitions
						.get(i)).ordinal();
				displayLabels[i] = definitionNames[definitionIndex];
			}

			ret.labels = displayLabels;
			ret.payloads = availableDefinitions.toArray();
			// The current definition goes through VideoDefinition.merge before lookup; indexOf
			// gives -1 when the result is not in the available list.
			ret.selectedIndex = availableDefinitions.indexOf(VideoDefinition
					.merge(((WebVideoGroup) playItem).getCurrentDefinition()));
		} else {
			ret.labels = new String[] { getContext().getString(
					R.string.player_notready) };
			ret.payloads = new Object[] { 0 };
			ret.enabled = false;
		}
		return ret;
	}

	public final SelectOption buildDecodeMenu() {
		SelectOption ret = new SelectOption();
		ret.title = getContext().getString(R.string.player_function_decode);
		ret.defaultIndex = 1015;
		if (playItem == null) {
			ret.labels = new String[] { getContext().getString(
					R.string.player_notready) };
			ret.payloads = new Object[] { 0 };
			ret.enabled = false;
		} else {
			ret.labels = getContext().getResources().getStringArray(
					R.array.controlpanle_playdecode);
			// Payload 1 is selected only when the item's decode type is 1; any other type selects
			// 0. The choice reaches action 1015, which calls switchDecodeType.
			ret.payloads = new Object[] { 0, 1 };
			ret.selectedIndex = playItem.getDecodeType() == 1 ? 1 : 0;
		}
		return ret;
	}

	/**
	 * Reads the engine's position only while a player is active; otherwise 0.
	 */
	@Override
	public final int getPosition() {
		if (engine != null && engine.isPlayerActive())
			return engine.getPosition();

		return 0;
	}

	/**
	 * Does not seek at once: it stores the target and restarts a 500 ms timer, so quick repeated
	 * calls collapse into one run of progressRunnable. Three calls 200 ms apart run the task once,
	 * 500 ms after the third.
	 */
	@Override
	public final void seekTo(int msec) {
		seekTarget = msec;
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
			handler.postDelayed(progressRunnable, 500);
		}
	}

	/**
	 * Central handler for action codes from the child views and menus. It returns without acting
	 * when the panel or engine is missing, and every accepted call first restarts the panel's hide
	 * timer.
	 */
	@Override
	public final void onValueChanged(int actionId, Object value) {
		PlayerProgressView progressView = null;
		if (panelView == null || engine == null)
			return;

		panelView.resetHideTimer();

		switch (actionId) {
		case 1000:
			// setState(Playing) runs even when no player is active, so the controls show playing
			// while resume was skipped.
			if (!isPlaying) {
				if (engine != null && engine.isPlayerActive())
					engine.resume();
				setState(PlayerState.Playing);
			}
			break;

		case 1001:
			// Live channels cannot be paused; the request is ignored for them.
			if (isPlaying && playItem != null
					&& !(playItem instanceof LiveChannel)) {
				if (engine != null && engine.isPlayerActive())
					engine.pause();
				setState(PlayerState.Paused);
			}
			break;

		// Seek backward. The start point is the progress bar value (getProgressPosition), not the player
		// position. Percent mode steps interval% of the player duration, with 0 meaning 5%.
		// Example: 60000 ms into 1200000 ms at 10% gives -60000, clamped to 0. Seconds mode steps
		// interval seconds, with 0 meaning 5 s.
		case 1002:
			// seek backward by the configured interval
			if (engine != null && playItem != null
					&& playItem.category != SourceCategory.Live) {
				if (panelView != null)
					panelView.showPanel();
				int currentPosition = getProgressPosition();
				if (panelView != null)
					progressView = panelView.getProgressView();
				int playerDuration = engine != null ? engine.getDuration() : 0;
				int intervalIndex = ApiUrls.getPlayInterval();
				int position;
				Boolean isFastByChoice = Boolean.valueOf(ApiUrls.getConfigBoolean(
						"FastByChoice", true));
				// The config flag defaults to true, which selects percent steps; false selects
				// second steps.
				if (isFastByChoice) {
					String[] intervals = getResources().getStringArray(
							R.array.setting_interval);
					if (intervals.length == 0) {
						break;
					}
					// A negative saved index falls back to the third entry and an index past the
					// end to the last; the entries must parse as integers or parseInt throws.
					if (intervalIndex < 0) {
						intervalIndex = 2;
					}
					int interval = Integer.parseInt(intervals[intervalIndex >= intervals.length
							? intervals.length - 1 : intervalIndex]);
					if (interval == 0)
						position = (int) (currentPosition - 0.05 * playerDuration);
					else
						position = (int) (currentPosition - interval
								* playerDuration / 100.0);
				} else {
					String[] intervals = getResources().getStringArray(
							R.array.setting_interval_seconds);
					if (intervals.length == 0) {
						break;
					}
					if (intervalIndex < 0) {
						intervalIndex = 2;
					}
					int interval = Integer.parseInt(intervals[intervalIndex >= intervals.length
							? intervals.length - 1 : intervalIndex]);
					if (interval == 0)
						position = currentPosition - 1000 * 5;
					else
						position = currentPosition - 1000 * interval;
				}
				if (position < 0) {
					position = 0;
				}
				if (position > playerDuration) {
					position = playerDuration;
				}

				seekTo(position);
				if (progressView != null)
					progressView.updateProgress(position);
			}
			break;

		case 1003:
			// seek forward by the configured interval
			if (engine != null && playItem != null
					&& playItem.category != SourceCategory.Live) {
				if (panelView != null)
					panelView.showPanel();
				int currentPosition = getProgressPosition();
				if (panelView != null)
					progressView = panelView.getProgressView();
				int playerDuration = engine != null ? engine.getDuration() : 0;
				int intervalIndex = ApiUrls.getPlayInterval();
				int position;
				Boolean isFastByChoice = Boolean.valueOf(ApiUrls.getConfigBoolean(
						"FastByChoice", true));
				if (isFastByChoice) {
					String[] intervals = getResources().getStringArray(
							R.array.setting_interval);
					if (intervals.length == 0) {
						break;
					}
					if (intervalIndex < 0) {
						intervalIndex = 2;
					}
					int interval = Integer.parseInt(intervals[intervals.length <= intervalIndex
							? intervals.length - 1 : intervalIndex]);
					if (interval == 0)
						position = (int) (currentPosition + 0.05 * playerDuration);
					else
						position = (int) (currentPosition + interval
								* playerDuration / 100.0);
				} else {
					String[] intervals = getResources().getStringArray(
							R.array.setting_interval_seconds);
					if (intervals.length == 0) {
						break;
					}
					if (intervalIndex < 0) {
						intervalIndex = 2;
					}
					int interval = Integer.parseInt(intervals[intervals.length <= intervalIndex
							? intervals.length - 1 : intervalIndex]);
					if (interval == 0) {
						position = currentPosition + 1000 * 5;
					} else {
						position = interval * 1000 + currentPosition;
					}
				}
				if (position < 0) {
					position = 0;
				}
				if (position > playerDuration) {
					position = playerDuration;
				}
				seekTo(position);
				if (progressView != null) {
					progressView.updateProgress(position);
				}
			}
			break;

		case 1004:
			// Value must be a Boolean here; 1005 instead treats null as true.
			if (engine != null)
				engine.selectAdjacentItem(2,
						((Boolean) value).booleanValue());
			break;

		case 1005:
			if (engine != null)
				engine.selectAdjacentItem(1,
						value == null ? true : ((Boolean) value).booleanValue());
			break;

		case 1007:
			// begin gesture for change progress
			if (engine != null && engine.isPlayerActive()
					&& this.expandView != null && !this.expandView.isShowing())
				resumePending = this.isPlaying;
			break;

		// Stores the chosen frame mode; applyFrameMode() reapplies the layout with it.
		case 1009:
			if (value != null) {
				frameMode = ((Integer) value).intValue();
				applyFrameMode();
			}
			break;

		case 1011:
			// Toggles the side panel: hides the panel when the side panel is open, otherwise opens
			// it.
			if (panelView != null) {
				if (panelView.isSidePanelShowing())
					panelView.hidePanel();
				else
					panelView.showSidePanel();
			}
			break;

		case 1012:
			// The value's type chooses the action: a PlayList replaces the list, a PlayItem is
			// played, an Integer selects a source index. Null opens the episode list, which is
			// what the center key sends for live channels.
			if (engine != null) {
				if (value != null) {
					if (value instanceof PlayList)
						engine.setPlayList((PlayList) value);
					else if (value instanceof PlayItem)
						engine.setPlayItem((PlayItem) value, false, true);
					else if (value instanceof Integer)
						engine.selectSourceIndex(((Integer) value).intValue());
				} else
					panelView.showEpisodeList(false);
			}
			break;

		case 1015:
			if (panelView != null && this.expandView != null
					&& !this.expandView.isShowing())
				panelView.showPanel();
			if (engine != null) {
				// Clearing autoSwitch records a manual decoder choice; OpenHWFailed shows its tip
				// only after this.
				autoSwitch = false;
				engine.switchDecodeType(((Integer) value).intValue());
			}
			break;

		case 1016:
			// Speed changes need a ready player and are refused for download items with a tip.
			if (PlayerManager.isPlayerReady()) {
				if (playItem != null && playItem.isDownload()) {
					if (infoView != null)
						infoView.showTip(getContext().getString(
								R.string.player_download_notsupport_tip));

					break;
				}
				if (engine != null)
					engine.setPlaybackRate(((Float) value).floatValue() * 1.0F);
			} else if (infoView != null)
				infoView.showTip(getContext().getString(
						R.string.controlpanel_cannotCapture_tip));

			break;

		case 1017: {
			// The value is a track's own index (the audio menu's payloads are track.index values),
			// not its list position.
			int trackIndex = ((Integer) value).intValue();
			if (engine != null && engine.isPlayerActive()) {
				if (PlayerManager.isPlayerReady()) {
					if (playItem != null && playItem.isDownload()) {
						if (infoView != null)
							infoView.showTip(getContext().getString(
									R.string.player_download_notsupport_tip));

						break;
					}
					if (engine != null)
						engine.setAudioTrack(trackIndex);
				} else if (infoView != null)
					infoView.showTip(getContext().getString(
							R.string.controlpanel_cannotCapture_tip));
			}
			break;
		}
		case 1018: {
			int channelIndex = ((Integer) value).intValue();
			// The channel is stored and applied only with decodeMode above 0, an active player and
			// the native library's AudioTrack; 1 mutes the right side and 2 the left.
			if (decodeMode > 0 && engine != null && engine.isPlayerActive()) {
				audioChannel = channelIndex;
				AudioTrack audioTrack = Anchor3JNILib.getInstance().mAudioTrack;
				if (audioTrack != null) {
					if (audioChannel == 0)
						audioTrack.setStereoVolume(1.0F, 1.0F);
					else if (audioChannel == 1)
						audioTrack.setStereoVolume(1.0F, 0.0F);
					else if (audioChannel == 2)
						audioTrack.setStereoVolume(0.0F, 1.0F);
				}
			}
			break;
		}
		case 1019:
			// Fills the value into the progress tip format string; skipped for live sources and
			// null values.
			if (infoView != null && value != null && playItem != null
					&& playItem.category != SourceCategory.Live)
				infoView.showProgressTip(String.format(getContext().getString(
						R.string.player_progress_tip), (String) value));
			break;

		case 1020:
			// Ends a progress gesture: resumes only if 1007 found playback running, then clears
			// the flag.
			if (resumePending && engine != null && engine.isPlayerActive()) {
				engine.resume();
				setState(PlayerState.Playing);
				resumePending = false;
			}
			break;

		case 1022: {
			// Null selects 0. When the engine exposes embedded tracks the index is passed straight
			// to setSubtitleTrack; otherwise it picks an external file.
			int subtitleIndex = 0;
			if (value != null)
				subtitleIndex = ((Integer) value).intValue();

			if (engine != null && engine.isPlayerActive() && playItem != null) {
				if (playItem.isDownload()) {
					if (infoView != null)
						infoView.showTip(getContext().getString(
								R.string.player_download_notsupport_tip));

					break;
				}
				ArrayList subtitles = SubtitleTrack.parseTracks(engine.getSubtitleTracks());
				if (subtitles != null && subtitles.size() > 0) {
					engine.setSubtitleTrack(subtitleIndex);
					break;
				}
				// A negative index turns external subtitles off by emptying subtitleUrl. An index
				// past the file list leaves subtitleUrl as it was, yet the item is still reset
				// below.
				if (subtitleIndex < 0) {
					playItem.subtitleUrl = "";
				} else {
					String[] subList = null;
					// HTTP items take file names from the play list keyed by the decoded URL;
					// local items are scanned next to the file.
					if (playItem.isHttp()) {
						if (engine != null
								&& engine.getPlayList() != null)
							subList = engine.getPlayList().getSubtitleNames(Utility.decode(playItem.url));
					} else if (playItem.isLocal()) {
						subList = Utility.getSubTitles(playItem.url,
								getContext().getString(R.string.setting_subtitle_title));
					}
					if (subList != null && subtitleIndex < subList.length) {
						playItem.subtitleUrl = subList[subtitleIndex];
					}
				}
				if (playerView != null && this.expandView != null
						&& !this.expandView.isShowing())
					panelView.showPanel();

				// Reloads the current item with the Subtitle action so the new subtitleUrl takes
				// effect.
				if (engine != null)
					engine.resetPlayItem(PlaybackAction.Subtitle, null);
			}
			break;
		}
		case 1023: {
			// move the zoomed surface by the given offset
			Point offset = (Point) value;
			if (engine != null && engine.isPlayerActive()) {
				SurfaceView cSurfaceView = engine.getSurfaceView();
				if (cSurfaceView != null && zooming
						&& (offset.x != 0 || offset.y != 0)) {
					LinearLayout.LayoutParams baseParams = (LinearLayout.LayoutParams) cSurfaceView
							.getLayoutParams();
					if (baseParams != null) {
						// Margins encode a signed offset: a positive value sits in left/top, a
						// negative one in right/bottom. Example: left 0, right 40 gives -40;
						// adding x 100 gives 60, so leftMargin becomes 60 and rightMargin 0.
						int currentLeft = baseParams.leftMargin == 0 ? -baseParams.rightMargin
								: baseParams.leftMargin;
						int currentTop = baseParams.topMargin == 0 ? -baseParams.bottomMargin
								: baseParams.topMargin;
						currentLeft = offset.x + currentLeft;
						currentTop += offset.y;
						baseParams.leftMargin = currentLeft > 0 ? currentLeft
								: 0;
						baseParams.topMargin = currentTop > 0 ? currentTop : 0;
						baseParams.rightMargin = currentLeft < 0 ? -currentLeft
								: 0;
						baseParams.bottomMargin = currentTop < 0 ? -currentTop
								: 0;
						cSurfaceView.setLayoutParams(baseParams);
					}
				}
			}
			break;
		}
		// Pinch zoom. The raw ratio is damped to 1 + (ratio - 1) * 0.6, so 2.0 becomes 1.6 and 0.5
		// becomes 0.7. Example: a 1280x720 base at 1.6 becomes 2048x1152. It needs the base frame
		// recorded by action 1025 and a full frame from applyFrameMode(); otherwise it is ignored.
		case 1024: {
			// scale the surface around the recorded base frame
			float zoomRatio = ((Float) value).floatValue();
			if (engine != null && engine.isPlayerActive()) {
				SurfaceView cSurfaceView = engine.getSurfaceView();
				if (cSurfaceView != null && zoomRatio != 1.0f
						&& baseOffset != null && fullWidth > 0
						&& fullHeight > 0 && baseWidth > 0
						&& baseHeight > 0) {
					boolean fillFullSize = true;
					float actualFactor = 1.0f
							+ (zoomRatio - 1.0f) * 0.6f;
					LinearLayout.LayoutParams baseParams2 = (LinearLayout.LayoutParams) cSurfaceView
							.getLayoutParams();
					if (baseParams2 != null) {
						zooming = true;
						// never shrink below the full-size frame
						if (baseWidth * actualFactor < fullWidth) {
							actualFactor = fullWidth / baseWidth;
						} else {
							fillFullSize = false;
						}
						// When the scaled width would drop below fullWidth the frame snaps to the
						// full size; otherwise width and height scale by the damped factor.
						baseParams2.width = fillFullSize ? fullWidth
								: (int) (actualFactor * baseWidth);
						baseParams2.height = fillFullSize ? fullHeight
								: (int) (actualFactor * baseHeight);
						// The recorded offset scales with the frame, so a base offset of (-40, 0)
						// at factor 1.6 becomes a right margin of 64.
						int differX = (int) (actualFactor * baseOffset.x);
						int differY = (int) (actualFactor * baseOffset.y);
						baseParams2.leftMargin = differX > 0 ? differX : 0;
						baseParams2.topMargin = differY > 0 ? differY : 0;
						baseParams2.rightMargin = differX < 0 ? -differX : 0;
						baseParams2.bottomMargin = differY < 0 ? -differY : 0;
						cSurfaceView.setLayoutParams(baseParams2);
					}
				}
			}
			break;
		}

		case 1025:
			// Start of a zoom gesture: records the current surface size and signed margin offset
			// as the base the pinch scales from. It needs applyFrameMode to have set the full
			// frame, and only positive sizes are recorded.
			if (engine != null && engine.isPlayerActive()) {
				SurfaceView cSurfaceView = engine.getSurfaceView();
				if ((cSurfaceView != null) && (fullWidth > 0)
						&& (fullHeight > 0)) {
					LinearLayout.LayoutParams baseParams3 = (LinearLayout.LayoutParams) cSurfaceView
							.getLayoutParams();
					if (baseParams3 != null) {
						baseWidth = baseParams3.width;
						baseHeight = baseParams3.height;
						if (baseWidth > 0 && baseHeight > 0) {
							int baseLeft = baseParams3.leftMargin > 0 ? baseParams3.leftMargin
									: -baseParams3.rightMargin;
							int baseTop = baseParams3.topMargin > 0 ? baseParams3.topMargin
									: -baseParams3.bottomMargin;
							baseOffset = new Point(baseLeft, baseTop);
						}
					}
				}
			}
			break;

		case 1026:
			// End of a zoom gesture: drops the base frame and clears zooming only when the surface
			// is back at the full frame with all margins 0.
			if (engine != null && engine.isPlayerActive()) {
				SurfaceView cSurfaceView = engine.getSurfaceView();
				baseWidth = 0;
				baseHeight = 0;
				baseOffset = null;

				if (cSurfaceView != null) {
					LinearLayout.LayoutParams baseParams3 = (LinearLayout.LayoutParams) cSurfaceView
							.getLayoutParams();
					if (baseParams3 != null) {
						Utility.LogD("Debug", String.format(
								"left=%d, top=%d, right=%d, bottom=%d, w=%d, h=%d, ow=%d, oh=%d",
								baseParams3.leftMargin, baseParams3.topMargin,
								baseParams3.rightMargin,
								baseParams3.bottomMargin, baseParams3.width,
								baseParams3.height, fullWidth, fullHeight));
						if ((baseParams3.leftMargin == 0)
								&& (baseParams3.topMargin == 0)
								&& (baseParams3.rightMargin == 0)
								&& (baseParams3.bottomMargin == 0)
								&& (baseParams3.width == fullWidth)
								&& (baseParams3.height == fullHeight)) {

							zooming = false;
							Utility.LogD("Debug", "set _isZooming false");
						}
					}
				}
			}
			break;

		// Restores the full frame; applyFrameMode() also clears zooming.
		case 1027:
			if (zooming) {
				applyFrameMode();
			}
			break;

		case 1029:
			if (engine != null)
				engine.stopPlayback();
			break;

		case 1030:
			if (engine != null)
				engine.setSeekMode(((Boolean) value).booleanValue());
			break;

		case 1031: {
			// The value is an Object array with the Integer first and the Boolean second;
			// setSeekPreview receives them in the reverse order.
			Object[] scaleArgs = (Object[]) value;
			if (engine != null)
				engine.setSeekPreview(((Boolean) scaleArgs[1]).booleanValue(),
						((Integer) scaleArgs[0]).intValue());
			break;
		}

		case 1032:
			// An Integer reloads the item on that source index; a Message passes 4 to
			// switchPlaySource when its arg2 is 4 and 0 otherwise; null passes 0. Nothing happens
			// without an item.
			if (value != null && value instanceof Integer
					&& playItem != null) {
				engine.resetPlayItem(
						PlaybackAction.SwitchSourceWithIndex, value);
			} else if (value != null && playItem != null
					&& value instanceof Message) {
				if (4 == ((Message) value).arg2) {
					engine.switchPlaySource(4);
				} else {
					engine.switchPlaySource(0);
				}
			} else if (value == null && playItem != null) {
				engine.switchPlaySource(0);
			}
			break;

		case 1033:
			if (value != null && value instanceof String)
				ApiUrls.setProvince((String) value);
			break;

		case 1034: {
			// Uses the channel in the value if one is given, else the current item if it is a live
			// channel, and toggles its favorite state; the expand view then reselects the favorite
			// setting so its title updates.
			LiveChannel favoriteItem = null;
			if (value != null && value instanceof LiveChannel)
				favoriteItem = (LiveChannel) value;
			else if (playItem != null && playItem instanceof LiveChannel)
				favoriteItem = (LiveChannel) playItem;

			if (favoriteItem != null) {
				if (FavoriteStore.getInstance().isFavorite(
						favoriteItem.channelId))
					FavoriteStore.getInstance().removeFavorite(favoriteItem);
				else
					FavoriteStore.getInstance().addFavorite(favoriteItem);
				if (this.expandView != null)
					this.expandView.selectSettingItem(1034);
			}
			break;
		}
		case 1035:
			if (panelView != null && engine != null && engine.isPlayerActive()) {
				if (playItem != null && !(playItem instanceof LiveChannel)) {
					if (panelView.isSidePanelShowing())
						panelView.setSidePanelVisible(false);
					panelView.showPanel();
				}
			}
			break;

		case 1036: {
			if (engine != null && engine.isPlayerActive()) {
				if (playItem != null && !(playItem instanceof LiveChannel)
						&& panelView != null) {
					int seekPos = Utility.parseInt(value);
					Utility.LogD("my", "seekPos=" + seekPos);
					// Sends one seek-key step per 10 units of the value plus one: 25 gives 3 right
					// steps, -5 gives 1 left step, and 0 gives 1 left step.
					int count = Math.abs(seekPos) / 10 + 1;
					for (int i = 0; i < count; i++) {
						if (seekPos > 0)
							panelView.handleSeekKey(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
						else
							panelView.handleSeekKey(KeyEvent.KEYCODE_DPAD_LEFT, 0);
					}

				}
			}
			break;
		}
		case 1037:
			// A single seek step with action 1 in the direction of the value's sign; zero or
			// negative steps left.
			if (panelView != null && engine != null && engine.isPlayerActive()) {
				if (playItem != null && !(playItem instanceof LiveChannel)){
					if (Utility.parseInt(value) > 0)
						panelView.handleSeekKey(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
					else
						panelView.handleSeekKey(KeyEvent.KEYCODE_DPAD_LEFT, 1);
				}
			}
			break;

		case 1038: {
			VideoDefinition definition = (VideoDefinition) value;
			if (engine != null)
				engine.switchDefinition(definition);
			break;
		}
		case 1039: {
			String sourceName = String.valueOf(value);
			if (engine != null)
				engine.switchSource(sourceName);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Handles a tap point. The right edge zone is the last sixth of the long side: on a 1920 px
	 * screen any x of 1600 or more counts. An open side panel is hidden first; otherwise an edge
	 * tap opens it; live channels toggle the panel or episode list; anything else acts like a
	 * center-key press.
	 */
	@Override
	public final void setCenterPoint(Point position) {
		if (panelView != null) {
			int screenWidth = AppHelper.getScreenLongSide();
			boolean nearRightEdge;
			if (screenWidth - position.x <= screenWidth / 6) {
				nearRightEdge = true;
			} else {
				nearRightEdge = false;
			}
			if (panelView != null && panelView.isSidePanelShowing()) {
				panelView.hidePanel();
			} else if (nearRightEdge && !panelView.isMenuShowing())
				panelView.showSidePanel();
			else if (playItem != null && playItem instanceof LiveChannel) {
				if (panelView != null) {
					if (panelView.isPanelShowing())
						panelView.hidePanel();
					else
						panelView.showEpisodeList(false);
				}
			} else
				dispatchKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		}
	}

	/**
	 * Runs the message on the UI queue through PostMessageTask; postDelayedMessage does the same
	 * after 10 ms.
	 */
	@Override
	public final void sendMessage(Message pMsg) {
		post(new PostMessageTask(this, pMsg));
	}

	@Override
	public final void setSurfaceView(SurfaceView surfaceView) {
		if (playerView != null)
			playerView.setVideoSurface(surfaceView);
	}

	/**
	 * Null items are ignored. frameMode is chosen only while still -1, so later items keep the
	 * current frame; live channels read config_frame_live with a default of 3 on phones and 2 on
	 * tablets, other items config_frame with a default of 2.
	 */
	@Override
	public final void setPlayItem(PlayItem info) {
		if (info != null) {
			if (info.isHttp()) {
				decodeMode = 1;
			}
			autoSwitch = info.resumable;
			if ((info instanceof LiveChannel) && this.panelView != null)
				PlayerPanelView.prepareLiveMode();

			if (frameMode == -1)
				frameMode = (info instanceof LiveChannel) ? ApiUrls
						.getConfigInt("config_frame_live",
								!AppHelper.isTabletResolution() ? 3 : 2)
						: ApiUrls.getConfigInt("config_frame", 2);

			this.playItem = info;

			if (this.panelView != null) {
				this.panelView.setPlayItem(info);
			}

			if (expandView != null) {
				expandView.setSettingItem(info);
			}
		}
	}

	public final void setEngine(PlayerManager player) {
		this.engine = player;
	}

	/**
	 * Ignored until an engine is set. The state is stored before the switch, and each branch
	 * updates views or posts a status message.
	 */
	@Override
	public final void setState(PlayerState state) {
		if (this.engine == null)
			return;

		this.playerState = state;
		switch (playerState) {
		case Ready: {
			PlayItem info = engine.getPlayItem();
			if (engine != null) {
				// A new item starts unrendered and not buffering, so the buffering handler keeps
				// progress visible until the first render message arrives.
				rendered = false;
				downloading = false;
				if (info != null) {

					if (orientationBinder != null)
						orientationBinder.attachPlayer(engine);

					// The engine's item is adopted only when setPlayItem has not supplied one.
					if (playItem == null)
						playItem = info;

					this.isPlaying = true;

					isFullScreen();
					if (infoView != null) {
						infoView.setPlayItem(info);
					}

					if (centerInfoView != null)
						centerInfoView.forceDismiss();

					if (panelView != null) {
						panelView.onPlayItemReady(info);
						panelView.setVideoSize(this.engine.getVideoWidth(), this.engine
								.getVideoHeight());
					}
					if (expandView != null)
						expandView.refreshSettingItem(info);

					// An item the engine reports as busy is marked as music, and the player view
					// is given that flag.
					if (!info.isMusic()) {
						if (engine.isPlayerBusy())
							info.markAsMusic();
					}

					if (playerView != null)
						playerView.setListener(this.engine, info.isMusic());
				}
			}
			break;
		}

		case Playing:
			isPlaying = true;
			isFullScreen();
			EventBus.getInstance().post("notify_playstate_changed", null,
					Boolean.valueOf(isPlaying));
			break;

		case PlayItemReady:
			if (expandView != null)
				expandView.selectSettingItem(1015);

			showMessage(R.string.player_opening);
			break;

		case Opening:
			showMessage(R.string.player_opening);
			break;

		case SwitchingSource:
			if (expandView != null)
				expandView.selectSettingItem(1032);
			showMessage(R.string.player_switching_source);
			break;

		case SwitchingDecode:
			showMessage(R.string.player_switching);
			break;

		case SwitchingSW:
			showMessage(R.string.player_switching_sw);
			break;

		case OpenFailed:
			// A non-live item with a single source shows no message; web video groups and media
			// lists get the retry text instead of the failure text.
			if (playItem != null
					&& playItem.getSourceCount() == 1
					&& !(playItem instanceof LiveChannel)) {
				break;
			}
			showMessage((playItem != null && (playItem instanceof WebVideoGroup || playItem instanceof MediaList)) ? R.string.player_open_retry
					: R.string.player_open_failed);
			break;

		case HWNotSupport:
			if (infoView != null)
				infoView.showTip(getContext().getString(
						R.string.mreliplayer_ultrasnow_prompt));

			break;

		case OpenHWFailed:
			// The tip appears only after the user chose a decoder manually, which cleared
			// autoSwitch in action 1015.
			if (!autoSwitch){
				if (infoView != null)
					infoView.showTip(getContext().getString(R.string.listview_longdataing));

				autoSwitch = false;
			}
			break;

		case PlayerCreated:
			if (panelView != null)
				panelView.onPlayerCreated();
			break;

		case Closed:
			signalRelease();
			break;

		case Paused:
			this.isPlaying = false;
			isFullScreen();
			EventBus.getInstance().post("notify_playstate_changed", null,
					Boolean.valueOf(this.isPlaying));
			break;

		case ParserComplete:
			if (panelView != null) {
				panelView.refreshAction(1038);
				panelView.refreshAction(1039);
			}
			break;

		case SourceCompleted:
			if (panelView != null)
				panelView.refreshAction(1032);
			break;

		case Reconnect: {
			Context context = getContext();
			if (context != null && context instanceof MRBaseActivity) {
				String message = context
						.getString(R.string.toast_player_reconnect);
				((MRBaseActivity) context).showToast(message, Gravity.BOTTOM);
			}
		}
			break;

		case PlayItemInvalid: {
			// Posts the state to the info view, sends an arg1 81 message to hide the progress
			// display, then shows a dialog with only an OK button.
			setStateWithMessage(state, "");
			Message msg = Message.obtain();
			msg.arg1 = 81;
			sendMessage(msg);
			new SimpleDialog(getContext())
					.setMessage(R.string.weibovideourlparser_failed)
					.setPositiveButton(R.string.ok, null)
					.setCancelListener((View.OnClickListener) null).show();
			break;
		}

		case PlayError:
			showMessage(R.string.dialog_play_error_title);
			break;

		case Parsing:
			showMessage(R.string.player_parsing);
			break;

		default:
			break;
		}
	}

	@Override
	public final void setStateWithMessage(PlayerState stateType, String message) {
		// No-op without infoView; ReadyTipUpdater runs on the UI thread with the state and text.
		if (this.infoView == null)
			return;
		Utility.runInUIThread(new ReadyTipUpdater(this, message, stateType));
	}

	/**
	 * Showing hides the panel title and repositions the overlay via layoutCenterInfo(false);
	 * dismissing restores the title. Nothing happens without centerInfoView.
	 */
	public final void showCenterInfo(boolean show) {
		if (this.centerInfoView != null) {
			if (show) {
				if (panelView != null) {
					if (panelView.isTitleShown())
						panelView.setTitleVisible(false);

					layoutCenterInfo(false);
				}
				this.centerInfoView.showLoading();
			} else {
				this.centerInfoView.dismiss();
				if (panelView != null) {
					if (panelView.isTitleShown())
						panelView.setTitleVisible(true);
				}
			}
		}
	}

	/**
	 * Handles D-pad and Enter keys only while no setting view is open and either no menu is
	 * showing or nothing has focus; any other key returns false.
	 */
	public final boolean dispatchKey(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		boolean flagHandled = false;
		if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
				&& ((expandView == null || !expandView.hasSettingView()))
				&& ((panelView == null || !panelView.isMenuShowing() || findFocus() == null))) {
			flagHandled = true;
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				// Center and Enter act on key-up only but return true for both key-down and
				// key-up, so neither reaches other handlers.
				if (action == KeyEvent.ACTION_UP) {
					if (panelView != null) {
						if (panelView.isMenuShowing()) {
							panelView.requestFocus();
						} else {
							if (playItem != null
									&& (playItem instanceof LiveChannel)) {
								// Live channels open the episode list instead of toggling pause,
								// since 1001 refuses to pause them.
								onValueChanged(1012, null);
							} else if (playItem != null && engine != null
									&& engine.isPlayerActive()) {
								if (!isPlaying) {
									if (panelView.isPanelShowing())
										panelView.hidePanel();
									onValueChanged(1000, null);
								} else if (!(playItem instanceof LiveChannel)) {
									if (!panelView.isPanelShowing())
										panelView.showPanel();
									onValueChanged(1001, null);
								}
							}
							panelView.resetHideTimer();
						}
					}
				}
				return true;
			}
			// Left first shows the panel (noting whether this press opened it) or restarts its
			// hide timer, then goes to the open menu, to live channel switching, or to the panel's
			// seek handling.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				boolean currentState = false;
				if (panelView != null){
					if (!panelView.isPanelShowing()) {
						panelView.showPanel();
						currentState = true;
					} else
						panelView.resetHideTimer();
				}
				if (panelView != null && panelView.isMenuShowing()) {
					panelView.dispatchKeyEvent(event);
				} else if (playItem != null
						&& (playItem instanceof LiveChannel)) {
					if (handler != null) {
						if (action == KeyEvent.ACTION_UP) {
							handler.removeCallbacks(leftSeekRunnable);
							// The key-up delay is 200 ms minus the time since the panel-opening
							// key-down, clamped to 0..100 ms: 150 ms later gives 50, 50 ms later
							// gives 100, 300 ms later gives 0.
							long timeDiff = 200 - (System.currentTimeMillis() - lastKeyTime);
							if (timeDiff < 0) {
								timeDiff = 0;
							} else if (timeDiff > 100) {
								timeDiff = 100;
							}
							handler.postDelayed(leftSeekRunnable, timeDiff);
							Utility.LogD("my", "time:" + String.valueOf(timeDiff));
						} else if (action == KeyEvent.ACTION_DOWN) {
							handler.removeCallbacks(leftSeekRunnable);
							// Key-down switches the channel at once and cancels any pending key-up
							// task.
							onValueChanged(1004, Boolean.valueOf(false));
							if (currentState)
								lastKeyTime = System.currentTimeMillis();
						}
					}
				} else if (panelView != null)
					panelView.handleSeekKey(keyCode, action);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Same flow as the left key, using rightSeekRunnable and action 1005.
				boolean currentState = false;
				if (panelView != null){
					if (!panelView.isPanelShowing()) {
						panelView.showPanel();
						currentState = true;
					}
					else
						panelView.resetHideTimer();
				}
				if (panelView != null && panelView.isMenuShowing()) {
					panelView.dispatchKeyEvent(event);
				} else if (playItem != null
						&& (playItem instanceof LiveChannel)) {
					if (handler != null) {
						if (action == KeyEvent.ACTION_UP) {
							handler.removeCallbacks(rightSeekRunnable);
							long timeDiff = 200 - (System.currentTimeMillis() - lastKeyTime);
							if (timeDiff < 0) {
								timeDiff = 0;
							} else if (timeDiff > 100) {
								timeDiff = 100;
							}
							handler.postDelayed(rightSeekRunnable, timeDiff);
							Utility.LogD("my", "time:" + String.valueOf(timeDiff));
						} else if (action == KeyEvent.ACTION_DOWN) {
							handler.removeCallbacks(rightSeekRunnable);
							onValueChanged(1005, Boolean.valueOf(false));
							if (currentState)
								lastKeyTime = System.currentTimeMillis();
						}
					}
				} else if (panelView != null)
					panelView.handleSeekKey(keyCode, action);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// Volume steps happen on key-down, so repeats of a held key keep adjusting. The
				// context must be an MRBaseActivity for the toast; the cast fails otherwise.
				if (action == KeyEvent.ACTION_DOWN) {
					MRBaseActivity activity = (MRBaseActivity) getContext();
					String message = activity
							.getString(R.string.toast_volume_tips);
					activity.showToast(message, Gravity.BOTTOM);
					VolumeController.getInstance().adjustVolume(1);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (action == KeyEvent.ACTION_DOWN) {
					MRBaseActivity activity = (MRBaseActivity) getContext();
					String message = activity
							.getString(R.string.toast_volume_tips);
					activity.showToast(message, Gravity.BOTTOM);
					VolumeController.getInstance().adjustVolume(-1);
				}
			}
		}
		return flagHandled;
	}

	/**
	 * Reads the panel's progress bar rather than the engine, so a seek that is still pending
	 * already counts; 0 without an active player or bar.
	 */
	@Override
	public final int getProgressPosition() {
		int durationSeconds = 0;
		if (engine != null && engine.isPlayerActive()) {
			PlayerProgressView progressViewInstance = (panelView == null) ? null
					: panelView.getProgressView();
			if (progressViewInstance != null)
				durationSeconds = progressViewInstance.getCurrentProgress();
		}
		return durationSeconds;
	}

	@Override
	public final void adjustVolume(int direction) {
		VolumeController.getInstance().adjustVolume(direction);
	}

	/**
	 * The 10 ms delay lets the caller finish its current work before the message is handled.
	 */
	public final void postDelayedMessage(Message pMsg) {
		postDelayed(new PostMessageTask(this, pMsg), 10L);
	}

	/**
	 * With the flag true it acts only while the overlay is showing. On API 11 and above it places
	 * the overlay at parent width minus side panel width, dp_52 and its own width: 1920 - (400 +
	 * 78 + 200) gives x 1242. Earlier APIs instead pad the parent on the right by the side panel
	 * width.
	 */
	public final void layoutCenterInfo(boolean onlyIfParentChanged) {
		if (this.centerInfoView != null
				&& (!onlyIfParentChanged || centerInfoView.isShowing())) {
			LinearLayout parentLayout = (LinearLayout) this.centerInfoView
					.getParent();
			int rightPadding = 0;
			if (panelView != null && panelView.isSidePanelShowing())
				rightPadding += panelView.getSidePanelWidth();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				rightPadding += this.getResources().getDimensionPixelOffset(
						R.dimen.dp_52)
						+ this.centerInfoView.getWidth();
				int targetX = parentLayout != null ? parentLayout.getWidth()
						- rightPadding : AppHelper.getScreenLongSide()
						- rightPadding;
				if (this.centerInfoView.getX() != targetX)
					this.centerInfoView.setX(targetX);
			} else if (parentLayout != null
					&& parentLayout.getPaddingRight() != rightPadding)
				parentLayout.setPadding(0, 0, rightPadding, 0);
		}
	}

	@Override
	public final int getMediaDuration() {
		if (engine != null)
			return engine.getDuration();

		return 0;
	}

	/**
	 * Mode 1 hides the info view's progress and shows the overlay; mode 0 hides the overlay; other
	 * values change only the field.
	 */
	@Override
	public final void setDisplayMode(int displayMode) {

		this.displayMode = displayMode;
		if (displayMode == 0) {
			showCenterInfo(false);
		} else if (displayMode == 1) {
			if (this.infoView != null)
				this.infoView.setProgressVisible(false);
			showCenterInfo(true);
		}

	}

	/**
	 * Dispatches on msg.arg1; arg2 and obj carry the payload for each case, and unknown codes are
	 * ignored.
	 */
	public final void handleMessage(Message msg) {
		String info = "";
		switch (msg.arg1) {
		// Text goes to the info view in mode 0 or to the overlay's top line in mode 1; a missing
		// or non-string obj shows an empty message.
		case 80:
			showProgress();
			if (msg.obj != null && msg.obj instanceof String)
				info = (String) msg.obj;
			if (displayMode == 0
					&& infoView != null) {
				infoView.setMessage(info);
			} else if (displayMode == 1
					&& centerInfoView != null)
				centerInfoView.showTopText(info, 0);
			break;

		case 81:
			hideProgress();
			break;

		case 300:
			setState(PlayerState.Playing);
			break;

		case 306:
			if (playerView != null)
				playerView.showSubTitle(msg.arg2, (String) msg.obj);
			break;

		case 308:
			int playProgress = msg.arg2;
			// At 100 percent after the first render, the progress display is hidden unless a
			// non-live item is within 1.5 s of its end: at 599000 of 600000 ms, 600500 exceeds the
			// duration and the display stays.
			if (playProgress >= 100 && rendered) {
				if (playItem != null && !(playItem instanceof LiveChannel)) {
					int duration = getMediaDuration();
					if (getProgressPosition() + 1500 > duration) {
						break;
					}
				}

				downloading = false;
				hideProgress();
				break;
			}
			if (playProgress >= 100) {
				downloading = false;
			} else {
				downloading = true;
			}
			showProgress();
			// Below 100 it marks buffering and shows the percentage, e.g. "42%"; 0 shows the
			// display without text.
			if (playProgress > 0) {
				String progressText = String.format("%d%%", playProgress);
				if (displayMode == 0
						&& infoView != null) {
					this.infoView.setProgressText(progressText);
				} else if (displayMode == 1
						&& centerInfoView != null)
					this.centerInfoView.showTopText(progressText, -1);
			}
			break;

		case 309:
			showProgress();
			// arg2 divided by 10000 is labeled KB/s, and values of 1000 or more switch to MB/s: an
			// arg2 of 25000000 gives 2500 and "2.50MB/s".
			double playSpeed = msg.arg2 / 10000.0;
			Utility.LogD("handleMesage", "speed:" + String.valueOf(playSpeed));
			if (playSpeed >= 1000) {
				info = String.format("%.2f%s", playSpeed / 1000.0, "MB/s");
			} else {
				info = String.format("%.2f%s", playSpeed, "KB/s");
			}
			if (displayMode == 0
					&& infoView != null)
				this.infoView.setSpeedText(info);
			else if (displayMode == 1
					&& centerInfoView != null)
				this.centerInfoView.showBufferText(info);
			break;

		case 310:
			eventPending = false;
			break;

		case 311:
			EventBus.getInstance().post(
					"notify_player_cacheprogress_changed", null,
					Integer.valueOf(msg.arg2));
			break;

		case 316: {
			Utility.LogD("Debug", "EVENT_MEDIA_FRAMESTEPLOADING: "
					+ String.valueOf(msg.arg2));
			if (this.expandView != null)
				PlayerExpandView.doNothing();
			break;
		}
		case 317: {
			rendered = true;
			break;
		}
		case 318:
			// A non-zero arg2 becomes the duplex flag passed to the info view; in overlay mode the
			// overlay is hidden as well.
			boolean duplex = msg.arg2 != 0;
			if (this.infoView != null)
				this.infoView.onLiveStart(duplex);
			if (displayMode == 1) {
				showCenterInfo(false);
			}
			break;

		case 319:
			duplex = msg.arg2 != 0;
			if (this.infoView != null) {
				this.infoView.onLiveEnd(duplex);
			}
			if (displayMode == 1) {
				showCenterInfo(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean isSeekable() {
		return busy;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final boolean isPlaying() {
		return isPlaying;
	}

	@Override
	public final boolean isPaused() {
		return eventPending;
	}

	/**
	 * Only sets the flag that isPaused reports; message 310 clears it.
	 */
	@Override
	public final void resume() {
		eventPending = true;
	}

	@Override
	public final boolean isLive() {
		return downloading;
	}

	@Override
	public final boolean isFullScreen() {
		return engine != null ? engine.getPlayFlag() : false;
	}

	@Override
	public final boolean isZooming() {
		return this.zooming;
	}

	@Override
	public final PlayItem getPlayItem() {
		return playItem;
	}

	@Override
	public final boolean isStalled() {
		return engine != null ? engine.canPlay() : false;
	}

	/**
	 * Resets zoom, broadcasts the current frame mode, then rebuilds the surface layout for
	 * frameMode. It does nothing more unless the engine reports positive getScreenShortSide,
	 * getVideoHeight and getVideoWidth. The applied size is stored in fullWidth/fullHeight, which
	 * the zoom actions treat as the un-zoomed frame.
	 */
	@Override
	public final void applyFrameMode() {
		LinearLayout.LayoutParams params = null;
		zooming = false;

		EventBus.getInstance().post(
				"notify_player_frame_changed", null, Integer.valueOf(frameMode));

		if (engine == null || engine.getScreenShortSide() <= 0
				|| engine.getVideoHeight() <= 0 || engine.getVideoWidth() <= 0)
			return;
		// On API 8 and below the player must also be ready before any layout is applied.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
			if (!PlayerManager.isPlayerReady())
				return;

		switch (frameMode) {
		case 1:
			// Native size with the sample aspect ratio applied to the width: 720x576 at 1.5 gives
			// 1080x576.
			params = new LinearLayout.LayoutParams(
					(int) (engine.getVideoWidth() * engine
							.getSampleAspectRatio()), engine.getVideoHeight());
			break;

		// Compares the screen's long/short side with the video's width*getPlaybackRate/height
		// and fits along the limiting side. Example: 1920/1200 = 1.6 against 1280*1.0/720 ≈ 1.78.
		// Since 1.6 is not greater, the else branch gives 1920 x (1920/1.78 ≈ 1080).
		case 2:
			float screenAspectRatio = (float) engine.getScreenLongSide()
					/ engine.getScreenShortSide();
			double videoAspectRatio = 0.0;
			if (engine.getVideoHeight() > 0)
				videoAspectRatio = engine.getVideoWidth() * engine.getSampleAspectRatio()
						/ engine.getVideoHeight();
			if (screenAspectRatio > videoAspectRatio) {
				int w2 = (int) (videoAspectRatio * engine.getScreenShortSide());
				int h2 = engine.getScreenShortSide();

				params = new LinearLayout.LayoutParams(w2, h2);
			} else {
				int w3 = engine.getScreenLongSide();
				int h3 = (int) (engine.getScreenLongSide() / videoAspectRatio);
				params = new LinearLayout.LayoutParams(w3, h3);
			}
			break;

		// Fills the whole screen, ignoring the video's aspect ratio.
		case 3:
			params = new LinearLayout.LayoutParams(engine.getScreenLongSide(),
					engine.getScreenShortSide());
			break;
		default:
			break;
		}
		// An unknown frameMode or missing surface leaves the layout and the stored full frame
		// unchanged.
		if (params != null && engine.getSurfaceView() != null) {
			fullWidth = params.width;
			fullHeight = params.height;
			engine.getSurfaceView().setLayoutParams(params);
		}
	}

	@Override
	public final boolean isSeeking() {
		PlayerProgressView progressViewInstance = (panelView == null) ? null
				: panelView.getProgressView();
		return progressViewInstance != null ? progressViewInstance.isSeeking() : false;
	}

	public final PlayList getPlaylist() {
		if (engine == null) {
			return null;
		}
		return this.engine.getPlayList();
	}

	@Override
	protected void onAttachedToWindow() {
		// Requires the context to be an MRBaseActivity; in the layout editor no helpers are
		// created.
		if (!isInEditMode()) {
			this.orientationBinder = new ProgressBarStatusWatcher();
			this.orientationBinder.bindController(this);
			gestureHelper = new GestureController((MRBaseActivity) getContext(),
					this);
			LinearLayout container = (LinearLayout) findViewById(R.id.GestureControllPlayPosView);
			if (container != null)
				container
						.setOnTouchListener(new PlayerTouchListener(this,
								container));
		}
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		// The gesture helper is released and signalRelease runs while the views are still
		// referenced; only then are all references dropped.
		if (gestureHelper != null) {
			gestureHelper.release();
			gestureHelper = null;
		}
		signalRelease();

		playerView = null;
		panelView = null;
		expandView = null;

		infoView = null;
		centerInfoView = null;
		engine = null;
		playItem = null;

		if (this.orientationBinder != null) {
			this.orientationBinder.unbind();
			this.orientationBinder = null;
		}
		// Clearing the queue drops pending seek and channel tasks before the handler itself is
		// dropped.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// Children are removed and onAttachedToWindow does not look them up again, so a detached
		// controller cannot simply be reattached.
		removeAllViews();

		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		// Child lookups and controller registration happen here, before attach, so they are in
		// place for the gesture and touch setup in onAttachedToWindow.
		if (!isInEditMode()) {
			playerView = (PlayerView) findViewById(R.id.PlayerView);
			panelView = (PlayerPanelView) findViewById(R.id.PlayerPanelView);
			expandView = (PlayerExpandView) findViewById(R.id.PlayerExpandView);

			infoView = (PlayerInfoView) findViewById(R.id.PlayerInfoView);
			centerInfoView = (CenterInfoView) findViewById(R.id.TopLoadingView);

			if (panelView != null)
				panelView.setController(this);

			if (infoView != null)
				this.infoView.setController(this);

			if (expandView != null)
				expandView.setController(this);

			if (centerInfoView != null) {
				this.centerInfoView.setLoadingState();
				this.centerInfoView.setListener(this);
			}
		}

		this.touchMode = VisibilityMode.Forbidden;
		super.onFinishInflate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a gesture helper exists every touch is consumed here.
		if (gestureHelper != null) {
			gestureHelper.onTouch(this, event);
			return true;
		}
		return super.onTouchEvent(event);
	}

	public final boolean isFullscreen() {
		return touchMode == VisibilityMode.All;
	}

	/**
	 * Closes the expand view first, then the panel; false lets the caller handle Back itself.
	 */
	public final boolean handleBack() {
		boolean handled = true;
		if (this.expandView != null && this.expandView.isShowing()) {
			if (expandView != null)
				expandView.fadeOut();
		} else if (panelView != null && panelView.isPanelShowing()) {
			panelView.hidePanel();
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Mode 0 asks the info view; mode 1 is false only when the overlay is not visible; any other
	 * case reports true.
	 */
	public final boolean areControlsVisible() {
		boolean visible = true;
		if (displayMode == 0
				&& infoView != null) {
			visible = infoView.isProgressVisible();
		} else if (displayMode == 1
				&& centerInfoView != null
				&& centerInfoView.getVisibility() != View.VISIBLE)
			visible = false;

		return visible;
	}

	/**
	 * Labels read "<label> #index" with "-language" added when one is known; payloads are track
	 * indexes and the selection is a list position from indexOfAudioTrack.
	 */
	public final SelectOption buildAudioTrackMenu() {
		SelectOption ret = new SelectOption();

		ret.title = getContext().getString(
				R.string.player_function_audiotrace);
		ret.defaultIndex = 1017;
		if (engine != null && engine.isPlayerActive() && playItem != null) {
			if (!PlayerManager.isPlayerReady()) {
				ret.labels = new String[] { getContext().getString(
						R.string.player_hw_notsupport) };
				ret.payloads = new Object[] { 0 };
				ret.enabled = false;
			} else {
				if (playItem != null && playItem.isDownload()) {
					ret.labels = new String[] { getContext().getString(
							R.string.player_video_notsupport) };
					ret.payloads = new Object[] { 0 };
					ret.enabled = false;
				} else {
					ArrayList labels;
					ArrayList values;
					labels = new ArrayList();
					values = new ArrayList();

					ArrayList tracks = AudioTrackInfo.parseTracks(engine.getAudioTracks());
					int currentActive = indexOfAudioTrack(tracks, engine.getAudioTrack());

					if (tracks != null && tracks.size() > 0) {
						Iterator iterator = tracks.iterator();

						while (iterator.hasNext()) {
							AudioTrackInfo track = (AudioTrackInfo) iterator.next();
							if (track != null){
								labels.add((track.language == null || track.language.length() == 0 ? getResources().getString(R.string.controlpanel_audiostrack_item) + " #"+ track.index
								: getResources().getString(R.string.controlpanel_audiostrack_item) + " #"+ track.index + "-" + track.language));
								values.add(Integer.valueOf(track.index));
							}
						}
					}
					ret.selectedIndex = currentActive;
					ret.labels = (String[]) labels.toArray(new String[0]);
					ret.payloads = values.toArray();
				}
			}
		} else {
			ret.labels = new String[] { getContext().getString(
					R.string.player_notready) };
			ret.payloads = new Object[] { 0 };
			ret.enabled = false;
		}
		return ret;
	}

	/**
	 * Embedded tracks get a final "off" entry with id -1, selected when the engine reports -1:
	 * tracks 3 and 4 with current -1 select position 2. Without embedded tracks, external file
	 * names use their positions as ids.
	 */
	public final SelectOption buildSubtitleMenu() {
		SelectOption ret = new SelectOption();
		ret.title = getContext().getString(R.string.player_function_subtitle);
		ret.defaultIndex = 1022;
		if (engine != null && engine.isPlayerActive() && playItem != null) {
			if (playItem.isDownload()) {
				ret.labels = new String[] { getContext().getString(
						R.string.setting_subtitle_title) };
				ret.payloads = new Object[] { 0 };
			} else {
				ArrayList subtitleTracks = SubtitleTrack.parseTracks(engine.getSubtitleTracks());
				int selectedIndex = 0;
				ArrayList displayNames = new ArrayList();
				ArrayList trackIds = new ArrayList();
				if (subtitleTracks != null && subtitleTracks.size() > 0) {
					for (Iterator iterator = subtitleTracks.iterator(); iterator.hasNext();) {
						SubtitleTrack track = (SubtitleTrack) iterator.next();
						if (track != null) {
							displayNames.add((TextUtils.isEmpty(track.language) ? getResources().getString(R.string.settingview_subtitle_title)+ " #"+ track.index :
							getResources().getString(R.string.settingview_subtitle_title)+ " #"+ track.index + "-"	+ track.language));
							trackIds.add(Integer.valueOf(track.index));
						}
					}

					int currentActive = engine.getSubtitleTrack();
					selectedIndex = currentActive == -1 ? displayNames.size(): indexOfSubtitle(subtitleTracks, currentActive);

					displayNames.add(getContext().getString(R.string.setting_subtitle_title));
					trackIds.add(Integer.valueOf(-1));
				} else {
					String[] subtitleFileNames = null;
					if (playItem.isHttp()) {
						if (engine != null && engine.getPlayList() != null)
							subtitleFileNames = engine.getPlayList().getSubtitleNames(Utility.decode(playItem.url));
					} else if (playItem.isLocal())
						subtitleFileNames = Utility.getSubTitles(playItem.url,getContext().getString(R.string.setting_subtitle_title));

					if (subtitleFileNames != null) {
						selectedIndex = 0;
						for (int j = 0; j < subtitleFileNames.length; j++) {
							displayNames.add(subtitleFileNames[j]);
							trackIds.add(Integer.valueOf(j));
							// The file matching subtitleUrl is selected; with no subtitleUrl the
							// entry equal to the "off" title is chosen instead.
							if (subtitleFileNames[j].equalsIgnoreCase(playItem.subtitleUrl)
									|| (Utility.stringIsEmpty(playItem.subtitleUrl) && subtitleFileNames[j]
											.equalsIgnoreCase(getContext().getString(R.string.setting_subtitle_title)))) {
								selectedIndex = j;
							}
						}
					}
				}

				// An empty list still gets a single "off" entry so the menu is never blank.
				if (displayNames.size() == 0) {
					displayNames.add(getContext().getString(R.string.setting_subtitle_title));
					trackIds.add(Integer.valueOf(-1));
				}
				ret.labels = (String[]) displayNames.toArray(new String[0]);
				ret.payloads = trackIds.toArray();
				ret.selectedIndex = selectedIndex;
			}
		} else {
			ret.labels = new String[] { getContext().getString(R.string.player_notready) };
			ret.payloads = new Object[] { Integer.valueOf(0) };
		}
		return ret;
	}

	public final SelectOption buildAudioChannelMenu() {
		SelectOption ret = new SelectOption();
		ret.title = getContext().getString(R.string.player_function_audiochannel);
		ret.defaultIndex = 1018;
		if (engine != null && engine.isPlayerActive() && playItem != null) {
			// Channel selection needs decodeMode above 0; payloads are the positions of the audio
			// array entries.
			if (decodeMode <= 0) {
				ret.labels = new String[] { getContext().getString(R.string.player_video_notsupport) };
				ret.payloads = new Object[] { Integer.valueOf(0) };
				ret.enabled = false;
			} else {
				String[] items = getResources().getStringArray(R.array.audio);
				ArrayList channelIds = new ArrayList();
				for (int i = 0; i < items.length; i++)
					channelIds.add(Integer.valueOf(i));

				ret.labels = items;
				ret.payloads = channelIds.toArray();
				ret.selectedIndex = audioChannel;
			}
		} else {
			ret.labels = new String[] { getContext().getString(R.string.player_notready) };
			ret.payloads = new Object[] { Integer.valueOf(0) };
			ret.enabled = false;
		}
		return ret;
	}

	public final SelectOption buildFrameMenu() {
		SelectOption ret = new SelectOption();
		ret.title = getContext().getString(R.string.player_function_frame);
		ret.labels = new String[] {
				getContext().getString(R.string.choiceview_framechange_default_title),
				getContext().getString(R.string.choiceview_framechange_full_title),
				getContext().getString(R.string.choiceview_framechange_stretch_title)
		};

		// Display order is default, full, stretch, which maps to frame modes 1, 3 and 2; any other
		// frameMode selects -1.
		ret.payloads = new Object[] { 1, 3, 2 };
		ret.selectedIndex = frameMode == 1 ? 0
				: (frameMode == 3 ? 1
						: (frameMode == 2 ? 2 : -1));
		ret.defaultIndex = 1009;
		return ret;
	}

	public final SelectOption buildProvinceMenu() {
		SelectOption operate = new SelectOption();
		operate.title = getContext().getString(R.string.setting_province_title);
		String[] initialProvince = getResources().getStringArray(R.array.province);
		operate.labels = initialProvince;
		operate.payloads = initialProvince;
		operate.selectedIndex = 0;
		// The saved province is matched case-insensitively; without a match the first entry stays
		// selected.
		String defaultProvince = ApiUrls.getProvince();
		if (!Utility.stringIsEmpty(defaultProvince)) {
			for (int i = 0; i < initialProvince.length; i++) {
				if (initialProvince[i].equalsIgnoreCase(defaultProvince)) {
					operate.selectedIndex = i;
					break;
				}
			}
		}
		operate.defaultIndex = 1033;
		return operate;
	}

	public final SelectOption buildFavoriteMenu() {
		SelectOption ret = null;
		// Only live channels get a favorite entry; every other case returns null. The title shows
		// whether the action adds or removes.
		if (this.playItem != null && (this.playItem instanceof LiveChannel)) {
			LiveChannel channel = (LiveChannel) playItem;
			ret = new SelectOption();
			ret.title = getContext().getString(FavoriteStore.getInstance().isFavorite(
					channel.channelId) ? R.string.player_function_fav_remove
					: R.string.player_function_fav_add);
			ret.defaultIndex = 1034;
		}
		return ret;
	}

	public final SelectOption buildEpisodeMenu() {
		SelectOption ret = null;
		if (engine == null) {
			return null;
		}
		PlayList playList = engine.getPlayList();
		ret = new SelectOption();
		ret.title = getContext().getString(R.string.player_function_episode);
		ArrayList names = new ArrayList();
		ArrayList tags = new ArrayList();
		ArrayList ids = new ArrayList();

		// Lists with more than one item enumerate every entry; only web video groups add a tag, so
		// tags can be shorter than labels.
		if (playList != null && playList.getCount() > 1) {
			int itemCount = playList.getCount();
			for (int i = 0; i < itemCount; i++) {
				ids.add(Integer.valueOf(i));

				if (playList.getItemAt(i) instanceof WebVideoGroup) {
					WebVideoGroup group = (WebVideoGroup) playList.getItemAt(i);
					names.add(group.episodeTitle);
					tags.add(group.pageUrl);
				} else
					names.add(playList.getItemAt(i).title);
			}
			ret.selectedIndex = playList.getCurrentIndex();
		} else {
			// A single item gives a disabled menu with its own title and no payloads.
			if (playItem != null) {
				names.add(playItem.title);
				if (playItem instanceof WebVideoGroup)
					tags.add(((WebVideoGroup) playItem).pageUrl);
			}
			ret.selectedIndex = 0;
			ret.enabled = false;
		}

		ret.labels = (String[]) names.toArray(new String[0]);
		ret.tags = (String[]) tags.toArray(new String[0]);
		ret.payloads = ids.toArray();
		ret.defaultIndex = 1012;

		return ret;
	}

	public final SelectOption buildSpeedMenu() {
		SelectOption ret = new SelectOption();
		ret.title = getContext().getString(R.string.player_function_speed);
		ret.defaultIndex = 1016;
		if (engine != null && engine.isPlayerActive() && playItem != null) {
			if (!PlayerManager.isPlayerReady()) {
				ret.labels = new String[] { getContext().getString(
						R.string.player_hw_notsupport) };
				ret.payloads = new Object[] { 0 };
				ret.enabled = false;
			} else {
				if (playItem.isDownload()) {
					ret.labels = new String[] { getContext().getString(
							R.string.player_video_notsupport) };
					ret.payloads = new Object[] { 0 };
					ret.enabled = false;
				} else {
					String[] values = getResources().getStringArray(
							R.array.controlpanle_playfasterspeed);
					if (values != null && values.length != 0) {
						ArrayList labels;
						ArrayList values2;

						labels = new ArrayList();
						values2 = new ArrayList();

						for (int i = 0; i < values.length; i++) {

							// The first half of the speed values is labeled slower, the middle one
							// normal, the rest faster: with five values, 0 and 1 are slower, 2
							// normal, 3 and 4 faster.
							if (i >= 0 && i < (values.length / 2))
								labels.add(getContext().getString(
										R.string.controlpanel_speed_slower)
										+ " " + values[i]);
							else if (i == values.length / 2)
								labels.add(getContext().getString(
										R.string.controlpanel_speed_normal)
										+ " " + values[i]);
							else
								labels.add(getContext().getString(
										R.string.controlpanel_speed_faster)
										+ " " + values[i]);
							// Each value must parse as a float; the selection is found by
							// Utility.getSpeedSelectedIndex from the engine's current rate.
							values2.add(Float.valueOf(values[i]));
						}

						ret.labels = (String[]) labels.toArray(new String[0]);
						ret.payloads = values2.toArray();

						ret.selectedIndex = Utility.getSpeedSelectedIndex(values, engine.getPlaybackRate());
					} else {
						// An empty speed array gives no menu at all.
						return null;
					}
				}

			}
		} else {
			ret.labels = new String[] { getContext().getString(
					R.string.player_notready) };
			ret.payloads = new Object[] { 0 };
			ret.enabled = false;
		}
		return ret;
	}
}
