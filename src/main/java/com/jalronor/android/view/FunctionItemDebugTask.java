package com.jalronor.android.view;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

 final class FunctionItemDebugTask implements Runnable {
     final FunctionItemView view;
     FunctionItemDebugTask(FunctionItemView view) {
         this.view = view;
     }
     /**
      * Utility.DEBUG is turned on only when repeatCount is exactly 6060. resetPressStartTime
      * and resetRepeatCount run either way.
      */
     public final void run() {
         if (this.view.repeatCount == 6060) {
             Utility.DEBUG = true;
             AppHelper.showToast(R.string.debug_opened);
         }

         FunctionItemView.resetPressStartTime(this.view);
         FunctionItemView.resetRepeatCount(this.view);
     }
 }
