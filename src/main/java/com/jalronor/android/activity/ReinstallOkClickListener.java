package com.jalronor.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * OK in the broken-install dialog: opens this app's own page in the market app to install it
 * again, then closes the activity.
 */
final class ReinstallOkClickListener implements View.OnClickListener {
    final MReliPlayerActivity activity;

    ReinstallOkClickListener(MReliPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        this.activity.finish();
    }
}
