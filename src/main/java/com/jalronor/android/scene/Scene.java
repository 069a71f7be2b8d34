/*
 * Base class for a scene: it holds the activity, a lifecycle state set by event 20 and a paused
 * flag that tasks in this package check before touching the UI. Events, key releases, image and
 * tile updates and item data arrive through onEvent, onKeyUp, onImageReady, onTileUpdated and
 * updateItem. Most of that work is handed to the GL thread or the activity's MainHandler as
 * Runnable tasks. Both the activity and that handler can be null, and after onDestroy the activity
 * is null and these callbacks return early.
 */
package com.jalronor.android.scene;

import android.os.Bundle;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.belnovio.android.util.VideoListManager;
import com.jalronor.android.AppHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.EpisodeItem;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PackageSource;
import com.jalronor.android.media.PlaybackRecord;
import com.jalronor.android.media.StarInfo;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.media.TopicEntry;
import com.jalronor.android.media.TopicEntryType;
import com.jalronor.android.media.TopicPlayItem;
import com.jalronor.android.media.VideoCollection;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.WebVideo;

public class Scene {

    protected Cocos2dRootActivity activity;
    private String name;
    /**
     * Set only by event 20 in onEvent; isEntered, and through it SceneManager.getTopActiveScene,
     * depends on it reaching EnterDidFinish.
     */
    protected SceneState state;
    protected boolean paused;
    /**
     * Unique among the scenes SceneManager holds at construction time; -1 only until the
     * constructor assigns it.
     */
    protected int sceneKey;
    /**
     * Makes onStart run on the first EnterDidFinish only, while onResume runs on every one.
     */
    protected boolean firstEnter;
    protected boolean persistent;
    /**
     * Posted by event 6 after 500 ms and removed first by events 5 and 6, so at most one copy is
     * pending.
     */
    private final Runnable delayedExit;
    protected String tag;
    protected int type;

    public Scene(Cocos2dRootActivity activity, String name, int type, String tag, boolean persistent) {
        this.paused = false;
        this.sceneKey = -1;
        this.firstEnter = true;
        this.persistent = false;
        this.delayedExit = new SceneGLPoster(this);
        this.activity = activity;
        this.name = name;
        this.type = type;
        this.tag = tag;
        // The key starts in 0..99999 from the clock and is lowered by one until no held scene uses
        // it, so a taken 43210 becomes 43209.
        this.sceneKey = (int) (System.currentTimeMillis() % 100000L);
        while (SceneManager.instance.getSceneByKey(this.sceneKey) != null) {
            this.sceneKey -= 1;
        }
        this.persistent = persistent;
    }

    public final Cocos2dRootActivity getActivity() {
        return this.activity;
    }

    public void onImageReady(long requestID, int requestSenceType, int tileKey, int imageSortType, int imageTag, int status, String imagePath) {
        if (this.activity != null) {
            // Only sort types 3 and 9 load an image; every other type returns at once.
            switch (imageSortType) {
                case 3:
                case 9:
                    String imageUrl = imagePath;
                    // An empty path falls back to the URL for imageTag unless status is 5 or 6, in
                    // which case the empty path stops the load.
                    if (Utility.stringIsEmpty(imagePath) && status != 5 && status != 6)
                        imageUrl = ApiUrls.getImageUrl(imageTag);
                    if (!Utility.stringIsEmpty(imageUrl)) {
                        String cacheFile = Utility.stringIsEmpty(imageUrl) ?
                                "" : CacheManager.getCacheFile(imageUrl, CacheType.Image);
                        CacheManager.prepareCacheFile(cacheFile, CacheType.Image);
                        // The listener receives every request field, so its completion handling
                        // carries the same ids as this request.
                        VideoListManager.getInstance().loadImage(imageUrl, cacheFile, new DataRequestListener(this, requestID, requestSenceType, tileKey, imageSortType, imageTag, status));
                    }
                    break;
                default: {
                    return;
                }
            }
        }
    }

    public final void handleBundle(final Bundle savedInstanceState) {
        final ActionItem actionItem = new ActionItem(savedInstanceState);
        if (actionItem.isValid() && this.activity != null && this.activity.MainHandler != null) {
            // Only a valid action is posted, and postAtFrontOfQueue runs it before messages
            // already waiting on the main handler.
            this.activity.MainHandler.postAtFrontOfQueue(new CacheStoreTask(this, actionItem));
        }
    }

    public final void runScript(final String s) {
        if (this.activity != null) {
            this.activity.runOnGLThread(new OpenSceneTask(this, s));
        }
    }

