/*
 * parse2 takes an IParserContext and returns a raw list of results; parse, the single-result form,
 * is still declared but marked deprecated.
 */
package com.belnovio.android.plugin;

import java.util.List;

/**
 * A video page parser: turns a page url into playable urls. Parser plugin jars implement it.
 */
public interface IVideoParser {
    @Deprecated
    public IParseResult parse(IParseSource source);
    public List parse2(IParseSource source, IParserContext context);
    public void setTestZeroUrlEnable(boolean enable);
    public int getVersion();
}
