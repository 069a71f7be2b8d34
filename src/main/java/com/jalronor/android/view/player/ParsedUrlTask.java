package com.jalronor.android.view.player;

import android.app.Activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.VideoInfo;

final class ParsedUrlTask implements Runnable {
    final ParseResultListener owner;
    final VideoInfo source;
    
    ParsedUrlTask(ParseResultListener listener, VideoInfo source) {
        this.owner = listener;
        this.source = source;
    }

    @Override
    public final void run() {
        // Acts only if this item is still current and the activity, if any, is not finishing. A
        // non-empty url plays at once; otherwise the item is reported invalid.
        if (owner.owner.playItem != null && (owner.owner.context == null || !(owner.owner.context instanceof Activity) || !((Activity) owner.owner.context).isFinishing()) && owner.owner.playItem == source) {
            if (!Utility.stringIsEmpty(owner.owner.playItem.url)) {
                owner.owner.onPlayItemReady();
            } else {
                PlayerManager.onCurrentPlayItemInvalid(owner.owner);
            }
        }   
    }
}
