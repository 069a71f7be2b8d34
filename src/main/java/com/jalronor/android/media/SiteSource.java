/*
 * Describes one site page that can be parsed for video, holding the ParseTask list used to parse
 * it. parseSource builds the source from JSON, making one task per definition in the "vd" array,
 * or a single task with definition 0 when "vd" is missing, and sorts them. parseSourceList does
 * this for each entry of "list". Sources attached with addExtraSource are included by getAllVideos
 * and isComplete. mergeVideos flattens several sources into one sorted task list. As an
 * IParseSource, it supplies the page URL at SD resolution.
 */
package com.jalronor.android.media;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SiteSource implements IParseSource
{
	public SiteSource()
	{
		
	}
	
	/**
	 * sourceId is not stored; priority becomes -1 here, while the two-argument constructor keeps
	 * the default of 0.
	 */
	public SiteSource(String url, String siteName, byte sourceId)
	{
		pageUrl = url;
		this.siteName = siteName;
		priority = -1;
	}
	
	public SiteSource(String url, String siteName)
	{
		pageUrl = url;
		this.siteName = siteName;
	}
	
	public SiteSource(String name, String pageUrl, String siteName, String siteUrl)
	{
		this.name = name;
		this.pageUrl = pageUrl;
		this.siteName = siteName;
		this.siteUrl = siteUrl;
		this.priority = -1;
	}

	private String pageUrl;
	private String siteName = "";
	private String siteUrl = "";
	public String name = "";
	public int priority = 0;
	/**
	 * Set only by parseSource, from the "mId" key.
	 */
	private int mediaId;
	public int decodeType;
	private boolean enabled = true;
	/**
	 * ParseTask entries, one per definition when built by parseSource.
	 */
	private ArrayList videos;
	/**
	 * Attached SiteSource objects, created on the first addExtraSource; their task lists join this
	 * one's in getAllVideos and isComplete.
	 */
	private ArrayList mergeVideos;
	public void setVideos(ArrayList videos)
	{
		this.videos = videos;
	}
	
	public String getSiteUrl()
	{
		return siteUrl;
	}
	
	public int getMediaId()
	{
		return mediaId;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public String getPageUrl()
	{
		return pageUrl;
	}
	
	public String getSiteName()
	{
		return siteName;
	}
	
	@Override
	public VideoDefinition getParseResolution()
	{
		return VideoDefinition.VideoDefinition_SD;
	}

	@Override
	public String getParseSource()
	{
		return pageUrl;
	}
	
	public ArrayList getVideos()
	{
		return videos;
	}
	
	public void addExtraSource(SiteSource extra)
	{
		// Null is ignored, and duplicates are not checked, so adding the same source twice repeats
		// its tasks in getAllVideos.
		if (extra == null)
			return;
		if (mergeVideos == null)
			mergeVideos = new ArrayList();
		mergeVideos.add(extra);
	}
	public boolean hasExtraSources()
	{
		return (mergeVideos != null && mergeVideos.size() > 0);
	}
	/**
	 * With extra sources, their tasks follow this source's own in a new list, so videos itself is
	 * left as it is; null is returned when videos is null and there are no extras.
	 */
	public ArrayList getAllVideos()
	{
		ArrayList arr = videos;
		if (mergeVideos != null && mergeVideos.size() > 0) {
			// Copies into a new list so that the returned list and videos never share additions.
			arr = arr == null ? new ArrayList() : new ArrayList(arr);
			for (Object obj : mergeVideos) {
				SiteSource flag = (SiteSource)obj;
				if (flag != null && flag.videos != null && flag.videos.size() > 0)
					arr.addAll(flag.videos);
			}
		}
		return arr;
	}
	
	/**
	 * True for a null or empty list, or when every non-null task is in the Failed state; the first
	 * task in any other state returns false.
	 */
	private boolean allVideosReady()
	{
		if (videos == null || videos.size() <= 0)
			return true;
		for (Object obj : videos) {
			ParseTask task = (ParseTask)obj;
			if (task == null)
				continue;
			if (task.getState() == ParseState.Failed)
				continue;
			return false;
		}
		return true;
	}
	
	public boolean isComplete()
	{
		boolean flag = allVideosReady();
		// Extras are checked only when this source's own tasks pass, and null extras are skipped.
		if (flag && mergeVideos != null && mergeVideos.size() > 0) {
			for (Object obj : mergeVideos) {
				SiteSource source = (SiteSource)obj;
				if (source == null)
					continue;
				if (!source.allVideosReady())
					return false;
			}
		}
		return flag;
	}
	
	public int getSiteKey()
	{
		// The icon key is looked up from siteUrl through AppHelper.
		return AppHelper.getSiteIcon(siteUrl);
	}
	
	public int getDecodeType()
	{
		return decodeType;
	}
	
	/**
	 * Missing string keys become null rather than the "" defaults, mId defaults to 0 and
	 * decodeType to -1; any JSON error, such as a "vd" that is not an array, is printed and null
	 * is returned.
	 */
	public static SiteSource parseSource(JSONObject obj)
	{
		try {
			String pageUrl = null, siteName = null, siteUrl = null;
			if (obj.has("pageUrl")) {
				pageUrl = obj.getString("pageUrl");
			}
			if (obj.has("siteName")) {
				siteName = obj.getString("siteName");
			}
			if (obj.has("siteUrl")) {
				siteUrl = obj.getString("siteUrl");
			}
			int mediaId = 0;
			if (obj.has("mId")) {
				mediaId = Utility.parseInt(obj.get("mId"));
			}
			
			int decodeType = -1;
			if (obj.has("decodeType")) {
				decodeType = Utility.parseInt(obj.get("decodeType"));
			}
			
			SiteSource source = new SiteSource();
			source.pageUrl = pageUrl;
			source.siteName = siteName;
			source.siteUrl = siteUrl;
			source.mediaId = mediaId;
			source.decodeType = decodeType;
			
			ArrayList videos = new ArrayList();
			
			if (obj.has("vd")) {
				JSONArray vdArr = obj.getJSONArray("vd");
				// An empty "vd" array gives a source with an empty task list, unlike a missing
				// "vd", which gives one task with definition 0.
				if (vdArr != null && vdArr.length() > 0) {
					int count1 = vdArr.length();
					for (int i = 0; i < count1; i++) {
						int videoDef = Utility.parseInt(vdArr.get(i));
						ParseTask task = new ParseTask(pageUrl, siteName, siteUrl, mediaId, videoDef, decodeType);
						// Each task's order is set from its own getLowerDefinition before the list
						// is sorted.
						task.setOrder(task.getLowerDefinition());
						videos.add(task);
					}
					if (videos.size() > 1) {
						ParseTask.sort(videos);
					}
				}
			} else {
				videos.add(new ParseTask(pageUrl, siteName, siteUrl, mediaId, 0, decodeType));
			}
			source.setVideos(videos);
			return source;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A null or empty input gives null, but sources with no tasks give an empty list; the task
	 * objects are added by reference, not copied.
	 */
	public static ArrayList mergeVideos(ArrayList arr)
	{
		if (arr == null || arr.size() == 0)
			return null;
		ArrayList videos = new ArrayList();
		for (Object obj : arr) {
			SiteSource source = (SiteSource)obj;
			if (source == null || source.videos == null || source.videos.size() == 0)
				continue;
			videos.addAll(source.videos);
		}
		if (videos.size() > 1) {
			ParseTask.sort(videos);
		}
		return videos;
	}
	
	/**
	 * Null or empty json gives null, and a missing or empty "list" gives an empty list; non-object
	 * entries and entries that parseSource rejects are skipped, and an exception part way returns
	 * the sources collected so far.
	 */
	public static ArrayList parseSourceList(JSONObject json)
	{
		if (json == null || json.length() == 0)
			return null;
		ArrayList arr = new ArrayList();
		try {
			JSONArray sourceArr = null;
			if (json.has("list")) {
				sourceArr = json.getJSONArray("list");
			}
			if (sourceArr == null || sourceArr.length() == 0)
				return arr;
			int count = sourceArr.length();
			for (int i = 0; i < count; i++) {
				Object obj = sourceArr.get(i);
				if (obj == null || !(obj instanceof JSONObject))
					continue;
				SiteSource source = parseSource((JSONObject)obj);
				if (source == null)
					continue;
				arr.add(source);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
}
