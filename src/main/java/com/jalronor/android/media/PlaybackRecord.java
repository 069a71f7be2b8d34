/*
 * Value holder for one playback entry, filled either from explicit ids or copied from an Episode
 * plus a description and play tag.
 */
package com.jalronor.android.media;

public final class PlaybackRecord {
	public String name;
	public int episodeNumber;
	public int collectionId;
	public int videoId;
	public int episodeId;
	public String playTag;
	public String title;
	public String url;

	public PlaybackRecord(int videoId, int collectionId, int episodeId, int episodeNumber, String desc) {
		this.videoId = videoId;
		this.collectionId = collectionId;
		this.episodeId = episodeId;
		this.episodeNumber = episodeNumber;
		this.name = desc;
		// Id-only records carry no tag, title or url.
		this.playTag = null;
		this.title = null;
		this.url = null;
	}

	public PlaybackRecord(Episode instance, String desc, String playTag) {
		this.videoId = instance.videoId;
		this.collectionId = instance.collectionId;
		this.episodeId = instance.episodeId;
		this.episodeNumber = instance.number;
		this.name = desc;
		// The episode's desc is stored as url, while the given desc becomes name.
		this.url = instance.desc;
		this.playTag = playTag;
		this.title = instance.title;
	}
}
