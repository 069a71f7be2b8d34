/*
 * Builds a VIEW intent for the URI that MReliPlayerActivity.getOfficialPackageUri gives for the
 * stored package name, and starts it from the activity.
 */
package com.jalronor.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * "Official site" in the need-package dialog: opens the download address of the library package
 * for this CPU in the browser, then closes the activity.
 */
final class OfficialPackageClickListener implements View.OnClickListener {
    final MReliPlayerActivity activity;
    final String packageName;

    OfficialPackageClickListener(MReliPlayerActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, MReliPlayerActivity.getOfficialPackageUri(this.activity, this.packageName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // This runs after the catch as well, so the activity closes even when no app on the device
        // can open the URI.
        this.activity.finish();
    }
}
