package com.jalronor.android.view.player;

import android.app.Activity;

import com.jalronor.android.media.VideoInfo;

final class ParseFailedTask implements Runnable {
    final ParseResultListener owner;
    final VideoInfo source;
    
    ParseFailedTask(ParseResultListener listener, VideoInfo source) {
        this.owner = listener;
        this.source = source;
    }

    @Override
    public final void run() {
        // Acts only if this item is still current and the activity, if any, is not finishing. It
        // then reports the item invalid.
        if (owner.owner.playItem != null && (owner.owner.context == null || !(owner.owner.context instanceof Activity) || !((Activity) owner.owner.context).isFinishing()) && owner.owner.playItem == source) {
            PlayerManager.onCurrentPlayItemInvalid(owner.owner);
        }
        
    }
}
