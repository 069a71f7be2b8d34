/*
 * Completes a star list request from UrlListRunnable by reading the cached response for the plain
 * url and passing it to the list scene's updateItem.
 */
package com.jalronor.android.scene;

import com.belnovio.android.net.util.AsyncRequest;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.StarListResult;

final class UrlRequestCallback implements AsyncRequest
{

    final UrlListRunnable loader;

    UrlRequestCallback(UrlListRunnable urllistrunnable, String s)
    {
        loader = urllistrunnable;
        url = s;
    }

    @Override
    public final void RequestComplete(Object obj, Object obj1)
    {
        boolean flag = false;
        // A non-empty StarListResult stores its page title as the scene's timeLabel for the next
        // request and supplies the loaded flag.
        if (obj1 != null && (obj1 instanceof StarListResult) &&
                ((StarListResult) obj1).list != null && ((StarListResult) obj1).list.size() > 0)
        {
            loader.owner.timeLabel = ((StarListResult) obj1).pageTitle;
            flag = ((StarListResult) obj1).loaded;
        }
        // The cache is read before a loaded result deletes it, so the text still reaches
        // updateItem along with the flag.
        String s = CacheManager.readCache(url, CacheType.WebVideoData, false);
        if (flag)
            CacheManager.deleteCache(url, CacheType.WebVideoData);
        loader.owner.updateItem(url, loader.time, loader.index, loader.flags, loader.type, s == null ? "" : s, flag, false, 0);
    }

    @Override
    public final void RequestError(Object obj, int i, String s)
    {
        obj = CacheManager.readCache(url, CacheType.WebVideoData, false);
        loader.owner.updateItem(url, loader.time, loader.index, loader.flags, loader.type, obj == null ? "" : ((String) (obj)), false, true, i);
    }

    final String url;
}
