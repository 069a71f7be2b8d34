/*
 * Requests one page of the star's videos, using the activity's pageNumber and the configured page
 * size, with the activity as callback and 1002 as the extra argument.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class StarTimeRequestRunnable implements Runnable {
    final StarInfoActivity activity;
    final int id;

    StarTimeRequestRunnable(StarInfoActivity act, int starId) {
        this.activity = act;
        this.id = starId;
    }

    public final void run() {
        String url = ApiUrls.getStarVideoUrl(this.activity.pageNumber, ApiUrls.getPageSize(), this.id);
        // When cursor is non-empty, the request URL becomes the built URL followed by &time-label=
        // and the encoded cursor; otherwise the plain URL is used.
        WebDataApi.requestWebVideo(!Utility.stringIsEmpty(this.activity.cursor) ? String.format("%s%s%s", new Object[]{url, "&time-label=", Utility.encode(this.activity.cursor)}) : url, this.activity.pageNumber, this.activity, Integer.valueOf(1002), true);
    }
}
