/*
 * Stretches the focus box view to its parent's current width by rewriting its layout params. When
 * the view has no parent, nothing changes.
 */
package com.jalronor.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

 final class FocusBoxWidthTask implements Runnable {
     final FocusedBoxView view;
     FocusBoxWidthTask(FocusedBoxView view) {
         this.view = view;
     }

     public final void run() {
         ViewParent parent = this.view.getParent();
         if (parent != null) {
             ViewGroup.LayoutParams params = this.view.getLayoutParams();
             params.width = ((View)parent).getWidth();
             this.view.setLayoutParams(params);
         }

     }
 }
