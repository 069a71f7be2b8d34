/*
 * Fetches the playable sources for one video, runs each through the parser plugin and reports to a
 * ParseCallback. startParse loads the source list on a pooled thread via ParseSourceLoader, and
 * the web reply returns to RequestComplete or RequestError. notifyResults then starts a
 * SourceParseThread that calls parseSource for every source. The plugin answers through
 * parseSuccess2 and parseFailed, which record each source in sourceResults and fire
 * onParseFinished once the recorded sources reach the size of the source list. After release drops
 * the callback, video and both collections, late results produce no callbacks.
 */
package com.jalronor.android.media;

import com.belnovio.android.common.BuildType;
import com.belnovio.android.model.LockHashMap;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.IVideoParserCallback;
import com.belnovio.android.plugin.ParseResultImp;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.LogCategory;
import com.jalronor.android.LogLevel;
import com.jalronor.android.MoliLogHelper;
import com.jalronor.android.MoliStat;
import com.jalronor.android.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParseManager implements AsyncRequest, IVideoParserCallback
{
	/**
	 * Receiver of all parse events; ParseSourceLoader and SourceParseThread read it directly, and
	 * release nulls it to stop further notifications.
	 */
	ParseCallback callback;
	/**
	 * Set by startParse and reset to -1 after the first successful result, so the total parse
	 * duration is reported once per start.
	 */
	private long startTime;
	VideoInfo videoInfo;
	/**
	 * Fetched source list; its size is the number of per-source outcomes that must be recorded
	 * before onParseFinished fires.
	 */
	ArrayList sources;
	int pendingIndex = -1;
	/**
	 * Maps each source that has reported to true (results) or false (failure); its size is
	 * compared with sources to detect completion.
	 */
	private LockHashMap sourceResults;
	/**
	 * Read from config at construction; when true, selectResult falls back to other definitions
	 * instead of returning null.
	 */
	private boolean autoSupplement = false;
	
	/**
	 * Linear scan returning the first result whose definition equals the requested one; it returns
	 * null for a null or empty list, when nothing matches, or when asked for VideoDefinition_None,
	 * so None never matches even a result tagged None.
	 */
	private static IParseResult findResultByDefinition(List results, VideoDefinition definition)
	{
		if(results == null || results.size() == 0 || definition == VideoDefinition.VideoDefinition_None)
			return null;
		for(Object item : results)
		{
			IParseResult result = (IParseResult)item;
			if(result != null && result.getDefine() == definition)
				return result;
		}
		return null;
	}
	/**
	 * Static: asks the shared parser plugin to cancel its parses, independent of any manager
	 * instance.
	 */
	public static void cancelAllParses()
	{
		PluginFactory.single().getParserPlugin().cancelAll();
	}
	
	/**
	 * True when the source list is null or empty; notifyResults uses it to choose between parsing
	 * and finishing at once.
	 */
	final boolean hasNoSources()
	{
		return sources == null || sources.size() == 0;
	}
	
	/**
	 * Creates a manager with no callback; setCallback is needed before startParse or notifyResults
	 * act.
	 */
	public ParseManager(VideoInfo info)
	{
		videoInfo = info;
		sourceResults = new LockHashMap();
		autoSupplement = ApiUrls.getConfigBoolean("config_parser_needautosupplement", false);
	}
	
	public ParseManager(ParseCallback callback, VideoInfo info)
	{
		this.callback = callback;
		this.videoInfo = info;
		sourceResults = new LockHashMap();
		autoSupplement = ApiUrls.getConfigBoolean("config_parser_needautosupplement", false);
	}
	
	/**
	 * Web request callback from ParseSourceLoader. A non-null ArrayList is copied into sources and
	 * passed on with its merged videos; because the callback gets the original list, changes it
	 * makes do not alter the completion count. Anything else, or a missing callback, clears
	 * sources and takes the error path with code 0.
	 */
	@SuppressWarnings("unchecked")
	public void RequestComplete(Object sender, Object result)
	{
		if(callback != null && result != null && result instanceof ArrayList)
		{
			ArrayList sources = (ArrayList)result;
			this.sources = new ArrayList(sources);
			callback.onSourcesReady(sources, SiteSource.mergeVideos(sources));
		}
		else 
		{
			this.sources = null;
			RequestError(sender, 0, null);
		}
	}

	/**
	 * Lets AppHelper handle the code, then tells the callback there are no sources and no current
	 * source, and that parsing is finished.
	 */
	public void RequestError(Object sender, int errorCode, String errorMsg)
	{
		AppHelper.handleErrorCode(errorCode);
		if(callback != null)
		{
			callback.onSourcesReady(null, null);
			callback.onParseSource(null);
			callback.onParseFinished(videoInfo);
		}
	}
	
	/**
	 * Picks the result matching the task's requested resolution. With autoSupplement on, a miss
	 * tries the neighbour definition for true, then for false, and finally takes the last element;
	 * for example, in a three-element list where neither the request nor either neighbour matches,
	 * element 2 is returned. With it off, a miss returns null.
	 */
	public final IParseResult selectResult(List results, ParseTask task)
	{
		IParseResult parseResult = null;
        if(task == null || results == null || results.size() == 0)
            return parseResult;
        parseResult = findResultByDefinition(results, task.getParseResolution());
		if(autoSupplement)
		{
			// fall back to the neighbouring definitions, then to the last result
			if(parseResult == null)
			{
				parseResult = findResultByDefinition(results, task.getNeighborDefinition(true));
				if(parseResult == null)
					parseResult = findResultByDefinition(results, task.getNeighborDefinition(false));
	   			if(parseResult == null)
					parseResult = (IParseResult)results.get(results.size() - 1);
			}
		}
        return parseResult;
    }
	
	/**
	 * Records the start time for duration stats, then loads sources in the background; the load is
	 * skipped without both video and callback, but startTime is still set.
	 */
	public final void startParse()
	{
		startTime = System.currentTimeMillis();
		if(videoInfo != null && callback != null)
		{
			Utility.runInBackgroundOnNewCachedThreadPool(new ParseSourceLoader(this));
		}
	}
	/**
	 * Parses one source. When setParsing is true and a callback exists, every task of a SiteSource
	 * is first marked UrlParsing.
	 */
	@SuppressWarnings("unchecked")
	public final void parseSource(IParseSource source, boolean setParsing)
	{
		if(source == null)
			return;
		if(callback != null && setParsing && source instanceof SiteSource)
		{
			ArrayList videos = ((SiteSource) source).getVideos();
			if(videos != null && videos.size() > 0)
			{
				for(ParseTask task : (ArrayList<ParseTask>)videos)
				{
					if(task != null)
					{
						task.setState(ParseState.UrlParsing);
					}
				}
			}
		}
		try {
            // A MediaEntry with no parse source is resolved locally: without a url it fails at
            // once, otherwise its url becomes a single result with zero duration, reported as not
            // from cache. Other sources go to the plugin, which answers through this object's
            // IVideoParserCallback methods.
            if (source != null && source instanceof MediaEntry) {
                MediaEntry mediaEntry = (MediaEntry) source;
                if (Utility.stringIsEmpty(mediaEntry.getParseSource())) {
                    if (Utility.stringIsEmpty(mediaEntry.url)) {
                        parseFailed(source, null);
                        return;
                    } else {
                        List result = new ArrayList();
                        ParseResultImp resultImp = new ParseResultImp(mediaEntry.url);
                        resultImp.setParsDuration(0);
                        // With definition None, selectResult can reach this result only through
                        // the autoSupplement last-element fallback, since findResultByDefinition
                        // never matches None.
                        resultImp.setVideoDefinition(VideoDefinition.VideoDefinition_None);

                        result.add(resultImp);

                        parseSuccess2(source, result, false);
                        return;
                    }
                }
            }
            PluginFactory.single().getParserPlugin().asyncParse2(source, (IVideoParserCallback)this, new ParserContext(this));
        }catch(Exception e){ e.printStackTrace(); }
	}
	
	public final void setCallback(ParseCallback callback)
	{
		this.callback = callback;
	}
	
	@SuppressWarnings("unchecked")
	public final void setSources(ArrayList list)
	{
		sources = list;
	}
	/**
	 * Drops the callback and video and clears both collections in place, so a list given to
	 * setSources is also emptied for whoever else holds it.
	 */
	@SuppressWarnings("unchecked")
	public final void release()
	{
		callback = null;
		videoInfo = null;
		if(sources != null)
		{
			sources.clear();
			sources = null;
		}
		if(sourceResults != null)
		{
			sourceResults.clear();
			sourceResults = null;
		}
	}
	/**
	 * With sources present, it parses them on a new daemon thread that does not keep the process
	 * alive; with none, it reports no source and finishes at once.
	 */
	public final void notifyResults()
	{
		if(callback != null)
		{
			if(!hasNoSources())
			{
				Thread thread = new SourceParseThread(this);
				thread.setDaemon(true);
				thread.start();
			}
			else
			{
				if(callback != null)
				{
					callback.onParseSource(null);
					callback.onParseFinished(videoInfo);
				}
			}
		}
	}

	/**
	 * Single-result callback; this class handles result lists in parseSuccess2.
	 */
	public void parseSuccess(IParseSource source, IParseResult result, boolean fromCache) {
	}
	/**
	 * Handles a result list for one source. The list is copied first, logged on Dev and Beta
	 * builds and passed to the callback; the source is then recorded as succeeded, and parsing
	 * finishes once every source has reported. The first success after startParse also logs the
	 * total time.
	 */
	@SuppressWarnings("unchecked")
	public void parseSuccess2(IParseSource source, List result, boolean formCache) {
		try
		{
			if(videoInfo == null)
				return;
            if (result != null)
                result = new ArrayList(result);

            // vd and url become comma-joined lists with a trailing comma, e.g. two results give
            // "0,2," style ordinals in vd; vd holds definition ordinals.
            if (ApiUrls.getBuildType() == BuildType.Dev
                    || ApiUrls.getBuildType() == BuildType.Beta) {
                String url = "";
                String vd = "";
                if (result != null && result.size() > 0) {

                    for (Object rs : result) {
                        if (rs != null) {
                            IParseResult pr = (IParseResult) rs;
                            vd += pr.getDefine().ordinal() + ",";
                            url += pr.getVideoUrl() + ",";
                        }
                    }
                }
                MoliLogHelper.logJson(
                        new Object[]{"vid", "season", "episode", "title", "pageUrl", "code", "pluginVer", "isp", "sessionId", "vd", "result"}
                        , new Object[]{videoInfo.getVideoId(), videoInfo.getSeason(), videoInfo.getEpisode(), videoInfo.getTitle(), source == null? "" : source.getParseSource(), 65535, PluginFactory.single().getParserPlugin() == null ? "" : PluginFactory.single().getParserPlugin().getCurrentVersion(), ApiUrls.getConfig("config_ipinfo", ""),videoInfo.getUuid(), vd, url}
                        , LogLevel.warning_level, LogCategory.parser);
            }

			// parseTime is the parse duration of the last result in the list; it stays 0 if that
			// element is null or the list is empty.
			long parseTime = 0;
			if(callback != null && source != null && result != null && result.size() > 0)
			{
				Object r = result.get(result.size() - 1);
				callback.onParseResults(videoInfo, source, result);
				if(r != null)
				{
					IParseResult pr = (IParseResult)r;
					parseTime = pr.getParseDuration();
				}
				if(sourceResults != null)
					sourceResults.put(source, true);
				// Completion when recorded outcomes reach the source count; e.g. with 3 sources
				// the third recorded source triggers onParseFinished.
				if(sourceResults != null && sources != null && sources.size() <= sourceResults.size())
					callback.onParseFinished(videoInfo);
			}
			// startTime becomes -1 after first use, so only the first success per startParse
			// reports the total duration.
			if (startTime > 0) {
				if(videoInfo != null)
				{
					final long duration = System.currentTimeMillis() - startTime;
					startTime = -1;
					
					HashMap info = new HashMap();
					info.put("__ct__", String.valueOf(duration));
					// Durations that fail AppHelper's one-day check are kept out of the event and
					// stat counters; any above 10 seconds, e.g. 12000 ms, is also logged as a
					// warning.
					if(AppHelper.isWithinOneDay(duration))
					{
						EventLogger.logEvent(Utility.getCurrentContext(), "Parser_Duration", info);
						MoliStat.recordTimedCounts("StartParser", new String[] { "video" }, new String[] { videoInfo.getVideoId() + "" }, duration);
					}
					if(duration > 10 * 1000)
					{
						MoliLogHelper.logWithLevel(
								String.format("Parser videoId=%d,season=%d,episode=%d,pageUrl=%s,duration=%d,pluginVer=%d",
								videoInfo.getVideoId(), videoInfo.getSeason(), videoInfo.getEpisode(), source != null ? source.getParseSource() : "", duration, PluginFactory.single().getParserPlugin().getCurrentVersion())
								, LogLevel.warning_level, LogCategory.common);
					}
				}
			}
			// Results from cache are left out of the Parser timing stat; a SiteSource adds its
			// site name as a second key.
			if(!formCache && videoInfo != null)
			{
				if(source != null && source instanceof SiteSource)
					MoliStat.recordTimedCounts("Parser", new String[] {"video", "site"}, new String[] {videoInfo.getVideoId() + "", ((SiteSource)source).getSiteName()}, parseTime);
				else
					MoliStat.recordTimedCounts("Parser", new String[] {"video"}, new String[] {videoInfo.getVideoId() + ""}, parseTime);
			}
		}catch(Exception ex){ex.printStackTrace();}
	}

	/**
	 * Records a failed source. Without an exception it logs an error with a fixed code; with one,
	 * it logs the plugin's code and message. It then reports the source to the callback, stores
	 * false in sourceResults and finishes under the same count rule as success.
	 */
	public void parseFailed(IParseSource source, ParserException exception) {
		if(source == null)
			return;
		if(exception != null)
			exception.printStackTrace();
        if (exception==null && videoInfo != null) {
			MoliLogHelper.logJson(
					new Object[]{"vid", "season", "episode", "title", "pageUrl", "code", "pluginVer", "isp", "sessionId"}
					, new Object[]{videoInfo.getVideoId(), videoInfo.getSeason(), videoInfo.getEpisode(), videoInfo.getTitle(), source.getParseSource(), 65535, PluginFactory.single().getParserPlugin().getCurrentVersion(), ApiUrls.getConfig("config_ipinfo", ""), videoInfo.getUuid()}
					, LogLevel.error_level, LogCategory.parser);
        }else if (videoInfo != null) {
			MoliLogHelper.logJson(
					new Object[]{"errorCode", "errorMessage", "vid", "season", "episode", "title", "pageUrl", "code", "pluginVer", "isp", "sessionId"}
					, new Object[]{exception.getErrorCode(), exception.getMessage(), videoInfo.getVideoId(), videoInfo.getSeason(), videoInfo.getEpisode(), videoInfo.getTitle(), source.getParseSource(), exception.getErrorCode(), PluginFactory.single().getParserPlugin().getCurrentVersion(), ApiUrls.getConfig("config_ipinfo", ""), videoInfo.getUuid()}
					, LogLevel.error_level, LogCategory.parser);
		}
		if(callback != null)
		{
			callback.onParseSource(source);
			if(sourceResults != null)
				sourceResults.put(source, false);
			if(callback != null && sourceResults != null && sources != null && sources.size() <= sourceResults.size())
				callback.onParseFinished(videoInfo);
		}
	}
}
