/*
 * Video identity read by parsing code for source URLs, stats, logs and plugin extras.
 */
package com.jalronor.android.media;

public interface VideoInfo
{
	public int getVideoId();
	public int getSeason();
	public int getEpisode();
	public String getTitle();
	public int getEpisodeId();
	public String getUuid();
}
