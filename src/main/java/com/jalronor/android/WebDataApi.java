/*
 * Fetches video-related content over HTTP and hands the results to an AsyncRequest caller. Most
 * public request methods first check Utility.checkRealNetwork and, when offline, answer from
 * CacheManager or report error code 2. Some also answer online from the cache. Otherwise they
 * register a RequestContext through makeRequestContext and queue a WebRequest whose callback
 * target is the single WebDataApi instance. When the network layer calls back, RequestComplete
 * times the request, turns the body into a typed result according to the context's WebDataType,
 * writes many JSON bodies back to CacheManager and forwards the result, while RequestError
 * forwards failures. Once a context has been found, both callbacks remove it from the shared
 * _contextMap.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.net.util.BaseWebApi;
import com.belnovio.android.net.util.BaseWebApi.RequestContext;
import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.net.util.WebDataType;
import com.belnovio.android.net.util.WebRequest;
import com.belnovio.android.net.util.WebResponseData;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.TestServerItem;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ChannelGroup;
import com.jalronor.android.media.ChannelNavigation;
import com.jalronor.android.media.EpisodeList;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.PersonDetail;
import com.jalronor.android.media.ScrollBarrageConfig;
import com.jalronor.android.media.SiteSource;
import com.jalronor.android.media.StarListResult;
import com.jalronor.android.media.TopicEntry;
import com.jalronor.android.media.TopicInfo;
import com.jalronor.android.media.TopicPage;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.VideoListResult;
import com.jalronor.android.media.WebVideo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web请求API接口
 * 执行特定的WEB请求
 *
 */
public final class WebDataApi extends BaseWebApi {

	/**
	 * Forwards a network failure to the requester registered for requestID, passing errCode and
	 * data through unchanged. An unknown id or a null context is ignored. A found context is
	 * removed whether or not it has a requester.
	 */
	@Override
	public final void RequestError(Object requestID, int errCode, String data) {
		if (!this._contextMap.containsKey(requestID))
			return;
		RequestContext context = this._contextMap.get(requestID);
		if (context == null)
			return;
		AsyncRequest requester = context.getSource();
		if (requester == null) {
			this._contextMap.remove(requestID);
			return;
		}

		// The requester gets back the caller's own context object, not the numeric request id used
		// as the map key.
		requester.RequestError(context.getContext(), errCode, data);
		this._contextMap.remove(requestID);
	}

