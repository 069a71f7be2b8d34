/*
 * Receives the source fetched for a MediaUrl link and opens WebVideoUrlParserActivity with it,
 * flagged by mediaUrl=1 and named by the link title. A result that is not a SiteSource does
 * nothing, and so does an error.
 */
package com.jalronor.android;

import android.content.Context;
import android.content.Intent;

import com.belnovio.android.net.util.AsyncRequest;
import com.jalronor.android.activity.WebVideoUrlParserActivity;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.SiteSource;

final class MediaUrlRequestCallback implements AsyncRequest {

    MediaUrlRequestCallback(Context context, ActionItem actionItem) {
        this.context = context;
        this.actionItem = actionItem;
    }

    final ActionItem actionItem;
    final Context context;

    @Override
    public void RequestComplete(Object sender, Object objSource) {
        if (objSource != null && objSource instanceof SiteSource) {
            SiteSource siteSource = (SiteSource) objSource;
            Intent intent = new Intent(context, WebVideoUrlParserActivity.class);
            intent.putExtra("mediaUrl", 1);
            intent.putExtra("webvideoName", actionItem.title == null ? "" : actionItem.title);
            // The SiteSource goes through the static pendingData rather than an extra, and is set
            // before the activity is started.
            WebVideoUrlParserActivity.pendingData = siteSource;
            context.startActivity(intent);
        }
    }

    @Override
    public void RequestError(Object sender, int erroCode, String errorMessage) {

    }

}
