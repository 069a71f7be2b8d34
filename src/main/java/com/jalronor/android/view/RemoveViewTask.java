/*
 * Runnable that removes one view from the normal parser layout's content layout so the removal can
 * be posted to run later. It does nothing once that layout is null.
 */
package com.jalronor.android.view;

import android.view.View;

/**
 * 从内容布局中移除View
 */
 final class RemoveViewTask implements Runnable {
     final WebVideoParserLayoutNormal parentLayout;
     final View view;
     RemoveViewTask(WebVideoParserLayoutNormal layout, View view) {
         this.parentLayout = layout;
         this.view = view;
     }
     public final void run() {
         if (this.parentLayout.contentLayout != null) {
             this.parentLayout.contentLayout.removeView(this.view);
         }

     }
 }
