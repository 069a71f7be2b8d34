/*
 * Posts the play parameters for a video detail to the info scene as JSON under message -1, once
 * the detail still matches the scene's source.
 */
package com.jalronor.android.scene;

import com.jalronor.android.AppHelper;
import com.jalronor.android.media.VideoDetail;

import java.util.HashMap;

final class PlayInfoRunnable implements Runnable
{

    final WebVideoInfoScene owner;

    PlayInfoRunnable(WebVideoInfoScene webvideoinfoscene, VideoDetail videodetail, HashMap hashmap)
    {
        owner = webvideoinfoscene;
        videoInfo = videodetail;
        params = hashmap;
    }

    @Override
    public final void run()
    {
        if (owner.activity == null || videoInfo == null || videoInfo.videoId != owner.sourceId)
            return;
        // While the scene type is unset, this runnable reposts itself every 100 ms. A paused scene
        // only sets autoPlayPending, which PlayStatusUpdater later consumes.
        if (SceneManager.instance.isSceneTypeUnset())
            WebVideoInfoScene.postDelayed(owner, this, 100L);
        else if (owner.paused)
            owner.autoPlayPending = true;
        else
            WebVideoInfoScene.postMessage(owner, -1, AppHelper.mapToJson(params), "");
    }

    final VideoDetail videoInfo;
    final HashMap params;
}
