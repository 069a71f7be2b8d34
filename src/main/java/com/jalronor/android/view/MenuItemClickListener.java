/*
 * Click handler shared by all menu items. When a select listener is set and the clicked view's tag
 * is an Integer, it marks the view selected and passes that tag to onSelect. MenuItemsBuildTask
 * sets the tag to the title resource id.
 */
package com.jalronor.android.view;

import android.view.View;

 final class MenuItemClickListener implements View.OnClickListener {
     final MenuItemsBuildTask task;
     MenuItemClickListener(MenuItemsBuildTask task) {
         this.task = task;
     }

     public final void onClick(View v) {
         if (this.task.view.selectListener != null && v.getTag() != null && v.getTag() instanceof Integer) {
             v.setSelected(true);
             this.task.view.selectListener.onSelect((Integer)v.getTag());
         }

     }
 }
