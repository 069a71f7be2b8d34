/*
 * Requests the star's info from the URL built for its id, with the activity as callback and 1001
 * as the extra argument; the video page request passes 1002.
 */
package com.jalronor.android.activity;

import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class StarRequestRunnable implements Runnable {
    final StarInfoActivity activity;
    final int id;

    StarRequestRunnable(StarInfoActivity act, int starId) {
        this.activity = act;
        this.id = starId;
    }

    public final void run() {
        WebDataApi.requestStarInfo(ApiUrls.getStarInfoUrl(this.id), this.activity, Integer.valueOf(1001));
    }
}
