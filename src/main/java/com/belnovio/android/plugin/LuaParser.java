/*
 * Bridges the app's video-parsing and TV-search interfaces to Lua scripts run on a per-thread
 * LuaEngine. To parse a play URL, it loads the current package's main file and serializes the
 * source to JSON. It then asks the script's can_parse whether it handles the URL, calls
 * parse_video, and turns the returned JSON "list" into parse results, optionally probing m3u8
 * links over HTTP first. The three search methods each evaluate a Lua chunk defining global
 * wrappers around a required search module, call one wrapper with a JSON keyword payload, and map
 * the returned array into result items. Every Lua reply is a JSON object whose nonzero "code"
 * becomes a ParserException carrying its "msg".
 */
package com.belnovio.android.plugin;

import android.net.Uri;
import android.util.Log;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.ExecResult;
import com.belnovio.android.util.LuaEngine;
import com.belnovio.android.util.Utility;
import com.belnovio.android.util.ZipPackage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaParser implements ITVSearch,IVideoParser
{
    public static final String kLogTag = LuaParser.class.getSimpleName();
    /**
     * Runs once when the class is loaded, before any instance exists. A failed global Lua setup is
     * only logged, so later calls find out through LuaEngine.getCurrent() returning null.
     */
    static 
    {
        if (!LuaEngine.globalInitial())
        {
            Utility.LogE(kLogTag, "init lua engine failed");
        }
    }
    /**
     * Supplies the current script package and runs its main file at the start of each parse2 call.
     */
    private LuaPackageManager mPkgManager;
    public LuaParser(LuaPackageManager pm)
    {
        this.mPkgManager = pm;
        // Registers the current package's file with LuaEngine under its package name so scripts
        // can load it. With no current package nothing is registered, and the doMain check in
        // parse2 decides whether parsing can go ahead.
        ZipPackage currentPkg = this.mPkgManager.getCurrentPkg();
        if (currentPkg != null)
            LuaEngine.addPkg(currentPkg.getPackageInfo().getName(),
                    currentPkg.getFilePath());
        // URLs containing this entry skip the HTTP content probe; canTestContent matches by
        // substring, not by exact host.
        _skipTestContentList.add("jobsfe.funshion.com");
    }
    
    private boolean _isCancel;
    /**
     * Off by default. When enabled through setTestZeroUrlEnable, parse2 probes m3u8 play URLs
     * before returning them.
     */
    private boolean _needTestUrl = false;
    private List _skipTestContentList = new ArrayList();
    public void setTestZeroUrlEnable(boolean enable)
    {
        _needTestUrl = enable;
    }
    /**
     * Returns false when the URL contains any skip-list entry as a substring, so a URL carrying
     * that text anywhere, even in its query string, is not probed. An empty list lets every URL be
     * probed.
     */
    private boolean canTestContent(String location_url)
    {
        for (String item : (List<String>) _skipTestContentList)
        {
            if (location_url.contains(item))
                return false;
        }
        return true;
    }

    public void cancel()
    {
        _isCancel = true;
    }

    public boolean isCancel()
    {
        return _isCancel;
    }

    /**
     * getVersion reports this value, 1; nothing in this class changes it.
     */
    private static int _currentVer = 1;

    @Override
    public int getVersion()
    {
        return _currentVer;
    }
    
    private static final int READ_TIMEOUT = 10000;
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int MAXRETRYTIMES = 1;
    /**
     * Issues one GET and judges the link playable from the response status and declared length
     * alone, without reading the body. Any IOException, including a malformed URL or a timeout,
     * counts as unplayable, and the finally block releases the connection on every path.
     */
    public static boolean testContent(String video_url)
    {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(video_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Version", "HTTP/1.1");
            connection.setRequestProperty("Accept","*/*");
            connection.setRequestProperty("Accept-Encoding", "deflate");
            connection.setRequestProperty("Accept-Charset","GB2312,utf-8");
            
            connection.setRequestProperty("Connection", "keep-alive");
            // The connect timeout is three times the base value, 30000 ms, while reading gets
            // 10000 ms.
            connection.setConnectTimeout(CONNECTION_TIMEOUT * 3);
            connection.setReadTimeout(READ_TIMEOUT);
            int rsp_code = connection.getResponseCode();
            // Rejects error statuses (400 and up) and bodies declared at 1 to 6 bytes. For
            // example, a Content-Length of 5 fails, while 0 or an unknown length (-1) passes,
            // because only positive lengths below 7 are checked.
            if (rsp_code >= 400 || (connection.getContentLength() > 0 && connection.getContentLength() < 7))
                return false;
            return true;
        } catch (IOException e_io) {
            e_io.printStackTrace();
            return false;
        }
        finally {
            if (connection != null)
                connection.disconnect();
        }
    }
    
    @Override
    public IParseResult parse(IParseSource source)
    {
        // parse2 replaces this entry point; calling it always throws.
        throw new UnsupportedOperationException("deprecated");
    }
    
    /**
     * The steps must run in this order: first the thread's engine, then the package main file, so
     * that can_parse and parse_video exist before they are called. The method returns one result
     * per non-empty play URL in the script's "list", each tagged with its definition and elapsed
     * time. A missing or empty list, a nonzero code or unparseable output raises ParserException.
     */
    @Override
    public List parse2(IParseSource source, IParserContext context)
    {
        Log.d(kLogTag, "--- begin open current thread lua engine");
        LuaEngine app = LuaEngine.getCurrent();
        if (app == null)
            throw new ParserException(6,
                    "can not init lua engine");
        Log.d(kLogTag, "--- begin load main file");
        if (!mPkgManager.doMain(app))
        {
            throw new ParserException(6,
                    "can not load main file");
        }
        // Timing starts after engine setup and main-file loading, so the reported durations cover
        // only the URL checks, the Lua calls and any probes.
        Date startDate = new Date();
        String soureUrl = source.getParseSource();
        // Non-HTTP sources are rejected with code 5 before any Lua call is made.
        if (!Utility.isHttpUrl(soureUrl))
        {
            throw new ParserException(
                    5,
                    "soureUrl format error");
        }
        final Uri uri = Uri.parse(soureUrl);
        if (uri == null)
        {
            throw new ParserException(
                    5,
                    "soureUrl format error");
        }
        final String soureUrlLog = uri.toString();
        Log.d(kLogTag, "--- begin parser " + soureUrlLog);
        String param = "";
        try
        {
            param = parseSource2Json(source);
        }
        catch (JSONException e)
        {
            throw new ParserException(
                    6,
                    "can not serialize source to json");
        }
        // can_parse must print "true"; any other text, a failed call or empty output stops here
        // with code 7.
        if (!canParse(app, param))
            throw new ParserException(
                    7,
                    "can not find lua parser for parsing " + soureUrlLog);
        Log.d(kLogTag, "--- find parser success and try parse " + soureUrlLog);
        // A failed parse_video call yields an empty string, which the JSONObject constructor
        // rejects, so the failure surfaces as the code 6 "can not serialize result" error below.
        String result = parse(app, param);
        JSONObject rsp;
        try
        {
            rsp = new JSONObject(result);
        }
        catch (JSONException e)
        {
            throw new ParserException(
                    6,
                    "can not serialize result to json " + e.getMessage());
        }
        // optInt returns 0 when "code" is absent, so a reply without a code counts as success.
        int code = rsp.optInt("code");
        if (code != 0)
        {
            String msg = rsp.optString("msg");
            throw new ParserException(code, msg);
        }
        JSONArray array = rsp.optJSONArray("list");
        if (array == null || array.length() == 0)
        {
            throw new ParserException(
                    6,
                    "no video url can play");
        }
        else
        {
            List<IParseResult> resultList = new ArrayList<IParseResult>();
            JSONObject rsp_item;
            String play_url;
            VideoDefinition define;
            IParseResult pr;
            long dur;
            String resultLog;
            List<String> globalErrorUrlList;
            for (int i = 0; i < array.length(); i++) {
                rsp_item = array.optJSONObject(i);
                play_url = rsp_item.optString("url");
                // Each item's integer "vd" is mapped back through VideoDefinition.valueOfInt; a
                // missing "vd" reads as 0.
                define = VideoDefinition.valueOfInt(rsp_item
                        .optInt("vd"));
                // Items with an empty "url" are dropped silently. If every item's url is empty,
                // the method returns an empty list instead of throwing.
                if (!Utility.stringIsEmpty(play_url))
                {
                    pr = new ParseResultImp(play_url);
                    ((ParseResultImp)pr).setVideoDefinition(define);
                    // Duration is measured per item from the same start, so later items report
                    // equal or larger values than earlier ones.
                    dur = new Date().getTime() - startDate.getTime();
                    ((ParseResultImp)pr).setParsDuration(dur);
                    Log.d(kLogTag, "--- end parser " + soureUrlLog + " dur: " + dur);
                    resultLog = String.format("%s: %s", define, play_url);
                    globalErrorUrlList = new ArrayList<String>();
                    // m3u8 urls whose content test fails are skipped
                    if (_needTestUrl && play_url != null && play_url.contains("m3u8") && canTestContent(play_url))
                    {
                        // The probe runs on the calling thread and can block up to the connect and
                        // read timeouts for each URL. A URL that fails is skipped. A URL that
                        // passes is kept only if its result's getDefine() is non-null; otherwise
                        // it is skipped without the result log line.
                        if (!testContent(play_url))
                        {
                            globalErrorUrlList.add(play_url);
                            continue;
                        }
                        else if (pr.getDefine() != null)
                        {
                            resultList.add(pr);
                        }
                        else
                        {
                            continue;
                        }
                    }
                    else
                    {
                        resultList.add(pr);
                    }
                    globalErrorUrlList.size();
                    Log.d(kLogTag, "--- parser result " + resultLog);
                }
            }
            return resultList;
        }
    }
    
    private static final String kCanParseFuncName = "can_parse";
    /**
     * Calls the script's can_parse with the JSON source and reads its printed output. For example,
     * " TRUE\n" trims and lowercases to "true" and gives true, while "yes", "1" or any other text
     * gives false.
     */
    private boolean canParse(LuaEngine vm, String source)
    {
        ExecResult result = vm.callFunction(kCanParseFuncName, source);
        if (result.isSuccess() && !Utility.stringIsEmpty(result.output))
        {
            return Boolean.parseBoolean(result.output.trim().toLowerCase());
        }
        else
        {
            return false;
        }
    }
    
    private static final String kParseFuncName = "parse_video";
    /**
     * Returns parse_video's output trimmed, or "" when the call fails; parse2 relies on that empty
     * string failing JSON parsing.
     */
    private String parse(LuaEngine vm, String source)
    {
        ExecResult result = vm.callFunction(kParseFuncName, source);
        if (result.isSuccess())
            return result.output.trim();
        else
            return "";
    }
    
    /**
     * putOpt skips null values, so a null source URL leaves "url" out of the JSON instead of
     * writing null. "vd" is an int and is always written.
     */
    public static String parseSource2Json(IParseSource source) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.putOpt("url", source.getParseSource());
        json.putOpt("vd", VideoDefinition.intValue(source.getParseResolution()));
        return json.toString();
    }

    private static final String kTVSpecialFunction = "getSpecialResult";
    private static final String KSpecialResultKey = "sc";
    /**
     * Re-evaluates the wrapper chunk on every call, redefining the global getSearchResult,
     * getSpecialResult and getRlinksResult on this thread's engine, then calls getSpecialResult
     * with {"kw": keyword}. Items in the "sc" array need both a non-empty title and a non-empty
     * url, and each whole JSON item is handed to SearchResultItemImp.
     */
    @Override
    public ITVSearchResult getSepcialContent(ITVSearchSource source)
    {
        Log.d(kLogTag, "--- begin open current thread lua engine");
        LuaEngine app = LuaEngine.getCurrent();
        if (app == null)
            throw new ParserException(6,
                    "can not init lua engine");
        Log.d(kLogTag, "--- begin load main file");
        // If the required module or the chunk fails to load, code 6 is thrown before the keyword
        // is even checked.
        ExecResult rsp = app.eval("BaiduSearch=require('baidu_search') function getSearchResult(input) return BaiduSearch.getSearchResult(input) end function getSpecialResult(input) return BaiduSearch.getSpecialResult(input) end function getRlinksResult(input) return BaiduSearch.getRlinksResult(input) end ");
        if (!rsp.isSuccess())
        {
            throw new ParserException(6,
                    "initial search engin error");
        }
        Date startDate = new Date();
        String keyword = source.getKeyword();
        // An empty keyword fails with code 10 before any script function is called.
        if (Utility.stringIsEmpty(keyword))
        {
            throw new ParserException(10,
                    "keywork zero");
        }
        final String kw = keyword;
        Log.d(kLogTag, "--- begin special search " + kw);
        String param = "";
        try
        {
            JSONObject json = new JSONObject();
            json.putOpt("kw", keyword);
            param = json.toString();
        }
        catch (JSONException e)
        {
            throw new ParserException(
                    6,
                    "can not serialize source to json");
        }
        String rspString = "";
        ExecResult result = app.callFunction(kTVSpecialFunction, param);
        // A failed call leaves rspString empty, so a call failure and empty output both end as
        // code 13.
        if (result.isSuccess())
            rspString = result.output.trim();
        if (Utility.stringIsEmpty(rspString))
            throw new ParserException(13,
                    "special result empty");
        JSONObject json_rsp;
        try
        {
            json_rsp = new JSONObject(rspString);
        }
        catch (JSONException e)
        {
            throw new ParserException(
                    6,
                    "can not serialize result to json " + e.getMessage());
        }
        int code = json_rsp.optInt("code");
        if (code != 0)
        {
            String msg = json_rsp.optString("msg");
            throw new ParserException(code, msg);
        }
        // A missing or empty "sc" array throws code 6. An array whose items all lack a title or
        // url instead returns an empty SpecialSearchResult.
        JSONArray array = json_rsp.optJSONArray(KSpecialResultKey);
        if (array == null || array.length() == 0)
        {
            throw new ParserException(6,
                    "no special result");
        }
        else
        {
            List<ITVSearchResultItem> itemList = new ArrayList<ITVSearchResultItem>();
            JSONObject item;
            String title;
            String pic;
            String url;
            ITVSearchResultItem iitem;
            for (int i = 0; i < array.length(); i++)
            {
                item = array.optJSONObject(i);
                title = item.optString("title");
                pic = item.optString("pic");
                url = item.optString("url");
                if (!Utility.stringIsEmpty(title)
                        && !Utility.stringIsEmpty(url))
                {
                    iitem = new SearchResultItemImp(this, title,
                            url, item);
                    itemList.add(iitem);
                }
            }
            long dur = new Date().getTime() - startDate.getTime();
            Log.d(kLogTag, "--- end special search " + kw + " dur: " + dur);
            return new SpecialSearchResult(this,
                    itemList);
        }
    }
    
    private static final String kTVRelatedFunction = "getRlinksResult";
    private static final String kRelatedResultKey = "kw";
    /**
     * Follows the same flow as the special search but calls getRlinksResult and reads the "kw"
     * array. Items need only a title, and their url is passed as null, so the item JSON is the
     * only other data they carry.
     */
    @Override
    public ITVSearchResult getRelatedResult(ITVSearchSource source)
    {
        Log.d(kLogTag, "--- begin open current thread lua engine");
        LuaEngine app = LuaEngine.getCurrent();
        if (app == null)
            throw new ParserException(6,
                    "can not init lua engine");
        Log.d(kLogTag, "--- begin load main file");
        ExecResult rsp = app.eval("BaiduSearch=require('baidu_search') function getSearchResult(input) return BaiduSearch.getSearchResult(input) end function getSpecialResult(input) return BaiduSearch.getSpecialResult(input) end function getRlinksResult(input) return BaiduSearch.getRlinksResult(input) end ");
        if (!rsp.isSuccess())
        {
            throw new ParserException(6,
                    "initial search engin error");
        }
        Date startDate = new Date();
        String keyword = source.getKeyword();
        if (Utility.stringIsEmpty(keyword))
        {
            throw new ParserException(10,
                    "keywork zero");
        }
        final String kw = keyword;
        Log.d(kLogTag, "--- begin related search " + kw);
        String param = "";
        try
        {
            JSONObject json = new JSONObject();
            json.putOpt("kw", keyword);
            param = json.toString();
        }
        catch (JSONException e)
        {
            throw new ParserException(
                    6,
                    "can not serialize source to json");
        }
        String rspString = "";
        ExecResult result = app.callFunction(kTVRelatedFunction, param);
        if (result.isSuccess())
            rspString = result.output.trim();
        // The same rule as the other searches applies: a failed call and empty output both become
        // code 13.
        if (Utility.stringIsEmpty(rspString))
            throw new ParserException(13,
                    "related result empty");
        ITVSearchResult result_list;
        JSONObject json_rsp;
        long dur;
        try
        {
            json_rsp = new JSONObject(rspString);
        }
        catch (JSONException e)
        {
            throw new ParserException(
                    6,
                    "can not serialize result to json " + e.getMessage());
        }
        int code = json_rsp.optInt("code");
        if (code != 0)
        {
            String msg = json_rsp.optString("msg");
            throw new ParserException(code, msg);
        }
        JSONArray array = json_rsp.optJSONArray(kRelatedResultKey);
        // A missing or empty "kw" array throws code 6; items without a title are filtered out
        // afterwards.
        if (array == null || array.length() == 0)
        {
            throw new ParserException(
                    6,
                    "no related result");
        }
        else
        {
            List<ITVSearchResultItem> itemList = new ArrayList<ITVSearchResultItem>();
            JSONObject item;
            String title;
            ITVSearchResultItem iitem;
            for (int i = 0; i < array.length(); i++)
            {
                item = array.optJSONObject(i);
                title = item.optString("title");
                if (!Utility.stringIsEmpty(title))
                {
                    iitem = new SearchResultItemImp(this, title,
                            null, item);
                    itemList.add(iitem);
                }
            }
            dur = new Date().getTime() - startDate.getTime();
            Log.d(kLogTag, "--- end related search " + kw + " dur: " + dur);
            result_list = new RelatedSearchResult(this, itemList);
            return result_list;
        }
    }

    private static final String kTVSearchFunction = "getSearchResult";
    private static final String KSearchResultKey = "sr";
    /**
     * Paged variant of the search. The payload adds "pn" from the source, for example
     * {"kw":"news","pn":2}, and the reply from getSearchResult must carry an "sr" array.
     */
    @Override
    public ITVSearchResult getResult(ITVSearchSource source)
            throws ParserException
    {
        Log.d(kLogTag, "--- begin open current thread lua engine");
        LuaEngine app = LuaEngine.getCurrent();
        if (app == null)
            throw new ParserException(6,
                    "can not init lua engine");
        Log.d(kLogTag, "--- begin load main file");
        ExecResult rsp = app.eval("BaiduSearch=require('baidu_search') function getSearchResult(input) return BaiduSearch.getSearchResult(input) end function getSpecialResult(input) return BaiduSearch.getSpecialResult(input) end function getRlinksResult(input) return BaiduSearch.getRlinksResult(input) end ");
        if (!rsp.isSuccess())
        {
            throw new ParserException(6,
                    "initial search engin error");
        }
        Date startDate = new Date();
        String keyword = source.getKeyword();
        if (Utility.stringIsEmpty(keyword))
        {
            throw new ParserException(10,
                    "keywork zero");
        }
        final String kw = keyword;
        int pageNumber = source.getPageNumber();
        final int pn = pageNumber;
        Log.d(kLogTag, "--- begin search " + kw + " with page " + pn);
        String param = "";
        try
        {
            JSONObject json = new JSONObject();
            json.putOpt("kw", keyword);
            json.putOpt("pn", pageNumber);
            param = json.toString();
        }
        catch (JSONException e)
        {
            throw new ParserException(
                    6,
                    "can not serialize source to json");
        }
        String rspString = "";
        ExecResult result = app.callFunction(kTVSearchFunction, param);
        if (result.isSuccess())
            rspString = result.output.trim();
        if (Utility.stringIsEmpty(rspString))
            throw new ParserException(13,
                    "search result empty");
        ITVSearchResult result_list;
        JSONObject json_rsp;
        long dur;
        try
        {
            json_rsp = new JSONObject(rspString);
        }
        catch (JSONException e)
        {
            throw new ParserException(
                    6,
                    "can not serialize result to json " + e.getMessage());
        }
        int code = json_rsp.optInt("code");
        if (code != 0)
        {
            String msg = json_rsp.optString("msg");
            throw new ParserException(code, msg);
        }
        JSONArray array = json_rsp.optJSONArray(KSearchResultKey);
        if (array == null || array.length() == 0)
        {
            throw new ParserException(
                    6,
                    "no search result");
        }
        else
        {
            // "total" is read only once the array is non-empty and defaults to 0 when absent. It
            // is passed to PagedSearchResult alongside the filtered items, so it can differ from
            // itemList.size().
            int total = json_rsp.optInt("total");
            List<ITVSearchResultItem> itemList = new ArrayList<ITVSearchResultItem>();
            JSONObject item;
            String title;
            String url;
            ITVSearchResultItem iitem;
            for (int i = 0; i < array.length(); i++)
            {
                item = array.optJSONObject(i);
                title = item.optString("title");
                url = item.optString("url");
                if (!Utility.stringIsEmpty(title)
                        && !Utility.stringIsEmpty(url))
                {
                    iitem = new SearchResultItemImp(this, title,
                            url, item);
                    itemList.add(iitem);
                }
            }
            // As in parse2, this duration counts from after the wrapper chunk has loaded.
            dur = new Date().getTime() - startDate.getTime();
            Log.d(kLogTag, "--- end search " + kw + " dur: " + dur);
            
            result_list = new PagedSearchResult(this, total,
                    itemList);
            return result_list;
        }
    }
}
