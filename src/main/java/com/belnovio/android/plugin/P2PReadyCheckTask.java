/*
 * Timer task that polls the player until the manager's current _p2pUrl is ready. It then stops the
 * manager's load timer, replaces _p2pUrl with the player's resolved URL and notifies the manager's
 * callback. It reads and writes the manager's _p2pUrl and _callback fields directly.
 */
package com.belnovio.android.plugin;

import java.util.Map;
import java.util.TimerTask;

final class P2PReadyCheckTask extends TimerTask {
    final P2PPlayerPluginManager playerManager;
    final IP2PPlayer playerInstance;
    P2PReadyCheckTask(P2PPlayerPluginManager manager,IP2PPlayer player) {
        playerManager = manager;
        playerInstance = player;
    }

    @Override
    public final void run() {
        if(playerInstance.isP2PUrlReady(playerManager._p2pUrl)) {
            playerManager.stopLoadTimer();
            // The header is looked up with the original URL, so it must be read before _p2pUrl is
            // replaced on the next line.
            Map header = playerInstance.getHttpHeader(playerManager._p2pUrl);
            playerManager._p2pUrl = playerInstance.getP2PUrl(playerManager._p2pUrl);
            if(playerManager._callback != null) {
                // Parsers newer than 201409210 get the header-aware callback, and an empty header
                // map is passed as null; older ones get only the URL.
                if (playerManager.getCurrentVersion() > 201409210) {
                    if(header != null && header.size() > 0)
                        playerManager._callback.P2PPlayerReadyCallbackWithHttpHeader(playerManager._p2pUrl, header);
                    else
                        playerManager._callback.P2PPlayerReadyCallbackWithHttpHeader(playerManager._p2pUrl,null);
                } else
                    playerManager._callback.P2PPlayerReadyCallback(playerManager._p2pUrl);
            }
        }

    }
}