    public final void updateItem(final String tag, final long groupKey, final int groupIndex, final int itemIndex, final int imageIndex, final String json, final boolean success, final boolean first, final int error) {
        if (this.activity != null) {
            if (first) {
                // The error code is handled only when first is set; every update, successful or
                // not, still goes to DataReadyTask on the GL thread.
                AppHelper.handleErrorCode(error);
            }
            this.activity.runOnGLThread(new DataReadyTask(this, json, groupKey, groupIndex, itemIndex, imageIndex, success, first, tag));
        }
    }

    public boolean onKeyUp(final int n, final int n2) {
        if (this.activity == null) {
            return false;
        }
        // n2 of 1 with n in 19–22 sends KeyActionUp(100) and consumes the key. n2 of 0 with n 23
        // or 66 sends 102 but returns false, so the caller still handles it.
        if (n2 == 1 && (n == 20 || n == 19 || n == 21 || n == 22)) {
            SceneManager.instance.KeyActionUp(100);
            return true;
        }
        if (n2 == 0 && (n == 23 || n == 66)) {
            SceneManager.instance.KeyActionUp(102);
        }
        return false;
    }

    public boolean onEvent(final int eventID, final int n, final int n2) {
        if (this.activity == null) {
            return false;
        }
        if (eventID == 20) {
            // n is a SceneState ordinal; 0 and out-of-range values are ignored, and event 20
            // returns false in every case.
            if (n > 0 && n < SceneState.values().length) {
                this.state = SceneState.values()[n];
                if (this.state == SceneState.Enter) {
                    return false;
                }
                if (this.state == SceneState.EnterDidFinish) {
                    if (this.firstEnter) {
                        this.firstEnter = false;
                        this.onStart();
                    }
                    this.onResume();
                    return false;
                }
                if (this.state == SceneState.ExitDidStart) {
                    return false;
                }
                if (this.state == SceneState.Exit) {
                    return false;
                }
            }
            return false;
        }
        if (eventID == 3) {
            // Events 3, 9 and 10 dispatch with n as the id, while event 4 uses a fixed id.
            LinkRouter.dispatch(this.activity, new ActionItem(TopicCardType.WebVideoInfo.ordinal(), Integer.valueOf(n)));
            return false;
        }
        if (eventID == 4) {
            LinkRouter.dispatch(this.activity, new ActionItem(TopicCardType.WebVideo.ordinal(), Integer.valueOf(-93)));
            return false;
        }
        if (eventID == 9) {
            LinkRouter.dispatch(this.activity, new ActionItem(TopicCardType.Star.ordinal(), Integer.valueOf(n)));
            return false;
        }
        if (eventID == 5) {
            // Event 5 cancels a pending delayedExit and pauses list loading, and it returns true
            // even without a handler.
            if (this.activity.MainHandler != null) {
                this.activity.MainHandler.removeCallbacks(this.delayedExit);
                VideoListManager.getInstance().pauseLoading();
                return true;
            }
            return true;
        } else if (eventID == 6) {
            if (this.activity.MainHandler != null) {
                this.activity.MainHandler.removeCallbacks(this.delayedExit);
                this.activity.MainHandler.postDelayed(this.delayedExit, 500L);
            }
            return true;
        } else if (eventID == 8) {
            int n3;
            // The toast text differs between TV and other devices.
            if (Utility.isTV()) {
                n3 = R.string.toast_listloadcomplete;
            } else {
                n3 = R.string.toast_listloadcomplete_phone;
            }
            this.activity.showMessage(this.activity.getString(n3), 80);
            return true;
        } else if (eventID == 10) {
            LinkRouter.dispatch(this.activity, new ActionItem(TopicCardType.Topic.ordinal(), Integer.valueOf(n)));
            return false;
        } else if (eventID != 13) {
            return false;
        }
        WebVideo webVideo = VideoDataManager.instance.getCurrentWebVideo();
        if (webVideo == null || webVideo.getDetail() == null) {
            return false;
        }
        VideoDetail detail = webVideo.getDetail();
        Episode episode = null;
        VideoCollection currentSeason = null;
        // n picks the episode. -1 takes getEpisodeInfo(false) and its season, and -2 the last
        // played episode and season. Any other value finds episode n and pairs it with the current
        // season.
        if (n == -1) {
            episode = detail.getEpisodeInfo(false);
            if (episode != null) {
                currentSeason = detail.findSeason(episode.collectionId);
            }
        } else if (n == -2) {
            if (detail.lastEpisode != null) {
                episode = detail.lastEpisode;
                currentSeason = detail.getLastPlayedSeason();
            }
        } else {
            episode = detail.findEpisode(n);
            currentSeason = detail.getCurrentSeason();
        }
        // Runs even when no episode was found, so the current episode can become null.
        detail.setCurrentEpisode(episode);
        if (episode != null) {
            // A single video's episode gets an empty title, and its season title is not used as
            // play tag.
            if (detail.isSingle()) {
                episode.title = "";
            }
            PlaybackRecord playbackRecord = new PlaybackRecord(episode, detail.title, null);
            playbackRecord.videoId = detail.videoId;
            if (currentSeason != null) {
                playbackRecord.collectionId = currentSeason.getCollectionId();
                String title = currentSeason.getTitle();
                if (!detail.isSingle() && !Utility.stringIsEmpty(title)) {
                    playbackRecord.playTag = title;
                }
            }
            LinkRouter.dispatch(this.activity, new ActionItem(TopicCardType.Episode.ordinal(), playbackRecord));
        }
        return false;
    }