	/**
	 * Turns a finished response into the result the caller expects and delivers it. The WEBVIDEO
	 * and STARLIST branches accept either a byte[] body or a WebResponseData that carries the body
	 * plus an _outofDate flag and a _timeLabel string; every other branch casts data to byte[]
	 * directly. Any exception during conversion or delivery, including a failed cast, is reported
	 * to the requester as RequestError with code 0.
	 */
	@Override
	public final void RequestComplete(Object requestID, Object data) {
		if (!this._contextMap.containsKey(requestID))
			return;
		RequestContext context = this._contextMap.get(requestID);
		if (context == null)
			return;
		AsyncRequest requester = context.getSource();
		WebDataType webType = context.getType();
		// The cost is measured from the context's stored request time up to this callback, before
		// any conversion work starts.
		long completeTime = System.currentTimeMillis();
		long webCost = completeTime - context.getRequestTime();
		Map<String, String> ttMap = new HashMap<String, String>();
		ttMap.put("type", webType.name());
		ttMap.put("__ct__", String.valueOf(webCost));
		// The timing event and duration stat are recorded only when AppHelper.isWithinOneDay
		// accepts webCost.
		if (AppHelper.isWithinOneDay(webCost)) {
			EventLogger.logEvent(Utility.getContext(), "WebRequest", ttMap);
			MoliStat.recordDuration("WebRequest", webType.name(), webCost);
		}
		// Slow requests are also logged as warnings with their URL: a cost of 5001 ms is logged,
		// exactly 5000 ms is not.
		if(webCost > 5000) {
			MoliLogHelper.logWithLevel("WebRequest url=" + context.getUrl() + ", duration=" + String.valueOf(webCost), LogLevel.warning_level, LogCategory.common);
		}
		try {
			Object returnData = null;
			// The body is written to the path that requestDownload stored under "filePath", and
			// the requester receives that path. An empty path, a null body or a zero-length body
			// skips the write and yields null instead.
			if (webType == WebDataType.DOWNLOAD) {
				String targetFile = (String) context.getValue("filePath");
				byte[] fileData = (byte[])data;

				if (!Utility.stringIsEmpty(targetFile) && fileData != null && fileData.length > 0) {
					Utility.saveFile(targetFile, fileData);
				} else {
					targetFile = null;
				}

				returnData = targetFile;
			} else if (webType == WebDataType.SETTING) {
				returnData = null;
				ApiUrls.postUpgradeJson(bytesToString((byte[])data));
			} else if (webType == WebDataType.MAC) {
				// parseResponse has no MAC case, so a body that parses to a JSON object or array
				// comes back as the raw string, and text that does not parse comes back as null;
				// it is not cached.
				String jsonString = bytesToString((byte[])data);
				returnData = parseResponse(jsonString, webType);
			} else if (webType == WebDataType.SEARCHENGINEICON) {
				returnData = null;
			} else if (webType == WebDataType.WEBVIDEO) {
				String jsonString = null;
				String timeLabel = "";
				boolean outofDate = false;
				// With a WebResponseData, its _outofDate flag and _timeLabel are later copied onto
				// the parsed VideoListResult as hasMore and cursor. With a plain byte[] they stay
				// false and empty.
				if (data != null && data instanceof WebResponseData) {
					WebResponseData res = (WebResponseData)data;
					jsonString = bytesToString((byte[])res._data);
					outofDate = res._outofDate;
					timeLabel = res._timeLabel;
				}
				else
					jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					String url_ = context.getUrl();
					// The cache key drops everything from the last "&time-label=" onward, matching
					// the key requestWebVideo reads. For example, list?cat=1&time-label=abc is
					// stored as list?cat=1, so every time label of one list shares a single cache
					// entry.
					if(!Utility.stringIsEmpty(url_) && url_.contains("&time-label=")) {
						url_ = url_.substring(0, url_.lastIndexOf("&time-label="));
					}
					CacheManager.writeCache(url_, jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
					// Only a VideoListResult receives the paging fields; a result of any other
					// type is forwarded without them.
					if (returnData != null && returnData instanceof VideoListResult)
					{
						VideoListResult videoListResult = (VideoListResult)returnData;
						videoListResult.hasMore = outofDate;
						videoListResult.cursor = timeLabel;
					}
				} else
					returnData = null;
			} else if (webType == WebDataType.TVFILTER) {
				// TVFILTER, TVNAVIGATION, WEBVIDEOINTRO, STARINFO, WEBVIDEOITEMLIST, SOURCEINFO
				// and the three topic types all cache the body under the unmodified request URL,
				// which is the same key their request methods read.
				String jsonString = bytesToString((byte[])data);
				if(!Utility.stringIsEmpty(jsonString)) {
					CacheManager.writeCache(context.getUrl(), jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
				}
				else {
					returnData = null;
				}
			} else if (webType == WebDataType.TVNAVIGATION) {
				String jsonString = bytesToString((byte[])data);
				if(!Utility.stringIsEmpty(jsonString)) {
					CacheManager.writeCache(context.getUrl(), jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
				}
				else {
					returnData = null;
				}
			} else if (webType == WebDataType.SEARCH) {
				// SEARCH, DANMAKU, WEBVIDEOEPISODE and MEDIAURL are parsed without being written
				// to the cache. An empty body leaves returnData null.
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.WEBVIDEOINTRO) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					CacheManager.writeCache(context.getUrl(), jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.STARINFO) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					CacheManager.writeCache(context.getUrl(), jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.WEBVIDEOITEMLIST) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					CacheManager.writeCache(context.getUrl(), jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.LIVESOURCE) {
				// LIVESOURCE, EPG, STRING and any type without its own branch return the decoded
				// body as a plain, uncached string.
				returnData = bytesToString((byte[])data);
			} else if (webType == WebDataType.SOURCEINFO) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					CacheManager.writeCache(context.getUrl(), jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.UPDATEFAVORITES) {
				// For UPDATEFAVORITES and WEBVIDEOSYNC the body is decoded, but the requester
				// always receives null.
				String jsonString = bytesToString((byte[])data);
				if (Utility.stringIsEmpty(jsonString)) {
				}
				returnData = null;
			} else if (webType == WebDataType.WEBVIDEOSYNC) {
				String jsonString = bytesToString((byte[])data);
				if (Utility.stringIsEmpty(jsonString)) {
				}
				returnData = null;
			} else if (webType == WebDataType.EPG) {
				returnData = bytesToString((byte[])data);
			} else if (webType == WebDataType.STARLIST) {
				// This branch is handled like WEBVIDEO, except that the WebResponseData flag
				// becomes StarListResult.loaded and the label becomes pageTitle.
				String jsonString = null;
				boolean loaded = false;
				String pageTitle = "";
				if (data != null && data instanceof WebResponseData) {
					WebResponseData res = (WebResponseData)data;
					jsonString = bytesToString((byte[])res._data);
					loaded = res._outofDate;
					pageTitle = res._timeLabel;
				}
				else
					jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					String url_ = context.getUrl();
					if(!Utility.stringIsEmpty(url_) && url_.contains("&time-label=")) {
						url_ = url_.substring(0, url_.lastIndexOf("&time-label="));
					}
					CacheManager.writeCache(url_, jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
					if (returnData != null && returnData instanceof StarListResult)
					{
						StarListResult starListResult = (StarListResult)returnData;
						starListResult.loaded = loaded;
						starListResult.pageTitle = pageTitle;
					}
				} else
					returnData = null;
			} else if (webType == WebDataType.TOPICSLIST) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					CacheManager.writeCache(context.getUrl(), jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.TOPICSITEMLIST) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					CacheManager.writeCache(context.getUrl(), jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.TOPICNAV) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					CacheManager.writeCache(context.getUrl(), jsonString, CacheType.WebVideoData);
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.DANMAKU) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.WEBVIDEOEPISODE) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.MEDIAURL) {
				String jsonString = bytesToString((byte[])data);
				if (!Utility.stringIsEmpty(jsonString)) {
					returnData = parseResponse(jsonString, webType);
				}
			} else if (webType == WebDataType.STRING) {
				returnData = bytesToString((byte[])data);
			} else {
				returnData = bytesToString((byte[])data);
			}
			Object obj = context.getContext();
			// When the caller's context is a TestServerItem, it is filled with diagnostics: the
			// network time, the time spent converting the body (not set for DOWNLOAD) and the raw
			// body text, taken from the WebResponseData when there is one.
			if(obj != null && obj instanceof TestServerItem) {
				TestServerItem t = (TestServerItem)obj;
				t.requestTime = "" + webCost;
				if(webType != WebDataType.DOWNLOAD) {
					t.jsonHandleTime = "" + (System.currentTimeMillis() - completeTime);
				}
				if(data != null && data instanceof WebResponseData) {
					t.extraInfo = bytesToString((byte[])((WebResponseData)data)._data);
				}
				else {
					t.extraInfo = bytesToString((byte[])data);
				}
			}

			// Requests registered with this instance as requester, as requestSettings does, are
			// not dispatched back into this callback.
			if (requester != null && requester != this) {
				requester.RequestComplete(obj, returnData);
			}
		} catch (Exception ex) {
			// A failure is reported with code 0 and the message of the exception's cause, or an
			// empty string when the exception has no cause.
			if (requester != null && requester != this) {
				String errMsg = "";
				if (ex.getCause() != null)
					errMsg = ex.getCause().getMessage();
				requester.RequestError(context.getContext(), 0, errMsg);
			}
		}
		// The context is removed on both the success and the exception path, so a handled request
		// does not stay in the shared map.
		this._contextMap.remove(requestID);
	}

	/**
	 * Lazily creates the one instance that every queued request uses as its callback target. The
	 * method is synchronized, so concurrent first calls still create only one instance.
	 */
	private static synchronized WebDataApi getInstance() {
		if (WebDataApi.instance == null)
			WebDataApi.instance = new WebDataApi();

		return WebDataApi.instance;
	}

	/**
	 * Parses jsonString with JsonParser and builds the model object for webType. The result
	 * defaults to the string itself, so a parsed object or array whose type has no matching branch
	 * comes back unchanged as text, while text that parses to null yields null. A JSON array is
	 * converted only for WEBVIDEO; SEARCH, UPDATEFAVORITES and WEBVIDEOSYNC objects go through
	 * VideoListResult.parse just like WEBVIDEO.
	 */
	private static Object parseResponse(String jsonString, WebDataType webType) {
		Object returnData = jsonString;
		Object jsonData = JsonParser.parseJSONObject(jsonString);
		if (jsonData == null)
			returnData = null;
		else if (jsonData instanceof JSONObject) {
			if (webType == WebDataType.WEBVIDEO)
				returnData = VideoListResult.parse((JSONObject) jsonData);
			else if(webType == WebDataType.SEARCH)
				returnData = VideoListResult.parse((JSONObject) jsonData);
			else if (webType == WebDataType.WEBVIDEOINTRO)
				returnData = VideoDetail.fromJson((JSONObject)jsonData);
			else if (webType == WebDataType.UPDATEFAVORITES)
				returnData = VideoListResult.parse((JSONObject) jsonData);
			else if (webType == WebDataType.WEBVIDEOSYNC)
				returnData = VideoListResult.parse((JSONObject) jsonData);
			else if (webType == WebDataType.TVFILTER)
				returnData = ChannelGroup.parseGroupObject((JSONObject) jsonData);
			else if (webType == WebDataType.TVNAVIGATION)
				returnData = ChannelNavigation.fromJson((JSONObject) jsonData);
			else if (webType == WebDataType.WEBVIDEOITEMLIST)
				returnData = EpisodeList.parse((JSONObject) jsonData);
			else if (webType == WebDataType.TOPICSLIST)
				returnData = TopicPage.parseTopicPage((JSONObject) jsonData);
			else if (webType == WebDataType.TOPICSITEMLIST)
				returnData = TopicEntry.parseEntries(JsonHelper.getJSONArray((JSONObject) jsonData, "list"));
			else if (webType == WebDataType.TOPICNAV)
			{
				// A TOPICNAV object with no keys yields null. Otherwise a TopicInfo is built, and
				// it gets its entries only when the object has a "list" key.
				JSONObject jsonObject = (JSONObject)jsonData;
				if(jsonObject == null || jsonObject.length() == 0)
					returnData = null;
				else {
					TopicInfo info = new TopicInfo(jsonObject);
					if(jsonObject.has("list"))
						info.setTopics(TopicEntry.parseEntries(JsonHelper.getJSONArray(jsonObject, "list")));
					returnData = info;
				}
			}
			else if (webType == WebDataType.SOURCEINFO)
				returnData = SiteSource.parseSourceList((JSONObject) jsonData);
			else if (webType == WebDataType.STARLIST)
				returnData = StarListResult.parseStarResult((JSONObject)jsonData);
			else if (webType == WebDataType.STARINFO)
				returnData = new PersonDetail((JSONObject)jsonData);
			else if (webType == WebDataType.DANMAKU)
				returnData = new ScrollBarrageConfig((JSONObject)jsonData);
			else if (webType == WebDataType.WEBVIDEOEPISODE)
				returnData = Episode.parseEpisode((JSONObject)jsonData);
			else if (webType == WebDataType.MEDIAURL)
				returnData = SiteSource.parseSource((JSONObject)jsonData);
		} else if (jsonData instanceof JSONArray) {
			if (webType == WebDataType.WEBVIDEO)
				returnData = WebVideo.fromJsonArray((JSONArray) jsonData);
		}
		return returnData;
	}

	/**
	 * Queues url on a new WebRequest with the shared instance as callback target and contextID as
	 * the id that RequestComplete and RequestError look up in _contextMap.
	 */
	private static void queueRequest(String url, Object contextID) {
		WebDataApi api = getInstance();
		WebRequest request = new WebRequest("WEB");
		request.queue(url, api, contextID);
	}

	/**
	 * When offline, the cached copy is parsed and returned synchronously, or code 2 is reported.
	 * When online with local set, a cached copy that passes checkWebCacheStringIsEmpty is returned
	 * without a network call. In every other case the request is queued and the result arrives
	 * later through RequestComplete. requester must be non-null, because it is called directly on
	 * the cache paths.
	 */
	public static void requestTvNavigation(String url, AsyncRequest requester, Object context,boolean local) {
		if(!Utility.checkRealNetwork() ){
			// The offline read passes false to readCache and is checked with stringIsEmpty, while
			// the online read below passes true and is checked with checkWebCacheStringIsEmpty.
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v)) {
				requester.RequestComplete(context, parseResponse(v, WebDataType.TVNAVIGATION));
			}
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		if(local) {
			String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if (!Utility.checkWebCacheStringIsEmpty(jsonString))
			{
				requester.RequestComplete(context, parseResponse(jsonString, WebDataType.TVNAVIGATION));
				return;
			}
		}
		int contextID = makeRequestContext(url, WebDataType.TVNAVIGATION, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * When offline, postUpgradeJson receives null immediately. When online, RequestComplete later
	 * passes it the response body. This instance is the requester and 0 is the caller context.
	 */
	public static void requestSettings(String url) {
		if(!Utility.checkRealNetwork()) {
			ApiUrls.postUpgradeJson(null);
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.SETTING, WebDataApi.getInstance(), Integer.valueOf(0));
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * The context is registered with the full URL, time label included, but the cache is read
	 * under the stripped key. RequestComplete strips the label again before writing, so reads and
	 * writes use the same key. page is stored on the context under "page".
	 */
	public static void requestWebVideo(String url, int page, AsyncRequest requester, Object context,boolean local) {
		// the cache key is the URL without its time-label parameter
		String url_ = url;
		if(!Utility.stringIsEmpty(url_) && url_.contains("&time-label=")) {
			url_ = url_.substring(0, url_.lastIndexOf("&time-label="));
		}
		if(!Utility.checkRealNetwork() ){
			String v = CacheManager.readCache(url_, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v)) {
				requester.RequestComplete(context, parseResponse(v, WebDataType.WEBVIDEO));
			}
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		if(local) {
			String jsonString = CacheManager.readCache(url_, CacheType.WebVideoData, true);
			if (!Utility.checkWebCacheStringIsEmpty(jsonString))
			{
				requester.RequestComplete(context, parseResponse(jsonString, WebDataType.WEBVIDEO));
				return;
			}
		}
		// If no context is found for the new id, nothing is queued and the requester is never
		// called.
		int contextID = makeRequestContext(url, WebDataType.WEBVIDEO, requester, context);
		RequestContext reqContext = _contextMap.get(Integer.valueOf(contextID));
		if (reqContext != null) {
			reqContext.setValue("page", Integer.valueOf(page));
			queueRequest(url, Integer.valueOf(contextID));
		}
	}

	public static void requestWebVideoFirstPage(String url, AsyncRequest requester, Object context, boolean local) {
		// -1 is the page value used for the first page.
		requestWebVideo(url, -1, requester, context,local);
	}

	/**
	 * Uses the same cache-then-network flow as requestTvNavigation; the result is parsed as an
	 * EpisodeList.
	 */
	public static void requestWebVideoItemList(String url, AsyncRequest requester, Object context,boolean local) {
		if(!Utility.checkRealNetwork()) {
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if (!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.WEBVIDEOITEMLIST));
			else
				requester.RequestError(context, 2, null);       //没网络没缓存返回2
			return;
		}

		if(local) {
			String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if (!Utility.checkWebCacheStringIsEmpty(jsonString)) {
				requester.RequestComplete(context, parseResponse(jsonString, WebDataType.WEBVIDEOITEMLIST));
				return;
			}
		}
		int contextID = makeRequestContext(url, WebDataType.WEBVIDEOITEMLIST, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * Live source text is never read from the cache here, so offline always reports code 2 and
	 * online always goes to the network.
	 */
	public static void requestLiveSource(String url, AsyncRequest requester, Object context) {
		if(!Utility.checkRealNetwork()) {
			requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.LIVESOURCE, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * Uses the same cache-then-network flow as requestTvNavigation; the result is built by
	 * SiteSource.parseSourceList.
	 */
	public static void requestSourceInfo(String url, AsyncRequest requester, Object context, boolean local) {
		if(!Utility.checkRealNetwork()) {
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.SOURCEINFO));
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}

		if(local) {
			String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if (!Utility.checkWebCacheStringIsEmpty(jsonString)) {
				requester.RequestComplete(context, parseResponse(jsonString, WebDataType.SOURCEINFO));
				return;
			}
		}

		int contextID = makeRequestContext(url, WebDataType.SOURCEINFO, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * Unlike requestWebVideo, this method has no local flag: when online, a usable cached copy
	 * under the stripped key is always returned first, and the network is used only when that
	 * cache check fails. page is stored on the context under "page".
	 */
	public static void requestStarList(String url, int page, AsyncRequest requester, Object context) {
		String url_ = url;
		if(!Utility.stringIsEmpty(url_) && url_.contains("&time-label=")) {
			url_ = url_.substring(0, url_.lastIndexOf("&time-label="));
		}
		if(!Utility.checkRealNetwork() ){
			String v = CacheManager.readCache(url_, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v)){
				requester.RequestComplete(context, parseResponse(v, WebDataType.STARLIST));
			}
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		String jsonString = CacheManager.readCache(url_, CacheType.WebVideoData, true);
		if (!Utility.checkWebCacheStringIsEmpty(jsonString))
		{
			requester.RequestComplete(context, parseResponse(jsonString, WebDataType.STARLIST));
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.STARLIST, requester, context);
		RequestContext reqContext = _contextMap.get(Integer.valueOf(contextID));
		if (reqContext != null) {
			reqContext.setValue("page", Integer.valueOf(page));
			queueRequest(url, Integer.valueOf(contextID));
		}
	}

	/**
	 * Fetches a raw, uncached string; RequestComplete returns the decoded body.
	 */
	public static void requestString(String url, AsyncRequest requester, Object context) {
		if(!Utility.checkRealNetwork()) {
			requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.STRING, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * When online, a usable cached copy is always preferred, and the network is used only when the
	 * cache check fails; the result is a PersonDetail.
	 */
	public static void requestStarInfo(String url, AsyncRequest requester, Object context) {
		if(!Utility.checkRealNetwork()) {
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.STARINFO));
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
		if (!Utility.checkWebCacheStringIsEmpty(jsonString))
		{
			requester.RequestComplete(context, parseResponse(jsonString, WebDataType.STARINFO));
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.STARINFO, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * Uses the same cache-then-network flow as requestTvNavigation, controlled by local; the
	 * result is a VideoDetail.
	 */
	public static void requestWebVideoIntro(String url, AsyncRequest requester, Object context, boolean local) {
		if(!Utility.checkRealNetwork() ){
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.WEBVIDEOINTRO));
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		if(local) {
			String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if (!Utility.checkWebCacheStringIsEmpty(jsonString))
			{
				requester.RequestComplete(context, parseResponse(jsonString, WebDataType.WEBVIDEOINTRO));
				return;
			}
		}
		int contextID = makeRequestContext(url, WebDataType.WEBVIDEOINTRO, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * When online, a usable cached copy is always preferred over the network; the result comes
	 * from Episode.parseEpisode.
	 */
	public static void requestWebVideoEpisode(String url, AsyncRequest requester, Object context) {
		if(!Utility.checkRealNetwork()) {
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.WEBVIDEOEPISODE));
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
		if (!Utility.checkWebCacheStringIsEmpty(jsonString))
		{
			requester.RequestComplete(context, parseResponse(jsonString, WebDataType.WEBVIDEOEPISODE));
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.WEBVIDEOEPISODE, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * Uses the same cache-then-network flow as requestTvNavigation; the result is a ChannelGroup
	 * parse of the body.
	 */
	public static void requestTvFilter(String url, AsyncRequest requester, Object context,boolean local) {
		if(!Utility.checkRealNetwork() ){
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.TVFILTER));
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		if(local) {
			String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if (!Utility.checkWebCacheStringIsEmpty(jsonString))
			{
				requester.RequestComplete(context, parseResponse(jsonString, WebDataType.TVFILTER));
				return;
			}
		}
		int contextID = makeRequestContext(url, WebDataType.TVFILTER, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * Uses the same flow as requestTvNavigation, and also stores page on the context under "page";
	 * nothing is queued if that context cannot be found.
	 */
	public static void requestTopicsList(String url, int page, AsyncRequest requester, Object context,boolean local) {
		if(!Utility.checkRealNetwork() ){
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.TOPICSLIST));
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		if(local) {
			String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if (!Utility.checkWebCacheStringIsEmpty(jsonString))
			{
				requester.RequestComplete(context, parseResponse(jsonString, WebDataType.TOPICSLIST));
				return;
			}
		}
		int contextID = makeRequestContext(url, WebDataType.TOPICSLIST, requester, context);
		RequestContext reqContext = _contextMap.get(Integer.valueOf(contextID));
		if (reqContext != null) {
			reqContext.setValue("page", Integer.valueOf(page));
			queueRequest(url, Integer.valueOf(contextID));
		}
	}

	/**
	 * Uses the same cache-then-network flow as requestTvNavigation; the result is the entries from
	 * the body's "list" array.
	 */
	public static void requestTopicsItemList(String url, AsyncRequest requester, Object context,boolean local) {
		if(!Utility.checkRealNetwork() ){
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.TOPICSITEMLIST));
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		if(local) {
			String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if (!Utility.checkWebCacheStringIsEmpty(jsonString)) {
				requester.RequestComplete(context, parseResponse(jsonString, WebDataType.TOPICSITEMLIST));
				return;
			}
		}
		int contextID = makeRequestContext(url, WebDataType.TOPICSITEMLIST, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * When online, a usable cached copy is always preferred; see parseResponse for how an empty
	 * object or a missing "list" key is handled.
	 */
	public static void requestTopicNav(String url, AsyncRequest requester, Object context) {
		if(!Utility.checkRealNetwork()) {
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.TOPICNAV));
			else
				requester.RequestError(context, 2, null);       //没网络没缓存返回2
			return;
		}

		String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
		if (!Utility.checkWebCacheStringIsEmpty(jsonString)) {
			requester.RequestComplete(context, parseResponse(jsonString, WebDataType.TOPICNAV));
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.TOPICNAV, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * EPG text is never read from the cache here, so offline always reports code 2; on completion
	 * the decoded body is returned as a string.
	 */
	public static void requestEpg(String url, AsyncRequest requester, Object context) {
		if(!Utility.checkRealNetwork()) {
			requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.EPG, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * No cache is read here, so offline always reports code 2; on completion the body is parsed
	 * into a ScrollBarrageConfig.
	 */
	public static void requestDanmaku(String url, AsyncRequest requester, Object context) {
		if(!Utility.checkRealNetwork()) {
			requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.DANMAKU, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * Unlike the other request methods, requester may be null here. Being offline, or having an
	 * empty url or targetFile, is reported with code 2 when a requester exists. targetFile is
	 * stored under "filePath" for RequestComplete to save the bytes, and the request is queued
	 * through the four-argument queue overload rather than queueRequest.
	 */
	public static void requestDownload(String url, String targetFile,  AsyncRequest requester, Object context) {
		if(!Utility.checkRealNetwork() || Utility.stringIsEmpty(url) || Utility.stringIsEmpty(targetFile)){
			if (requester != null)
				requester.RequestError(context, 2, null);
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.DOWNLOAD, requester, context);
		RequestContext reqContext = _contextMap.get(Integer.valueOf(contextID));
		if (reqContext != null) {
			reqContext.setValue("filePath", targetFile);
			WebDataApi api = getInstance();
			WebRequest request = new WebRequest("WEB");
			request.queue(url, api, Integer.valueOf(contextID), 0);
		}
	}

	/**
	 * When online, a usable cached copy is always preferred; the result comes from
	 * SiteSource.parseSource.
	 */
	public static void requestMediaUrl(String url, AsyncRequest requester, Object context) {
		if(!Utility.checkRealNetwork()) {
			String v = CacheManager.readCache(url, CacheType.WebVideoData, false);
			if(!Utility.stringIsEmpty(v))
				requester.RequestComplete(context, parseResponse(v, WebDataType.MEDIAURL));
			else
				requester.RequestError(context, 2, null);   //没网络没缓存返回2
			return;
		}
		String jsonString = CacheManager.readCache(url, CacheType.WebVideoData, true);
		if (!Utility.checkWebCacheStringIsEmpty(jsonString))
		{
			requester.RequestComplete(context, parseResponse(jsonString, WebDataType.MEDIAURL));
			return;
		}
		int contextID = makeRequestContext(url, WebDataType.MEDIAURL, requester, context);
		queueRequest(url, Integer.valueOf(contextID));
	}

	/**
	 * Created on first use by getInstance and then shared by every queued request as its callback
	 * target.
	 */
	private static WebDataApi instance;

	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private WebDataApi() {
	}
}
