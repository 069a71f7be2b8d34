/*
 * Click handler for a function item view. The previous and next buttons step the item and
 * reschedule the repeat runnable 200 ms later. A click on the item itself calls onRepeat.
 */
package com.jalronor.android.view;

import android.view.View;

final class FunctionItemClickListener implements View.OnClickListener {
     final FunctionItemView itemView;
     FunctionItemClickListener(FunctionItemView itemView) {
         this.itemView = itemView;
     }

     public final void onClick(View v) {
         if (v == this.itemView.prevButton || v == this.itemView.nextButton) {
             // Removing pending callbacks first keeps rapid clicks from queuing more than one
             // repeat runnable.
             itemView.handler.removeCallbacks(itemView.repeatRunnable);
             v.setPressed(true);
             if (v == itemView.prevButton) {
                 itemView.prevItem();
             } else if (v == itemView.nextButton) {
                 itemView.nextItem();
             }

             itemView.handler.postDelayed(itemView.repeatRunnable, 200L);
             v.setPressed(false);
         } else if (v == this.itemView) {
             itemView.onRepeat();
         }

     }
 }
