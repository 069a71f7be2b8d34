/*
 * Rebuilds the menu's item row from parallel arrays: one inflated item per title resource id, with
 * the matching enabled flag and an optional icon. Each item is tagged with its title id and shares
 * one MenuItemClickListener, which reports that id as the selection. The row is cleared first and
 * gets focus once filled.
 */
package com.jalronor.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;

final class MenuItemsBuildTask implements Runnable {
     final MenuView view;
     /**
      * Title string resource ids. Each one is also the item's tag and therefore the id that the
      * select listener receives.
      */
     final int[] titles;
     /**
      * Must be at least as long as titles, because it is indexed for every title.
      */
     final boolean[] enabledFlags;
     /**
      * May be null or shorter than titles; items past its end have their icon hidden.
      */
     final int[] icons;
     MenuItemsBuildTask(MenuView view, int[] titles, boolean[] enabledFlags, int[] icons) {
         this.view = view;
         this.titles = titles;
         this.enabledFlags = enabledFlags;
         this.icons = icons;
     }

     public final void run() {
         // Clearing runs even for null or empty titles, so such a call leaves an empty menu and
         // makes no focus request.
         view.itemLayout.removeAllViews();
         if (this.titles != null && this.titles.length != 0) {
             int itemSize = (int)view.getResources().getDimension(R.dimen.dp_128);
             int margin = (int)view.getResources().getDimension(R.dimen.dp_40);
             MenuItemClickListener itemListener = new MenuItemClickListener(this);
             int count = titles.length;
             for(int i = 0; i < count; ++i) {
                 RelativeLayout itemView = (RelativeLayout)LayoutInflater.from(view.getContext()).inflate(R.layout.menuitemview_layout, null);
                 if (itemView != null) {
                     TextView titleView = (TextView)itemView.findViewById(R.id.title);
                     titleView.setText(titles[i]);
                     titleView.setEnabled(enabledFlags[i]);
                     ImageView iconView = (ImageView)itemView.findViewById(R.id.img);
                     if (icons != null && icons.length > i) {
                         iconView.setVisibility(View.VISIBLE);
                         iconView.setImageResource(icons[i]);
                         iconView.setEnabled(enabledFlags[i]);
                     } else {
                         iconView.setVisibility(View.GONE);
                     }

                     itemView.setEnabled(enabledFlags[i]);
                     itemView.setTag(titles[i]);
                     itemView.setOnClickListener(itemListener);
                     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
                     // Only the first item gets the extra left inset, while every item gets the
                     // same right margin.
                     if (i == 0) {
                         params.leftMargin = (int) view.getResources().getDimension(R.dimen.dp_78);
                     }

                     params.rightMargin = margin;
                     view.itemLayout.addView(itemView, params);
                 }
             }
             view.itemLayout.requestFocus();
         }

     }
 }
