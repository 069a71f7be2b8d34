/*
 * Runnable that calls the option list callback's onLoad when a callback is set. It catches and
 * prints both NoClassDefFoundError and any Exception, so a failing load does not propagate.
 */
package com.jalronor.android.view;

 final class OptListShowTask implements Runnable {
     final OptListView view;
     OptListShowTask(OptListView view) {
         this.view = view;
     }

     public final void run() {
         if (this.view.callback != null) {
             try {
                 this.view.callback.onLoad(this.view);
             } catch (NoClassDefFoundError e) {
                 e.printStackTrace();
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }

     }
 }
