/*
 * Click handler on the settings screen that opens the account binding screen when
 * Utility.checkRealNetwork passes. When the check fails, it shows the shared network error message
 * instead.
 */
package com.jalronor.android.activity;

import android.content.Intent;
import android.view.View;

import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

final class AccountBindClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AccountBindClickListener(SettingActivity act) {
        this.activity = act;
    }

    public final void onClick(View v) {
        if (Utility.checkRealNetwork()) {
            Intent intent = new Intent(this.activity, AccountBindAcitvity.class);
            this.activity.startActivity(intent);
            return;
        }
        AppHelper.showNetworkError();
    }
}
