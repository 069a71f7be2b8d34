/*
 * Reports the result of an episode list request started by WebVideoLoader. It reads the response
 * text from the cache under the list url and passes it, with the loader's time, page type, item id
 * and sub type, to the info scene's updateItem.
 */
package com.jalronor.android.scene;

import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.ResultListener;
import com.jalronor.android.media.VideoDetail;

final class WebVideoLoadCallback implements ResultListener
{

    WebVideoLoadCallback(WebVideoLoader webvideoloader, VideoDetail videodetail, String s)
    {
        loader = webvideoloader;
        videoInfo = videodetail;
        url = s;
    }

    @Override
    public final void onError(int i)
    {
        // The update is skipped only when the detail belongs to a video other than the scene's
        // source; a null detail is let through.
        if (videoInfo == null || videoInfo.videoId == loader.owner.sourceId)
        {
            String s = CacheManager.readCache(url, CacheType.WebVideoData, false);
            loader.owner.updateItem(url,
                    loader.time, loader.pageType, loader.itemId, loader.subType, s == null ? "" : s, false, true, i);
        }
    }

    @Override
    public final void onResult(Object obj)
    {
        if (videoInfo == null || videoInfo.videoId == loader.owner.sourceId)
        {
            String s = CacheManager.readCache(url, CacheType.WebVideoData, false);
            loader.owner.updateItem(url,
                    loader.time, loader.pageType, loader.itemId, loader.subType, s == null ? "" : s, false, false, 0);
        }
    }

    final WebVideoLoader loader;
    final VideoDetail videoInfo;
    final String url;
}
