/*
 * Two success forms match the two IVideoParser calls: parseSuccess for one IParseResult and
 * parseSuccess2 for a raw list; fromCache marks a cached outcome.
 */
package com.belnovio.android.plugin;

import java.util.List;

/**
 * Receives the outcome of an asynchronous parse, on the worker thread.
 */
public interface IVideoParserCallback {
    public void parseSuccess(IParseSource source, IParseResult result, boolean fromCache);
    public void parseSuccess2(IParseSource source, List results, boolean fromCache);
    public void parseFailed(IParseSource source, ParserException error);
}
