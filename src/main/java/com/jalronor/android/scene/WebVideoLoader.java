/*
 * Selects a season on a web video's detail and requests that season's episode list, with
 * WebVideoLoadCallback carrying the result back to the info scene.
 */
package com.jalronor.android.scene;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.VideoCollection;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.WebVideo;

final class WebVideoLoader implements Runnable
{

    final WebVideoInfoScene owner;

    WebVideoLoader(WebVideoInfoScene wvinfoscene, WebVideo webvideo, int i, long l, int j, int k, int ii)
    {
        owner = wvinfoscene;
        videoItem = webvideo;
        seasonIndex = i;
        time = l;
        pageType = j;
        itemId = k;
        subType = ii;
    }

    @Override
    public final void run()
    {
        // The detail must be non-null. Selecting the season changes the shared detail before the
        // request is made.
        VideoDetail videodetail = videoItem.getDetail();
        videodetail.selectSeason(seasonIndex);
        VideoCollection videocollection = videodetail.getCurrentSeason();
        // Without a current season, no request is made and no update is reported.
        if (videocollection != null)
        {
            String s = ApiUrls.getSourceListUrl(videocollection.getCollectionId());
            VideoDataManager.instance.requestEpisodeList(videodetail, videocollection, new WebVideoLoadCallback(this, videodetail, s), !owner.pendingLoad);
        }
    }

    final WebVideo videoItem;
    final int seasonIndex;
    final long time;
    final int pageType;
    final int itemId;
    final int subType;
}
