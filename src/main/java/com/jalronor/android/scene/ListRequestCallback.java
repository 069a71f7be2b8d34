/*
 * Handles both outcomes of a ListLoader request. It reads the response text from the cache under
 * the request url and passes it, with the loader's time, page type, sub type and list type, to the
 * info scene's updateItem.
 */
package com.jalronor.android.scene;

import com.belnovio.android.net.util.AsyncRequest;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;

final class ListRequestCallback implements AsyncRequest
{

    ListRequestCallback(ListLoader listloader, String s)
    {
        loader = listloader;
        url = s;
    }

    @Override
    public final void RequestComplete(Object obj, Object obj1)
    {
        // The tag is the source id at request time; a reply is ignored when the scene has lost its
        // activity or now shows another source.
        if (loader.owner.activity == null || ((Integer) obj).intValue() != loader.owner.sourceId)
            return;
        obj1 = CacheManager.readCache(url, CacheType.WebVideoData, false);
        loader.owner.updateItem(url,
                loader.time, loader.pageType, loader.subType, loader.listType, obj1 == null ? "" : ((String) (obj1)), false, false, 0);
    }

    @Override
    public final void RequestError(Object obj, int i, String s)
    {
        if (loader.owner.activity == null || ((Integer) obj).intValue() != loader.owner.sourceId)
            return;
        obj = CacheManager.readCache(url, CacheType.WebVideoData, false);
        // Errors still deliver any cached text, together with the error flag and code.
        loader.owner.updateItem(url,
                loader.time, loader.pageType, loader.subType, loader.listType, obj == null ? "" : ((String) (obj)), false, true, i);
    }

    final ListLoader loader;
    final String url;
}
