/*
 * AsyncTask that starts one web keyword search for SearchScene. doInBackground runs only if the
 * task is neither stopped nor stale, then marks itself stopped, picks the url by search mode and
 * issues the request. SearchRequest handles the reply under a tag of keyword, type and request
 * time. For type 1 in search modes 2 and 3 it also starts a plugin TV search described by
 * SearchTaskSource.
 */
package com.jalronor.android.scene;

import android.os.AsyncTask;

import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.plugin.VideoParserPluginManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class SearchTask extends AsyncTask<Object, Object, Object> {
	final SearchScene scene;
	String keyword;
	int  type;
	long requestTime;
	int  tabId;
	int  subType;
	int mode;
	int searchMode;
	/**
	 * Set by stop() or when the request starts; onImageReady cancels only tasks where it is still
	 * false.
	 */
	private boolean stopped = false;
	
	public SearchTask(SearchScene s, String k, int t, long r, int tab, int st, int m, int sm) {
		scene = s;
		keyword = k;
		type = t;
		requestTime = r;
		tabId = tab;
		subType = st;
		mode = m;
		searchMode = sm;
	}
		
	public boolean isStopped() {
		return stopped;
	}
		
	public void stop() {
		stopped = true;
	}
		
	@Override
	protected Object doInBackground(Object... params) {
		// The task is stale when the scene has moved on to another request time, type or keyword
		// since it was created.
		if (scene.activity == null || stopped || scene.requestId != requestTime
				|| type != scene.searchType || Utility.stringIsEmpty(keyword)
				|| !keyword.equals(scene.keyword)) {
			return null;
		}
		stopped = true;
		
		String url = null;
		// Modes 0 and 2 use the plain search url, 1 and 3 the typed one.
		if((searchMode == 0) || (searchMode == 2))
			url = ApiUrls.getSearchUrl(keyword, type, ApiUrls.getSearchPageSize());
		else if((searchMode == 1) || (searchMode == 3))
			url = ApiUrls.getTypedSearchUrl(keyword, "chinese", type, ApiUrls.getSearchPageSize());
		WebDataApi.requestWebVideo(url, type,
				new SearchRequest(this, url),
				keyword+type+requestTime, true);
		
		if (type == 1 && ((searchMode == 2) || (searchMode == 3)))
		{
			VideoParserPluginManager pluginManager = PluginFactory.single().getParserPlugin();
			if ((pluginManager != null)
				&& (pluginManager.getSearchManager() != null)) {
				pluginManager.getSearchManager().asyncGetTVSearchResult(
						new SearchTaskSource(this),
						new RelatedCountCallback(this));
			}
		}
		return null;
	}
}
