/*
 * Receives the outcome of the navigation request started by ListFetchRunnable. It hands the cached
 * response text, with that runnable's time, index, flags and type, to the list scene's updateItem.
 */
package com.jalronor.android.scene;

import com.belnovio.android.net.util.AsyncRequest;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.api.ApiUrls;

final class ListFetchCallback implements AsyncRequest
{

    final ListFetchRunnable loader;

    ListFetchCallback(ListFetchRunnable listfetchrunnable, String s)
    {
        loader = listfetchrunnable;
        url = s;
    }

    @Override
    public final void RequestComplete(Object obj, Object obj1)
    {
        obj = CacheManager.readCache(url, CacheType.WebVideoData, false);
        loader.owner.updateItem(url, loader.time, loader.index, loader.flags, loader.type, obj == null ? "" : ((String) (obj)), false, false, 0);
    }

    @Override
    public final void RequestError(Object obj, int i, String s)
    {
        // On error the cache is read under a url rebuilt from the scene's current type, and
        // updateItem gets the error flag and code; a cache miss becomes an empty string.
        s = ApiUrls.getTvNavUrl(loader.owner.getType());
        obj = CacheManager.readCache(s, CacheType.WebVideoData, false);
        loader.owner.updateItem(url, loader.time, loader.index, loader.flags, loader.type, obj == null ? "" : ((String) (obj)), false, true, i);
    }

    final String url;
}
