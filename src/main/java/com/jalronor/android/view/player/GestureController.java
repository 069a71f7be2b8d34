/*
 * Turns raw touch events on the player into player actions. A one-finger move is classified once
 * into brightness, volume or seek mode, two fingers into zoom, a move that starts while zoomed
 * into drag, and short down/up pairs into taps and double taps. onTouch keeps all gesture state in
 * fields between events. Each gesture starts on ACTION_DOWN and is settled on ACTION_UP or
 * ACTION_CANCEL. Results go to the PlayerControls listener as onValueChanged codes, adjustVolume
 * and setCenterPoint. LongPressTask and ProgressUpdateTask read and write the package-private
 * fields, so those fields must keep their meaning for them.
 */
package com.jalronor.android.view.player;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;

import java.util.Date;

public final class GestureController {

	private int startBrightness;
	private int startVolume;
	private MRBaseActivity activity;
	/**
	 * Package-private so LongPressTask and ProgressUpdateTask can reach it; release sets it to
	 * null.
	 */
	PlayerControls listener;
	// 左右屏幕的分割比例
	private final float leftRatio = 0.5f;
	/**
	 * The screen is split at these fractions of its width: a touch left of the split adjusts
	 * brightness, and a touch from the split rightwards adjusts volume.
	 */
	private final float rightRatio = 0.5f;

	// 起始触摸屏幕坐标
	private Point downPoint;
	// 当前触摸屏幕坐标
	private Point lastPoint;
	private int brightness;
	private int volume;

	/**
	 * Shared with LongPressTask: released and moved describe the current touch, and pressCount
	 * rises on each ACTION_DOWN and falls each time that task runs.
	 */
	boolean released;
	int pressCount;
	/**
	 * Time of the first processed seek move; seek moves within 500 ms of it are skipped, and it is
	 * cleared in brightness and volume modes, on cancel and by ProgressUpdateTask.
	 */
	Date lastSeekTime;
	boolean moved;

	// 调节后seek的位置值
	private int seekTarget = 0;

	private Runnable longPressRunnable;
	private GestureMode gestureMode;
	/**
	 * seekDelta sums the horizontal pixels moved in seek mode; seekStart is the position captured
	 * when seek mode first starts and is only replaced after it is reset to 0.
	 */
	int seekDelta = 0;
	int seekStart = 0;

	/**
	 * ACTION_MOVE events since the last ACTION_DOWN; with fewer than minMoveCount of them, a touch
	 * never counts as a gesture.
	 */
	private int moveCount = 0;
	// 移动的最小像素门槛
	private final int slopPixels = 10;
	// 滑动次数的最小门槛
	private final int minMoveCount = 5;

	private final int flingStep = 5;
	// 触发快进的最小像素
	private final int flingTarget = 2;

	// 改变亮度和音量时百分比分成的份数
	private final int percentDivisor = 12;
	// 秒与毫秒的换算
	private final int pxUnit = 1000;
	// 触发音量(亮度)改变的最小百分比
	private final int volumeStep = 5;
	private final int zoomFactor = 2;

	/**
	 * Set once a seek move passes flingTarget; it forces seek mode during classification and stops
	 * ACTION_UP from counting the touch as a tap.
	 */
	boolean progressChanged = false;
	private Runnable progressRunnable = null;

	// 两指缩放初始距离
	private float pinchStartX;
	private float pinchStartY;

	// 为了做双击的手势定义的变量
	private long firstTapTime = 0;
	private long secondTapTime = 0;
	private long downTime = 0;
	private long upTime = 0;
	private boolean doubleTap = false;

	public GestureController(MRBaseActivity activity, PlayerControls listener) {
		this.activity = activity;
		this.listener = listener;
		longPressRunnable = new LongPressTask(this);
		progressRunnable = new ProgressUpdateTask(this);
	}

	/**
	 * The comparison is strict: dx 2 with threshold 2 is ignored, and dx 3 counts.
	 */
	private static boolean exceedsThreshold(int dv, int threshold) {
		return Math.abs(dv) > threshold;
	}

