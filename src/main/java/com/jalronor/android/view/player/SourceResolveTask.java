package com.jalronor.android.view.player;

import android.app.Activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.LiveChannel;

final class SourceResolveTask implements Runnable {
    final SourceLoadCallback owner;
    final LiveChannel source;
    
    SourceResolveTask(SourceLoadCallback callback, LiveChannel channel) {
        this.owner = callback;
        this.source = channel;
    }
   
    @Override
    public final void run() {
        // Acts only if this channel is still the play item and the activity, if any, is not
        // finishing. A non-empty url plays at once; otherwise the item is reported invalid.
        if (owner.owner.playItem != null && (owner.owner.context == null || !(owner.owner.context instanceof Activity) || !((Activity) owner.owner.context).isFinishing()) && owner.owner.playItem == source) {
            if (!Utility.stringIsEmpty(owner.owner.playItem.url)) {
                owner.owner.onPlayItemReady();
            } else {
                PlayerManager.onCurrentPlayItemInvalid(owner.owner);
            }
        }
    }
}
