/*
 * Drives the search screen. onImageReady receives UI requests by mode and starts one of three
 * paths: a web keyword search through SearchTask, a keyword-less top list through
 * SearchFetchThread, or a TV plugin search through TvSearchCallback with an optional related
 * fetch. Each request stores its keyword, type and request time in shared fields, and reply
 * handlers compare against them to drop stale results. Replies end in handleSearchResult, which
 * posts tab titles and keywords to the GL thread, and in updateItem. Plugin results are kept in
 * results, whose indexes onEvent uses to open a chosen video.
 */
package com.jalronor.android.scene;

import android.content.Intent;
import android.os.Build;

import com.molibaby.android.R;
import com.belnovio.android.model.LockArrayList;
import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.plugin.VideoParserPluginManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.activity.WebVideoUrlParserActivity;
import com.jalronor.android.media.SearchKeyword;
import com.jalronor.android.media.SiteSource;
import com.jalronor.android.media.VideoListResult;
import com.jalronor.android.media.WebVideo;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SearchScene extends Scene {

	private SearchTask searchTask;
	/**
	 * Request time of the latest request; reply handlers compare against it to ignore older
	 * replies.
	 */
	long requestId;
	/**
	 * Lowercased, trimmed keyword of the current search; null in top-list mode and empty when none
	 * was given.
	 */
	String keyword;
	int searchType;
	/**
	 * Holds the SiteSource entries added by TvSearchCallback; an entry's index is the id sent to
	 * the UI and later returned as param1 in onEvent.
	 */
	LockArrayList results = new LockArrayList();
	/**
	 * Cap on the number of keywords collected for the related strip.
	 */
	private final int relatedPageSize = 8;
	private final int pageSize = 24;
	
	public SearchScene(Cocos2dRootActivity activity, boolean critical) {
		super(activity, "MoliTVUI/search.json", 2, null, critical);
	}
	
	/**
	 * Index 1 is the related-video tab title.
	 */
	static void showRelatedTabTitle(SearchScene scene, String title) {
		scene.postTabTitle(title, 1);
	}
	
	private void postTabTitle(String s, int titleIndex) {
		// Titles are dropped once the scene has no activity; SceneManager is called through the GL
		// thread.
		if (activity != null && s != null && titleIndex >= 0) {
			if (activity != null) {
				activity.runOnGLThread(new ShowCountRunnable(this, s, titleIndex));
			}
		}
	}
	
	// Shows the video result count and posts up to eight related keywords,
	// topped up from the TV search plugin when too few were found.
	static void handleSearchResult(SearchScene scene, String jsonResultSrc, VideoListResult videoParserResult, boolean plugin_success, boolean related)
	{
		if (scene.activity == null) {
			return;
		}
			
		ArrayList<SearchKeyword> ks = new ArrayList<SearchKeyword>(scene.relatedPageSize);
		// A parsed result passed in wins; otherwise the raw JSON is parsed, and an empty or
		// non-object source leaves it null, which skips the count title and title keywords below.
		if (videoParserResult == null && !Utility.stringIsEmpty(jsonResultSrc)) {
			Object jsonResult = JsonParser.parseJSONObject(jsonResultSrc);
			if (jsonResult != null && jsonResult instanceof JSONObject) {
				videoParserResult = VideoListResult.parse((JSONObject)jsonResult);
			}
		}
		
		if(related)
		{
			if (videoParserResult != null) {
				int count = videoParserResult.total;
				// Totals of 100 or more show as "99+"; a total of 37 shows "37".
				scene.postTabTitle(String.format(scene.activity.getString(R.string.searchscene_tab_videoformat), (count >= 100) ? "99+" : ("" + count)), 0);
			}
		}
			
		if (plugin_success) {
			// Video titles become kind-1 keywords, skipping duplicates, until the list holds 8.
			if (videoParserResult != null && videoParserResult.videoList != null && videoParserResult.videoList.size() > 0) {
				ArrayList<WebVideo> videoList = videoParserResult.videoList;
				for (int i = 0, total = videoList.size(); i < total; i++) {
					WebVideo video = videoList.get(i);
					if (video != null) {
						SearchKeyword k = new SearchKeyword(video.title, 1);
						if (!ks.contains(k)) {
							ks.add(k);
						}
					}
					if (ks.size() == scene.relatedPageSize) {
						break;
					}
				}
			}
			
			// With fewer than 8 keywords, the plugin is asked for related results;
			// RelatedSearchCallback adds to this same list and posts it, so this method returns to
			// avoid posting twice.
			if (ks.size() < scene.relatedPageSize) {
				if (!Utility.stringIsEmpty(scene.keyword)) {
					VideoParserPluginManager pluginManager = PluginFactory.single().getParserPlugin();
					if ((pluginManager != null)
						&& (pluginManager.getSearchManager() != null)) {
						pluginManager.getSearchManager().asyncGetTVRelatedResult(
								new RelatedSearchSource(scene),
								new RelatedSearchCallback(scene, ks));
						return;
					}
				}
			}
			
			// Reached when the list is full or the plugin is unavailable; an empty list posts
			// nothing.
			scene.postKeywords(ks);
		}
	}
	
	private void postKeywords(ArrayList<SearchKeyword> ks) {
		// Builds an array text from each keyword's toString, e.g. two keywords give "[a,b]".
		if ((activity != null) && ks != null && ks.size() != 0) {
			StringBuilder builder = new StringBuilder();
			builder.append('[');
			for (int i = 0, total = ks.size(); i < total; i++) {
				SearchKeyword k = ks.get(i);
				if (k != null) {
					builder.append(k.toString());
					if (i != total - 1) {
						builder.append(",");
					}
				}
			}
			builder.append(']');
			if(activity != null)
			{ 
				activity.runOnGLThread(new ShowKeywordsRunnable(this, builder));
			}
		}
	}
	
	/**
	 * Entry point for RelatedSearchCallback, since postKeywords is private.
	 */
	static void postRelatedKeywords(SearchScene scene, ArrayList<SearchKeyword> ks) {
		scene.postKeywords(ks);
	}
	
	@Override
	public void onImageReady(long requestTime, int tabId, int subType, int mode, int type, int search_model, String kw)
	{
		if (activity == null)
		{
			return;
		}
		// Mode 2 is a web keyword search, 3 is left to Scene, 18 is the keyword-less top list and
		// 19 is the TV plugin search; other modes are ignored.
		switch (mode) {
		case 2:
			try {
				if (results != null && results.size() > 0) {
					results.clear();
				}
			} catch (Throwable e) {
			}
			// Normalizing here lets reply checks match "ABC " and "abc" as the same keyword.
			if (Utility.stringIsEmpty(kw)) {
				keyword = "";
			} else {
				keyword = kw.toLowerCase().trim();
			}
			searchType = type;
			requestId = requestTime;
			// Type 1 with search model 2 or 3 resets both tabs to their plain titles before any
			// counts arrive.
			if (searchType == 1 && ((search_model == 2) || (search_model == 3)))
			{
				postTabTitle(activity.getString(R.string.searchscene_tab_video), 0);
				postTabTitle(activity.getString(R.string.searchscene_tab_relatedvideo), 1);
			}
			if (Utility.stringIsEmpty(keyword)) {
				// With no keyword the item is answered at once with an empty result.
				updateItem("", requestId, tabId, subType, mode, "", false, false, 0);
			} else {
				// A task that has not yet passed its checks is stopped and cancelled, so its
				// doInBackground returns early; once it has begun its request, stopped is already
				// true and it is left alone.
				if (searchTask != null && !searchTask.isStopped()) {
					searchTask.stop();
					searchTask.cancel(true);
					searchTask = null;
				}
				try {
					searchTask = new SearchTask(this, keyword, searchType, requestTime, tabId, subType, mode, search_model);
					// API 11 and later run the task on the shared cached pool; older releases use
					// execute.
					if(Build.VERSION.SDK_INT >= 11) {
						searchTask.executeOnExecutor(Utility.getCachedThreadPool());
					} else {
						searchTask.execute();
					}
				} catch (Exception e) {
				}
			}
			break;
		case 3:
			super.onImageReady(requestTime, tabId, subType, mode, type, search_model, kw);
			break;
		case 18:
			try {
				if (results != null && results.size() > 0) {
					results.clear();
				}
			} catch (Throwable e) {
			}
			// A null keyword marks top-list mode, which SearchFetchRequest requires.
			keyword = null;
			searchType = type;
			requestId = requestTime;
			if (searchType == 1 && ((search_model == 2) || (search_model == 3)))
			{
				postTabTitle(activity.getString(R.string.searchscene_tab_video), 0);
				postTabTitle(activity.getString(R.string.searchscene_tab_relatedvideo), 1);
			}
			new SearchFetchThread(this, searchType, requestTime, tabId, subType, mode).start();
			break;
		case 19:
			if (Utility.stringIsEmpty(kw)) {
				kw = "";
			} else {
				kw = kw.toLowerCase().trim();
			}
			searchType = type;
			requestId = requestTime;
			if (searchType == 1)
			{
				try {
					// Results are kept when the keyword is unchanged, so a later page appends and
					// ids keep counting from the current size; a new keyword starts again from
					// zero.
					if (results != null && results.size() > 0
							&& (Utility.stringIsEmpty(keyword)
							|| !keyword.equals(kw))) {
						results.clear();
					}
				} catch (Throwable e) {
				}
			}
			keyword = kw;
			if (searchType == 1 && ((search_model == 2) || (search_model == 3)))
			{
				postTabTitle(activity.getString(R.string.searchscene_tab_video), 0);
				postTabTitle(activity.getString(R.string.searchscene_tab_relatedvideo), 1);
				// Related keywords for the tab come from a separate typed search on its own
				// thread.
				new RelatedFetchThread(this, searchType).start();
			}
					
			VideoParserPluginManager pluginManager = PluginFactory.single().getParserPlugin();
			if ((pluginManager != null)
				&& (pluginManager.getSearchManager() != null)) {
				// TvSearchSource turns the type into a start offset, and TvSearchCallback checks
				// request time and type before using the reply.
				pluginManager.getSearchManager().asyncGetTVSearchResult(
						new TvSearchSource(this, searchType),
						new TvSearchCallback(this, requestTime, searchType, tabId, subType, mode));
			}
			break;
		default:
			break;
		
		}
	}
	
	@Override
	public boolean onEvent(int mode, int param1, int param2)
	{
		if(activity != null && mode == 17)
		{
			// param1 is the id TvSearchCallback gave the item, which is its index in results.
			if(param1 >= 0 && results != null && results.size() > param1)
			{
				SiteSource site = (SiteSource)results.get(param1);
				if(site != null)
				{
					Intent intent = new Intent(activity, WebVideoUrlParserActivity.class);
					intent.putExtra("mediaUrl", 1);
					intent.putExtra("choiceMethod", 0);
					intent.putExtra("webvideoName", site.name == null ? "" : site.name);
					// The site object goes over through a static field, while only the name and
					// flags travel in the intent.
					WebVideoUrlParserActivity.pendingData = site;
					activity.startActivity(intent);
				}
			}
			// Mode 17 is handled here without passing it on to Scene.
			return false;
		}
		
		return super.onEvent(mode, param1, param2);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		VideoParserPluginManager pluginManager = PluginFactory.single().getParserPlugin();
		if ((pluginManager != null)
			&& (pluginManager.getSearchManager() != null)) {
			// Clears the plugin search cache, the kept results and any pending SearchTask.
			pluginManager.getSearchManager().ClearAllCache();
		}
		
		try {
			if (results != null) {
				results.clear();
			}
		} catch (Throwable e) {
		}
		if (searchTask != null) {
			searchTask.stop();
			searchTask.cancel(true);
			searchTask = null;
		}
	}
}
