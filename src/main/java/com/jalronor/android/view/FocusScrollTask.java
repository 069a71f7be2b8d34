/*
 * Posted by ParseResultAddTask after a parse card is inserted. It reads the parent layout's
 * focusMoved flag to choose between scrolling the focused card into view and letting the layout
 * pick its best source.
 */
package com.jalronor.android.view;

import android.graphics.Rect;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.molibaby.android.R;

/**
 * 将焦点View滚动到可见区域
 */
 final class FocusScrollTask implements Runnable {
     final ParseResultAddTask addTask;
     FocusScrollTask(ParseResultAddTask task) {
         this.addTask = task;
     }
     /**
      * If focus has moved, the focused view's bounds are scrolled into view and nothing else runs.
      * Otherwise focusBestSource runs.
      */
     public final void run() {
         if (this.addTask.parentLayout.focusMoved) {
             HorizontalScrollView scrollView = (HorizontalScrollView)this.addTask.parentLayout.findViewById(R.id.webvideourlparserHorizontalScrollView);
             View focused;
             if ((focused = scrollView.findFocus()) != null) {
                 // The rectangle uses the focused view's edges in its own parent's coordinates and
                 // is requested against contentLayout. The flag true asks for an immediate scroll
                 // rather than a smooth one.
                 scrollView.requestChildRectangleOnScreen(this.addTask.parentLayout.contentLayout, new Rect(focused.getLeft(), focused.getTop(), focused.getRight(), focused.getBottom()), true);
                 return;
             }
         }

         this.addTask.parentLayout.focusBestSource();
     }
 }
