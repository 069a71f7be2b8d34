/*
 * Receives the result of the video detail request for an info scene, hands the cached response
 * text to the scene's updateItem and applies the parsed VideoDetail to the scene. The request tag
 * must be an Integer source id. Replies for another source, or replies arriving after the scene
 * loses its activity, are ignored. Cached text passes through AppHelper.escapeControlChars before
 * use.
 */
package com.jalronor.android.scene;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.net.util.JsonParser;
import com.jalronor.android.AppHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.VideoDetail;

import org.json.JSONObject;

final class VideoDataRequestCallback implements AsyncRequest
{

    final WebVideoInfoLoader owner;

    VideoDataRequestCallback(WebVideoInfoLoader wvinfoloader, String s)
    {
        owner = wvinfoloader;
        url = s;
    }

    @Override
    public final void RequestComplete(Object obj, Object obj1)
    {
        if (owner.scene.activity == null || ((Integer) obj).intValue() != owner.scene.sourceId)
            return;
        if (obj1 != null && (obj1 instanceof VideoDetail))
        {
            VideoDetail videodetail = (VideoDetail) obj1;
            // A VideoDetail for another video id is dropped without any update.
            if (videodetail.videoId == owner.scene.sourceId)
            {
                String s = AppHelper.escapeControlChars(CacheManager.readCache(url, CacheType.WebVideoData, false));
                int i = owner.itemId;
                int j = owner.pageType;
                int k = owner.subType;
                owner.scene.updateItem(url, owner.requestId, j, i, k,
                        s == null ? "" : s, false, false, 0);
                WebVideoInfoScene.applyVideoDetail(owner.scene, videodetail);
            }
        } else
            RequestError(obj, 0, "");
    }

    @Override
    public final void RequestError(Object obj, int i, String s)
    {
        if (owner.scene.activity == null || ((Integer) obj).intValue() != owner.scene.sourceId)
            return;
        s = AppHelper.escapeControlChars(CacheManager.readCache(url, CacheType.WebVideoData, false));
        int j = owner.itemId;
        int k = owner.pageType;
        int l = owner.subType;
        owner.scene.updateItem(url, owner.requestId, k, j, l,
                s == null ? "" : s, false, true, i);

        // On error the cached text is parsed as JSON after updateItem runs, so a cached detail can
        // still be applied to the scene.
        obj = JsonParser.parseJSONObject(s);
        if (obj != null && (obj instanceof JSONObject))
        {
            obj = VideoDetail.fromJson((JSONObject) obj);
            WebVideoInfoScene.applyVideoDetail(owner.scene, ((VideoDetail) (obj)));
        }
    }

    final String url;
}
