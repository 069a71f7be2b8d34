/*
 * Timer task that polls a SystemPlayer's MediaPlayer for video size and, for non-streams,
 * duration. It posts ProbeReadyTask to the UI thread once the media looks ready, or at once when
 * mode is not positive. If the last allowed tick passes without that, it posts HwDecoderRetryTask.
 */
package com.belnovio.android.player;

import com.belnovio.android.util.Utility;

import java.util.TimerTask;

final class DurationProbeTask extends TimerTask {

	DurationProbeTask(SystemPlayer systemPlayer) {
		player = systemPlayer;
	}

    final SystemPlayer player;
    
	@Override
	public final void run() {

        if (player.mediaPlayer != null) {
        	
            // Probes run for ticks 0 through loadTimeoutTicks; after that each run only increments
            // loadTick.
            if (player.loadTick < player.loadTimeoutTicks + 1) {
                boolean hasVideo = false;
                try {
                    int width=0, height=0;
                    if (player.mediaPlayer != null) {
                        width = player.mediaPlayer.getVideoWidth();
                        height = player.mediaPlayer.getVideoHeight();
                        if (!player.isStream)
                            player.duration = player.mediaPlayer.getDuration();
                    }
                    if (width > 0 || height > 0)
                        hasVideo = true;

                } catch (Exception e) {
                	// A probe exception zeroes duration and returns before loadTick++, so the same
                	// tick is retried on the next run.
                	player.duration = 0;
                	return;
                }

                if (player.mode > 0 && (!hasVideo || (!player.isStream && player.duration <= 0))) {
                    // With loadTimeoutTicks 10, ticks 0 to 9 keep waiting and tick 10 hands off.
                    if (player.loadTick == player.loadTimeoutTicks) {
                        player.isLive = !hasVideo;
                        Utility.LogD("SystemPlayer", "get video duration error, try hw decoder.");
                        Utility.runInUIThread(new HwDecoderRetryTask(this));
                    }
                }
                else {
                	player.isLive = !hasVideo;
                    Utility.runInUIThread(new ProbeReadyTask(this));
                	player.onDurationProbed();
                }
            }

            player.loadTick++;

        }
	}
}
