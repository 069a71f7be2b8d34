/*
 * Receives progress from ParseManager: the source list with merged videos, each source's result
 * list, each source that ended without results (or null when there are none), and the final
 * completion for the video.
 */
package com.jalronor.android.media;

import com.belnovio.android.plugin.IParseSource;

import java.util.ArrayList;
import java.util.List;

public interface ParseCallback
{
	public void onParseSource(IParseSource source);
	public void onParseFinished(VideoInfo info);
	@SuppressWarnings("unchecked")
	public void onParseResults(VideoInfo info, IParseSource source, List results);
	public void onSourcesReady(@SuppressWarnings("unchecked") ArrayList sources, @SuppressWarnings("unchecked") ArrayList videos);
}