    public final boolean handleAction(final TopicEntry topicEntry) {
        if (topicEntry == null) {
            return false;
        }
        // The subclass checks come before the plain TopicEntry branch, which handles live channels
        // and topics by type; any other non-null entry returns true with nothing done.
        if (topicEntry instanceof TopicPlayItem) {
            EventBus.getInstance().post("notify_playactivity_begin", null, ((TopicPlayItem) topicEntry).getMediaList());
        } else if (topicEntry instanceof EpisodeItem) {
            final EpisodeItem episodeItem = (EpisodeItem) topicEntry;
            LinkRouter.dispatch(this.activity, new ActionItem(TopicCardType.Episode.ordinal(), new PlaybackRecord(episodeItem.getVid(), episodeItem.getParentId(), episodeItem.getEpisodeId(), episodeItem.getNumber(), episodeItem.title)));
        } else if (topicEntry instanceof WebVideo) {
            LinkRouter.dispatch(this.activity, new ActionItem(TopicCardType.WebVideoInfo.ordinal(), Integer.valueOf(((WebVideo) topicEntry).id)));
        } else if (topicEntry instanceof StarInfo) {
            LinkRouter.dispatch(this.activity, new ActionItem(TopicCardType.Star.ordinal(), Integer.valueOf(((StarInfo) topicEntry).id)));
        } else if (topicEntry instanceof PackageSource) {
            final PackageSource packageSource = (PackageSource) topicEntry;
            EventLogger.logEvent(this.activity, "MarketApp_Click", packageSource.title);
            // Package info is looked up here and the dialog is shown from the main handler.
            this.activity.MainHandler.post(new MarketAppDialogTask(this, Utility.getPackageInfo(this.activity, packageSource.packageName), packageSource));
        } else if (topicEntry instanceof TopicEntry) {
            if (topicEntry.type == TopicEntryType.TOPICLIVECHANNEL.ordinal()) {
                // Channels are looked up by the id as a string; an unknown channel is ignored.
                LiveChannel liveChannel = FavoriteStore.getInstance().findChannel("" + topicEntry.id);
                if (liveChannel != null) {
                    EventBus.getInstance().post("notify_playactivity_begin", topicEntry.id, FavoriteStore.getInstance().getChannelGroup(liveChannel));
                }
            } else if (topicEntry.type == TopicEntryType.TOPIC.ordinal()) {
                LinkRouter.dispatch(this.activity, new ActionItem(TopicCardType.Topic.ordinal(), Integer.valueOf(topicEntry.id)));
            }
        }
        return true;
    }

    public final String getName() {
        return this.name;
    }

    public void onTileUpdated(final long n, final int n2, final int n3, final int n4, final int n5, final int n6, final String s) {
        if (this.activity != null) {
            // Forwards the image path and the n2–n5 values to ImageReadyTask on the GL thread.
            this.activity.runOnGLThread(new ImageReadyTask(this, s, n2, n3, n4, n5));
        }
    }

    public final int getKey() {
        return this.sceneKey;
    }

    public final boolean isPersistent() {
        return this.persistent;
    }

    public final void clearPersistent() {
        // SceneManager.clearAllPersistent clears this for every held scene.
        this.persistent = false;
    }

    public void onEnter() {
    }

    /**
     * Called from onEvent on the first EnterDidFinish, before onResume.
     */
    public void onStart() {
        Utility.LogD("test", "Scene onStart");
        if (this.activity == null || this.activity.MainHandler == null) {
            return;
        }
        this.activity.MainHandler.post(new SendTextTask(this));
    }

    public void onPause() {
        // Tasks in this package check paused and skip their UI work while it is set.
        this.paused = true;
    }

    public void onResume() {
        this.paused = false;
    }

    public void onDestroy() {
        // Nulling activity makes later callbacks return early; SceneManager calls this after
        // taking the scene out of its list.
        this.tag = null;
        this.activity = null;
    }

    public final boolean isActivityGone() {
        return this.activity == null;
    }

    public final boolean isEntered() {
        // True only after EnterDidFinish; any later state event makes it false again.
        return this.state == SceneState.EnterDidFinish;
    }
}
