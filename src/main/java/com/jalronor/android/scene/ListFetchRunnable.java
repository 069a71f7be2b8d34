/*
 * Starts the navigation request for a list scene's type on the thread that runs it. It keeps the
 * time, index, flags and type so that ListFetchCallback can report them back.
 */
package com.jalronor.android.scene;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.WebDataApi;

final class ListFetchRunnable implements Runnable
{

    final WebVideoListScene owner;

    ListFetchRunnable(WebVideoListScene webvideolistscene, long l, int i, int j, int k)
    {
        owner = webvideolistscene;
        time = l;
        index = i;
        flags = j;
        type = k;
    }

    @Override
    public final void run()
    {
        String s = ApiUrls.getTvNavUrl(owner.getType());
        WebDataApi.requestTvNavigation(s, new ListFetchCallback(this, s), Integer.valueOf(0), true);
    }

    final long time;
    final int index;
    final int flags;
    final int type;
}
