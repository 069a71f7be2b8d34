/*
 * A background loop that wakes once a minute to run periodic work: settings sync, live channel
 * refresh, index data download and stats flush. Each job is gated by its own last-run time and
 * interval in seconds. After the work it refreshes the shared date-time string, schedules daily
 * tasks when the day changes, and starts or ticks CommonService. A wall clock over an hour off
 * network time marks startup unsynced until a later pass sees them agree.
 */
package com.jalronor.android;

import android.content.Context;

import com.belnovio.android.net.util.SntpClient;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.FavoriteStore;

import java.util.Calendar;

public final class RefreshThread extends Thread {
	private boolean startupSynced = true;
	private long lastCacheCheckTime;
	private long lastIndexDataTime;
	private long lastLiveChannelTime;
	private long lastSettingTime;
	private int lastDay = -1;
	private boolean firstPass = true;
	private boolean paused;
	private boolean finished;
	private boolean running = true;

	/**
	 * Passing true zeroes every last-run time so all jobs fire on the first pass; passing false
	 * stamps them with now so each waits a full interval.
	 */
	public RefreshThread(boolean restart) {
		super("CheckRefreshThread");
		setPriority(3);
		if (restart) {
			this.lastCacheCheckTime = 0L;
			this.lastIndexDataTime = 0L;
			this.lastLiveChannelTime = 0L;
			this.lastSettingTime = 0L;
		} else {
			this.lastCacheCheckTime = System.currentTimeMillis();
			this.lastIndexDataTime = this.lastCacheCheckTime;
			this.lastLiveChannelTime = this.lastCacheCheckTime;
			this.lastSettingTime = this.lastCacheCheckTime;
		}
		this.paused = false;
		this.finished = false;
		this.running = true;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final void run() {
		super.run();
		AppHelper.checkAppVersionUpgrade();
		long now = SntpClient.getNow();
		// 3600000 ms is one hour.
		if (Math.abs(System.currentTimeMillis() - now) > 3600000L) {
			this.startupSynced = false;
		}
		while (this.running) {
			try {
				if (!paused) {
					// wait until the system clock agrees with network time
					if (!startupSynced) {
						// Skipped on the first pass, so the recheck comes at least one sleep after
						// the initial measurement.
						if (!firstPass) {
							if (Math.abs(System.currentTimeMillis()
									- SntpClient.getNow()) < 3600000L) {
								this.startupSynced = true;
								Context context = Utility.getCurrentContext();
								if(!Utility.DEBUG)
								{
									com.umeng.a.a_2.c(context);
									com.umeng.a.a_2.b(context);
									com.umeng.a.a_2.b(context);
								}
							}
						}
					}
					
					if (!running) 
						break;

					if (Utility.checkRealNetwork()) {
						long now2 = System.currentTimeMillis();
						// The default is 660 s. Elapsed whole seconds must exceed it: 661 s
						// triggers, 660 s does not.
						if ((now2 - this.lastSettingTime) / 1000L > ApiUrls
								.getConfigInt("setting_interval", 11 * 60)) {
							Utility.LogD("my", "refresh setting");
							// The timestamp is set before the call, so a slow or failing sync
							// still counts as a run.
							this.lastSettingTime = System.currentTimeMillis();
							ApiUrls.syncSettings();
						}
					}
					
					if (!running) 
						break;
					
					if (Utility.checkRealNetwork()) {
						long now2 = System.currentTimeMillis();
						if ((now2 - this.lastLiveChannelTime) / 1000L > ApiUrls
								.getConfigInt("livechannel_interval", 5 * 60)) {
							Utility.LogD("my", "refresh livechannel");
							this.lastLiveChannelTime = System
									.currentTimeMillis();
							FavoriteStore.getInstance().refreshChannels();
						}
					}
					
					if (!this.running) 
						break;
					if (Utility.checkRealNetwork()) {
						long now2 = System.currentTimeMillis();
						if ((now2 - this.lastIndexDataTime) / 1000L > ApiUrls
								.getConfigInt("indexdata_interval",
										23 * 60)) {							
							Utility.LogD("my", "refresh index data");
							// The download is asynchronous; IndexDataCallback handles its result.
							this.lastIndexDataTime = System.currentTimeMillis();
							String tiemstamp = IndexResManager.readTimeStamp();
							IndexResListener finishedListener =  new IndexDataCallback(
									this);

							IndexResManager.downloadIndexRes(
									tiemstamp,
									finishedListener);
						}
					}
					
					if (!this.running) 
						break;
					long now2 = System.currentTimeMillis();
					// Fixed at 600 s and independent of the network.
					if ((now2 - this.lastCacheCheckTime) / 1000L > 10 * 60) {
						this.lastCacheCheckTime = System.currentTimeMillis();
						MoliStat.flush(true);
					}
				}
			} catch (Exception localException) {
				// Errors from any step are logged and the loop carries on.
				MoliLogHelper.logWithLevel("CheckRefreshThread error:"
						+ localException.getMessage(), LogLevel.error_level,
						LogCategory.common);
			}
			if (!this.running) {
				break;
			}

			AppHelper.updateDateTimeString();
			EventBus.getInstance().post("notify_time_changed", null,
					AppHelper.getDateTimeString());

			// Field 5 is Calendar.DAY_OF_MONTH. Because lastDay starts at -1, the first pass only
			// records the day.
			int i = Calendar.getInstance().get(5);
			if (this.lastDay != i) {
				if ((this.lastDay > 0) && (Utility.getCurrentContext() != null))
					AliveTracker.scheduleTasks();
				this.lastDay = i;
			}
			if (!running)
				break;

			// Without an instance, the service is started on the UI thread; otherwise its timer
			// hook runs on this thread.
			if (CommonService.getInstance() == null)
				Utility.runInUIThread(new StartCommonServiceTask(this));
			else {
				CommonService.getInstance().onTimer();
			}
			if (this.firstPass) {
				this.firstPass = false;
			}
			if (!this.running) 
				break;

			try {
				// An interruption only shortens the sleep; the loop continues.
				Thread.sleep(60000L);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
		}
		this.finished = true;
	}

}
