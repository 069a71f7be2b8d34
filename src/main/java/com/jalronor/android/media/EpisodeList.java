/*
 * Holds parsed episodes with an order flag, and setOrder reverses the list in place when the flag
 * changes instead of re-sorting it.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public final class EpisodeList
{
	private ArrayList<Episode> items = null;
	private int order = 1;
	
	public int getOrder()
	{
		return order;
	}
	public void setOrder(int order)
	{
		// Any differing value reverses the list, so the code assumes just two order values.
		if(this.order != order)
		{
			this.order = order;
			if(items != null && items.size() > 0)
				Collections.reverse(items);
		}
	}
	public ArrayList<Episode> getItems()
	{
		return items;
	}
	public static EpisodeList parse(JSONObject episodeInfo)
	{
		// order stays 1 without an "order" key, and items stays null without a "list" key.
		if(episodeInfo == null || episodeInfo.length() == 0) return null;
		EpisodeList episodeList = new EpisodeList();
		try
		{
			if(episodeInfo.has("order"))
				episodeList.order = Utility.parseInt(episodeInfo.get("order"));
			if(episodeInfo.has("list"))
				episodeList.items = Episode.parseEpisodes(episodeInfo.getJSONArray("list"));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return episodeList;
	}
}
