package com.jalronor.android.view;

 final class LayoutRefreshTask implements Runnable {
     final WebVideoParserLayoutNormal layout;
     LayoutRefreshTask(WebVideoParserLayoutNormal layout) {
         this.layout = layout;
     }
     /**
      * Runnable wrapper so focusBestSource can be run later.
      */
     public final void run() {
         this.layout.focusBestSource();
     }
}