	/**
	 * Maps a vertical move, in percent of screen height, to a level: 5 points of dead zone are
	 * removed, then each started 12 points is one step, and a downward move lowers the level. 29
	 * gives 24 and ceil(2.0)=2, so startLevel-2; -29 gives startLevel+2; 6 gives 1, one step down.
	 * Callers pass only values beyond 5, so the sign survives the dead zone.
	 */
	private static int adjustLevel(int deltaY, int startLevel) {
		int dv = deltaY;
		if (dv > 0) {
			dv -= 5;
		} else {
			dv += 5;
		}
		if (dv > 0) {
			return startLevel - (int) Math.ceil(dv / 12.0);
		}
		return startLevel - (int) Math.floor(dv / 12.0);
	}

	/**
	 * Removes a pending long-press task and drops all references; onTouch reads activity without a
	 * null check, so no touch may arrive after this.
	 */
	public final void release() {
		if (activity != null && activity.handler != null) {
			activity.handler.removeCallbacks(longPressRunnable);
		}
		longPressRunnable = null;
		progressRunnable = null;
		activity = null;
		listener = null;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		// The display size is read on every event, so the left/right split always uses the current
		// display size.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect viewRectLeft = new Rect(0, 0, (int) (dm.widthPixels * leftRatio), dm.heightPixels);
		Rect viewRectRight = new Rect((int) (dm.widthPixels * rightRatio), 0, dm.widthPixels,
				dm.heightPixels);

		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		Utility.LogD("Debug", String.valueOf(action));
		// getAction() keeps the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match only the pointer at index 0, while the _2_ variants match the second pointer.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downPoint = new Point(x, y);
			lastPoint = new Point(x, y);

			Utility.LogD("Debug", String.format("x=%d, y=%d", x, y));
			// Both levels start at 0 on every touch, so brightness and volume steps count from the
			// level at touch-down.
			brightness = startBrightness = 0;
			volume = startVolume = 0;
			gestureMode = GestureMode.None;

			progressChanged = false;
			moveCount = 0;
			pressCount++;
			released = false;
			moved = false;
			doubleTap = false;
			// long press detect
			if (activity != null && activity.handler != null) {
				// LongPressTask runs 1000 ms later unless release removes it first.
				activity.handler.postDelayed(longPressRunnable, 1000);
			}

			EventBus.getInstance().post(
					"notify_playerpanelview_canceldismiss", null, null);
			// A touch that starts while the picture is zoomed goes straight to drag mode and skips
			// classification.
			if (listener != null && listener.isZooming()) {
				gestureMode = GestureMode.Drag;
			}
			Utility.LogD("event", "ACTION_DOWN");

			// The previous press's down time must move into firstTapTime before this press's time
			// overwrites downTime.
			firstTapTime = downTime;
			downTime = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_UP:
			released = true;
			lastPoint = null;
			EventBus.getInstance().post(
					"notify_playerpanelview_resetdismiss", null, null);
			// After a cancel or a finished seek there is no down point, so this UP only resets the
			// dismiss timer and the last point.
			if (downPoint == null)
				break;
			
			// Here, detect if a double tap has just occurred.
			doubleTap = false;
			secondTapTime = upTime;
			upTime = System.currentTimeMillis();
			Utility.LogD("Debug", String.valueOf(upTime - downTime) + ", " + String.valueOf(downTime - secondTapTime) + ", " + String.valueOf(secondTapTime - firstTapTime));
			// Both taps and the gap between them have to be short; a single tap does not satisfy all the conditions.
			if ( upTime > downTime && downTime > secondTapTime && secondTapTime > firstTapTime && firstTapTime > 0 && 
					upTime - downTime < 500 && downTime - secondTapTime < 600 && secondTapTime - firstTapTime < 500) {
				// Example: down 1000, up 1200, down 1500, up 1700 give gaps of 200, 300 and 200,
				// all under their limits, so code 1027 is reported; firstTapTime > 0 rejects a
				// first press that has no earlier one.
				doubleTap = true;
				listener.onValueChanged(1027, null);
			}

			// It counts as a tap, which passes the down point to setCenterPoint, when fewer than 5
			// moves arrived or the finger stayed within 10 px without seeking or double-tapping.
			if (moveCount < minMoveCount
					|| (Math.abs(x - downPoint.x) <= slopPixels
							&& Math.abs(y - downPoint.y) <= slopPixels && progressChanged == false && !doubleTap)) {
				listener.setCenterPoint(downPoint);
			} else {
				Utility.LogD("event", "ACTION_UP");
			}
			// Ends a seek: an UP within 200 ms of lastSeekTime clears the seek state, otherwise a
			// changed progress only drops the down point, and code 1037 is reported in both cases.
			if (gestureMode == GestureMode.ProgressBar) {
				if (lastSeekTime != null
						&& (new Date().getTime() - lastSeekTime.getTime()) < 200) {
					lastSeekTime = new Date();
					downPoint = null;
					seekDelta = 0;
					seekTarget = 0;
					seekStart = 0;
				} else {
					if (progressChanged && activity != null && activity.handler != null) {
						downPoint = null;
					}
				}
				
				listener.onValueChanged(1037, null);
			}
			progressChanged = false;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A finger added at pointer index 0 cancels any pending double tap.
			firstTapTime = 0;
			secondTapTime = 0;
			downTime = 0;
			upTime = 0;
			doubleTap = false;
			break;

		case MotionEvent.ACTION_POINTER_2_DOWN:
			// 多点触屏，第一个点按下，action是ACTION_DOWN
			// 第二个点按下，action是ACTION_POINTER_2_DOWN
			// 第三个点按下，acton是ACTION_POINTER_3_DOWN

			// reset the double tap flags
			firstTapTime = 0;
			secondTapTime = 0;
			downTime = 0;
			upTime = 0;
			doubleTap = false;
			
			
			// These are the pinch distances per axis at the start; later moves divide by them to
			// get the zoom scale.
			if (event.getPointerCount() == 2) {
				pinchStartX = Math.abs(event.getX(0) - event.getX(1));
				pinchStartY = Math.abs(event.getY(0) - event.getY(1));
				gestureMode = GestureMode.Zoom;
				listener.onValueChanged(1025, null);
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// 多点触屏，其他点刚抬起，当前点还保持按下状态，
			// 当前点的回调事件是ACTION_MOVE，依旧支持单手拖动
		case MotionEvent.ACTION_POINTER_2_UP:
			// Lifting either finger leaves zoom mode and reports code 1026.
			gestureMode = GestureMode.None;
			listener.onValueChanged(1026, null);
			break;

		case MotionEvent.ACTION_MOVE:
			moveCount++;
			EventBus.getInstance().post(
					"notify_playerpanelview_canceldismiss", null,
					null);
			// moveCount rises before this check, so moves ignored here still count toward
			// minMoveCount.
			if (downPoint == null || listener == null || listener.isSeekable())
				break;
			
			// Reset the flags of double tap once enough move events have arrived.
			if (moveCount >= minMoveCount) {
				firstTapTime = 0;
				secondTapTime = 0;
				downTime = 0;
				upTime = 0;
				doubleTap = false;
			}

			// Proceed when the move distance satisfies the threshold.
			if (moveCount < minMoveCount
					|| (Math.abs(x - downPoint.x) <= slopPixels 
					&& Math.abs(y - downPoint.y) <= slopPixels)) {
				// Nothing happens until there have been at least 5 moves and the finger is more
				// than 10 px from the down point on some axis.
				break;
			}
			
			Utility.LogD("event",
					String.format(
							"ACTION_MOVE(x=%1$s,y=%2$s,sx=%3$s,sy=%4$s,count=%5$s)",
							x, y, downPoint.x, downPoint.y, moveCount));
			if (Math.abs(downPoint.x - x) > slopPixels
					|| Math.abs(downPoint.y - y) > slopPixels) {
				moved = true;
			}

			// gesture mode confirm the first time
			if (gestureMode == GestureMode.None
					&& listener.isZooming() == false) {
				// Seek mode is chosen by a horizontal move of more than five times the vertical on
				// the play-position view, or by any move once progress has changed. Otherwise, a
				// move over twice as vertical as horizontal picks brightness on the left or volume
				// on the right, and any other move leaves the mode None for the next move.
				// Example: dx 60 and dy 10 on that view give 60 > 50, so seek mode.
				if (progressChanged == false
						&& !(Math.abs(x - downPoint.x) > Math.abs(y
								- downPoint.y) * 5 && v != null && v.getId() == R.id.GestureControllPlayPosView)) {					
					if (Math.abs(y - downPoint.y) > Math.abs(x - downPoint.x)
							* 2)
						if (viewRectLeft.contains(x, y)) {
							gestureMode = GestureMode.Brightness;
						} else if (viewRectRight.contains(x, y)) {
							gestureMode = GestureMode.Volume;
						}
				} else {
					gestureMode = GestureMode.ProgressBar;
                    listener.onValueChanged(1035, null);

					// seekStart is captured only while it is 0, so it stays the base for the whole
					// seek.
					seekTarget = listener.getProgressPosition();
					if (seekStart == 0) {
						seekStart = seekTarget;
					}
				}
			}
			if (gestureMode == GestureMode.Zoom) {
				if (event.getPointerCount() != 2) {
					break;
				}
				float zoomScale;
				float currentPinchX = Math.abs(event.getX(0) - event.getX(1));
				float currentPinchY = Math.abs(event.getY(0) - event.getY(1));
				// The scale uses the axis whose spread changed more: from 200x100 to 300x110 the
				// changes are 100 and 10, so the scale is 300/200 = 1.5.
				if (Math.abs(currentPinchX - pinchStartX) > Math.abs(currentPinchY
						- pinchStartY)) {
					zoomScale = currentPinchX / pinchStartX;
				} else {
					zoomScale = currentPinchY / pinchStartY;
				}

				Utility.LogD("Debug", "zoomScale: " + String.valueOf(zoomScale));
				listener.onValueChanged(1024, zoomScale);
				break;
			} else if (gestureMode == GestureMode.Drag && lastPoint != null) {
				// Only a move that changes both x and y is sent, as an offset from the last point,
				// which then moves to the current point.
				if ((x - lastPoint.x) != 0 && (y - lastPoint.y) != 0) {
					Point pint = new Point(x - lastPoint.x, y - lastPoint.y);
					listener.onValueChanged(1023, pint);
					lastPoint.x = x;
					lastPoint.y = y;
				}
				break;
			} else if (gestureMode == GestureMode.ProgressBar) {
				Utility.LogD("event", "Flying Progress");
				if (lastSeekTime != null
						&& (new Date().getTime() - lastSeekTime.getTime()) < 500) {
					break;
				}
				// downPoint moves to the current point after each processed move, so dx is the
				// step since the last move and seekDelta holds their sum.
				int dx = x - downPoint.x;
				if (lastSeekTime == null) {
					lastSeekTime = new Date();
				}
				if (exceedsThreshold(dx, flingTarget)) {
					progressChanged = true;
					seekDelta += dx;
					int duration = listener.getMediaDuration();
					// Example: seekStart 60000, seekDelta 50 and a getPxPerSecond result of 10
					// give 60000 + 5000 = 65000, which is then clamped to 0..duration.
					int seekValue = seekStart
							+ ((seekDelta * pxUnit) / Utility.getPxPerSecond(duration / 1000));
					if (seekValue < 0) {
						seekValue = 0;
					} else if (seekValue >= duration) {
						seekValue = duration;
					}
					seekTarget = seekValue;
					listener.onValueChanged(1036, dx);
				}
				downPoint = new Point(x, y);
				break;
			} else if (gestureMode == GestureMode.Brightness) {
				lastSeekTime = null;
				Utility.LogD("event", "Flying left");
				// dy is the move from touch-down in percent of screen height: 120 px down on a
				// 1000 px screen gives 12, which passes volumeStep 5.
				int dy = (y - downPoint.y) * 100 / dm.heightPixels;
				if (exceedsThreshold(dy, volumeStep)) {
					int newBrightness = adjustLevel(dy, startBrightness);
					PlayerControls playerController2 = listener;
					int oldBrightness = brightness;
					brightness = newBrightness;
				}
				break;
			} else if (gestureMode == GestureMode.Volume) {
				lastSeekTime = null;
				Utility.LogD("event", "Flying right");
				int dy = (y - downPoint.y) * 100 / dm.heightPixels;
				// Continuing the example, 12 gives level -1, so -1 is sent first; a later 24 gives
				// -2, so only another -1 is sent.
				if (exceedsThreshold(dy, volumeStep)) {
					int newVolume = adjustLevel(dy, startVolume);
					// adjustVolume takes the change from the last applied level, not an absolute
					// level.
					listener.adjustVolume(newVolume - volume);
					volume = newVolume;
				}
				break;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel drops any seek in progress without seeking and reports code 1037.
			if (gestureMode == GestureMode.ProgressBar) {
				seekDelta = 0;
				seekTarget = 0;
				seekStart = 0;
				lastSeekTime = null;
				progressChanged = false;
				listener.onValueChanged(1037, null);
			}
			released = true;
			downPoint = null;
			lastPoint = null;
			doubleTap = false;
			break;
		default:
			break;

		}

		// Returns false for every event, so the view's own touch handling still runs.
		return false;
	}

}
