/*
 * Records one playback session's loading and buffering timeline, mirrors the same facts into an
 * attached BufferSpeedEstimator, and serializes the result with toJson. setSpeedEstimator clears
 * all state and attaches the estimator. startLoading starts the clock and resets the estimator,
 * and finishLoading reports the loading time. updateBufferProgress opens and closes buffering
 * periods. finish closes any open period, computes play time and commits the estimator's score.
 */
package com.belnovio.android.player;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaybackLoadingReport
{
	public static boolean enabled = false;
	private int bufferingCount = 0;
	/**
	 * -1 after setSpeedEstimator, 1 between startLoading and finishLoading, 0 afterwards; toJson
	 * treats 1 as a loading timeout.
	 */
	private int loading = 0;
	private int state = 0;
	private long bufferStartTime = 0L;
	private boolean buffering = false;
	/**
	 * Start times of closed buffering periods, index-aligned with bufferDurations.
	 */
	private ArrayList bufferStarts = new ArrayList();
	private ArrayList bufferDurations = new ArrayList();
	private int bufferingDepth = 0;
	private long loadingStartTime = 0L;
	private long loadingEndTime = 0L;
	private long pauseStartTime = 0L;
	private long playDuration = 0L;
	private long pauseDuration = 0L;
	private int reconnectCount = 0;
	private int switchCount = 0;
	BufferSpeedEstimator speedEstimator = null;
	private int errorCode;
	private Object data = null;
	private Object tag = null;

	public static void noop()
	{
	}

	/**
	 * Closes the open buffering period. It stores its start and length, passes the same pair to
	 * the estimator, and clears the buffering flag.
	 */
	private void recordBuffering()
	{
		long elapsed = System.currentTimeMillis();
		this.bufferStarts.add(Long.valueOf(this.bufferStartTime));
		this.bufferDurations.add(Long.valueOf(elapsed - this.bufferStartTime));
		if (this.speedEstimator != null) {
			this.speedEstimator.recordBuffering(this.bufferStartTime, elapsed - this.bufferStartTime);
		}
		if (this.bufferingDepth > 0)
			this.bufferingDepth -= 1;
		this.buffering = false;
	}

	public final Object getData()
	{
		return this.data;
	}

	public final void updateBufferProgress(int progress)
	{
		// Buffering reports during initial loading are ignored.
		if (loading == 1) {
			return;
		}
		// The first report opens a period and counts it; a report of 100 or more closes it, so one
		// call can do both.
		if (!this.buffering) {
			this.buffering = true;
			this.bufferingCount += 1;
			this.bufferStartTime = System.currentTimeMillis();
		}
		if ((progress > 99) && (this.buffering))
			recordBuffering();
	}

	public final void setData(Object data)
	{
		this.data = data;
	}

	public final void setSpeedEstimator(BufferSpeedEstimator estimator)
	{
		// Clears every field before attaching the estimator, so the report is reused for a new
		// session.
		this.bufferingCount = 0;
		this.state = -1;
		this.loading = -1;
		this.loadingStartTime = 0L;
		this.loadingEndTime = 0L;
		this.pauseStartTime = 0L;
		this.playDuration = 0L;
		this.pauseDuration = 0L;
		this.errorCode = 0;
		this.bufferingDepth = 0;
		this.switchCount = 0;
		this.reconnectCount = 0;
		this.bufferStarts.clear();
		this.bufferDurations.clear();
		this.data = null;
		this.tag = null;
		this.speedEstimator = estimator;
	}

	public final Object getTag()
	{
		return this.tag;
	}

	public final void setTag(Object tag)
	{
		this.tag = tag;
	}

	public final void onSwitchSource(int code)
	{
		if (this.speedEstimator != null) {
			// The estimator uses eventCount and lastCode to choose between 0 and 10 while its
			// session is stale.
			this.speedEstimator.eventCount += 1;
			this.speedEstimator.lastCode = code;
		}
		this.switchCount = 1;
	}

	public final int getLastCode()
	{
		return this.speedEstimator != null ? this.speedEstimator.lastCode : -1;
	}

	public final void onSeek(int code)
	{
		this.bufferingDepth = 2;
		// Starts the estimator's 60-second window during which buffering after a seek is ignored.
		if (this.speedEstimator != null)
			this.speedEstimator.recordEvent(code);
	}

	public final Object toJson() {
		JSONObject json = null;
		try
		{
			json = new JSONObject();
			// A nonzero error produces only the error code as a decimal string.
			if (this.errorCode == 0)
			{
				json.put("error", "Ok");
				// Still loading: reported as a timeout, with the duration measured up to now.
				if (this.loading == 1)
				{
					long now = System.currentTimeMillis();
					long duration = now - this.loadingStartTime;
					JSONObject loadingJson = new JSONObject();
					loadingJson.put("errorMsg", "Timeout");
					loadingJson.put("start", this.loadingStartTime);
					loadingJson.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.loadingStartTime)));
					loadingJson.put("duration", duration);
					json.putOpt("loading", loadingJson);
					if (this.reconnectCount == 1) {
						json.put("reconnect", "1");
					}
					if (this.switchCount == 1) {
						json.put("switch", "1");
					}
				}
				else
				{
					long duration = this.loadingEndTime - this.loadingStartTime;
					JSONObject loadingJson = new JSONObject();
					loadingJson.put("errorMsg", "Ok");
					loadingJson.put("start", this.loadingStartTime);
					loadingJson.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.loadingStartTime)));
					loadingJson.put("duration", duration);
					json.putOpt("loading", loadingJson);

					JSONArray arr = new JSONArray();
					// Reads bufferingCount entries, including periods still open. Any exception in
					// this method makes it return null.
					for (int i = 0; i < this.bufferingCount; ++i) {
						long start = ((Long)this.bufferStarts.get(i)).longValue();
						long length = ((Long)this.bufferDurations.get(i)).longValue();
						JSONObject entry = new JSONObject();
						entry.put("starting", start);
						entry.put("duration", length);
						arr.put(entry);
					}
					json.put("bufferingState", arr);
					// Time to first frame is the same loading duration.
					json.putOpt("firstframevideo", duration);
					json.putOpt("playing", this.playDuration);
					json.putOpt("paused", this.pauseDuration);
					if (this.reconnectCount == 1) {
						json.put("reconnect", "1");
					}
					if (this.switchCount == 1) {
						json.put("switch", "1");
					}
				}
			}
			else
			{
				json.put("error", Integer.toString(this.errorCode, 10));
			}
		}
		catch (Exception e) {
			json = null;
		}
		return json;
	}

	public final void finish(int errorCode)
	{
		// The error is passed on first, so that commitSpeed below already sees it.
		this.errorCode = errorCode;
		if ((errorCode > 0) && (this.speedEstimator != null)) {
			this.speedEstimator.setErrorCode(errorCode);
		}
		// An open period is closed here, so it counts toward the buffering history before the
		// score is committed.
		if (this.buffering) {
			recordBuffering();
		}
		if (this.loadingStartTime > 0L) {
			// Play time excludes pauses. Example: finish 120000 ms after loading started, with
			// 20000 ms paused, gives 100000 ms.
			this.playDuration = (System.currentTimeMillis() - this.loadingStartTime - this.pauseDuration);
			if (this.speedEstimator != null) {
				this.speedEstimator.setTimestamps(this.playDuration, this.pauseDuration);
			}
		}
		if (this.speedEstimator != null)
			this.speedEstimator.commitSpeed();
	}

	public final void startLoading()
	{
		this.loading = 1;
		this.loadingStartTime = System.currentTimeMillis();
		// The estimator archives its previous score and starts a fresh stale session.
		if (this.speedEstimator != null)
			this.speedEstimator.reset();
	}

	public final void onPause() {
		this.state = 1;
		if (this.pauseStartTime > 0L) {
			// Adds the time since pauseStartTime to the running pause total and passes the total
			// to the estimator as the offset subtracted from play time.
			this.pauseDuration = (System.currentTimeMillis() - this.pauseStartTime + this.pauseDuration);
			this.speedEstimator.setOffset(this.pauseDuration);
		}
	}

	public final void finishLoading()
	{
		this.loadingEndTime = System.currentTimeMillis();
		this.loading = 0;
		if (this.speedEstimator != null) {
			// Loading time becomes the estimator's bandwidth input and ends its stale phase.
			this.speedEstimator.setBandwidth(this.loadingEndTime - this.loadingStartTime);
		}
	}

	public final void onReconnect() {
		if (this.speedEstimator != null)
			this.speedEstimator.mode += 1;
		this.reconnectCount = 1;
	}
}
