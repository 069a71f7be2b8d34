/*
 * Fetches a device-binding code by requesting a JSON object from the binding URL and reading its
 * status and code. On success it hands the code to the activity and schedules AccountCodeShowTask
 * on the UI thread. Otherwise it finishes the activity and shows a toast, using the network-error
 * text when no status could be read.
 */
package com.jalronor.android.view;

import android.app.Activity;
import android.text.TextUtils;

import com.molibaby.android.R;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.activity.AccountBindAcitvity;
import com.jalronor.android.api.ApiUrls;

import org.json.JSONObject;

 final class AccountCodeFetchTask implements Runnable {
     final AccountBindView view;
     final boolean finishAfter;
     AccountCodeFetchTask(AccountBindView view, boolean finishAfter) {
         this.view = view;
         this.finishAfter = finishAfter;
     }

     public final void run() {
         String code = "";

         JSONObject response = HttpRequest.httpRequestJSONObject(ApiUrls.getDeviceBindingUrl());
         // The value -1 means no usable reply. It stays -1 when the response is null or parsing
         // status throws, which selects the network-error toast below.
         int status = -1;
         if (response != null) {
             try {
                 status = Utility.parseInt(response.get("status"));
                 code = response.getString("code");
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }

         if (this.finishAfter) {
             AppHelper.resetActivityView(this.view.getContext());
         }

         if (status == 0 && !TextUtils.isEmpty(code)) {
             ((AccountBindAcitvity)this.view.getContext()).bindAccount(code);
             Utility.runInUIThread(new AccountCodeShowTask(this, code));
         } else {
             ((Activity)this.view.getContext()).finish();
             AppHelper.showToast(status == -1 ? R.string.network_connecterror : R.string.accountbind_title_getcodeerror_tip);
         }
     }
 }
