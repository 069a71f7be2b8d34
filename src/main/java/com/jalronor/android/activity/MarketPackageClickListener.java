/*
 * The market URI is built from the stored package name, so one listener serves both dialogs.
 */
package com.jalronor.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Market" in the need-package dialog and OK in the broken-install dialog: opens the package's page
 * (the library's, or this app's own to install it again) in the market app, then closes the
 * activity, which can't play without it.
 */
final class MarketPackageClickListener implements View.OnClickListener {
    final MReliPlayerActivity activity;
    final String packageName;

    MarketPackageClickListener(MReliPlayerActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.packageName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Runs on both paths, so the user leaves this screen even when the market could not be
        // opened.
        this.activity.finish();
    }
}
