package com.jalronor.android.view;

import com.jalronor.android.media.ParseTask;

final class InsertParseItemTask implements Runnable {
     final WebVideoParserLayoutSwitchSource source;
     final int index;
     final ParseTask parseItem;
     InsertParseItemTask(WebVideoParserLayoutSwitchSource source, int index, ParseTask parseItem) {
         this.source = source;
         this.index = index;
         this.parseItem = parseItem;
     }
     /**
      * The index is first mapped through indexForPosition to a list position. Nothing is added once
      * items is null.
      */
     public final void run() {
         if (this.source.items != null) {
             int position = this.source.indexForPosition(this.index);
             this.source.items.add(position, this.parseItem);
         }

     }
 }
