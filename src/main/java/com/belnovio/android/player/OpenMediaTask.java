/*
 * Runs the first open for a NativePlayer off the calling thread. If the P2P plugin claims the URL,
 * it registers the player as the ready callback, asks the plugin to prepare and posts play event
 * 509, leaving the real open to that callback; otherwise it closes any earlier media and opens the
 * URL directly. The start position is used only on the direct path.
 */
package com.belnovio.android.player;

import android.content.Context;
import android.os.Message;

import com.belnovio.android.plugin.P2PPlayerPluginManager;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.EventBus;

final class OpenMediaTask implements Runnable {
    final Context context;
    final String url;
    final String referer;
    final int startPosition;
    final String userAgent;
    final NativePlayer owner;

    OpenMediaTask(NativePlayer owner, Context context, String url, String referer, int startPosition, String userAgent) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.referer = referer;
        this.startPosition = startPosition;
        this.userAgent = userAgent;
    }

    @Override
    public final void run() {
        P2PPlayerPluginManager p2PPlayerPluginManager = PluginFactory.single()
                .getP2PPlugin();
        // Checks owner.mediaUrl, which the constructor set to this same url.
        if (p2PPlayerPluginManager != null
                && p2PPlayerPluginManager.isP2P(owner.mediaUrl)) {
            p2PPlayerPluginManager.setPreparedCallback(owner);
            p2PPlayerPluginManager.prepareP2PPlayer();
            Message m = new Message();
            m.arg1 = 509;
            EventBus.getInstance().post("notify_playevent", null, m);
        } else {
            // Closing first resets handle to 0 so openMedia's already-open guard does not skip the
            // open.
            owner.closeMedia();
            owner.openMedia(context, url, referer, startPosition, userAgent,
                    null);
        }
    }
}
