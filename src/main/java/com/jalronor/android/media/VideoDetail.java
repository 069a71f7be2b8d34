/*
 * Parsed description of one video and its seasons, with the logic that decides which season and
 * episode to show or resume. fromJson builds it from the API reply. getPlayEpisode and
 * getEpisodeInfo combine local play history, the server's firstPlay episode and the season's
 * episode list. Both methods change the selected season and episode as side effects, and
 * getCurrentSeason lazily picks a default, so call order affects which season findEpisode later
 * searches.
 */
package com.jalronor.android.media;

import android.content.Context;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoDetail {
	public String area;
	public Episode firstPlayEpisode;
	public String imgUrl;
	public String intro;
	public Episode lastEpisode;
	public String label;
	public VideoInfoStatus status;
	public String title;
	public String type;
	public int videoDefinition;
	public int videoId;
	private VideoCollection currentSeason;
	private Episode currentEpisode;
	private ArrayList seasons;
	/**
	 * Holds the answer of isSingle once it has been computed, and null before that. It is never
	 * reset, so it reflects the seasons at the first call.
	 */
	Boolean singleCache;

	public VideoDetail() {
		this.seasons = null;
		this.firstPlayEpisode = null;
		this.lastEpisode = null;
		this.currentSeason = null;
		this.currentEpisode = null;
		this.singleCache = null;
	}

	public static VideoDetail fromJson(JSONObject jsonObject) {
		VideoDetail detail;
		int i;
		JSONArray array;
		StringBuilder builder;
		int length;
		if (jsonObject == null) {
			detail = null;
		} else {
			detail = new VideoDetail();
			try {
				if (jsonObject.has("id")) detail.videoId = Utility.parseInt(jsonObject.get("id"));
				if (jsonObject.has("title")) detail.title = jsonObject.getString("title");
				if (jsonObject.has("intro")) detail.intro = jsonObject.getString("intro");
				if (jsonObject.has("label")) detail.label = jsonObject.getString("label");
				if (jsonObject.has("imgUrl")) detail.imgUrl = jsonObject.getString("imgUrl");
				if (jsonObject.has("vd")) detail.videoDefinition = jsonObject.getInt("vd");

				// getJSONArray throws when area or type is missing, which skips all later fields.
				// The partly filled object is still returned.
				array = jsonObject.getJSONArray("area");
				builder = new StringBuilder();
				if (array != null && array.length() > 0) {
					length = array.length();
					// Joins the entries with slashes, for example ["US","UK"] gives "US/UK"; an
					// empty array gives "".
					for (i = 0; i < length; ++i) {
						try {
							builder.append(array.getString(i));
							if (i != length - 1) builder.append("/");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
					}
				}
				detail.area = builder.toString();

				array = jsonObject.getJSONArray("type");
				builder = new StringBuilder();
				if (array != null && array.length() > 0) {
					length = array.length();
					for (i = 0; i < length; ++i) {
						try {
							builder.append(array.getString(i));
							if (i != length - 1) builder.append("/");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
					}
				}
				detail.type = builder.toString();

				// Without children, seasons stays null and the season lookups below return null or
				// false.
				if (jsonObject.has("children")) {
					detail.seasons = VideoCollection.fromJsonArray(jsonObject.getJSONArray("children"));
				}
				// Each of these is null unless the entry exists and has a positive number and a
				// non-empty title.
				detail.firstPlayEpisode = parseEpisode("firstPlay", jsonObject);
				detail.lastEpisode = parseEpisode("lastEpisode", jsonObject);
				if (jsonObject.has("info")) {
					JSONObject infoObject = jsonObject.getJSONObject("info");
					// A status is attached only for a non-empty info object.
					if (infoObject != null && infoObject.length() > 0) {
						VideoInfoStatus status = new VideoInfoStatus();
						if (infoObject.has("code")) status.code = infoObject.getInt("code");
						if (infoObject.has("msg")) status.message = infoObject.getString("msg");
						if (infoObject.has("label")) status.label = infoObject.getString("label");
						detail.status = status;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return detail;
	}

	private static Episode parseEpisode(String key, JSONObject jsonObject) {
		Episode episode = null;
		if (jsonObject == null || jsonObject.length() == 0 || Utility.stringIsEmpty(key)) {
		} else {
			if (jsonObject.has(key)) {
				try {
					episode = Episode.parseEpisode(jsonObject.getJSONObject(key));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parse error is logged and treated as no episode.
				if (episode != null && episode.number > 0 && !Utility.stringIsEmpty(episode.title)) {
				} else {
					episode = null;
				}
			}
		}
		return episode;
	}

	/**
	 * Returns the most recently played season that is still listed and has content type
	 * OfficialMovie. It returns null for no seasons, a non-positive id, an unopenable database or
	 * no match.
	 */
	private VideoCollection findPlayedSeason() {
		VideoCollection result = null;
		if (this.seasons == null || this.seasons.size() == 0) return result;
		int videoId = this.videoId;
		ArrayList history = null;
		if (videoId <= 0) {
		} else {
			DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
			if (db == null) history = null;
			else {
				// Distinct seasons are ordered by PlayTime descending, so earlier history entries
				// are the more recent plays.
				ArrayList resultList = db.query(String.format("select distinct Season from WebPlayHistory where Id=%d order by PlayTime desc", new Object[]{Integer.valueOf(videoId)}));
				db.close();
				if (resultList == null || resultList.size() == 0) history = null;
				else {
					history = new ArrayList();
					Iterator it1 = resultList.iterator();
					while (it1.hasNext()) {
						HashMap hashMap = (HashMap) it1.next();
						if (hashMap == null || hashMap.size() == 0) continue;
						history.add(Integer.valueOf(Utility.parseInt(hashMap.get("Season"))));
					}
				}
			}
		}
		if (history == null || history.size() == 0) {
		} else {
			Iterator it2 = history.iterator();
			while (it2.hasNext()) {
				int season = ((Integer) it2.next()).intValue();

				Iterator it3 = this.seasons.iterator();
				// A match returns at once, so collection always starts null here, and a history
				// entry with no match just moves on to the next one.
				VideoCollection collection = result;
				while (it3.hasNext()) {
					VideoCollection candidate = (VideoCollection) it3.next();
					if (candidate == null || season != candidate.getCollectionId() || candidate.getContentType() != ExtraType.OfficialMovie.ordinal()) continue;
					collection = candidate;
					break;
				}

				if (collection != null) {
					return collection;
				}
				result = collection;
			}
		}
		return result;
	}

	public final Episode getCurrentEpisode() {
		return this.currentEpisode;
	}

	/**
	 * Returns null for a single video. Otherwise it uses play history to reselect the recorded
	 * season and then resumes that episode, or takes its neighbour when the episode was finished.
	 * Without history it keeps currentEpisode, or tries firstPlayEpisode. The first list item is
	 * the last fallback.
	 */
	public final Episode getPlayEpisode(boolean isMovie) {
		Episode episode = null;
		if (!(!this.isSingle())) {
		} else {
			PlayHistory playHistory;
			// For movies, a selected season that is not OfficialMovie is replaced by the latest
			// played movie season, and history is read for that season only.
			if (isMovie) {
				if (this.currentSeason == null || this.currentSeason.getContentType() != ExtraType.OfficialMovie.ordinal()) {
					this.currentSeason = this.findPlayedSeason();
				}
				if (this.currentSeason == null) {
					playHistory = null;
				} else {
					playHistory = PlayHistory.loadLatestSeason(this.videoId, this.currentSeason.getCollectionId());
				}
			} else {
				playHistory = PlayHistory.loadLatest(this.videoId);
			}
			// items is captured before selectSeason may switch seasons, so the final fallback uses
			// the season selected at this point.
			EpisodeList list = this.getCurrentEpisodeList();
			ArrayList items;
			if (list == null) items = null;
			else items = list.getItems();

			if (playHistory != null) {
				if (this.seasons != null && this.seasons.size() > 0) {
					this.selectSeason(playHistory.season);
				}
				// Example: duration 600000 and position 597000 differ by 3000, under 5000, so the
				// neighbour is chosen; a zero duration never counts as finished.
				if (playHistory.duration != 0 && Math.abs(playHistory.duration - playHistory.position) < 5000) {
					// played to the end: move on to the neighbouring episode in list order
					int episodeNum = playHistory.episode;
					EpisodeList currentList = this.getCurrentEpisodeList();
					if (currentList == null) episode = null;
					else {
						ArrayList currentItems = currentList.getItems();
						if (currentItems == null || currentItems.size() == 0) episode = null;
						else {
							episode = null;
							for (int i = 0, size = currentItems.size(); i < size; ++i) {
								Episode candidate = (Episode) currentItems.get(i);
								if (candidate.number != episodeNum) continue;
								episode = candidate;
								// With order 1 the following item is taken, otherwise the
								// preceding one. Example: items 1,2,3 in order 1 with history
								// episode 2 gives 3. With no neighbour the finished episode is
								// kept.
								if (currentList.getOrder() == 1) {
									if (i + 1 < currentItems.size()) episode = (Episode) currentItems.get(i + 1);
									break;
								}
								if (i - 1 >= 0) episode = (Episode) currentItems.get(i - 1);
								break;
							}
						}
					}
				} else {
					// findEpisode searches the current season, so this relies on the selectSeason
					// call above.
					episode = this.findEpisode(playHistory.episode);
				}
			} else {
				if (this.currentEpisode != null) {
					return this.currentEpisode;
				}
				episode = null;
				if (this.firstPlayEpisode != null) {
					episode = this.findEpisode(this.firstPlayEpisode.number);
				}
			}
			if (episode == null && items != null && items.size() > 0) {
				episode = (Episode) items.get(0);
			}
		}
		return episode;
	}

	/**
	 * Leaves currentEpisode null when the number is not in the current season.
	 */
	public final void setCurrentEpisodeNumber(int number) {
		this.currentEpisode = this.findEpisode(number);
	}

	public final void setCurrentEpisode(Episode episode) {
		this.currentEpisode = episode;
	}

	/**
	 * An unknown id keeps and returns the previous selection.
	 */
	public final VideoCollection selectSeason(int seasonId) {
		if (this.seasons != null && this.seasons.size() > 0) {
			Iterator it = this.seasons.iterator();
			while (it.hasNext()) {
				VideoCollection season = (VideoCollection) it.next();
				if (season.getCollectionId() != seasonId) continue;
				this.currentSeason = season;
				break;
			}
		}
		return this.currentSeason;
	}

	/**
	 * Returns currentEpisode if it is set. Otherwise it builds an Episode from the latest play
	 * history, or falls back to firstPlayEpisode, and stores the result as currentEpisode. As side
	 * effects it may select a season and give the current season an empty EpisodeList.
	 */
	public final Episode getEpisodeInfo(boolean isMovie) {
		Episode episode = this.currentEpisode;
		if (episode == null) {
			PlayHistory playHistory;
			boolean single;
			if (isMovie) {
				if (this.currentSeason == null || this.currentSeason.getContentType() != ExtraType.OfficialMovie.ordinal()) {
					this.currentSeason = this.findPlayedSeason();
				}
				if (this.currentSeason == null) {
					playHistory = null;
				} else {
					playHistory = PlayHistory.loadLatestSeason(this.videoId, this.currentSeason.getCollectionId());
				}
			} else playHistory = PlayHistory.loadLatest(this.videoId);
			single = this.isSingle();
			if (playHistory != null) {
				if (!single) {
					this.selectSeason(playHistory.season);
				}
				episode = new Episode();
				episode.title = playHistory.episodeTitle;
				// Without a saved title, the title is formatted from the episode number with the
				// year or list string resource, chosen by the season's collection type. Without a
				// season or context the bare number is used, for example 7 gives "7".
				if (Utility.stringIsEmpty(episode.title)) {
					Context context = Utility.getContext();
					if (this.currentSeason != null && context != null) {
						int type = this.currentSeason.getCollectionType();
						if (type == ShowType.Year.ordinal()) {
							episode.title = String.format(context.getString(R.string.videoinfo_episodetitle_year), new Object[]{Integer.valueOf(playHistory.episode)});
						} else if (type == ShowType.Season.ordinal() || type == ShowType.List.ordinal()) {
							episode.title = String.format(context.getString(R.string.videoinfo_episodetitle_list), new Object[]{Integer.valueOf(playHistory.episode)});
						}
					} else episode.title = playHistory.episode + "";
				}
				if (!single) {
					episode.desc = playHistory.episodeDesc;
				}
				episode.number = playHistory.episode;
				episode.collectionId = playHistory.season;
				episode.episodeId = playHistory.eid;
			} else {
				episode = null;
				// firstPlayEpisode is skipped for a single movie. For a single non-movie it is
				// used with desc cleared on that shared object.
				if (this.firstPlayEpisode != null && (!single || !isMovie)) {
					if (!single) {
						this.selectSeason(this.firstPlayEpisode.collectionId);
					}
					episode = this.firstPlayEpisode;
					if (single) {
						episode.desc = "";
					}
				}
			}
			// Non-single videos get a placeholder group so the current season has a list.
			if (!(single || this.currentSeason == null) && this.currentSeason.getGroup() == null) {
				this.currentSeason.setGroup(new EpisodeList());
			}
			if (episode != null && episode != this.currentEpisode) {
				this.currentEpisode = episode;
			}
		}
		return episode;
	}

	public final ArrayList getSeasons() {
		return this.seasons;
	}

	/**
	 * When no season is selected, it picks the season of firstPlayEpisode if that has a positive
	 * id, else the first season. An unmatched id leaves the selection null, and the next call
	 * tries again.
	 */
	public final VideoCollection getCurrentSeason() {
		if (this.currentSeason == null) {
			if (this.firstPlayEpisode != null && this.firstPlayEpisode.collectionId > 0 ) {
				this.currentSeason = this.findSeason(this.firstPlayEpisode.collectionId);
			} else if (this.seasons != null && this.seasons.size() > 0) {
				this.currentSeason = (VideoCollection) this.seasons.get(0);
			}
		}
		return this.currentSeason;
	}

	public final VideoCollection findSeason(int seasonId) {
		if (this.seasons != null && this.seasons.size() > 0) {
			Iterator it = this.seasons.iterator();
			while (it.hasNext()) {
				VideoCollection season = (VideoCollection) it.next();
				if (season == null || season.getCollectionId() != seasonId) continue;
				return season;
			}
		}
		return null;
	}

	public final VideoCollection getLastPlayedSeason() {
		if (this.lastEpisode != null && this.seasons != null && this.seasons.size() > 0) {
			Iterator it = this.seasons.iterator();
			while (it.hasNext()) {
				VideoCollection season = (VideoCollection) it.next();
				if (season == null || season.getCollectionId() != this.lastEpisode.collectionId) continue;
				if (season.getGroup() == null) {
					season.setGroup(new EpisodeList());
				}
				return season;
			}
		}
		return null;
	}

	/**
	 * Reads currentSeason directly, so no default season is picked, and the first episode with
	 * that number wins.
	 */
	public final Episode findEpisode(int number) {
		ArrayList episodes = null;
		if (this.currentSeason != null) episodes = this.currentSeason.getItems();
		if (episodes != null) {
			Iterator it = episodes.iterator();
			while (it.hasNext()) {
				Episode episode = (Episode) it.next();
				if (episode.number == number) return episode;
			}
		}
		return null;
	}

	/**
	 * Goes through getCurrentSeason, so it may select a default season.
	 */
	public final EpisodeList getCurrentEpisodeList() {
		VideoCollection season = this.getCurrentSeason();
		EpisodeList list;
		if (season == null) list = null;
		else list = season.getGroup();
		return list;
	}

	/**
	 * True only for exactly one season whose collection type is Single and whose content type is
	 * OfficialMovie.
	 */
	public final boolean isSingle() {
		if (this.singleCache == null) {
			this.singleCache = false;
			if (this.seasons != null && this.seasons.size() == 1) {
				VideoCollection current = this.getCurrentSeason();
				if (current != null && current.getCollectionType() == ShowType.Single.ordinal() && current.getContentType() == ExtraType.OfficialMovie.ordinal()) {
					this.singleCache = true;
				}
			}
		}
		return this.singleCache;
	}

	/**
	 * True with two or more seasons, or with one season of type Year or Season; false with none.
	 */
	public final boolean isSeasonal() {
		boolean flag = false;
		if (this.seasons != null && this.seasons.size() > 0) {
			if (this.seasons.size() <= 1) {
				VideoCollection season = this.getCurrentSeason();
				if (season == null || (season.getCollectionType() != ShowType.Year.ordinal() && season.getCollectionType() != ShowType.Season.ordinal())) {
					return flag;
				}
			}
			flag = true;
		}
		return flag;
	}

	public final boolean hasNoSeasons() {
		return this.seasons == null || this.seasons.size() == 0;
	}

	public final boolean hasStatusError() {
		return this.status != null && this.status.code != 0;
	}
}
