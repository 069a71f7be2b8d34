package com.jalronor.android.view;

/**
 * 刷新解析项后,根据其所在位置处理选中状态
 */
 final class ViewRemovedFocusTask implements Runnable {
     final WebVideoParserLayoutNormal parentLayout;
     final WebVideoUrlParserView view;
     ViewRemovedFocusTask(WebVideoParserLayoutNormal layout, WebVideoUrlParserView view) {
         this.parentLayout = layout;
         this.view = view;
     }
     /**
      * A refreshed view in the selected layout ends loading and passes its item to the listener. A
      * view that only has focus restarts loading and runs focusBestSource. Both need a listener.
      */
     public final void run() {
         if (this.view != null) {
             this.view.refreshTitle();
             if (this.view.getParent() == this.parentLayout.selectedViewLayout && this.parentLayout.listener != null) {
                 this.parentLayout.listener.onParseFinished(false, true);
                 this.parentLayout.listener.addParseItem(this.view.getItem());
             } else if (this.view.isFocused() && this.parentLayout.listener != null) {
                 this.parentLayout.listener.onParseFinished(true, true);
                 this.parentLayout.focusBestSource();
             }
         }

     }
}
