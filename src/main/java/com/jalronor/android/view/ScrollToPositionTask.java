/*
 * Runnable for the switch-source layout that may scroll its horizontal scroll view to a computed x
 * position and then refreshes the source state.
 */
package com.jalronor.android.view;

import android.graphics.Rect;
import android.widget.HorizontalScrollView;

import com.molibaby.android.R;
import com.jalronor.android.AppHelper;

 final class ScrollToPositionTask implements Runnable {
     final WebVideoParserLayoutSwitchSource source;
     final int threshold;
     final int baseX;
     final int offsetX;
     ScrollToPositionTask(WebVideoParserLayoutSwitchSource source, int threshold, int baseX, int offsetX) {
         this.source = source;
         this.threshold = threshold;
         this.baseX = baseX;
         this.offsetX = offsetX;
     }
     /**
      * Scrolls only when threshold exceeds the screen's long side, to x = screen - baseX +
      * offsetX, e.g. 1920 - 300 + 50 = 1670. refreshSourceState runs either way.
      */
     public final void run() {
         int screenSize = AppHelper.getScreenLongSide();
         // A null contentLayout skips the scroll but not the refresh.
         if (this.source.contentLayout != null && this.threshold > screenSize) {
             HorizontalScrollView scrollView = (HorizontalScrollView)this.source.findViewById(R.id.webvideourlparserHorizontalScrollView);
             int x = screenSize - this.baseX + this.offsetX;
             // Requests a zero-width rectangle at that x with y 0, so the scroll view moves just
             // enough to bring x into view, immediately rather than smoothly.
             scrollView.requestChildRectangleOnScreen(this.source.contentLayout, new Rect(x, 0, x, 0), true);
         }

         this.source.refreshSourceState();
     }
 }
