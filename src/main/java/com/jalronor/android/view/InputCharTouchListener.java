/*
 * Touch handler for an input character view. On touch-down it presses and focuses the view; on
 * touch-up it releases it and inputs the character.
 */
package com.jalronor.android.view;

import android.view.MotionEvent;
import android.view.View;

 final class InputCharTouchListener implements View.OnTouchListener {
     final InputCharView view;
     InputCharTouchListener(InputCharView view) {
         this.view = view;
     }

     public final boolean onTouch(View v, MotionEvent event) {
         boolean handled = true;
         // Actions 0 and 1 are MotionEvent ACTION_DOWN and ACTION_UP. Every other action returns
         // false and is left to other handlers.
         switch(event.getAction()) {
             case 0:
                 this.view.setPressed(true);
                 this.view.requestFocus();
                 break;
             case 1:
                 this.view.setPressed(false);
                 this.view.inputChar();
                 break;
             default:
                 handled = false;
         }

         return handled;
     }
 }
