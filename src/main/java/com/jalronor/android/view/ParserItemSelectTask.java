/*
 * Runnable that applies a selection change to a URL parser item view. When selected it marks the
 * name selected; otherwise it disables the name instead of only deselecting it.
 */
package com.jalronor.android.view;

 final class ParserItemSelectTask implements Runnable {
     final WebVideoParserLayoutSwitchSource source;
     final boolean isSelected;
     final UrlParserItemView itemView;
     ParserItemSelectTask(WebVideoParserLayoutSwitchSource source, boolean isSelected, UrlParserItemView itemView) {
         this.source = source;
         this.isSelected = isSelected;
         this.itemView = itemView;
     }
     public final void run() {
         if (this.isSelected) {
             this.itemView.setNameSelected(true);
         } else {
             this.itemView.setNameEnabled(false);
         }

     }
 }
