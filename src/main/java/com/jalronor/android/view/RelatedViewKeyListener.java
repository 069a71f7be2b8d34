/*
 * Key handler that turns a center or Enter key press into a click on the grid's selected item.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;

 final class RelatedViewKeyListener implements View.OnKeyListener {
     final WebVideoRelatedView view;
     RelatedViewKeyListener(WebVideoRelatedView view) {
         this.view = view;
     }

     public final boolean onKey(View v, int keyCode, KeyEvent event) {
         boolean handled;
         // Only the key-down of these keys is consumed, and it returns true even when no grid or
         // no selected view exists. Key-up and all other keys return false.
         if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
             if (this.view.gridView != null) {
                 v = this.view.gridView.getSelectedView();
                 if (v != null) {
                     v.performClick();
                 }
             }

             handled = true;
         } else {
             handled = false;
         }

         return handled;
     }
 }
