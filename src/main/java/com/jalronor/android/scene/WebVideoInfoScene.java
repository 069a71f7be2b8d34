/*
 * Drives a video's detail page: onImageReady maps UI actions to background loaders, favorite
 * toggling and the next-episode hint, while the static helpers let those loaders and runnables
 * reach the scene's private methods and post UI changes. sourceId names the video being shown and
 * guards results, so details, tiles and favorite changes for another video are dropped. UI updates
 * go to the GL thread and are skipped while paused or detached; delayed work goes through the
 * activity's MainHandler. The constructor registers for play-position events, and onDestroy
 * unregisters, reports a favorite change if one happened and stops pending work.
 */
package com.jalronor.android.scene;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.MoliStat;
import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.Favorite;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.VideoCollection;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.WebVideo;

import java.util.HashMap;
import java.util.Timer;

public final class WebVideoInfoScene extends Scene implements NotifyListener {
    /**
     * Cleared when a detail is applied, and on reload and destroy.
     */
    boolean autoPlayPending;
    /**
     * Id of the episode picked with action 12; while positive it replaces the id for base loads
     * with totalItems 5 and is the only id accepted for tile type 5.
     */
    int continueId;
    /**
     * Whether the current video is a favorite; set by WebVideoInfoLoader, flipped by action 14,
     * and read to choose the favorite option text.
     */
    boolean favorited;
    /**
     * Set once the user adds or removes a favorite here, so onDestroy posts
     * notify_myfavorite_changed.
     */
    private boolean favoriteToggled;
    /**
     * Set by the play-position event in notify and cleared on reload or episode change.
     */
    boolean playPositionChanged;
    /**
     * A single PlayStatusUpdater instance, so postDelayed and onDestroy can remove it from the
     * handler by identity.
     */
    final Runnable refreshTask;
    int sourceId;
    /**
     * True while the next-episode hint from action 16 is showing; a second press checks it.
     */
    boolean toastShown;
    /**
     * Daemon timer for the hint; cancelHideTimer stops and drops it.
     */
    private Timer hideTimer = null;
    boolean pendingLoad = false;

    public WebVideoInfoScene(Cocos2dRootActivity activity, int sourceId, String sceneId, boolean multiScene) {
        super(activity, "MoliTVUI/webvideoinfo.json", 4, sceneId, multiScene);
        this.favorited = false;
        this.favoriteToggled = false;
        this.continueId = 0;
        this.toastShown = false;
        this.autoPlayPending = false;
        this.refreshTask = new PlayStatusUpdater(this);
        this.sourceId = sourceId;
        this.pendingLoad = false;
        // Paired with the unregister call in onDestroy.
        EventBus.getInstance().register("notify_webvideoplayposition_changed", this);
    }

    /**
     * Synchronized on the scene, so callers from different threads enter one at a time; a null
     * text, a paused scene or a missing activity drops the update.
     */
    private synchronized void postMessage(int tileType, String title, String description) {
        if (this.activity != null && !this.paused && title != null && description != null) {
            this.activity.runOnGLThread(new ButtonInfoUpdater(this, tileType, title, description));
        }
    }

