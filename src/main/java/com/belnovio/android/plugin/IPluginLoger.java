package com.belnovio.android.plugin;

import org.json.JSONObject;

/**
 * Log sink a parser plugin writes its JSON records to.
 */
public abstract class IPluginLoger {
    protected final Object owner;

    public IPluginLoger(Object owner) {
        this.owner = owner;
    }

    public abstract void log(JSONObject json);
}
