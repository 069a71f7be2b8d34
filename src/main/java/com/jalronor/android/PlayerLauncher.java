/*
 * Singleton that turns a PlayItem or PlayList into a PlayerActivity launch. play checks, in order,
 * the native-library state, any running player, network access for HTTP items, and subtitle
 * choice. It then runs a PlayCallback, which sets playing and launchData. Subtitle choice happens
 * in a dialog: SubtitleSelectListener stores the tapped index in subtitleIndex, and
 * SubtitleClickListener reads it on OK. EventBus notifications keep the state current: "end"
 * clears launchData and playing, and "begin" posts the data for another play.
 */
package com.jalronor.android;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.db.VideoFileDao;
import com.jalronor.android.media.LocalFile;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.view.widget.SimpleDialog;

public final class PlayerLauncher implements NotifyListener {
    private static PlayerLauncher instance = null;
	/**
	 * True from PlayCallback.execute until the "notify_playactivity_end" notification; play uses
	 * it to ignore new requests while a launch is under way.
	 */
	boolean playing;
	/**
	 * Index of the subtitle list entry last tapped, reset to 0 before each dialog; read by
	 * SubtitleClickListener.
	 */
	int subtitleIndex;
	private Object pendingData = null;
	
	private PlayerLauncher() {
		super();
		// Registration happens once, when getInstance first builds the singleton.
		EventBus.getInstance().register("notify_playactivity_begin", this);
		EventBus.getInstance().register("notify_playactivity_end", this);
	}
	
	public static synchronized PlayerLauncher getInstance() {
		if(instance == null) {
				instance = new PlayerLauncher();
		}
		return instance;
	}

	/**
	 * Playlist handed to PlayerActivity; null before the first launch and after reset or the end
	 * notification.
	 */
	Object launchData = null;
	/**
	 * data must be a PlayItem or a non-null PlayList. Any other type fails the cast below, and
	 * null fails at getCount. Silently returns when there is no current context.
	 */
	public final void play(Object data) {
        Context context = Utility.getCurrentContext();
        if (context == null)
            return;

        if (NativeLibManager.isNeonFallbackUsed()) {
			Utility.postInUIThread(new FfmpegDialogTask(this), 0);
		}
        else {
            PlayerActivity playerActivity = PlayerActivity.getInstance();
        	// A launch has started but PlayerActivity.getInstance() does not yet return an
        	// instance, so this request is dropped rather than starting a second activity.
        	if (playing && playerActivity == null)
        		return;
            // Finishes the running player and tries again through PlayTask 30 ms later; the retry
            // repeats as long as getInstance still returns an instance.
            if (playerActivity != null) {
                if (!playerActivity.isFinishing())
                    playerActivity.finish();
                Utility.postInUIThread(new PlayTask(this, data), 30);
            } else {
                PlayList playList = null;
                // A single item is wrapped in a new one-item list with index 0 selected, so the
                // rest of the method only deals with lists.
                if (data instanceof PlayItem) {
                    playList = new PlayList();
                    playList.addItem((PlayItem) data);
                    playList.selectIndex(0);
                }
                else {
                    playList = (PlayList) data;
                }
                // An empty list launches nothing.
                if (playList.getCount() == 0)
                	return;
                PlayItem item = playList.getCurrentItem();
                // HTTP items need Utility.checkNetwork(); when it fails,
                // Utility.checkRealNetwork() chooses between the Allow3gDialogTask dialog and
                // AppHelper.showNetworkError. Either way nothing is launched.
                if (item != null && item.isHttp() && !Utility.checkNetwork()) {
                	if (Utility.checkRealNetwork()) {
                		Utility.postInUIThread(new Allow3gDialogTask(this), 0);
                	} else {
                		AppHelper.showNetworkError();
                	}
                    return;
                }
                String []subtitleList = null;
                LocalFile subtitle = null;
                PlayAction callback = new PlayCallback(this, context, playList);
                if (item != null) {
                    // Subtitles are looked up only when the item has no subtitleUrl yet; otherwise
                    // playback starts with the one it has.
                    if (Utility.stringIsEmpty(item.subtitleUrl)) {
                        if (item.isHttp()) {
                        	subtitleList = playList == null ? null : playList.getSubtitleNames(Utility.decode(item.url));
                        } 
                        else if (item.isLocal()) {
                            // A saved record for a local file marks the item ready and supplies
                            // its subtitle below; without one, candidates come from
                            // Utility.getSubTitles, with the "setting_subtitle_title" label passed
                            // in.
                            subtitle = VideoFileDao.findRecentFile(item.url);
                            if (subtitle == null) {
                                subtitleList = Utility.getSubTitles(item.url, context.getString(R.string.setting_subtitle_title));
                            } else {
                                item.ready = true;
                            }
                        }
                        if (subtitleList != null && subtitleList.length > 0 && !item.ready) {
                            subtitleIndex = 0;
                            // The picker is shown only for two or more entries; with exactly one,
                            // playback starts without asking and subtitleUrl is left empty.
                            if (subtitleList.length >= 2) {
                                new SimpleDialog(context)
                                        .setTitle(R.string.settingview_subtitle_title)
                                        .setItems(subtitleList, new SubtitleSelectListener(this))
                                        .setPositiveButton(R.string.ok, new SubtitleClickListener(this, subtitleList, item, callback))
                                        .setCancelListener((View.OnClickListener) null)
                                        .show();
                            } else {
                                callback.execute();
                            }
                        } else {
                            // Applies the subtitle from the saved record found for a local file.
                            if (subtitle != null)
                                item.subtitleUrl = subtitle.subtitle;
                            String subtitleUrl = item.subtitleUrl;
                            callback.execute();
                        }
                    } else {
                        callback.execute();
                    }
                } else {
                    callback.execute();
                }
            }
        }
	}
	
	/**
	 * Returns the playlist stored by PlayCallback, or null when no launch is active.
	 */
	public final Object getLaunchData() {
		return launchData;
	}
	
	/**
	 * Clears the stored data but leaves playing untouched; only the end notification resets that
	 * flag.
	 */
	public final void reset() {
		launchData = null;
		pendingData = null;
	}

	@Override
	public final void notify(String key, Object sender, Object data) {
		// "begin" posts PlayLaterTask on the UI thread so the data goes through play again; "end"
		// resets the singleton so the next play passes the playing check.
		if (key.equals("notify_playactivity_begin")) {
			pendingData = sender;
			Utility.runInUIThread(new PlayLaterTask(this, data));
		} else if (key.equals("notify_playactivity_end")) {
			PlayerLauncher player = PlayerLauncher.getInstance();
			player.launchData = null;
			player.playing = false;
		}
	}

}
