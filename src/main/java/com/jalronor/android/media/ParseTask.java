/*
 * Describes one candidate source for a web video: a source name, a second site name, an icon key,
 * a priority, a definition value and a sort order. It also tracks a parse stage, which it turns
 * into localized status text, and the final URL once that URL is resolved. SourcePicker and
 * WebVideoGroup match tasks by the second site name and the definition, and rank them by order.
 */
package com.jalronor.android.media;

import android.content.Context;

import com.molibaby.android.R;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

import java.util.ArrayList;
import java.util.Collections;

public final class ParseTask extends SourceItem implements IParseSource
{
	/**
	 * Site name that getSourceName returns and matches compares; it is distinct from the inherited
	 * sourceName, which getParseSource returns.
	 */
	private String sourceName2 = "";
	private String key = "";
	private int priority3;
	private int order;
	/**
	 * Parse stage, separate from the inherited integer state that the constructor sets.
	 */
	private ParseState state2 = ParseState.None;;
	
	public ParseTask(String sourceName, String url, String sourceName2, String key, int priority, int definition, int state)
	{
		// The delegated constructor does not touch url, so it is set afterwards here.
		this(sourceName, sourceName2, key, priority, definition, state);
		this.url = url;
	}
	public ParseTask(String sourceName, String sourceName2, String key, int priority, int definition, int state)
	{
		this.sourceName = sourceName;
		this.sourceName2 = sourceName2;
		this.key = key;
		
		// order is not set here and stays 0 until setOrder is called.
		this.priority3 = priority;
		this.definition = definition;
		this.state = state;
	}
    public void setState(ParseState state)
    {
    	this.state2 = state;
    }
    /**
     * Stores the resolved URL in the inherited url field, which getFinalUrl reads back.
     */
    public void setFinalUrl(String url)
    {
    	this.url = url;
    }
    public String getFinalUrl()
    {
    	return this.url;
    }
	public boolean matches(String siteName, int definition)
	{
		// The site name must match exactly, case included, and the raw definition value must match
		// too, not its merged group.
		return this != null && sourceName2 != null && sourceName2.equals(siteName) && this.definition == definition;
	}
	public static void sort(ArrayList items)
	{
		// Sorts in place by order, highest first.
		Collections.sort(items, new ParseTaskComparator());
	}
	public int getPriority()
	{
		return priority3;
	}
	public int getDefinitionValue()
	{
		return definition;
	}
	public int getOrder()
	{
		return order;
	}
	
	public String getSourceName()
	{
		return sourceName2;
	}
	public ParseState getState()
	{
		return state2;
	}
	public String getStatusText()
	{
		Context context = Utility.getContext();
		// The prepare text is the default, and it also covers None.
		String statusText = context.getString(R.string.webvideourlparser_prepare);
		if (this.state2 == ParseState.SwitchSource) {
		    statusText = context.getString(R.string.webvideourlparser_switchsource);
		} else if (this.state2 == ParseState.UrlParsing) {
		    statusText = context.getString(R.string.webvideourlparser_urlparsing);
		} else if (this.state2 == ParseState.Failed) {
		    statusText = context.getString(R.string.webvideourlparser_failed);
		} else if (this.state2 == ParseState.Success) {
		    // The success text differs between TV and phone.
		    if (Utility.isTV()) {
		        statusText = context.getString(R.string.webvideourlparser_success);
		    } else {
		        statusText = context.getString(R.string.webvideourlparser_success_phone);
		    }
		}
		return statusText;
	}
	public int getKeyValue()
	{
		return AppHelper.getSiteIcon(key);
	}
	
	public VideoDefinition getNeighborDefinition(boolean high)
	{
		// Steps one ordinal up or down, and any result outside SD to 4K gives None.
		int def = this.definition + (high ? 1 : -1);
		if(def < VideoDefinition.VideoDefinition_SD.ordinal() || def > VideoDefinition.VideoDefinition_4K.ordinal())
			return VideoDefinition.VideoDefinition_None;
		return VideoDefinition.valueOfInt(def);
	}
	public int getLowerDefinition()
	{
		// Steps down only from BluRay to 1080P, from 1080P to 720P and from 720P to HD2; every
		// other value comes back unchanged.
		if(definition == VideoDefinition.VideoDefinition_BluRay.ordinal())
			return VideoDefinition.VideoDefinition_1080P.ordinal();
		else if(definition == VideoDefinition.VideoDefinition_720P.ordinal())
			return VideoDefinition.VideoDefinition_HD2.ordinal();
		else if(definition == VideoDefinition.VideoDefinition_1080P.ordinal())
			return VideoDefinition.VideoDefinition_720P.ordinal();
		return definition;
	}
	@Override
	public VideoDefinition getParseResolution() 
	{
		// Negative definitions map to None without calling valueOfInt.
		return definition < 0 ? VideoDefinition.VideoDefinition_None : VideoDefinition.valueOfInt(definition);
	}
	@Override
	public String getParseSource() 
	{
		// Reports the inherited sourceName, not the site name that getSourceName returns.
		return sourceName;
	}
	public void setOrder(int order)
	{
		this.order = order;
	}
}
