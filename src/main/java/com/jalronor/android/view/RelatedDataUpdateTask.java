/*
 * Runnable that loads a related-video list into the grid adapter and resets the grid selection to
 * the top. On tablet resolution the list is capped at six items.
 */
package com.jalronor.android.view;

import com.jalronor.android.AppHelper;

import java.util.ArrayList;

 final class RelatedDataUpdateTask implements Runnable {
     final WebVideoRelatedView view;
     final Object data;
     RelatedDataUpdateTask(WebVideoRelatedView view, Object data) {
         this.view = view;
         this.data = data;
     }
     public final void run() {
         if (this.view.gridView != null && this.view.adapter != null) {
             ArrayList list = (ArrayList)this.data;
             // This runs before the null check, so an empty list passes the range 0 to -1 and a
             // null one passes 0 to 0.
             this.view.adapter.onRangeChanged(0, list == null ? 0 : list.size() - 1);
             if (list == null) {
                 list = new ArrayList();
             }
             if (AppHelper.isTabletResolution()) {
                 this.view.adapter.setList(new ArrayList(list.subList(0, Math.min(6, list.size()))));
             } else {
                 this.view.adapter.setList(new ArrayList(list));
             }

             this.view.gridView.setSelection(0);
         }

     }
 }
