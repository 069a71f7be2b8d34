/*
 * Receives the episode fetched for an Episode link and, if it belongs to the web video
 * VideoDataManager currently holds, makes it the current episode, selects its season and starts
 * the URL parser with a PlaybackRecord built from it. Results of any other type, results for
 * another video and videos with no detail do nothing, and errors are ignored.
 */
package com.jalronor.android;

import android.content.Context;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.PlaybackRecord;
import com.jalronor.android.media.VideoCollection;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.WebVideo;

final class EpisodeRequestCallback implements AsyncRequest {

    EpisodeRequestCallback(Context context) {
        this.context = context;
    }

    final Context context;

    @Override
    public void RequestComplete(Object sender, Object objEpisode) {
        if (objEpisode != null && objEpisode instanceof Episode) {
            Episode episode = (Episode) objEpisode;

            WebVideo webVideo = VideoDataManager.instance.getCurrentWebVideo();
            // Comparing ids drops a reply for a video that is no longer the current one.
            if (webVideo != null && webVideo.id == episode.videoId) {
                if (webVideo.getDetail() != null) {
                    String group = null;
                    VideoCollection videoCollection = webVideo.getDetail().findSeason(episode.collectionId);
                    if (videoCollection != null) {
                        group = videoCollection.getTitle();
                        // An empty season title becomes null, so the record carries no group.
                        if (Utility.stringIsEmpty(group))
                            group = null;
                        webVideo.getDetail().selectSeason(episode.collectionId);
                    }
                    webVideo.getDetail().setCurrentEpisode(episode);
                    PlaybackRecord record = new PlaybackRecord(episode, webVideo.title, group);
                    LinkRouter.startWebVideoUrlParser(context, record);
                }
            }
        }
    }

    @Override
    public void RequestError(Object sender, int erroCode, String errorMessage) {

    }
}
