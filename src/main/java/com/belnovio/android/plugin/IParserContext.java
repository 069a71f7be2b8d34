/*
 * Gives a parser plugin its class loader, Android context, logger, extra info map and a flag that
 * enables URL testing.
 */
package com.belnovio.android.plugin;

import android.content.Context;

import java.util.Map;

public interface IParserContext {
	
	public ClassLoader getClassLoader();
	public Context getContext();
	public IPluginLoger getLoger();
	public Map getExtraInfo();
	boolean enableUrlTest();
}
