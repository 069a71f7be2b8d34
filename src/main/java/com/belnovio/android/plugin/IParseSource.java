/*
 * Read-only input to the IVideoParser parse calls: the page url and the VideoDefinition wanted.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.model.VideoDefinition;

/**
 * A page to parse and the definition wanted from it.
 */
public interface IParseSource {
    public String getParseSource();
    public VideoDefinition getParseResolution();
}
