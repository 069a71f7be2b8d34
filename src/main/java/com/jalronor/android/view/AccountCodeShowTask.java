package com.jalronor.android.view;

import android.view.View;

 final class AccountCodeShowTask implements Runnable {
     final AccountCodeFetchTask task;
     final String code;
     AccountCodeShowTask(AccountCodeFetchTask task, String code) {
         this.task = task;
         this.code = code;
     }
     /**
      * Makes the bind view visible, then passes the code to updateCaptcha.
      */
     public final void run() {
         this.task.view.setVisibility(View.VISIBLE);
         AccountBindView.updateCaptcha(this.task.view, code);
     }
 }