    /**
     * Builds the option labels for a detail that belongs to the shown video and posts them with
     * PlayInfoRunnable; dimmed selects the continue-to-play wording.
     */
    private void showOptions(VideoDetail source, boolean dimmed) {
        if (this.activity == null || source == null || source.videoId != this.sourceId) {
            return;
        }
        HashMap param = new HashMap();
        Episode selected = source.getEpisodeInfo(true);
        // With a selected episode, dimmed shows the continue-to-play title and an empty subtitle;
        // otherwise the subtitle is the season title followed by the episode title, and the title
        // depends on whether a play history exists. Without one, only a dimmed view gets the
        // to-play title, and an undimmed view sets no last-play keys.
        if (selected != null) {
            String sub = "";
            VideoCollection s = source.findSeason(selected.collectionId);
            if (dimmed) {
                param.put("lastplaytitle", this.activity.getString(R.string.webvideoinfo_option_continuetoplay));
            } else {
                PlayHistory history = PlayHistory.loadLatest(source.videoId);
                sub = selected.title;
                if (s != null) {
                    // The episode's collectionId is overwritten with the id the season reports.
                    selected.collectionId = s.getCollectionId();
                    sub = s.getTitle() + sub;
                }
                param.put("lastplaytitle", this.activity.getString(history != null ? R.string.webvideoinfo_option_lastplaytitle : R.string.webvideoinfo_option_toplay));
            }
            param.put("lastplaysubtitle", sub);
        } else if (dimmed) {
            param.put("lastplaytitle", this.activity.getString(R.string.webvideoinfo_option_toplay));
            param.put("lastplaysubtitle", "");
        }
        if (!source.isSingle()) {
            param.put("episodetitle", this.activity.getString(R.string.webvideoinfo_option_episode));
            // The latest-update row appears only when the latest episode differs from the selected
            // one in collection or number, e.g. selected episode 4 against latest episode 6 of the
            // same season.
            if (source.lastEpisode != null && selected != null && (selected.collectionId != source.lastEpisode.collectionId || source.lastEpisode.number != selected.number)) {
                param.put("updatetitle", this.activity.getString(R.string.webvideoinfo_option_lastupdatetitle));
                VideoCollection s = source.findSeason(source.lastEpisode.collectionId);
                String sub = source.lastEpisode.title;
                if (s != null) {
                    sub = s.getTitle() + sub;
                }
                param.put("updatesubtitle", sub);
            }
        }
        param.put("favoritetitle", this.activity.getString(this.favorited ? R.string.webvideoinfo_cancel_attention : R.string.webvideoinfo_add_attention));
        // The 20 ms delay goes through postDelayed, which needs the activity's MainHandler.
        postDelayed(new PlayInfoRunnable(this, source, param), 20L);
    }

    /**
     * Posts an EpisodeFocusRunnable to the GL thread unless the scene is paused or has no
     * activity.
     */
    static void setCurrentEpisodeId(WebVideoInfoScene scene, int status) {
        if (scene.activity != null && !scene.paused) {
            scene.activity.runOnGLThread(new EpisodeFocusRunnable(scene, status));
        }
    }

    /**
     * Posts an ItemStatusRunnable with the three values to the GL thread unless the scene is
     * paused or has no activity.
     */
    static void updateEpisodeStatus(WebVideoInfoScene scene, int first, int second, int third) {
        if (scene.activity != null && !scene.paused) {
            scene.activity.runOnGLThread(new ItemStatusRunnable(scene, first, second, third));
        }
    }

    static void postMessage(WebVideoInfoScene scene, int tileType, String title, String description) {
        scene.postMessage(tileType, title, description);
    }

    // makes the loaded detail the current video and shows its options
    static void applyVideoDetail(WebVideoInfoScene scene, VideoDetail detail) {
        // Only a detail for sourceId is applied, so a reply that arrives after action 10 switched
        // videos is dropped.
        if (detail != null && detail.videoId == scene.sourceId) {
            scene.autoPlayPending = false;
            WebVideo video = new WebVideo();
            video.id = detail.videoId;
            video.title = detail.title;
            video.thumbnail = detail.imgUrl;
            video.description = detail.intro;
            video.label = detail.label;
            video.setDetail(detail);
            VideoDataManager.instance.setCurrentWebVideo(video);
            // Single videos get the dimmed continue-to-play wording.
            scene.showOptions(detail, detail.isSingle());
            // Saving runs in the background, off the calling thread.
            Utility.runInBackground(new WebVideoSaver(scene, detail));
        }
    }

    static void showOptions(WebVideoInfoScene scene, VideoDetail detail, boolean continuePlay) {
        scene.showOptions(detail, continuePlay);
    }

    static void postDelayed(WebVideoInfoScene scene, Runnable runnable, long delay) {
        scene.postDelayed(runnable, delay);
    }

