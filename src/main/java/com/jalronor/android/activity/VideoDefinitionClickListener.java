/*
 * Saves the definition number given at construction, as a string, under the config_videodefinition
 * key each time the view is clicked.
 */
package com.jalronor.android.activity;

import android.view.View;

import com.jalronor.android.api.ApiUrls;

final class VideoDefinitionClickListener implements View.OnClickListener {
    final CallbackActivity activity;
    final int definition;

    VideoDefinitionClickListener(CallbackActivity activity, int i) {
        this.activity = activity;
        this.definition = i;
    }

    public final void onClick(View v) {
        ApiUrls.setConfig("config_videodefinition", String.valueOf(this.definition));
    }
}
