/*
 * Represents one web video episode and the candidate sources collected for it, mostly ParseTasks.
 * ParseTasks are kept in descending order as they are added, and isUrlEmpty clears the whole list
 * once ten minutes pass after the last add. The sources are summarized as site names and merged
 * definitions for choice lists. selectItem asks SourcePicker for a source that fits the given
 * preferences and passes its index to setSourceIndex, and most access to the list synchronizes on
 * the list itself.
 */
package com.jalronor.android.media;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;

public final class WebVideoGroup extends PlayItem implements VideoInfo
{
	public int season;
	public int videoId;
	
	public int episodeId;
	public int episode;
	public String episodeTitle;
	
	public String siteName;
	public String pageUrl;
	/**
	 * Time of the last addSource call; because it starts at 0, a check before any add always
	 * resets.
	 */
	private long lastUpdate = 0;
	public boolean loaded = false;
	
	public WebVideoGroup()
	{
		sourceType = SourceType.Http;
		category = SourceCategory.WebVideo;
	}
	@Override
	public int getSeason() 
	{
		return season;
	}

	@Override
	public int getVideoId() 
	{
		return videoId;
	}

	@Override
	public int getEpisodeId() 
	{
		return episodeId;
	}

	@Override
	public String getTitle() 
	{
		return title;
	}

	@Override
	public int getEpisode() 
	{
		return episode;
	}
	@Override
	public boolean isUrlEmpty()
	{
		synchronized(sources)
	    {
	    	long current = System.currentTimeMillis();
			// 10*60*1000 ms is ten minutes; the reset sets index and definition to -1 and clears
			// url and sourceName, so the method then reports empty.
			if (current - lastUpdate > 10*60*1000)
			{
				sources.clear();
				this.sourceIndex = -1;
				this.definition = -1;
				this.url = null;
				this.sourceName = null;
			}
			return Utility.stringIsEmpty(url);
	    }
	}
	@Override
	public void addSource(SourceItem source)
	{
		if(source instanceof ParseTask)
		{
			// Inserting before the first ParseTask whose order is no greater than the new one
			// keeps descending order, with new ties placed first; for example, orders 5 and 3 plus
			// 4 give 5, 4, 3.
			int index = -1;
			synchronized(sources)
		    {
				int len = sources.size();
				for(int i=0; i<len; i++)
				{
					if(!(sources.get(i) instanceof ParseTask))
						continue;
					if(((ParseTask)sources.get(i)).getOrder() <= ((ParseTask)source).getOrder())
					{
						index = i;
						break;
					}
				}
				if(index >= 0)
				{
					sources.add(index, source);
					
					// An insertion shifts later items, so when a URL and definition are set,
					// selectSourceByUrlAndDefinition is run again; appending shifts nothing and
					// needs no such call.
					if(!Utility.stringIsEmpty(url) && definition >= 0)
						selectSourceByUrlAndDefinition(url, definition);
				}
				else
					sources.add(source);
		    }
		}
		else
			sources.add(source);
		// Every add refreshes this, which postpones the ten-minute reset.
		lastUpdate = System.currentTimeMillis();
	}
	public ArrayList getSiteNames()
	{
		synchronized(sources)
	    {
			ArrayList names = new ArrayList();
			for(SourceItem source : (Iterable<SourceItem>)sources)
			{
				if(source instanceof ParseTask)
				{
					String name = ((ParseTask)source).getSourceName();
					if(!Utility.stringIsEmpty(name) && !names.contains(name))
						names.add(name);
				}
			}
			
			// Names sort by configured site order with unlisted names last, and equal ranks keep
			// their first-seen order because Collections.sort is stable.
			Collections.sort(names, new SourceNameComparator(this));
			
			return names;
	    }
	}
	public ArrayList getDefinitions()
	{
		synchronized(sources)
	    {
			ArrayList defs = new ArrayList();
			// Without an app context an empty list is returned.
			if(Utility.getContext() == null)
		    {
		    	return defs;
		    }
			for(SourceItem source : (Iterable<SourceItem>)sources)
			{
				if(source instanceof ParseTask)
				{
					VideoDefinition def = ((ParseTask)source).getParseResolution();
					if(def == VideoDefinition.VideoDefinition_None)
						continue;
					
					// Merging before the duplicate check leaves one entry per definition group.
					def = VideoDefinition.merge(def);
					
					if(!defs.contains(def))
						defs.add(def);
				}
			}
			// Highest definition first.
			Collections.sort(defs, new DefinitionComparator(this));
			
			return defs;
	    }
	}
	public String getCurrentSiteName()
	{
		SourceItem source = getCurrentSource();
		if(source != null && source instanceof ParseTask)
			return ((ParseTask)source).getSourceName();
		return null;
	}
	public VideoDefinition getCurrentDefinition()
	{
		SourceItem source = getCurrentSource();
		if(source != null && source instanceof ParseTask)
			return ((ParseTask)source).getParseResolution();
		return VideoDefinition.VideoDefinition_None;
	}
	/**
	 * Only the first applicable preference is used, in the order definition, site, then a forced
	 * change by speed; a null result falls through to pickFallback.
	 */
	public void selectItem(String preferedSiteName, int preferedDefinition, boolean preferDefinition, boolean preferSiteName, boolean forceChangeSource)
    {
		int index = -1;
    	synchronized(sources)
	    {
    		SourceItem item = null;
    		if(preferDefinition && preferedDefinition > 0)
    			item = SourcePicker.pickByDefinition(sources, preferedSiteName, preferedDefinition);
    		else if(preferSiteName && !Utility.stringIsEmpty(preferedSiteName))
    			item = SourcePicker.pickBySource(sources, preferedSiteName, preferedDefinition);
    		else if(forceChangeSource)
    			item = SourcePicker.pickByTiming(sources, preferedSiteName, preferedDefinition);
    		if(item == null)
    			item = SourcePicker.pickFallback(sources, preferedSiteName, preferedDefinition);
    		if(item != null)
				index = sources.indexOf(item);
			
			// When nothing is found, including when the list is empty, index 0 is still passed on.
			if(index < 0) index = 0;
	    }
        setSourceIndex(index);
    }
}
