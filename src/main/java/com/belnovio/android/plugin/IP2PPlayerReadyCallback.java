/*
 * Two forms of one notice: the playable url alone, or the url with the header map to send when
 * opening it.
 */
package com.belnovio.android.plugin;

import java.util.Map;

/**
 * Told the playable url once a P2P channel is ready.
 */
public interface IP2PPlayerReadyCallback {
    public void P2PPlayerReadyCallback(String url);
    public void P2PPlayerReadyCallbackWithHttpHeader(String url, Map header);
}
