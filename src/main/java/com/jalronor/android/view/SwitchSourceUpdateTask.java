package com.jalronor.android.view;

 final class SwitchSourceUpdateTask implements Runnable {
     final WebVideoParserLayoutSwitchSource source;
     SwitchSourceUpdateTask(WebVideoParserLayoutSwitchSource source) {
         this.source = source;
     }
     /**
      * Same call as SwitchSourceRefreshTask: runs refreshSourceState when executed.
      */
     public final void run() {
         this.source.refreshSourceState();
     }
 }
