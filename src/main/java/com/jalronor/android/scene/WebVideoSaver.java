/*
 * Copies a video detail's label, title and image url into the stored WebVideo record when they
 * differ, then posts an EventBus notice so the affected views refresh. Nothing happens without a
 * non-empty label or a stored record.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.WebVideo;

final class WebVideoSaver implements Runnable
{

    final WebVideoInfoScene owner;

    WebVideoSaver(WebVideoInfoScene webvideoinfoscene, VideoDetail videodetail)
    {
        owner = webvideoinfoscene;
        videoInfo = videodetail;
    }

    @Override
    public final void run()
    {
        if (videoInfo == null || Utility.stringIsEmpty(videoInfo.label))
            return;
        WebVideo webvideo = WebVideo.loadById(videoInfo.videoId);
        if (webvideo == null)
            return;
        // The value i stays -1 when nothing changed. It becomes 0 when the label changed and the
        // full record was saved, and 1 when only the title or thumbnail was saved.
        int i = -1;
        if (!Utility.stringIsEmpty(videoInfo.label) && !videoInfo.label.equals(webvideo.label))
        {
            i = 0;
            webvideo.label = videoInfo.label;
            WebVideo.updateRecord(webvideo);
        }
        boolean flag = false;
        boolean flag1 = false;
        if (!Utility.stringIsEmpty(videoInfo.title) && !videoInfo.title.equals(webvideo.title))
            flag = true;
        if (!Utility.stringIsEmpty(videoInfo.imgUrl) && !videoInfo.imgUrl.equals(webvideo.thumbnail))
            flag1 = true;
        if (flag)
            webvideo.title = videoInfo.title;
        if (flag1)
            webvideo.thumbnail = videoInfo.imgUrl;
        if (i != 0 && (flag || flag1))
        {
            WebVideo.updateNameAndIcon(webvideo.id, webvideo.title, webvideo.thumbnail);
            i = 1;
        }
        if (i < 0)
            return;
        // When the video matches the summaries loaded for -99 and -98, those matches post their
        // own notices instead of the single-video one.
        WebVideo webvideo1 = WebVideo.loadSummary(-99);
        WebVideo webvideo2 = WebVideo.loadSummary(-98);
        boolean flag2 = false;
        if (webvideo1 != null && webvideo1.id == videoInfo.videoId)
        {
            EventBus.getInstance().post("notify_webvideoplayposition_changed", null, null);
            flag2 = true;
        }
        if (webvideo2 != null && webvideo2.id == videoInfo.videoId)
        {
            EventBus.getInstance().post("notify_myfavorite_changed", null, null);
            flag2 = true;
        }
        if (!flag2)
        {
            // Unchanged fields are blanked, so the single-video notice carries only the changed
            // title or thumbnail, with i telling whether the label changed.
            if (!flag)
                webvideo.title = "";
            if (!flag1)
                webvideo.thumbnail = "";
            EventBus.getInstance().post("notify_singlewebvideo_changed", Integer.valueOf(i), webvideo);
        }
    }

    final VideoDetail videoInfo;
}
