/*
 * When the move animation ends, it puts the card back into contentLayout at the index stored in
 * its SelectedViewLayout tag, using the layout's saved params. If that index differs from
 * sourceIndex, it updates sourceIndex and renumbers the tags of the later children. Focus then
 * returns to the card, the layout picks its best source, and the selected-view layout is hidden.
 */
package com.jalronor.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.molibaby.android.R;

/**
 * 位移动画监听
 */
 final class ViewMoveAnimationListener implements Animation.AnimationListener {
     final WebVideoParserLayoutNormal parentLayout;
     final View view;
     ViewMoveAnimationListener(WebVideoParserLayoutNormal layout, View view) {
         this.parentLayout = layout;
         this.view = view;
     }

     public final void onAnimationEnd(Animation animation) {
         if (this.parentLayout.selectedViewLayout != null && this.parentLayout.contentLayout != null) {
             try {
                 // ParseResultAddTask stores the card's restore index under this key; a missing
                 // tag restores the card at index 0.
                 Integer tag = (Integer)this.view.getTag(R.id.SelectedViewLayout);
                 int index;
                 if (tag == null) {
                     index = 0;
                 } else {
                     index = (Integer)tag;
                 }

                 // The view must leave its current parent first, because addView throws for a
                 // child that already has one.
                 ViewGroup parent = (ViewGroup)this.view.getParent();
                 if (parent != null) {
                     parent.removeView(this.view);
                 }

                 this.parentLayout.contentLayout.addView(this.view, index, this.parentLayout.savedLayoutParams);
                 if (this.parentLayout.sourceIndex != index) {
                     this.parentLayout.sourceIndex = index;
                     if (this.parentLayout.contentLayout != null && this.parentLayout.contentLayout.getChildCount() > this.parentLayout.sourceIndex) {
                         int childCount = this.parentLayout.contentLayout.getChildCount();

                         for(int i = this.parentLayout.sourceIndex + 1; i < childCount && this.parentLayout.contentLayout != null; ++i) {
                             try {
                                 this.parentLayout.contentLayout.getChildAt(i).setTag(R.id.SelectedViewLayout, i);
                             } catch (Exception e) {
                                 ;
                             }
                         }
                     }
                 }

                 this.view.requestFocus();
                 this.parentLayout.focusBestSource();
                 this.parentLayout.selectedViewLayout.setVisibility(View.GONE);
             } catch (Exception e) {
                 ;
             }
         }

     }
     public final void onAnimationRepeat(Animation animation) {
     }
     public final void onAnimationStart(Animation animation) {
     }
}
