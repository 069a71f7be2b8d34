/*
 * sync takes the target version and its download url and reports success as a boolean; setLoger
 * gives the plugin a sink for its logs.
 */
package com.belnovio.android.plugin;

/**
 * A plugin the factory hands out by name: loaded on creation, unloaded by the factory, and brought
 * up to a newer version from a download url.
 */
public interface IPlugin {
    public boolean load();
    public void unLoad();
    public boolean sync(long version, String url);
    public void setLoger(IPluginLoger loger);
}
