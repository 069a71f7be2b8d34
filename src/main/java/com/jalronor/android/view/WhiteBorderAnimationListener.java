/*
 * Counts the white border view's running animators in its state field. When the count drops to
 * zero while the view is visible, the focus box takes the border's target and the border is
 * hidden.
 */
package com.jalronor.android.view;

import android.animation.Animator;
import android.view.View;

 final class WhiteBorderAnimationListener implements Animator.AnimatorListener {
     final WhiteBorderView view;
     WhiteBorderAnimationListener(WhiteBorderView view) {
         this.view = view;
     }

     public final void onAnimationCancel(Animator animator) {
         --this.view.state;
         if (this.view.state == 0) {
             // 0 is View.VISIBLE. A border that is already invisible or gone leaves the focus box
             // target unchanged.
             if (this.view.getVisibility() == 0) {
                 this.view.focusBox.setTarget(this.view.target);
                 this.view.setVisibility(View.INVISIBLE);
             }
         }

     }
     public final void onAnimationEnd(Animator animator) {
         --this.view.state;
         if (this.view.state == 0) {
             if (this.view.getVisibility() == 0) {
                 this.view.focusBox.setTarget(this.view.target);
                 this.view.setVisibility(View.INVISIBLE);
             }
         }

     }
     public final void onAnimationRepeat(Animator animator) {
     }
     public final void onAnimationStart(Animator animator) {
         ++this.view.state;
     }
}
