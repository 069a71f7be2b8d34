/*
 * Brings the info scene's play state up to date when the current WebVideo matches the scene's
 * source: episode status marks for the current season, a deferred options display, and a
 * last-played message. It runs only while the scene has an activity and is not paused; a
 * mismatched or detail-less video only cancels the hide timer. Until the scene type is set, it
 * hands off to the owner's refresh task instead of doing the work.
 */
package com.jalronor.android.scene;

import com.molibaby.android.R;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.VideoCollection;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.WebVideo;

import java.util.ArrayList;

final class PlayStatusUpdater implements Runnable
{

    final WebVideoInfoScene owner;

    PlayStatusUpdater(WebVideoInfoScene webvideoinfoscene)
    {
        owner = webvideoinfoscene;
    }

    @Override
    public final void run()
    {
        if (owner.activity != null && !owner.paused)
        {
            WebVideo webvideo = VideoDataManager.instance.getCurrentWebVideo();
            if (webvideo != null && webvideo.getDetail() != null && webvideo.id == owner.sourceId)
            {
                VideoDetail videodetail = webvideo.getDetail();
                if (SceneManager.instance.isSceneTypeUnset())
                {
                    if (owner.activity == null)
                        return;
                    if (owner.activity.MainHandler == null)
                        return;
                    // Removing the task first keeps at most one pending copy of the refresh task
                    // before it is posted again 100 ms later.
                    owner.activity.MainHandler.removeCallbacks(owner.refreshTask);
                    owner.activity.MainHandler.postDelayed(owner.refreshTask, 100L);
                } else
                {
                    // The flag is read once, so both the status marks and the message below see
                    // the same value.
                    boolean playPositionChanged = owner.playPositionChanged;
                    owner.cancelHideTimer();
                    boolean isSingle = videodetail.isSingle();
                    // Status marks are only rebuilt after a play position change, and never for a
                    // single video.
                    if (playPositionChanged && !isSingle && videodetail.getCurrentSeason() != null)
                    {
                        int j = videodetail.getCurrentSeason().getCollectionId();
                        Episode episode = videodetail.lastEpisode;
                        if (episode != null && episode.collectionId != j)
                            episode = null;
                        PlayHistory playhistory = PlayHistory.loadLatest(owner.sourceId);
                        ArrayList arraylist = PlayHistory.loadSeason(owner.sourceId, j);
                        if (arraylist != null && arraylist.size() > 0)
                        {
                            for (PlayHistory playhistory1 : (ArrayList<PlayHistory>) arraylist)
                            {
                                if (playhistory1 != null)
                                {
                                    // Status 1 goes to the entry matching the latest history,
                                    // which also becomes the current episode id. Status 2 goes to
                                    // the season's last episode and 0 to the rest. A progress of
                                    // 0.5 is sent as 50.
                                    int k;
                                    if (playhistory != null && playhistory.episode == playhistory1.episode)
                                    {
                                        k = 1;
                                        WebVideoInfoScene.setCurrentEpisodeId(owner, playhistory1.episode);
                                    } else
                                    {
                                        k = episode == null || episode.number != playhistory1.episode ? 0 : 2;
                                    }
                                    WebVideoInfoScene.updateEpisodeStatus(owner, k, (int) (playhistory1.getProgress() * 100F), playhistory1.episode);
                                }
                            }
                        }
                    }
                    // A play request that PlayInfoRunnable deferred while the scene was paused is
                    // shown here once, then cleared.
                    if (owner.autoPlayPending)
                    {
                        owner.autoPlayPending = false;
                        WebVideoInfoScene.showOptions(owner, videodetail, isSingle);
                    }
                    if (owner.activity != null && playPositionChanged && videodetail != null && videodetail.videoId == owner.sourceId && videodetail.getCurrentEpisode() != null)
                    {
                        // The season title and episode title are joined with no separator, so "S1"
                        // and "E3" give "S1E3"; single videos send an empty string.
                        String s = "";
                        if (!isSingle)
                        {
                            VideoCollection videocollection;
                            s = videodetail.getCurrentEpisode().title;
                            videocollection = videodetail.findSeason(videodetail.getCurrentEpisode().collectionId);
                            if (videocollection != null)
                                s = (new StringBuilder()).append(videocollection.getTitle()).append(s).toString();
                        }
                        // Message 0 carries a string resource chosen by whether the video is
                        // single.
                        WebVideoInfoScene.postMessage(owner, 0, owner.activity.getString(isSingle ? R.string.webvideoinfo_option_continuetoplay : R.string.webvideoinfo_option_lastplaytitle), s);
                    }
                }
            } else
                owner.cancelHideTimer();
        }
    }
}
