/*
 * Parses collections from a JSON array into VideoCollection objects and sorts them by num, highest
 * first. fromJsonArray passes each element to fromJson and then sorts with
 * CollectionNumDescComparator. An episode group is attached later through setGroup, and getItems
 * reads its items through that group.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoCollection {
	private int collectionId;
	private String title;
	private int episodeCount;
	private int collectionType;
	private int contentType;
	private EpisodeList group;

	/**
	 * Package-private so CollectionNumDescComparator can read it; it sets the sort order and has
	 * no getter.
	 */
	int num;
	
	/**
	 * Returns null for null or empty JSON. Otherwise it returns a collection whose absent keys
	 * stay 0 or null. A JSONException keeps the fields read so far and still returns the object.
	 */
	private static VideoCollection fromJson(JSONObject json) {
		VideoCollection collection = null;
		if(json == null || json.length() == 0)
			return collection;
		collection = new VideoCollection();
		try {
			if(json.has("collectionId")) {
				collection.collectionId = Utility.parseInt(json.get("collectionId"));
			}
			if(json.has("title")) {
				collection.title = json.getString("title");
			}
			if(json.has("num")) {
				collection.num = Utility.parseInt(json.get("num"));
			}
			if(json.has("episodeCount")) {
				collection.episodeCount = Utility.parseInt(json.get("episodeCount"));
			}
			if(json.has("collectionType")) {
				collection.collectionType = Utility.parseInt(json.get("collectionType"));
			}
			if(json.has("contentType")) {
				collection.contentType = Utility.parseInt(json.get("contentType"));
			}
		} catch (JSONException e) {}
		return collection;
	}
	
	/**
	 * Returns null, not an empty list, for null or empty input. Elements that are not JSON
	 * objects, or that are empty, are skipped. For example, nums 1, 3 and 2 come back in the order
	 * 3, 2, 1.
	 */
	public static ArrayList fromJsonArray(JSONArray jarray) {
		ArrayList list = null;
		if(jarray == null || jarray.length() == 0)
			return list;
		list = new ArrayList();
		int count = jarray.length();
		for(int i = 0; i < count; i++) {
			VideoCollection collection = null;
			try {
				JSONObject jo = jarray.getJSONObject(i);
				collection = fromJson(jo);
			} catch (JSONException e) {}
			if(collection != null)
				list.add(collection);
		}
		// 按num降序排列
		Collections.sort(list, new CollectionNumDescComparator());
		return list;
	}

	public final EpisodeList getGroup() {
		return group;
	}

	public final void setGroup(EpisodeList group) {
		this.group = group;
	}

	public final ArrayList getItems() {
		// Returns null until setGroup has been given a non-null group.
		return group == null ? null : group.getItems();
	}

	public final int getCollectionType() {
		return collectionType;
	}

	public final int getContentType() {
		return contentType;
	}

	public final int getCollectionId() {
		return collectionId;
	}

	public final String getTitle() {
		return title;
	}

	public final int getEpisodeCount() {
		return episodeCount;
	}
}
