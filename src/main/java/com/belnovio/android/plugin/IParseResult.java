/*
 * Read-only accessors; parser plugins produce these values and hand them to IVideoParserCallback.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.model.VideoDefinition;

/**
 * One playable url found by a parser, with its definition and how long parsing took.
 */
public interface IParseResult {
    public VideoDefinition getDefine();
    public long getParseDuration();
    public String getVideoUrl();
}
