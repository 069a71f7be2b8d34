/*
 * Shows the playback position, the duration and a seek bar, and lets the remote's left and right
 * keys scrub through the media, with all progress values in milliseconds. setupMedia reads the
 * item and duration from the controller, sizes both seek bars, resets the tracking state and
 * schedules a ProgressTickTask one second later. refreshPlayPosition maps the player's position
 * onto the bar, smoothing over jumps, jitter and stalls, and passes the result to updateProgress.
 * handleSeekKey moves only the fast seek bar while a key is held and calls controller.seekTo when
 * the key is released. Gesture and cache progress arrive through EventBus while the view is
 * attached.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.SourceCategory;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;

import java.util.Timer;

public class PlayerProgressView extends RelativeLayout implements NotifyListener{
	/**
	 * Main bar; updateProgress leaves it alone while userSeeking is set, so key scrubbing shows
	 * its target only on fastSeekBar and the index label.
	 */
	SeekBar playSeekBar;
	TextView positionTextView;
	private TextView durationTextView; 
	TextView seekingIndexTextView;
	RelativeLayout seekingIndexLayout;

	private Context context;
	PlayerControls controller;
	/**
	 * True from the first key-down of a seek until its key-up; refreshPlayPosition does nothing
	 * while it is set.
	 */
	boolean seeking;
	/**
	 * Step in seconds, raised by 2 on every key-down; with base 9 and max 20 the steps run 11, 13,
	 * 15, 17, 19, 21 and then stay at 20. setupMedia and refreshPlayPosition rescale base and max
	 * by duration.
	 */
	private int seekStep = 9;
	private int baseSeekStep = 9;
	private int maxSeekStep = Utility.isTV() ? 60 : 20; // 最大步进, +-60/20秒
	private final int liveMaxDuration = 86400000; // 直播默认时长, 一天
	private final int fallbackDuration = 21600000; // 对于无法正常获取时长的资源，默认时长，6个小时
	/**
	 * While true, positionTextView and playSeekBar keep their values and only fastSeekBar and the
	 * index text follow updateProgress.
	 */
	boolean userSeeking = false;
	private Timer seekTimer;
	int pendingSeekPos = 0; // 遥控器要seek的position
	private boolean fastForwardPending = false; // 标志快进命令是否已经下达
	private boolean rewindPending = false; // 标志快退命令是否已经下达
	private SeekBar fastSeekBar;
	/**
	 * Together with lastDiscontinuePos, the UI and player positions at the last jump;
	 * refreshPlayPosition shows lastDiscontinueUiPos plus how far the player has moved since
	 * lastDiscontinuePos.
	 */
	int lastSeekPos = 0; // 上一次seek的位置
	int lastDiscontinueUiPos = 0;
	int lastDiscontinuePos = 0;
	int lastPlayPos = 0;
	/**
	 * Zero means no duration is known yet; refreshPlayPosition adopts the first positive value and
	 * rescales the bars once.
	 */
	private int mediaDuration = 0;
	/**
	 * Tick counters for a stuck or jittering player position; when one passes its limit,
	 * positionFixed is set and the shown position is pushed forward.
	 */
	private int stillPosCount = 0;
	private int jitterCount = 0;
	private int backJitterCount = 0;
	private boolean positionFixed = false;
	
	/**
	 * During key scrubbing the fast bar holds the running seek target, so each key-down adds to it
	 * instead of to the main bar.
	 */
	private int getFastSeekProgress() {
		return fastSeekBar != null ? fastSeekBar.getProgress() : 0;
	}
	
	/**
	 * A cancelled java.util.Timer cannot schedule again, so the field is cleared and
	 * restartSeekTimer builds a new one; purge drops the cancelled tasks.
	 */
	final void cancelSeekTimer() {
		if (seekTimer != null) {
			seekTimer.cancel();
			seekTimer.purge();
			seekTimer = null;
		}
	}
	
	/**
	 * Daemon timer with a single task after 1000 ms; no timer is created if the bar is missing,
	 * before inflation or after detach.
	 */
	final void restartSeekTimer() {
		cancelSeekTimer();
		if (playSeekBar != null) {
			seekTimer = new Timer(true);
			seekTimer.schedule(new ProgressTickTask(this), 1000);
		}
	}

	Runnable updateRunnable = new HideProgressRunnable(this);

	/**
	 * Removing first keeps a single pending HideProgressRunnable; updateRunnable is null after
	 * detach, and then nothing is posted.
	 */
	final void postUpdate() {
		if (updateRunnable != null) {
			removeCallbacks(updateRunnable);
			postDelayed(updateRunnable, 1000);
		}
	}

	// 更新界面进度显示
	public final void updateProgress(int progress) {
		// Once the shown progress passes the last key-seek target, that seek counts as done and
		// its pending flag and target are cleared.
		if (progress > pendingSeekPos && fastForwardPending) {
			pendingSeekPos = 0;
			fastForwardPending = false;
		}
		if (progress > pendingSeekPos && rewindPending) {
			pendingSeekPos = 0;
			rewindPending = false;
		}
		if (positionTextView != null && !userSeeking) {
			positionTextView.setText(Utility.getTimeString(progress / 1000));
		}

		if (seekingIndexTextView != null) {
			seekingIndexTextView.setText(Utility.getTimeString(progress / 1000));
		}

		if (playSeekBar != null && !userSeeking) {
			playSeekBar.setProgress(progress);
		}
		
		if (fastSeekBar != null) {
			fastSeekBar.setProgress(progress);
		}

		// Posted on every call, including each key-down step of a scrub.
		EventBus.getInstance().post("notify_player_progress_changed", null,
				null);
	}

	// 处理遥控器横向键seek
	public final void handleSeekKey(int keyCode, int action) {
		if (playSeekBar != null && playSeekBar.isEnabled()) {
			if (action == KeyEvent.ACTION_DOWN) {
				// Only the first key-down of a press resets the step and checks the end: with max
				// 600000 and progress 592000, 602000 >= 600000, so a right press is ignored.
				if (!seeking) {
					seekStep = baseSeekStep;
					// 接近结尾时不再响应快进
					if (playSeekBar.getProgress() + 10000 >= playSeekBar.getMax() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						return;
					}
				}

				if (seekStep < maxSeekStep) {
					seekStep = seekStep + 2;
				} else {
					seekStep = maxSeekStep;
				}

				// Stopping the timer and the hide runnable keeps periodic refreshes from
				// overwriting the scrub target while the key is held.
				seeking = true;
				userSeeking = true;
				if (updateRunnable != null) {
					removeCallbacks(updateRunnable);
				}
				cancelSeekTimer();
				EventBus.getInstance().post("notify_progressbar_status_changed", null, true);

				// For example, with the fast bar at 60000 and a step of 11, right gives 71000 and
				// left gives 49000.
				int progress = getFastSeekProgress();
				Message message = Message.obtain();
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					progress = progress - seekStep * 1000;
					message.arg1 = 319; // 快退
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					progress = progress + seekStep * 1000;
					message.arg1 = 318; // 快进
				}
				// The target is clamped to 0 through max minus 10 s; if max is under 10000 the
				// upper clamp goes negative and the lower clamp then gives 0.
				if (progress > playSeekBar.getMax() - 10000) {
					progress = playSeekBar.getMax() - 10000;
				}
				if (progress < 0) {
					progress = 0;
				}
				if (progress != getFastSeekProgress()) {
					updateProgress(progress);
				}
				// arg2 is 1 for key-down steps and 0 for the release message.
				message.arg2 = 1;
				controller.sendMessage(message);

				// Centres the index label over the target: bar width 1000 px, progress 300000 of
				// 600000 and label width 100 give 450, then the position text width, bar left
				// margin and bar padding are added. dp_100 stands in when the label is not yet
				// measured.
				int progresswidth = playSeekBar.getWidth();
				int seekingIndexWidth = seekingIndexTextView.getWidth();
				if (seekingIndexWidth <= 0) {
					seekingIndexWidth = this.getContext().getResources()
							.getDimensionPixelSize(R.dimen.dp_100);
				}
				int margintmp = (int) (progress * 1.0 / playSeekBar.getMax() * progresswidth) - seekingIndexWidth / 2;
				int margin = positionTextView.getWidth() + margintmp;
				int leftMargin = ((RelativeLayout.LayoutParams) playSeekBar.getLayoutParams()).leftMargin;
				margin += leftMargin;
				margin += playSeekBar.getPaddingLeft();

				seekingIndexLayout.setPadding(margin, 0, 0, 0);
				seekingIndexLayout.setVisibility(View.VISIBLE);
			} else if (action == KeyEvent.ACTION_UP) {
				// A key-up only acts if a key-down started the seek; an ignored near-end press
				// leaves seeking false.
				if (seeking) {
					userSeeking = false;
					// The fast bar holds the final scrub target here.
					int progress = getFastSeekProgress();
					// getMediaDuration is the media duration here and in setupMedia. A
					// target within 5 ms of it is pulled back to 2000 ms before the end.
					int max = controller.getMediaDuration();
					if (progress > max - 5) {
						progress = max - 2000;
					}
					playSeekBar.setProgress(progress);
					if (controller != null) {
						controller.seekTo(progress);
					}
					// All baselines move to the seek target so refreshPlayPosition measures from
					// it and does not treat the seek as a discontinuity.
					pendingSeekPos = progress;
					lastSeekPos = progress;
					lastPlayPos = progress;
					lastDiscontinuePos = progress;
					lastDiscontinueUiPos = progress;
					restartSeekTimer();
					postUpdate();
					seekStep = 9;
					seeking = false;

					Message message = Message.obtain();
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						message.arg1 = 319; // 快退
						rewindPending = true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						message.arg1 = 318; // 快进
						fastForwardPending = true;
					}
					message.arg2 = 0;
					controller.sendMessage(message);
					// After the final key message the controller is told to resume.
					controller.resume();
				}
			}
		}
	}

	// 媒体类型改变，需要调整界面显示
	public final void updateForMediaType(PlayItem item) {
		if (item != null) {
			// Live items hide both bars and the duration.
			if (item.category == SourceCategory.Live) {
				playSeekBar.setVisibility(View.INVISIBLE);
				fastSeekBar.setVisibility(View.INVISIBLE);
				durationTextView.setVisibility(View.INVISIBLE);
			} else {
				playSeekBar.setVisibility(View.VISIBLE);
				fastSeekBar.setVisibility(View.VISIBLE);
				durationTextView.setVisibility(View.VISIBLE);

				if (seekingIndexLayout != null) {
					seekingIndexLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public PlayerProgressView(Context context) {
		super(context);
		this.context = context;
	}

	public PlayerProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PlayerProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public final void setController(PlayerControls controller) {
		this.controller = controller;
	}
	
	public final boolean isSeeking() {
		return seeking;
	}

	public final void setupMedia() {
		// Needs the inflated bars and a controller; without them, or without an item, nothing
		// changes and no timer starts.
		if (playSeekBar == null || controller == null) {
			return;
		}
		PlayItem item =controller.getPlayItem();
		if (item == null) {
			return;
		}
		if (item != null && item.category == SourceCategory.Live) {
			playSeekBar.setVisibility(View.INVISIBLE);
			durationTextView.setVisibility(View.INVISIBLE);

			// Live bars get a one-day range so the live position fits.
			playSeekBar.setMax(liveMaxDuration);
			playSeekBar.setProgress(controller.getPosition());
			playSeekBar.setEnabled(true);

			fastSeekBar.setVisibility(View.INVISIBLE);
			fastSeekBar.setMax(liveMaxDuration);
			fastSeekBar.setProgress(controller.getPosition());
			fastSeekBar.setEnabled(true);

		} else {
			playSeekBar.setVisibility(View.VISIBLE);
			durationTextView.setVisibility(View.VISIBLE);
			int duration = controller.getMediaDuration();
			// Step table by duration; a 15-minute item, for example, gets base 7 and max 15.
			if (duration <= 5 * 60 * 1000) {
				baseSeekStep = 3;
				seekStep = 3;
				maxSeekStep = 5;
			} else if (duration <= 10 * 60 * 1000) {
				baseSeekStep = 5;
				seekStep = 5;
				maxSeekStep = 9;
			} else if (duration <= 20 * 60 * 1000) {
				baseSeekStep = 7;
				seekStep = 7;
				maxSeekStep = 15;
			} else if (duration <= 50 * 60 * 1000) {
				baseSeekStep = 9;
				seekStep = 9;
				maxSeekStep = Utility.isTV() ? 30 : 15;
			} else {
				baseSeekStep = 9;
				seekStep = 9;
				maxSeekStep = Utility.isTV() ? 60 : 20;
			}
			// Stays 0 when the duration is unknown, so refreshPlayPosition rescales the bars once
			// a real duration appears.
			mediaDuration = duration;
			
			// With no duration both bars are disabled, the text shows the zero time and the bar
			// range falls back to six hours.
			if (duration == 0) {
				Utility.LogD("onPlayerReady", "Media Duration is 0");
				if (Utility.DEBUG) {
					EventBus.getInstance().post("notify_playerlog", null, "Media Duration is 0");
					EventBus.getInstance().post("notify_playerlog", null, "Media start pos is " + item.startPosition);
				}
				playSeekBar.setEnabled(false);
				fastSeekBar.setEnabled(false);
				
				if (durationTextView != null) {
					durationTextView.setText(Utility.getTimeString(duration / 1000));
				}
				duration = fallbackDuration;
			} else {
				playSeekBar.setEnabled(true);
				fastSeekBar.setEnabled(true);
				
				if (durationTextView != null) {
					durationTextView.setText(Utility.getTimeString(duration / 1000));
				}
			}
			
			playSeekBar.setMax(duration);
			playSeekBar.setProgress(item.startPosition);
			playSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

			fastSeekBar.setVisibility(View.VISIBLE);
			fastSeekBar.setMax(duration);
			fastSeekBar.setProgress(item.startPosition);

		}
		if (seekingIndexLayout != null) {
			seekingIndexLayout.setVisibility(View.INVISIBLE);
		}

		// Clears the key-seek and smoothing state and sets the baselines to the start position, so
		// the first refresh measures from there.
		pendingSeekPos = 0;
		lastSeekPos = 0;
		lastPlayPos = item.startPosition;
		lastDiscontinuePos = item.startPosition;
		lastDiscontinueUiPos = item.startPosition;
		Utility.LogD("onPlayerReady", "startpos: " + lastPlayPos);
		fastForwardPending = false;
		rewindPending = false;
		userSeeking = false;
		seeking = false;

		// 启动播放进度更新timer
		restartSeekTimer();
	}

	/**
	 * Clears the listener and zeroes both bars; mediaDuration returns to 0, so the next positive
	 * duration is adopted again.
	 */
	public final void reset() {
		cancelSeekTimer();
		if (playSeekBar != null) {
			playSeekBar.setOnSeekBarChangeListener(null);
			playSeekBar.setMax(0);
			playSeekBar.setProgress(0);
			playSeekBar.setEnabled(false);
			fastSeekBar.setMax(0);
			fastSeekBar.setProgress(0);
			fastSeekBar.setEnabled(false);
		}
		if (positionTextView != null) {
			positionTextView.setText("00:00:00");
		}

		if (durationTextView != null) {
			durationTextView.setText("00:00:00");
		}

		if (seekingIndexLayout != null) {
			seekingIndexLayout.setVisibility(View.INVISIBLE);
		}
		positionFixed = false;
		mediaDuration = 0;
		stillPosCount = 0;
		jitterCount = 0;
		backJitterCount = 0;
	}

	public final int getCurrentProgress() {
		return (playSeekBar != null) ? playSeekBar.getProgress() : 0;
	}

	/**
	 * 刷新播放位置
	 */
	public final void refreshPlayPosition() {
		// Skipped while scrubbing, while paused and for live streams, so the bar keeps its value.
		if (controller == null || playSeekBar == null
				|| positionTextView == null || seeking || controller.isPaused()) {
			return;
		}

		if (controller.isLive()) {
			return;
		}

		int duration = controller.getMediaDuration();
		// First positive duration after an unknown one: the step table is applied, both bars get
		// the real range and are re-enabled.
		if (duration > 0 && mediaDuration == 0) {
			PlayItem item = controller.getPlayItem();
			if (item != null && item != null
					&& item.category != SourceCategory.Live) {
				// 首次获取到时长，按时长调整步进
				int newMediaDuration = controller.getMediaDuration();
				if (newMediaDuration <= 5 * 60 * 1000) {
					baseSeekStep = 3;
					seekStep = 3;
					maxSeekStep = 5;
				} else if (newMediaDuration <= 10 * 60 * 1000) {
					baseSeekStep = 5;
					seekStep = 5;
					maxSeekStep = 9;
				} else if (newMediaDuration <= 20 * 60 * 1000) {
					baseSeekStep = 7;
					seekStep = 7;
					maxSeekStep = 15;
				} else if (newMediaDuration <= 50 * 60 * 1000) {
					baseSeekStep = 9;
					seekStep = 9;
					maxSeekStep = Utility.isTV() ? 30 : 15;
				} else {
					baseSeekStep = 9;
					seekStep = 9;
					maxSeekStep = Utility.isTV() ? 60 : 20;
				}

				// 设置进度条的最大值
				playSeekBar.setMax(newMediaDuration);
				if (durationTextView != null) {
					durationTextView.setText(Utility
							.getTimeString(newMediaDuration / 1000));
				}

				fastSeekBar.setMax(newMediaDuration);

				playSeekBar.setEnabled(true);
				fastSeekBar.setEnabled(true);
			}

			mediaDuration = duration;
			Utility.LogD("onPlayerReady", "Media Duration is " + mediaDuration);
			if (Utility.DEBUG) {
				EventBus.getInstance().post("notify_playerlog",
						null,
						"Update Media Duration: " + mediaDuration);
			}
		}

		int real_current_pos = controller.getPosition();
		int real_current_uipos = playSeekBar.getProgress();

		// 播放位置跳变时，记录新的不连续点
		if (real_current_pos > lastPlayPos + 120000
				|| real_current_pos + 1000 < lastPlayPos) {
			lastDiscontinuePos = real_current_pos;
			lastDiscontinueUiPos = real_current_uipos;

			if (Utility.DEBUG) {
				EventBus.getInstance().post(
						"notify_playerlog",
						null,
						"fixDiscontinuePos: last_discontinue_pos="
								+ lastDiscontinuePos + " last_discontinue_uipos="
								+ lastDiscontinueUiPos);
			}
		}

		int delta = real_current_pos - lastDiscontinuePos;

		boolean shouldfix = false;
		// Player moved: moves under 1 s count as jitter, backward ones also as back jitter; a
		// larger move resets both counts.
		if (real_current_pos != lastPlayPos && controller.isPlaying()
				&& !controller.isLive()) {
			if (Math.abs(lastPlayPos - real_current_pos) < 1000) {
				jitterCount++;
				if (real_current_pos < lastPlayPos) {
					backJitterCount++;
				}
			} else {
				jitterCount = 0;
				backJitterCount = 0;
			}

			// More than 20 small moves, over 3 of them backward, count as a stuck position and
			// force the fix.
			if (jitterCount > 20 && backJitterCount > 3) {
				positionFixed = true;
				shouldfix = true;
			}

		} else if (real_current_pos == lastPlayPos && controller.isPlaying()
				&& !controller.isLive() && controller.isStalled()) {
			stillPosCount++;
			if (stillPosCount > 20) {
				positionFixed = true;
				shouldfix = true;
			}
		} else {
			stillPosCount = 0;
			jitterCount = 0;
			backJitterCount = 0;
		}

		if (shouldfix) {
			// The fix advances the shown position 1000 ms past the current bar value, e.g. 30000
			// becomes 31000, whatever the player reports.
			delta = real_current_uipos + 1000 - lastDiscontinueUiPos;
			Utility.LogD("fixDiscontinuePos", "Fix position not changed: " + (lastDiscontinueUiPos + delta));
			if (Utility.DEBUG) {
				EventBus.getInstance().post("notify_playerlog",null,"fixDiscontinuePos: Fix position not changed=" + (lastDiscontinueUiPos + delta));
			}
		}

		int uipos = delta + lastDiscontinueUiPos;

		lastPlayPos = real_current_pos;
		PlayItem item = controller.getPlayItem();
		// For non-live items the bar keeps its current value if the result would pass a known
		// duration or playback has stopped.
		if (item != null && item.category != SourceCategory.Live
				&& ((uipos > duration && duration > 0) || !controller.isPlaying())) {
			//禁止滑动到最后
			uipos = playSeekBar.getProgress();
		}
		updateProgress(uipos);
	}
	
	public final boolean isPositionFixed() {
		return positionFixed;
	}

	protected void onAttachedToWindow() {
		EventBus.getInstance().register("notify_player_gesturecontroll_progress_changed", this);
		EventBus.getInstance().register("notify_player_cacheprogress_changed", this);
		super.onAttachedToWindow();
	}
	
	@Override
	public void notify(String msgName, Object sender, Object data) {
		// Gesture progress arrives in milliseconds and goes through updateProgress like player
		// progress.
		if (msgName.equals("notify_player_gesturecontroll_progress_changed")) {
			int progress = (Integer)data;
			updateProgress(progress);
		} else if (msgName.equals("notify_player_cacheprogress_changed")) {
			int progress = (Integer)data;
			if (playSeekBar != null) {
				// Cache progress is a percentage of the bar range; the long product avoids int
				// overflow, since 50 times the one-day live range exceeds the int limit. With a
				// range of 600000, 50 gives 300000.
				progress = (int) ((long) progress * playSeekBar.getMax() / 100);
				playSeekBar.setSecondaryProgress(progress);
			}
		}
	}

	/**
	 * Unregisters from EventBus, stops the timer and drops every view and controller reference;
	 * afterwards setupMedia, handleSeekKey and refreshPlayPosition return early on the null bar.
	 */
	protected void onDetachedFromWindow() {
		EventBus.getInstance().unregister(this);

		cancelSeekTimer();

		if (updateRunnable != null) {
			removeCallbacks(updateRunnable);
			updateRunnable = null;
		}

		if (playSeekBar != null) {
			playSeekBar.setOnSeekBarChangeListener(null);
			playSeekBar = null;
		}

		positionTextView = null;
		durationTextView = null;
		context = null;
		controller = null;
		seekingIndexTextView = null;
		seekingIndexLayout = null;
		fastSeekBar = null;

		removeAllViews();
		super.onDetachedFromWindow();
	}

	/**
	 * Both bars start disabled until setupMedia enables them; layout previews skip the lookups.
	 */
	protected void onFinishInflate() {
		if (!isInEditMode()) {
			playSeekBar = (SeekBar) findViewById(R.id.PlayseekBar);
			playSeekBar.setEnabled(false);
			positionTextView = (TextView) findViewById(R.id.PositionTextView);
			durationTextView = (TextView) findViewById(R.id.DurationTextView);
			seekingIndexLayout = (RelativeLayout) findViewById(R.id.SeekingIndexLayout);
			seekingIndexTextView = (TextView) findViewById(R.id.SeekingIndexTextView);
			fastSeekBar = (SeekBar) findViewById(R.id.fastseekIndexSeekbar);
			fastSeekBar.setEnabled(false);
		}
		super.onFinishInflate();
	}

}
