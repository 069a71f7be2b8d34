/*
 * Receives the TV plugin's answer to a mode-19 search and turns it into a result list for the UI.
 * Each callback first drops replies whose request time or type no longer match the scene, or whose
 * keyword differs. Success sets the related-tab count, builds a JSON object of videos while
 * appending matching SiteSource entries to scene.results, refreshes related keywords for type 1
 * and passes the JSON to updateItem. Failure reports network trouble and answers with an empty or
 * count-only result.
 */
package com.jalronor.android.scene;

import com.molibaby.android.R;
import com.belnovio.android.plugin.ITVSearchCallback;
import com.belnovio.android.plugin.ITVSearchResult;
import com.belnovio.android.plugin.ITVSearchResultItem;
import com.belnovio.android.plugin.ITVSearchSource;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.SiteSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class TvSearchCallback implements ITVSearchCallback {
	final SearchScene scene;
	final long requestTime;
	final int type;
	final int tabId;
	final int subType;
	final int mode;
	TvSearchCallback(SearchScene scene, long requestTime, int type, int tabId, int subType, int mode) {
		this.scene = scene;
		this.requestTime = requestTime;
		this.type = type;
		this.tabId = tabId;
		this.subType = subType;
		this.mode = mode;
	}
	
	@Override
	public void parseFailed(ITVSearchSource source, ParserException error) {
		// Compared with the scene's latest request, so replies to older searches are ignored.
		if ((scene.requestId != requestTime) || (scene.searchType != type)) {
			return;
		}
		if ((source == null) || (source.getKeyword() == null)
				|| !source.getKeyword().equals(scene.keyword)) {
			return;
		}

		// The network error is shown only when there is no real network, not for every parser
		// failure.
		if (!Utility.checkRealNetwork()) {
			AppHelper.showNetworkError();
		}
		// For types above 1 the item is updated with mode 20 and the current results count as
		// text, e.g. "24" after one full page.
		if (type > 1) {
			scene.updateItem("", requestTime, tabId, subType, 20, ""
					+ scene.results.size(), false, false, 0);
		} else if (type == 1) {
			// Null sources give no title keywords, so handleSearchResult asks the plugin for
			// related keywords when a keyword is set.
			SearchScene.handleSearchResult(scene, null, null, true, false);
			SearchScene.showRelatedTabTitle(scene, String.format(
					scene.activity
							.getString(R.string.searchscene_tab_relatedvideoformat),
					"0"));
			scene.updateItem("", requestTime, tabId, subType, mode, "", false,
					false, 0);
		}
	}

	@Override
	public void parseSuccess(ITVSearchSource source, ITVSearchResult result,
			boolean fromCache) {
		if ((scene.requestId != requestTime) || (scene.searchType != type)) {
			return;
		}
		if ((source == null) || (source.getKeyword() == null)
				|| !source.getKeyword().equals(scene.keyword)) {
			return;
		}

		if (result != null) {
			// The related tab shows the total, or "99+" from 100 up.
			long count = result.getTotal();
			SearchScene.showRelatedTabTitle(scene, String.format(
					scene.activity
							.getString(R.string.searchscene_tab_relatedvideoformat),
							(count >= 100) ? "99+" : ("" + count)));
		}
		String video_result = "";
		if ((result != null) && (result.getItems() != null)) {
			List<ITVSearchResultItem> items = result.getItems();
			if (items.size() > 0) {
				StringBuilder jsonStringBuilder = new StringBuilder();
				// Produces {"total":"N","videos":[...]}, with the total quoted as a string.
				jsonStringBuilder.append('{').append("\"total\":\"")
						.append(result.getTotal()).append("\",");
				jsonStringBuilder.append("\"videos\":[");

				scene.results.size();
				// The window starts at the source's page number minus one: page number 1 gives
				// items 0 to 23 and page number 25 gives items 24 to 47, each capped at the list
				// size.
				int currentCount = source.getPageNumber() - 1;
				long endCount = Math.min(currentCount + 24, items.size());
				for (int i = currentCount; i < endCount; i++) {
					ITVSearchResultItem item = items.get(i);
					if (item == null) {
						continue;
					}

					JSONObject obj = new JSONObject();
					try {
						obj.put("title", item.getTitle());
						// The id is the index this site will get in results, which onEvent later
						// uses; with 24 kept results the first new item gets id "24".
						obj.put("id", String.valueOf(scene.results.size()));
						JSONObject extraInfo = item.getExtraInfo();
						String siteName = "";
						String downloadSrcUrl = "";
						if (extraInfo != null && extraInfo.length() > 0) {
							if (extraInfo.has("srcShortUrlExt")) {
								siteName = extraInfo
										.getString("srcShortUrlExt");
								obj.put("siteName", siteName);
							}
							if (extraInfo.has("duration")) {
								String duration = extraInfo
										.getString("duration");
								// A duration of "00:00" is left out.
								if (duration != null
										&& !"00:00".equals(duration)) {
									obj.put("duration",
											"" + duration);
								}
							}
							if (extraInfo.has("srcShortUrl")) {
								downloadSrcUrl = extraInfo
										.getString("srcShortUrl");
							}
						}
						String imageUrl = item.getPic();
						if (!Utility.stringIsEmpty(imageUrl)) {
							obj.put("imageUrl", imageUrl);
						}
						// Each site carries one ParseTask built from its url, site name and source
						// url, for WebVideoUrlParserActivity to use after onEvent.
						SiteSource site = new SiteSource(item.getTitle(),
								item.getUrl(), siteName, downloadSrcUrl);
						scene.results.add(site);
						ArrayList<ParseTask> videos = new ArrayList<ParseTask>();
						videos.add(new ParseTask(item.getUrl(), siteName,
								downloadSrcUrl, 0, -1, 0));
						site.setVideos(videos);
					} catch (Throwable e) {
					}
					// An item whose fields throw is not listed again; its object is appended only
					// if some field was set before the failure.
					if (obj.length() > 0) {
						jsonStringBuilder.append(obj.toString());
						if (i != endCount - 1) {
							jsonStringBuilder.append(",");
						}
					}
				}
				jsonStringBuilder.append("]}");
				video_result = jsonStringBuilder.toString();
			}
		}
		if (type == 1) {
			// No JSON is passed, so only keywords are refreshed: none come from titles, and the
			// plugin related lookup runs.
			SearchScene.handleSearchResult(scene, null, null, true, true);
		}
		// video_result stays empty when the reply has no items.
		scene.updateItem("", requestTime, tabId, subType, mode, video_result,
				false, false, 0);
	}
}