    private void postDelayed(Runnable runnable, long delay) {
        if (this.activity == null || this.activity.MainHandler == null || runnable == null) {
            return;
        }
        // Removing the same runnable before posting keeps at most one pending copy, which matters
        // for the shared refreshTask posted on every resume.
        this.activity.MainHandler.removeCallbacks(runnable);
        this.activity.MainHandler.postDelayed(runnable, delay);
    }

    /**
     * Clears the hint flag; always returns false.
     */
    static boolean onHideTimer(WebVideoInfoScene scene) {
        scene.toastShown = false;
        return false;
    }

    /**
     * Clears the play-position flag; always returns false.
     */
    static boolean resetPlayPositionChanged(WebVideoInfoScene scene) {
        scene.playPositionChanged = false;
        return false;
    }

    /**
     * Cancels and purges the hint timer; with no timer it does nothing, so it is called before
     * each new schedule and on teardown.
     */
    void cancelHideTimer() {
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer.purge();
            this.hideTimer = null;
        }
    }

    /**
     * The reload runs on the GL thread, with keepPosition passed through to ReloadInfoRunnable.
     */
    public final void refresh(int keepPosition) {
        if (this.activity != null) {
            this.activity.runOnGLThread(new ReloadInfoRunnable(this, keepPosition));
        }
    }

    @Override // com.jalronor.android.scene.Scene
    public final void onImageReady(long id, int pageType, int maxItems, int action, int itemIndex, int totalItems, String param) {
        // Every action is ignored once the activity is gone.
        if (isActivityGone()) {
            return;
        }
        switch (action) {
            case 3:
            case 9:
                // For a load with totalItems 5 the selected episode wins: id 300 with continueId
                // 812 loads 812, while continueId 0 keeps 300.
                if (totalItems == 5 && this.continueId > 0) {
                    id = this.continueId;
                }
                super.onImageReady(id, pageType, maxItems, action, itemIndex, totalItems, param);
                return;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            default:
                return;
            // Action 10 loads the page: a positive totalItems becomes the new sourceId and clears
            // the current video, 0 reloads the same one; either way the per-video flags and the
            // hint timer are reset before WebVideoInfoLoader runs.
            case 10:
                if (totalItems > 0) {
                    this.sourceId = totalItems;
                    VideoDataManager.instance.setCurrentWebVideo(null);
                }
                this.playPositionChanged = false;
                this.favorited = false;
                this.toastShown = false;
                this.autoPlayPending = false;
                cancelHideTimer();
                new Thread(new WebVideoInfoLoader(this, id, pageType, maxItems, action)).start();
                return;
            // Actions 11 and 13 both start a ListLoader, which receives the action.
            case 11:
            case 13:
                new Thread(new ListLoader(this, action, id, pageType, maxItems)).start();
                return;
            case 12:
                // Action 12 picks episode itemIndex; it needs a positive index and a loaded detail
                // for sourceId, then remembers the index as continueId before WebVideoLoader runs.
                if (itemIndex > 0) {
                    this.toastShown = false;
                    this.playPositionChanged = false;
                    cancelHideTimer();
                    WebVideo video = VideoDataManager.instance.getCurrentWebVideo();
                    if (video != null && video.getDetail() != null && video.getDetail().videoId == this.sourceId) {
                        this.continueId = itemIndex;
                        new Thread(new WebVideoLoader(this, video, itemIndex, id, pageType, maxItems, action)).start();
                        return;
                    }
                    return;
                }
                return;
            // Action 14 toggles the favorite, and only when the current video is the one shown.
            case 14:
                WebVideo video = VideoDataManager.instance.getCurrentWebVideo();
                if (video == null || video.id != this.sourceId) {
                    return;
                }
                // Adding records a FavVideo count, stores the favorite with the current time,
                // saves the video if missing and switches the button to the cancel text.
                if (!this.favorited) {
                    String[] keys = {"video"};
                    String[] values = {String.valueOf(video.id)};
                    MoliStat.recordCounts("FavVideo", keys, values);
                    Favorite.addFavorite(video.id, System.currentTimeMillis());
                    WebVideo.insertIfMissing(video);
                    this.favoriteToggled = true;
                    this.favorited = true;
                    postMessage(3, this.activity.getString(R.string.webvideoinfo_cancel_attention), "");
                    return;
                }
                // Removing needs a stored entry; without one nothing changes and favorited stays
                // true.
                Favorite entry = Favorite.findFavorite(video.id);
                if (entry != null) {
                    Favorite.removeFavorite(video.id);
                    WebVideo.deleteById(video.id);
                    this.favorited = false;
                    this.favoriteToggled = true;
                    postMessage(3, this.activity.getString(R.string.webvideoinfo_add_attention), "");
                    return;
                }
                return;
            case 15:
                Utility.runInBackground(new ItemStatusRefresher(this));
                return;
            case 16:
                // Action 16 is a two-press hint: the first press with a non-empty param shows the
                // tip, starts the 2100 ms timer and calls updateItem with false in its seventh
                // argument; a press while the tip is showing dismisses it and calls updateItem
                // with true there.
                if (!Utility.stringIsEmpty(param)) {
                    if (!this.toastShown) {
                        this.toastShown = true;
                        int resId = Utility.isTV() ? R.string.movetonextepisodetipstv : R.string.movetonextepisodetipsphone;
                        this.activity.showMessage(String.format(this.activity.getString(resId), param), 80);
                        cancelHideTimer();
                        // A daemon timer does not keep the process alive; RefreshTimerTask runs
                        // once after 2100 ms.
                        this.hideTimer = new Timer(true);
                        this.hideTimer.schedule(new RefreshTimerTask(this), 2100L);
                        updateItem(null, id, pageType, maxItems, action, "", false, false, 0);
                        return;
                    }
                    cancelHideTimer();
                    this.activity.disMissToast();
                    this.toastShown = false;
                    updateItem(null, id, pageType, maxItems, action, "", true, false, 0);
                    return;
                }
                return;
        }
    }

    @Override // com.jalronor.android.scene.Scene
    public final void onTileUpdated(long id, int itemIndex, int totalItems, int pageType, int maxItems, int tileType, String sourceType) {
        // Ids of 0 or less always pass; tile type 5 needs id == continueId and other types need id
        // == sourceId. With sourceId 50 and continueId 812, (812, type 5) and (50, type 2) pass,
        // but (50, type 5) does not.
        if (id <= 0 || (tileType != 5 || id == this.continueId) && (tileType == 5 || id == this.sourceId)) {
            super.onTileUpdated(id, itemIndex, totalItems, pageType, maxItems, tileType, sourceType);
        }
    }

    @Override // com.jalronor.android.scene.Scene
    public final void onResume() {
        super.onResume();
        // Re-posting after 300 ms replaces any copy still queued from an earlier resume.
        postDelayed(this.refreshTask, 300L);
    }

    @Override // com.jalronor.android.scene.Scene
    public final void onDestroy() {
        // Clears the viewed video id, stops the event subscription and the queued refreshTask, and
        // notifies listeners about favorites only if the user toggled one here; the base teardown
        // runs last.
        VideoDataManager.instance.setViewVideoId(0);
        EventBus.getInstance().unregister(this);
        this.autoPlayPending = false;
        if (this.activity != null && this.activity.MainHandler != null && this.refreshTask != null) {
            this.activity.MainHandler.removeCallbacks(this.refreshTask);
        }
        if (this.favoriteToggled) {
            EventBus.getInstance().post("notify_myfavorite_changed", null, null);
        }
        cancelHideTimer();
        super.onDestroy();
    }

    @Override // com.belnovio.android.util.NotifyListener
    public final void notify(String name, Object sender, Object param) {
        // Only the play-position event sets the flag; other names are ignored.
        if ("notify_webvideoplayposition_changed".equals(name)) {
            this.playPositionChanged = true;
        }
    }
}
