/*
 * Stand-in for the P2P engine plugin com.belnovio.p2pplayer.P2PPlayerDelegate, which the app loads
 * from MoliTVP2PPlayer.jar with a DexClassLoader (P2PPlayerPluginManager) and which can't be had.
 * It moves no data: it knows its own stream urls (p2p://host[:port]/path), counts a started
 * channel as ready, and hands back the plain http url of the same host and path for each.
 */
package com.belnovio.p2pplayer;

import com.belnovio.android.plugin.IP2PPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PPlayerDelegate implements IP2PPlayer {
    public static final String SCHEME = "p2p://";
    public static final int VERSION = 201410150;

    /** Started channels: p2p url to the time it was started. */
    private final Map<String, Long> channels = new ConcurrentHashMap<String, Long>();

    public P2PPlayerDelegate() {
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
        channels.clear();
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public JSONObject getLog(String url) {
        JSONObject log = new JSONObject();
        try {
            log.put("url", url);
            for (Map.Entry<String, Long> channel : channels.entrySet()) {
                if (channel.getKey().equals(url) || getP2PUrl(channel.getKey()).equals(url)) {
                    log.put("channel", channel.getKey());
                    log.put("started", channel.getValue().longValue());
                }
            }
            log.put("running", channels.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return log;
    }

    @Override
    public boolean isP2PUrl(String url) {
        return url != null && url.startsWith(SCHEME) && url.length() > SCHEME.length();
    }

    @Override
    public void startChannel(String url) {
        if (isP2PUrl(url))
            channels.put(url, System.currentTimeMillis());
    }

    @Override
    public void stopChannel(String url) {
        if (url != null)
            channels.remove(url);
    }

    @Override
    public boolean isP2PUrlReady(String url) {
        return url != null && channels.containsKey(url);
    }

    @Override
    public Map getHttpHeader(String url) {
        return new HashMap<String, String>();
    }

    @Override
    public String getP2PUrl(String url) {
        if (!isP2PUrl(url))
            return url;
        return "http://" + url.substring(SCHEME.length());
    }
}
