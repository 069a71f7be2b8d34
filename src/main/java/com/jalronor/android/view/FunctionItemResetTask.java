/*
 * Runnable that calls FunctionItemView.notifyValueChanged for its view, so the notification can be
 * posted to run later.
 */
package com.jalronor.android.view;

 final class FunctionItemResetTask implements Runnable {
     final FunctionItemView view;
     FunctionItemResetTask(FunctionItemView view) {
         this.view = view;
     }
     public final void run() {
         FunctionItemView.notifyValueChanged(this.view);
     }
 }
