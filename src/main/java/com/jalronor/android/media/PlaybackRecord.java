package com.jalronor.android.media;

/**
 * Field names differ from the constructor arguments: sourceId holds the video id, seasonId the
 * collection id, and type the episode id.
 */
public final class PlaybackRecord {
	public String name;
	public int episodeNumber;
	public int seasonId;
	public int sourceId;
	public int type;
	public String playTag;
	public String title;
	public String url;

	public PlaybackRecord(int videoId, int collectionId, int episodeId, int episodeNumber, String desc) {
		this.sourceId = videoId;
		this.seasonId = collectionId;
		this.type = episodeId;
		this.episodeNumber = episodeNumber;
		this.name = desc;
		this.playTag = null;
		this.title = null;
		this.url = null;
	}

	public PlaybackRecord(Episode instance, String desc, String playTag) {
		this.sourceId = instance.videoId;
		this.seasonId = instance.collectionId;
		this.type = instance.episodeId;
		this.episodeNumber = instance.number;
		this.name = desc;
		// The episode's desc is stored in url.
		this.url = instance.desc;
		this.playTag = playTag;
		this.title = instance.title;
	}
}
