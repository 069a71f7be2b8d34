/*
 * Scans the switch-source list of parse tasks. When every entry is null or in the Failed state, it
 * finishes the hosting activity and shows a toast. The toast says all parsing failed when a
 * real-network check passes, and reports a network error otherwise.
 */
package com.jalronor.android.view;

import android.app.Activity;
import android.content.Context;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.ParseState;
import com.jalronor.android.media.ParseTask;

import java.util.Iterator;

 final class AllParseFailedTask implements Runnable {
     final WebVideoParserLayoutSwitchSource source;
     AllParseFailedTask(WebVideoParserLayoutSwitchSource source) {
         this.source = source;
     }
     public final void run() {
         // A null or empty list never counts as all failed, so nothing happens before any task is
         // added.
         if (this.source.items != null && this.source.items.size() > 0) {
             Iterator iterator = this.source.items.iterator();

             boolean allFailed;
             while(true) {
                 if (!iterator.hasNext()) {
                     allFailed = true;
                     break;
                 }

                 ParseTask task = (ParseTask)iterator.next();
                 // A null entry is treated like a failed one. The first non-null task that has not
                 // failed stops the scan with allFailed false.
                 if (task != null && task.getState() != ParseState.Failed) {
                     allFailed = false;
                     break;
                 }
             }

             if (allFailed) {
                 Context context = this.source.getContext();
                 if (context != null && context instanceof Activity) {
                     ((Activity)context).finish();
                     AppHelper.showToast(Utility.checkRealNetwork() ? R.string.webvideourlparser_allerror_tip : R.string.network_connecterror);
                 }
             }
         }

     }
 }
