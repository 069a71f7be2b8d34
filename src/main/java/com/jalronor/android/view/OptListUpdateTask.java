/*
 * Runnable that calls the option list callback's onShow, doing nothing when no callback is set.
 */
package com.jalronor.android.view;

 final class OptListUpdateTask implements Runnable {
     final OptListView view;
     OptListUpdateTask(OptListView view) {
         this.view = view;
     }
     public final void run() {
         if (this.view.callback != null) {
             this.view.callback.onShow(this.view);
         }

     }
 }
