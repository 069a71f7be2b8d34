/*
 * Builds a video list url from a mode, keyword, page and the list scene's type, then starts the
 * first-page request, or a star list request for keywords with a particular suffix. The scene's
 * timeLabel, which UrlRequestCallback updates, is appended as a query parameter, so successive
 * requests chain through it.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class UrlListRunnable implements Runnable
{

    final WebVideoListScene owner;

    UrlListRunnable(WebVideoListScene webvideolistscene, int i, String s, int j, long l, int k, int i1, int j1)
    {
        owner = webvideolistscene;
        mode = i;
        keyword = s;
        page = j;
        time = l;
        index = k;
        flags = i1;
        type = j1;
    }

    @Override
    public final void run()
    {
        if (owner.isActivityGone())
            return;
        // Mode 1 clears the label, so that request is sent without one.
        if (mode == 1)
            owner.timeLabel = "";
        // The keyword is URI-encoded and prefixed with "&" before the builder sees it.
        String s = ApiUrls.getVideoUrl(mode, ApiUrls.getPageSize(), (new StringBuilder()).append("&").append(Utility.encodeURIComponent(keyword)).toString(), page, owner.getType());
        String s1;
        // the request carries the time label, the cache is read under the plain url
        if (!Utility.stringIsEmpty(owner.timeLabel))
            s1 = String.format("%s%s%s", new Object[]
                    {
                            s, "&time-label=", Utility.encodeURIComponent(owner.timeLabel)
                    });
        else
            s1 = s;
        if (keyword != null && keyword.endsWith("qiu_xing"))
            WebDataApi.requestStarList(s1, mode, new UrlRequestCallback(this, s), Integer.valueOf(0));
        else
            WebDataApi.requestWebVideoFirstPage(s1, new WebVideoDataCallback(this, s), Integer.valueOf(0), true);
    }

    final int mode;
    final String keyword;
    final int page;
    final long time;
    final int index;
    final int flags;
    final int type;
}
