/*
 * A scene showing a video list: play history when listType is -99, favorites when -98. It reloads
 * itself in reaction to EventBus events. Tile requests reach onImageReady and are dispatched by
 * kind to LoadFavoritesThread or ClearHistoryThread. Change events set notifyPending and post
 * RefreshFavoritesTask 300 ms later; while the scene is paused, onResume posts it instead.
 * Single-video changes go to the GL thread as WebVideoUpdateRunnable. The scene registers for
 * three events when constructed and unregisters in onDestroy.
 */
package com.jalronor.android.scene;

import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.media.WebVideo;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;

public final class LocalRecordVideoList extends Scene implements NotifyListener {

    /**
     * True until the first LoadFavoritesThread run, which performs the one-time id sync.
     */
    boolean firstLoad;
    /**
     * Set when a refresh is owed; RefreshFavoritesTask clears it when it notifies SceneManager,
     * and it survives a pause so onResume can catch up.
     */
    boolean notifyPending;
    /**
     * A single shared Runnable, so every post schedules the same task object.
     */
    final Runnable refreshTask;
    int listType;

    public LocalRecordVideoList(Cocos2dRootActivity activity, int listType, boolean runInit) {
        super(activity, "MoliTVUI/localrecordvideolist.json", 3, null, runInit);
        firstLoad = true;
        notifyPending = false;
        refreshTask = new RefreshFavoritesTask(this);
        this.listType = listType;
        EventBus.getInstance().register("notify_myfavorite_changed", this);
        EventBus.getInstance().register("notify_webvideoplayposition_changed", this);
        EventBus.getInstance().register("notify_singlewebvideo_changed", this);
    }

    @Override
    public final void onImageReady(long id, int type, int page, int kind, int index, int extra, String text) {
        if (isActivityGone()) {
            return;
        }
        // Kinds other than 3, 5 and 6 are ignored.
        switch (kind) {
            case 3:
                super.onImageReady(id, type, page, kind, index, extra, text);
                break;
            case 5:
                new LoadFavoritesThread(this, id, type, page, kind).start();
                break;
            case 6:
                new ClearHistoryThread(this, id, type, page, kind).start();
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Catches up on change events that arrived while paused, when notify could not post the
        // refresh.
        if (notifyPending && activity != null && activity.MainHandler != null) {
            activity.MainHandler.postDelayed(refreshTask, 300);
        }
    }

    @Override
    public final void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    public final boolean isPlayHistory() {
        return listType == -99;
    }

    @Override
    public final void notify(String event, Object tag, Object payload) {
        if (isActivityGone()) {
            return;
        }
        if ("notify_myfavorite_changed".equals(event) && listType == -98) {
            // An event tagged "notifyed" schedules nothing here, and its name then fails the
            // single-video check below, so it is ignored entirely.
            if (!"notifyed".equals(tag)) {
                notifyPending = true;
                if (activity != null && activity.MainHandler != null && !paused) {
                    activity.MainHandler.postDelayed(refreshTask, 300);
                }
                return;
            }
        } else if ("notify_webvideoplayposition_changed".equals(event) && listType == -99) {
            if (!"notifyed".equals(tag)) {
                notifyPending = true;
                if (activity != null && activity.MainHandler != null && !paused) {
                    activity.MainHandler.postDelayed(refreshTask, 300);
                }
                return;
            }
        }

        if ("notify_singlewebvideo_changed".equals(event) && activity != null && payload != null
                && (payload instanceof WebVideo)) {
            WebVideo video = (WebVideo) payload;
            // A null or non-Integer tag falls back to update mode 1; for example, tag 2 gives mode
            // 2 and tag "x" gives mode 1.
            int updateMode = tag != null && (tag instanceof Integer) ? (int) (Integer) tag : 1;
            int id = video.id;
            String label = video.label;
            String subtitle = video.description;
            String cover = video.thumbnail;
            // Videos without a positive id are not forwarded to the GL thread.
            if (id > 0 && activity != null) {
                activity.runOnGLThread(new WebVideoUpdateRunnable(this, label, subtitle, cover, id, updateMode));
            }
        }
    }
}
