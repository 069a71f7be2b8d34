/*
 * Click handler that shows the activity's loading popup and then requests playback of a favorite
 * channel. It tries category -96 first and falls back to -88.
 */
package com.jalronor.android.view;

import android.view.View;

import com.belnovio.android.util.EventBus;
import com.jalronor.android.activity.AccountBindAcitvity;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;

 final class AccountBindPlayClickListener implements View.OnClickListener {
     final AccountBindView view;
     AccountBindPlayClickListener(AccountBindView view) {
         this.view = view;
     }

     public final void onClick(View v) {
         ((AccountBindAcitvity)this.view.getContext()).showLoadingPopup();
         LiveChannel channel = FavoriteStore.getInstance().getChannelForCategory(-96);
         // The fallback runs only when category -96 has no channel. If both lookups return null,
         // no event is posted and this method does not hide the popup shown above.
         if (channel == null) {
             channel = FavoriteStore.getInstance().getChannelForCategory(-88);
         }

         if (channel != null) {
             EventBus.getInstance().post("notify_playactivity_begin", 0, FavoriteStore.getInstance().getChannelGroup(channel));
         }
     }
 }
