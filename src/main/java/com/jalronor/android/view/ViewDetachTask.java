package com.jalronor.android.view;

/**
 * 刷新解析项后,根据其所在位置处理选中状态
 */
 final class ViewDetachTask implements Runnable {
     final WebVideoParserLayoutNormal parentLayout;
     final WebVideoUrlParserView view;
     ViewDetachTask(WebVideoParserLayoutNormal layout, WebVideoUrlParserView view) {
         this.parentLayout = layout;
         this.view = view;
     }
     /**
      * A view in the selected layout is hidden along with it; a focused view runs focusBestSource
      * instead. Unlike ViewRemovedFocusTask, view must not be null here.
      */
     public final void run() {
         this.view.refreshTitle();
         if (this.view.getParent() == this.parentLayout.selectedViewLayout) {
             this.parentLayout.hideSelected();
         } else if (this.view.isFocused()) {
             this.parentLayout.focusBestSource();
         }

     }
 }
