/*
 * Parser context built for one VideoParseRunnable. It takes the Android context and class loader
 * from the runnable's plugin manager and the logger from the runnable itself. URL testing is
 * always enabled, and each call returns a fresh empty extra-info map.
 */
package com.belnovio.android.plugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class ParseTaskContext implements IParserContext {
    final VideoParseRunnable parseTask;
    ParseTaskContext(VideoParseRunnable runnable) {
        parseTask = runnable;
    }
    @Override
    public final boolean enableUrlTest() {
        return true;
    }
    @Override
    public final Map<String,Object> getExtraInfo() {
        return new HashMap<String, Object>();
    }
    @Override
    public final Context getContext() {
        return parseTask.pluginManager._context;
    }
    @Override
    public final IPluginLoger getLoger() {
        return parseTask.loger;
    }
    @Override
    public final ClassLoader getClassLoader() {
        return parseTask.pluginManager._classLoader;
    }
}
