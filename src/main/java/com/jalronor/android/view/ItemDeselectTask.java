/*
 * Runnable that calls setNameEnabled(false) on a URL parser item view, so turning off the name can
 * be posted to run later.
 */
package com.jalronor.android.view;

 final class ItemDeselectTask implements Runnable {
     final WebVideoParserLayoutSwitchSource source;
     final UrlParserItemView itemView;
     ItemDeselectTask(WebVideoParserLayoutSwitchSource source, UrlParserItemView itemView) {
         this.source = source;
         this.itemView = itemView;
     }
     public final void run() {
         this.itemView.setNameEnabled(false);
     }
 }
