/*
 * Every channel method takes the source stream url as its key, so the same string has to be passed
 * from startChannel through isP2PUrlReady, getP2PUrl and getHttpHeader to stopChannel. init and
 * destroy bracket the engine as a whole.
 */
package com.belnovio.android.plugin;

import java.util.Map;

import org.json.JSONObject;

/**
 * A P2P engine plugin: recognises its own stream urls, starts and stops a channel and, once the
 * channel is ready, gives the local url (and headers) a player can open.
 */
public interface IP2PPlayer {
    public void init();
    public void destroy();
    public int getVersion();
    public JSONObject getLog(String url);
    public boolean isP2PUrl(String url);
    public void startChannel(String url);
    public void stopChannel(String url);
    public boolean isP2PUrlReady(String url);
    public Map getHttpHeader(String url);
    public String getP2PUrl(String url);
}
