/*
 * Requests the first page of a video list for the info scene's source id, with ListRequestCallback
 * carrying the result back to updateItem.
 */
package com.jalronor.android.scene;

import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class ListLoader implements Runnable
{

    final WebVideoInfoScene owner;

    ListLoader(WebVideoInfoScene wvinfoscene, int i, long l, int j, int k)
    {
        owner = wvinfoscene;
        listType = i;
        time = l;
        pageType = j;
        subType = k;
    }

    @Override
    public final void run()
    {
        String s = "";
        // List type 11 passes 6 and list type 13 passes 100 to the url builder; any other type
        // requests an empty url.
        if (listType == 11)
            s = ApiUrls.getMoreVideoUrl(owner.sourceId, 6);
        else if (listType == 13)
            s = ApiUrls.getMoreVideoUrl(owner.sourceId, 100);
        // The source id is the request tag, which the callback checks in order to drop replies
        // meant for another video.
        WebDataApi.requestWebVideoFirstPage(s, new ListRequestCallback(this, s), Integer.valueOf(owner.sourceId), !owner.pendingLoad);
    }

    final int listType;
    final long time;
    final int pageType;
    final int subType;
}
