/*
 * Runs a diagnostic screen that sends a series of server requests, turns each reply into readable
 * text and checks the raw JSON for missing or empty fields. dispatchRequest picks a WebDataApi
 * call from the item's title. It passes this activity as the callback and the TestServerItem as
 * user data, and RequestComplete or RequestError then fills that item, posts a UI task and
 * dispatches the entry of pendingRequests at the item's index, so each finished request starts the
 * next one. Every validator returns a map of two string lists, one for parse errors and one for
 * missing parameters, built through checkFields, checkArrayField and checkArrayItems. Replies that
 * arrive after the activity is destroyed, or after requestQueue has been cleared, are ignored.
 */
package com.jalronor.android.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.molibaby.android.R;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ChannelGroup;
import com.jalronor.android.media.ChannelNavigation;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.EpisodeList;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LabeledCount;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.QueryParam;
import com.jalronor.android.media.SiteSource;
import com.jalronor.android.media.TopicPage;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.VideoListResult;
import com.jalronor.android.view.widget.BounceListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AsyncRequest so the WebDataApi calls can report back through RequestComplete and
 * RequestError, with the TestServerItem passed as user data to identify which test row a reply
 * belongs to.
 */
public class TestServerInterfaceActivity extends MRBaseActivity implements AsyncRequest{
    BounceListView listView;
    /**
     * Adapter holding the test rows. onDestroy clears it and sets it to null, and both callbacks
     * return early while it is null, so replies that come in after teardown touch nothing.
     */
    TestServerAdapter requestQueue;
    /**
     * Raw list of TestServerItem entries. After each callback, the entry stored at the finished
     * item's index is dispatched, which chains the requests one after another.
     */
    ArrayList pendingRequests;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Setup is posted to the handler only after the window is attached, not run in onCreate,
        // and it is skipped entirely when no handler exists.
        if (handler != null) {
            handler.post(new TestServerInitTask(this));
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testserverinterface_activity);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        listView = null;
        // Clearing and nulling the adapter is what makes the later callbacks bail out at their
        // requestQueue null check.
        if (requestQueue != null) {
            requestQueue.clear();
            requestQueue = null;
        }
    }

    /**
     * Appends one "key:value" line for each entry of the object. JSONObject.getString returns
     * numbers and booleans as text, and entries whose key or value is empty are left out. Any
     * exception ends the loop quietly and keeps the lines already written.
     */
    private static void appendJsonEntries(JSONObject job, StringBuilder builder) {
        try {
            Iterator<String> jkeyIter = job.keys();
            while (jkeyIter.hasNext()) {
                String jkeyString = jkeyIter.next();
                String jvalue = job.getString(jkeyString);
                if (!Utility.stringIsEmpty(jkeyString)
                        &&!Utility.stringIsEmpty(jvalue)){
                    builder.append(jkeyString).append(":")
                            .append(jvalue).append("\n");
                }
            }
        }catch (Exception e){}
    }

    /**
     * The result is the raw reply string from requestString and is cast to String, so a result of
     * another type throws out to RequestComplete, whose catch absorbs it.
     */
    private static String describeUpgrade(Object result){
        if (result == null){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Object object = Utility.parseJSONObject((String)result);
        if (object != null){
            JSONObject job = (JSONObject)object;
            JSONArray jarray;
            try {
                // Sections are written in a fixed order: upgrade, then setting, then the plugins.
                // Each section appears only when its key is present in the reply.
                if (job.has("upgrade")){
                    builder.append("\n").append("upgrade").append("\n");
                    appendJsonEntries(job.getJSONObject("upgrade"), builder);
                }
                if (job.has("setting")){
                    builder.append("\n").append("setting").append("\n");
                    appendJsonEntries( job.getJSONObject("setting"), builder);
                }
                if (job.has("plugin")) {
                    jarray =  job.getJSONArray("plugin");
                    if (jarray != null && jarray.length() > 0) {
                        builder.append("\n").append("plugin").append("\n");
                        int j = 0;
                        int count = jarray.length();
                        while ( j < count){
                            Object plugin = jarray.get(j++);
                            // Elements that are not JSON objects are skipped. All plugin objects
                            // are written under one "plugin" heading with no separator between
                            // their entries.
                            if (plugin != null && plugin instanceof JSONObject){
                                job = (JSONObject)plugin;
                                appendJsonEntries(job, builder);
                            }
                        }
                    }
                }
            }catch (Exception e){
                // On failure the text collected so far is returned, so a broken plugin array still
                // leaves the upgrade and setting sections visible.
                return builder.toString();
            }
        }
        return builder.toString();
    }

    /**
     * Ignores the network result and rereads the file that the live-channel request downloaded to
     * FavoriteStore.liveJsonPath(). It is therefore meaningful only after that download has
     * finished.
     */
    private String describeLiveResult(TestServerItem item){
        StringBuilder builder = new StringBuilder();
        // Start time for measuring how long the parsing below takes. The elapsed milliseconds are
        // stored on the item as text.
        long current = System.currentTimeMillis();
        String liveChannelText = Utility.readFile(FavoriteStore.liveJsonPath());
        int totalSourceCount = 0;
        ArrayList<LiveChannel> channelList = new ArrayList<LiveChannel>();
        ArrayList<LabeledCount> liveCategoryList = new ArrayList<LabeledCount>();
        Object object = Utility.parseJSONObject(liveChannelText);
        if (object != null && object instanceof JSONObject){
            JSONObject job = (JSONObject)object;
            JSONArray categoryArray;
            JSONArray programArray;
            JSONObject category;
            JSONObject program;
            LabeledCount liveCategory;
            LiveChannel liveChannelItem;
            try {
                // getJSONArray throws when a key is absent. A missing "categorys" therefore jumps
                // to the catch before any channels are read, while a missing "list" keeps the
                // categories already collected.
                categoryArray = job.getJSONArray("categorys");
                if (categoryArray != null){
                    int i = 0;
                    int count = categoryArray.length();
                    while (i<count){
                        category = categoryArray.getJSONObject(i++);
                        // Only categories with both categoryId and title become entries.
                        // categoryId is parsed to an int and kept in the LabeledCount count slot,
                        // which is why the printout below labels that count as categoryId.
                        if (category != null && category.has("categoryId") && category.has("title")){
                            liveCategory = new LabeledCount(category.getString("title"),
                                    Utility.parseInt(category.get("categoryId")));
                            liveCategoryList.add(liveCategory);
                        }
                    }
                }
                programArray = job.getJSONArray("list");
                if (categoryArray != null){
                    int i = 0;
                    int count = programArray.length();
                    while (i<count){
                        program = programArray.getJSONObject(i++);
                        if (program != null){
                            liveChannelItem = new LiveChannel(program);
                            // Channels whose title is empty after LiveChannel reads the object are
                            // dropped and not counted.
                            if (!Utility.stringIsEmpty(liveChannelItem.title)){
                                channelList.add(liveChannelItem);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        
        if (item != null){
            // The timing is stored before any text is built, so it covers only reading and parsing
            // the file.
            item.jsonHandleTime = ""+(System.currentTimeMillis() - current);
        }
        // From here on, current holds a list size, not a time.
        current = liveCategoryList.size();
        if (current > 0){
            // For example, three categories produce the category label, then 3 and the count
            // label, then three "name: ... categoryId: ..." lines.
            builder.append(getString(R.string.testinterface_interface_live_category)).append(current)
                    .append(getString(R.string.testinterface_interface_count));
            Iterator<LabeledCount> iter = liveCategoryList.iterator();
            while (iter.hasNext()){
                LabeledCount category = iter.next();
                if (category != null){
                    builder.append("name: ").append(category.label).append("  categoryId: ")
                    .append(category.count).append("\n");
                }
            }
        }
        current = channelList.size();
        if (current > 0){
            builder.append(getString(R.string.testinterface_interface_live_channels)).append(current)
            .append(getString(R.string.testinterface_interface_count));
            
            Iterator<LiveChannel> iter = channelList.iterator();
            while (iter.hasNext()){
                LiveChannel channel = iter.next();
                if (channel != null){
                    // totalSourceCount adds up the sources of every channel, while only channels
                    // reporting zero sources get a line of their own.
                    totalSourceCount += channel.getSourceCount();
                    if (channel.getSourceCount() == 0){
                        builder.append(getString(R.string.testinterface_interface_live_channel)).append(channel.title)
                        .append(" id: ").append(channel.channelId);
                        if (channel.getSourceCount() > 0){
                            builder.append(getString(R.string.testinterface_interface_live_sources))
                            .append(channel.getSourceCount()).append("\n");
                        } 
                    }
                }
            }
            // The overall source total is written once after the loop, and only when at least one
            // channel was parsed.
            builder.append(getString(R.string.testinterface_interface_live_source)).append(totalSourceCount)
                    .append(getString(R.string.testinterface_interface_count));
        }
        return builder.toString();
    }
    
    /**
     * Writes the group's display name, then one "name: ... value: ..." line for each QueryParam.
     * When the navs list is null, only the name line is written.
     */
    private static String describeItemGroup(ChannelNavigation group){
        if (group == null){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(group.displayName).append("\n");
        if (group.getNavs() != null){
            Iterator<QueryParam> iter = group.getNavs().iterator();
            while (iter.hasNext()){
                QueryParam param = iter.next();
                builder.append("name: ").append(param.displayName).append(" value: ")
                        .append(param.value).append("\n");
            }
        }
        return builder.toString();
    }
    
    /**
     * The header line is the group's order. An empty or null episode list is shown as one blank
     * line in place of entries.
     */
    private static String describeOrderedGroup(EpisodeList group){
        if (group == null){
            return "";
        }
        ArrayList<Episode> list;
        StringBuilder builder = new StringBuilder();
        builder.append("order ").append(group.getOrder()).append("\n");
        list = group.getItems();
        Iterator<Episode> iter;
        if (list != null && list.size()>0){
            iter = list.iterator();
            while (iter.hasNext()){
                Episode item = iter.next();
                builder.append("title: ").append(item.title).append(" number: ")
                        .append(item.number).append("\n");
            }
        }else{
            builder.append("\n");
        }
        return builder.toString();
    }
    
    /**
     * Used for the three request types whose result is a VideoListResult. hasMore is printed under
     * the label outofDate and cursor under timeLabel, the cursor only when it is non-empty, and
     * the video count line comes last.
     */
    private String describeTotal(VideoListResult videoResult){
        if (videoResult == null){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("totalCount: ").append(videoResult.total)
                .append("\t outofDate: ").append(videoResult.hasMore);
        if (!TextUtils.isEmpty(videoResult.cursor)) {
            builder.append("\t timeLabel: ").append(videoResult.cursor);
        }
        appendWebVideos(videoResult.videoList, builder);
        return builder.toString();
    }

    /**
     * Only the number of videos is written, never their contents, and a null list counts as 0.
     * Because the whole builder's text is returned, a caller that passes a fresh builder gets just
     * this line.
     */
    private String appendWebVideos(ArrayList videoList, StringBuilder builder){

        int resultCount = videoList==null?0:videoList.size();
        builder.append(getString(R.string.testinterface_interface_webvideos)).append(resultCount)
                .append("\n");

        return builder.toString();
    }
    
    /**
     * Suffixes a name with its index in an array and, when given, the index of the enclosing array
     * element, where a negative value means no position. For example, "url" with position 2 and
     * parent 5 becomes "url" + position label + "2" + parent label + "5", while -1 and -1 return
     * "url" unchanged.
     */
    private String appendPosition(String target, int position, int parentPositon){
        if (position >= 0){
            target += getString(R.string.testinterface_parsererror_jsonparsererror_position)+position;
        }
        if (parentPositon >= 0){
            target += getString(R.string.testinterface_parsererror_jsonparsererror_parentposition)+parentPositon;
        }
        return target;
    }
    
    /**
     * Writes each non-null group's display name, then the display name of each of its params on
     * its own line, then a blank line. A null or empty collection yields an empty string.
     */
    private static String describeCollections(ArrayList<ChannelGroup> collection){
        if (collection == null || collection.size() == 0){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator<ChannelGroup> iter = collection.iterator();
        Iterator<QueryParam> paramIter;
        QueryParam param;
        ChannelGroup child;
        while (iter.hasNext()){
            child = iter.next();
            if (child == null){
                continue;
            }
            builder.append(child.displayName).append("\n");
            if (child.getItems() != null && child.getItems().size()>0){
                paramIter = child.getItems().iterator();
                while (paramIter.hasNext()){
                    param = paramIter.next();
                    builder.append(param.displayName).append("\n");
                }
            }
            builder.append("\n");
        }
        return builder.toString();
    }
    
    /**
     * Writes one line for each SiteSource: site name and page URL, then, when it has ParseTask
     * entries, their count followed by each one's definition value after "  vd: ".
     */
    private String describeSources(ArrayList<SiteSource> list){
        if (list == null || list.size()==0){
            return "";
        }
        Iterator<SiteSource> iter = list.iterator();
        StringBuilder builder = new StringBuilder();
        while (iter.hasNext()){
            SiteSource item = iter.next();
            builder.append(getString(R.string.testinterface_interface_sourceinfo_sitename))
            .append(item.getSiteName())
            .append(getString(R.string.testinterface_interface_sourceinfo_pageurl))
            .append(item.getPageUrl());
            ArrayList<ParseTask> videos = item.getVideos();
            if (videos != null && videos.size() > 0){
                builder.append(getString(R.string.testinterface_interface_live_sources))
                .append(videos.size())
                .append(getString(R.string.testinterface_interface_sourceinfo_vd));
                Iterator<ParseTask> videoIter = videos.iterator();
                while (videoIter.hasNext()){
                    ParseTask video = videoIter.next();
                    builder.append("  vd: ").append(video.getDefinitionValue());
                }
            }
            builder.append("\n");
        }
        
        return builder.toString();
    }
    
    /**
     * Validates the upgrade reply text stored on the item. The "upgrade" object needs url, msg,
     * version and minVersion, "setting" needs setting_version, and each "plugin" element needs
     * name, url and version.
     */
    private ConcurrentHashMap parseUpgrade(String upgrades){
        // The parse-error list is put in the map before the empty check, so callers always find
        // that key. The missing-parameter list is added only once parsing starts, so an empty
        // input yields a map holding just the error entry. Every parse method below follows this
        // layout.
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(upgrades)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            Object upgradeObject = Utility.parseJSONObject(upgrades);
            if (upgradeObject != null){
                // The parse result is cast to JSONObject, so a reply that is a JSON array throws
                // here and is reported by the catch.
                JSONObject job = (JSONObject)upgradeObject;
                
                checkObjectField(paramMissed, errorInfo, job, "upgrade", new String[]{"url", "msg", "version", "minVersion"});
                checkObjectField(paramMissed, errorInfo, job, "setting", new String[]{"setting_version"});
                checkArrayField(job, paramMissed, errorInfo, "plugin", new String[]{"name", "url", "version"}, -1);
                
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            // Any exception becomes a single error entry carrying the exception message, and the
            // lists keep whatever was added before it.
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param liveCache
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseLiveChannels(String liveCache){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(liveCache)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(liveCache);
            if (jObject != null){
                checkArrayField(jObject, paramMissed, errorInfo, "categorys", new String[]{"categoryId", "categoryId"}, -1);
                // A missing "list" is reported once as "list". A present but empty one reports all
                // five channel and source field names without positions.
                if (!jObject.has("list")){
                    paramMissed.add("list");
                }else{
                    JSONArray jArray = jObject.getJSONArray("list");
                    JSONObject job;
                    int i, count;
                    Object object;
                    if (jArray != null && jArray.length() > 0) {
                        i = 0;
                        count = jArray.length();
                        while (i < count){
                            // Element i is checked with position i, and its inner "list" of
                            // sources with parent position i. So a missing url in source 0 of
                            // channel 4 is reported as url at position 0, parent position 4.
                            object = jArray.getJSONObject(i);
                            if (object == null){
                                paramMissed.add(appendPosition("channelId", i, -1));
                                paramMissed.add(appendPosition("title", i, -1));
                                paramMissed.add(appendPosition("category", i, -1));
                                paramMissed.add(appendPosition("liveSourceId", i, -1));
                                paramMissed.add(appendPosition("url", i, -1));
                            }else{
                                job = (JSONObject)object;
                                checkFields(paramMissed, errorInfo, job, new String[]{"channelId", "title", "category"}, i, -1);
                                checkArrayField(job, paramMissed, errorInfo, "list", new String[]{"liveSourceId", "url"}, i);
                            }
                            i++;
                        }
                    }else{
                        paramMissed.add("channelId");
                        paramMissed.add("title");
                        paramMissed.add("category");
                        paramMissed.add("liveSourceId");
                        paramMissed.add("url");
                    }
                }
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * Takes no argument: it rereads index.json from the index cache directory and requires each
     * element of its "items" array to have tag, title and type. An empty top-level object counts
     * as a format error here.
     */
    private ConcurrentHashMap parseIndex(){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        String indexFromFile = Utility.combinePath(ApiUrls.getIndexCachePath(), "index.json");
        indexFromFile = Utility.readFile(indexFromFile);
        if (TextUtils.isEmpty(indexFromFile)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(indexFromFile);
            // Unlike some validators, this one also treats a parsed object with no keys as
            // malformed, not just a failed parse.
            if (jObject != null && jObject.length()>0){
                checkArrayField(jObject, paramMissed, errorInfo, "items", new String[]{"tag", "title", "type"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param videos
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseVideoKeys(String videos){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(videos)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(videos);
            if (jObject != null){
                if (!jObject.has("pn")){
                    paramMissed.add("pn");
                }
                checkArrayField(jObject, paramMissed, errorInfo, "navs", new String[]{"display", "pk"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * The reply must be a non-empty JSON array whose elements each carry time and name. A
     * top-level object fails the JSONArray cast and is reported through the catch.
     */
    private ConcurrentHashMap parseTimeline(String timeline){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(timeline)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONArray jArray = (JSONArray)Utility.parseJSONObject(timeline);
            if (jArray != null && jArray.length() > 0){
                checkArrayItems(jArray, paramMissed, errorInfo, new String[]{"time", "name"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param sources
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseSiteSources(String sources){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(sources)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(sources);
            if (jObject != null && jObject.length() > 0){
                checkArrayField(jObject, paramMissed, errorInfo, "list", new String[]{"pageUrl", "siteUrl", "siteName", "vd"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param collection
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseCollection(String collection){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(collection)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(collection);
            if (jObject != null && jObject.length() > 0){
                // Passing -1, -1 means any missing top-level field is reported by its bare name.
                checkFields(paramMissed, errorInfo, jObject, new String[]{"id", "title", "intro", "type", "area", "info"}, -1, -1);
                
                checkObjectField(paramMissed, errorInfo, jObject, "firstPlay", new String[]{"collectionId", "number", "title"});
                checkArrayField(jObject, paramMissed, errorInfo, "children", new String[]{"collectionId", "title", "collectionType", "contentType"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param idTitles
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseIdTitles(String idTitles){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(idTitles)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(idTitles);
            if (jObject != null && jObject.length() > 0){
                checkArrayField(jObject, paramMissed, errorInfo, "list", new String[]{"id", "title", "type", "vid"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param topicList
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseTopicList(String topicList){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(topicList)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(topicList);
            if (jObject != null && jObject.length() > 0){
                checkArrayField(jObject, paramMissed, errorInfo, "list", new String[]{"topicId", "title", "topicBg", "posterImg", "thumbnail"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param navChannels
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseNavChannels(String navChannels){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(navChannels)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(navChannels);
            if (jObject != null && jObject.length() >0 ){
                JSONArray jArray = null;
                JSONObject jParent;
                int i, count;
                if (!jObject.has("list")){
                    paramMissed.add("list");
                }else{
                    jArray = jObject.getJSONArray("list");
                    if (jArray != null && jArray.length()>0){
                        i = 0;
                        count = jArray.length();
                        while (i < count){
                            // getJSONObject throws for an element that is not an object, which
                            // stops the whole scan and records one error through the catch.
                            jParent = jArray.getJSONObject(i);
                            checkFields(paramMissed, errorInfo, jParent, new String[]{"display", "pn"}, i, -1);
                            checkArrayField(jParent, paramMissed, errorInfo, "list", new String[]{"display", "pk"}, i);
                            i++;
                        }
                    }else{
                        // An empty outer list reports the three field names without positions.
                        paramMissed.add("display");
                        paramMissed.add("pn");
                        paramMissed.add("pk");    
                    }
                }
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param videoTotal
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseVideoTotal(String videoTotal){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(videoTotal)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(videoTotal);
            if (jObject != null){
                JSONObject jSubObject;
                if (!jObject.has("total")){
                    paramMissed.add("total");
                }
                if (!jObject.has("video_list")){
                    paramMissed.add("video_list");
                }else{
                    jSubObject = jObject.getJSONObject("video_list");
                    checkArrayField(jSubObject, paramMissed, errorInfo, "videos", new String[]{"id", "title"}, -1);
                }
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param videos
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseVideos(String videos){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(videos)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(videos);
            if (jObject != null){
                if (!jObject.has("total")){
                    paramMissed.add("total");
                }
                checkArrayField(jObject, paramMissed, errorInfo, "videos", new String[]{"id", "title", "keyIndex"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * 
     * @param sourceList
     * @return Map contains "erroriffo_jsonparsererror" -> ArrayList<String>, which contains the error info.
     * and "erroriffo_jsonparamerror" - ArrayList<String>, which contains the error param
     */
    private ConcurrentHashMap parseIdTitleArray(String sourceList){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(sourceList)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONArray jArray = (JSONArray)Utility.parseJSONObject(sourceList);
            if (jArray != null && jArray.length() > 0){
                checkArrayItems(jArray, paramMissed, errorInfo, new String[]{"id", "title"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    /**
     * Any null or empty argument makes it return without reporting anything, so an empty parent
     * object hides its missing children. A missing field and a present but empty object are both
     * reported by plain name; otherwise the sub-fields are checked without positions.
     */
    private void checkObjectField(ArrayList<String> paramMissed,
            ArrayList<String> errorInfo, JSONObject jParent, String field, String[] subFields){
        if (paramMissed == null || errorInfo == null || subFields == null || subFields.length == 0 ||
                jParent == null || jParent.length() == 0 || TextUtils.isEmpty(field)){
            return;
        }
        try{
            if (!jParent.has(field)){
                paramMissed.add(field);
            }else{
                JSONObject job = jParent.getJSONObject(field);
                if (job == null || job.length()==0){
                    paramMissed.add(field);
                }else{
                    checkFields(paramMissed, errorInfo, job, subFields, -1, -1);
                }
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
    }
    
    /**
     * Sorts each field into one of three outcomes: missing goes to paramMissed, present but empty
     * goes to errorInfo with the null label, and an id that does not parse to a positive number
     * goes to errorInfo with the not-effective label. The first exception stops checking the
     * remaining fields.
     */
    private void checkFields(ArrayList<String> paramMissed, ArrayList<String> errorInfo, JSONObject job,
            String[] fields, int position, int parentPositon){
        if (paramMissed == null || errorInfo == null || fields == null || fields.length == 0
                || job == null || job.length()==0){
            return;
        }
        try{
            for (String field : fields){
                //check param exist first
                if (!job.has(field)){
                    paramMissed.add(appendPosition(field, position, parentPositon));
                }else{
                    // getString returns any present value as text, so a value counts as empty only
                    // when that text passes Utility.stringIsEmpty.
                    if (Utility.stringIsEmpty(job.getString(field))){
                        errorInfo.add(appendPosition(field, position, parentPositon)+
                                getString(R.string.testinterface_parsererror_jsonparsererror_null));
                    }else if ("id".equalsIgnoreCase(field) || "liveSourceId".equalsIgnoreCase(field)){
                        //check id
                        if (Utility.parseInt(job.get(field)) <= 0){
                            errorInfo.add(appendPosition(field, position, parentPositon)+
                                    getString(R.string.testinterface_parsererror_jsonparsererror_uneffective));
                        }
                    }
                }
            }
        }catch (Exception e){
            errorInfo.add(appendPosition(getString(R.string.testinterface_parsererror_jsonparsererror)
                    +e.getMessage(), position, parentPositon));
        }
    }
    
    /**
     * Each element i is checked with position i and the caller's parent position. An empty element
     * is reported once as a format error, not field by field.
     */
    private void checkArrayItems(JSONArray jArray, ArrayList<String> paramMissed,
            ArrayList<String> errorInfo,  String[] subFields, int parentPositon){
        if (paramMissed == null || subFields == null || subFields.length == 0
                || jArray == null || jArray.length()==0){
            return;
        }
        try{
            if (jArray != null && jArray.length()>0){
                int i = 0, count = jArray.length();
                JSONObject jsonObject;
                while (i < count){
                    // getJSONObject throws for a non-object element. The catch then records one
                    // error carrying the parent position, and the remaining elements go unchecked.
                    jsonObject = jArray.getJSONObject(i);
                    if (jsonObject == null || jsonObject.length()==0){
                        errorInfo.add(appendPosition(getString(R.string.testinterface_parsererror_jsonformat), i, parentPositon));
                    }else{
                        checkFields(paramMissed, errorInfo, jsonObject, subFields, i, parentPositon);
                    }
                    i++;
                }
            }else{
                int i = 0, count = subFields.length;
                while (i < count){
                    paramMissed.add(appendPosition(subFields[i], parentPositon, -1));
                    i++;
                }
            }
        }catch (Exception e){
            errorInfo.add(appendPosition(getString(R.string.testinterface_parsererror_jsonparsererror)+
                    e.getMessage(), parentPositon, -1));
        }
    }
    
    /**
     * A missing array is reported with the parent position suffix, and an empty one by its bare
     * name. Otherwise every element goes through checkArrayItems with the same parent position.
     */
    private void checkArrayField(JSONObject jParent, ArrayList<String> paramMissed,
            ArrayList<String> errorInfo, String arrayField, String[] subFields, int parentPositon){
        if (paramMissed == null || errorInfo == null || TextUtils.isEmpty(arrayField) || subFields == null || subFields.length == 0
                || jParent == null || jParent.length()==0){
            return;
        }
        try{
            if (!jParent.has(arrayField)){
                paramMissed.add(appendPosition(arrayField, parentPositon, -1));
            }else{
                JSONArray jArray = jParent.getJSONArray(arrayField);
                if (jArray == null || jArray.length()==0){
                    paramMissed.add(arrayField);
                }else{
                    checkArrayItems(jArray, paramMissed,
                            errorInfo,  subFields, parentPositon);
                }
            }
        }catch (Exception e){
            errorInfo.add(appendPosition(getString(R.string.testinterface_parsererror_jsonparsererror)+
                    e.getMessage(), parentPositon, -1));
        }
    }
    
    /**
     * Runs in two passes keyed on item.title. First the typed result becomes display text, matched
     * ignoring case; then the raw reply in item.extraInfo is validated, matched exactly. The
     * result is cast to the type expected for that title, and a mismatch throws, which skips the
     * rest of the update including the UI refresh.
     */
    @Override
    public void RequestComplete(Object userData, Object result) {
        // Replies are dropped once the activity is destroyed or the adapter cleared, and the user
        // data must be the TestServerItem that dispatchRequest passed in.
        if (isDestroyedFlag() || requestQueue == null ||  userData == null || !(userData instanceof TestServerItem)){
            return;
        }
        TestServerItem item = (TestServerItem)userData;
        String webResult = null;
        ConcurrentHashMap errorInfo = null;
        try {
            if (result != null && item != null && !TextUtils.isEmpty(item.title)){
                if (indexType.equalsIgnoreCase(item.title)){
                    // Index and plain-text replies are shown exactly as their toString gives them.
                    webResult = result.toString();
                }else if (plainTextType.equalsIgnoreCase(item.title)){
                    webResult = result.toString();
                }else if (liveChannelsType.equalsIgnoreCase(item.title)){
                    // The live summary reads the downloaded file, not the result object, and
                    // records the parse time on the item.
                    webResult = describeLiveResult(item);
                }else if (videoListType.equalsIgnoreCase(item.title)){
                    webResult = describeTotal((VideoListResult)result);
                }else if (upgradeType.equalsIgnoreCase(item.title)){
                    webResult = describeUpgrade(result);
                }else if (resultCountType.equalsIgnoreCase(item.title)){
                    // A bare list reply is summed up by its size alone, with null counting as 0.
                    ArrayList list = (ArrayList)result;
                    StringBuilder sb = new StringBuilder();
                    sb.append("resultCount: ").append(list!=null?list.size():0);
                    webResult = sb.toString();
                }else if (videosType.equalsIgnoreCase(item.title)){
                    webResult = describeItemGroup((ChannelNavigation)result);
                }else if (idTitleType.equalsIgnoreCase(item.title)){
                    // A TopicPage is shown as its total and the number of items it carries.
                    TopicPage pageResult = (TopicPage)result;
                    if(pageResult == null){
                        webResult = "";
                    }else{
                        StringBuilder builder = new StringBuilder();
                        builder.append("totalCount: ").append(pageResult.total);
                        builder.append("    resultCount: ").append(pageResult.items!=null?pageResult.items.size():0);
                        webResult = builder.toString();
                    }
                    
                    
                }else if (topicType.equalsIgnoreCase(item.title)){
                    webResult = describeCollections((ArrayList<ChannelGroup>)result);
                }else if (detailType.equalsIgnoreCase(item.title)){
                    webResult = describeItemGroup((ChannelNavigation)result);
                }else if (videoDetailType.equalsIgnoreCase(item.title)){
                    // The detail text lists id, title, intro, area and type one per line, and adds
                    // the first episode's title, collection id and number only when a first-play
                    // episode exists.
                    VideoDetail collection = (VideoDetail)result;
                    if(collection == null){
                        webResult = "";
                    }else{
                        StringBuilder builder = new StringBuilder();
                        builder.append("id: ").append(collection.videoId)
                        .append("\ntitle: ").append(collection.title)
                        .append("\nintro: ").append(collection.intro)
                        .append("\narea: ").append(collection.area)
                        .append("\ntype: ").append(collection.type)
                        .append("\n");
                        
                        if(collection.firstPlayEpisode != null){
                            builder.append("firstPlay: title ").append(collection.firstPlayEpisode.title)
                            .append("\tcollectionId  ").append(collection.firstPlayEpisode.collectionId)
                            .append("\tnumber\t").append(collection.firstPlayEpisode.number)
                            .append("\n");
                        }
                        webResult = builder.toString();
                    }
                }else if (webVideosType.equalsIgnoreCase(item.title)){
                    ArrayList<SiteSource> sources = (ArrayList<SiteSource>)result;
                    webResult = describeSources(sources);
                }else if (sourceListType.equalsIgnoreCase(item.title)){
                    ArrayList videos = (ArrayList) result;
                    webResult = appendWebVideos(videos, new StringBuilder());
                }else if (orderType.equalsIgnoreCase(item.title)){
                    webResult = describeOrderedGroup((EpisodeList)result);
                }else if (navChannelType.equalsIgnoreCase(item.title)){
                    webResult = describeTotal((VideoListResult)result);
                }else if (videoTotalType.equalsIgnoreCase(item.title)){
                    webResult = describeTotal((VideoListResult)result);
                }
            }
            // resultReady is set even when no title matched and the text stays null, so the row
            // counts as finished either way.
            item.requestResult = webResult;
            item.resultReady = true;
            
            //check keys
            if (item != null){
                if (indexType.equals(item.title)){
                    String filePath = item.extraInfo;
                    // The index validator ignores extraInfo and reads the cached index file
                    // itself.
                    errorInfo = parseIndex();
                }else if (plainTextType.equals(item.title)){
                    errorInfo = parseTimeline(item.extraInfo);
                }else if (liveChannelsType.equals(item.title)){
                    String channels = item.extraInfo;
                    errorInfo = parseLiveChannels(channels);
                }else if (videoListType.equals(item.title)){
                    errorInfo = parseVideoTotal(item.extraInfo);
                }else if (upgradeType.equals(item.title)) {
                    errorInfo = parseUpgrade(item.extraInfo);
                }else if (resultCountType.equals(item.title)) {
                    errorInfo = parseIdTitles(item.extraInfo);
                }else if (videosType.equals(item.title)) {
                    errorInfo = parseVideoKeys(item.extraInfo);
                }else if (idTitleType.equals(item.title)){
                    errorInfo = parseTopicList(item.extraInfo);
                }else if (topicType.equals(item.title)){
                    errorInfo = parseNavChannels(item.extraInfo);
                    
                }else if (detailType.equals(item.title)){
                    errorInfo = parseVideoKeys(item.extraInfo);
                    
                }else if (videoDetailType.equals(item.title)){
                    errorInfo = parseCollection(item.extraInfo);
                    
                }else if (webVideosType.equals(item.title)){
                    errorInfo = parseSiteSources(item.extraInfo);
                    
                }else if (sourceListType.equals(item.title)){
                    errorInfo = parseIdTitleArray(item.extraInfo);
                    
                }else if (orderType.equals(item.title)){
                    errorInfo = parseNumberTitles(item.extraInfo);
                    
                }else if (navChannelType.equals(item.title)){
                    errorInfo = parseVideoTotal(item.extraInfo);
                    
                }else if (videoTotalType.endsWith(item.title)){
                    errorInfo = parseVideos(item.extraInfo);
                    
                }
                // errorInfo stays null when no title matches, leaving the item without a
                // validation map.
                item.errorInfoMap = errorInfo;
            }
                        
            // The refresh is handed to the UI thread only after all item fields are set, so the
            // list shows the finished values together.
            Utility.runInUIThread(new TestServerRefreshTask(this));
        }catch (Exception e){
        }
        
        // Runs whether or not the summary step threw: the entry of pendingRequests at this item's
        // index is dispatched next, and the chain ends once that index reaches the list size. For
        // example, with five pending entries an item with index 5 starts nothing.
        if (pendingRequests != null && pendingRequests.size()>item.index){
            dispatchRequest((TestServerItem)pendingRequests.get(item.index));
        }
    }
    
    
    /**
     * Requires a "list" array whose elements each have number and title. A null parse result
     * counts as a format error, but an empty object goes on to report "list" as missing.
     */
    private ConcurrentHashMap parseNumberTitles(String episodes){
        ConcurrentHashMap errorMap = new ConcurrentHashMap();
        ArrayList<String> errorInfo = new ArrayList<String>();
        errorMap.put("erroriffo_jsonparsererror", errorInfo);
        if (TextUtils.isEmpty(episodes)) {
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonnull));
            return errorMap;
        }
        try{
            ArrayList<String> paramMissed = new ArrayList<String>();
            errorMap.put("erroriffo_jsonparamerror", paramMissed);
            JSONObject jObject = (JSONObject)Utility.parseJSONObject(episodes);
            if (jObject != null){
                checkArrayField(jObject, paramMissed, errorInfo, "list", new String[]{"number", "title"}, -1);
            }else{
                errorInfo.add(getString(R.string.testinterface_parsererror_jsonformat));
            }
        }catch (Exception e){
            errorInfo.add(getString(R.string.testinterface_parsererror_jsonparsererror)+e.getMessage());
        }
        return errorMap;
    }
    
    
    /**
     * Each recognised title maps to one WebDataApi call, with this activity as callback and the
     * item as user data. An unknown title sends nothing, so no callback arrives and the chain of
     * pending requests stops there.
     */
    void dispatchRequest(TestServerItem item){
        if (item == null || isDestroyedFlag()){
            return;
        }
        
        if (indexType.equals(item.title)){
            //request index
            String resPath = Utility.combinePath(ApiUrls.getAppDataPath(), "index_res.zip");
            // The index is fetched as a zip file saved under the app data path, and its summary is
            // the result's text.
            WebDataApi.requestDownload(item.url, resPath, this, item);
        }else if (plainTextType.equals(item.title)){
            // This reply is the text that parseTimeline later expects to be a JSON array.
            WebDataApi.requestEpg(item.url, this, item);
            
        }else if (liveChannelsType.equals(item.title)){
            //request Live channels
            WebDataApi.requestDownload(item.url, FavoriteStore.liveJsonPath(), this, item);
            
        }else if (upgradeType.equals(item.title)){
            // Upgrade info is fetched as a plain string, which is what describeUpgrade casts it
            // to.
            WebDataApi.requestString(item.url, this, item); 
            
        }else if (resultCountType.equals(item.title)){
            WebDataApi.requestTopicsItemList(item.url, this, item, false);
            
        }else if (videosType.equals(item.title)){
            WebDataApi.requestTvNavigation(item.url, this, item, false);
            
        }else if (idTitleType.equals(item.title)){
            // Always requests the first page of the topic list.
            WebDataApi.requestTopicsList(item.url, 1, this, item, false); 
            
        }else if (topicType.equals(item.title)){
            WebDataApi.requestTvFilter(item.url, this, item, false); 
            
        }else if (detailType.equals(item.title)){
            WebDataApi.requestTvNavigation(item.url, this, item, false); 
            
        }else if (videoDetailType.equals(item.title)){
            WebDataApi.requestWebVideoIntro(item.url, this, item, false); 
            
        }else if (webVideosType.equals(item.title)){
            WebDataApi.requestSourceInfo(item.url, this, item, false);
            
        }else if (sourceListType.equals(item.title)){
            WebDataApi.requestWebVideoFirstPage(item.url, this, item, false);
            
        }else if (orderType.equals(item.title)){
            WebDataApi.requestWebVideoItemList(item.url, this, item, false);
            
        }else if (navChannelType.equals(item.title)){
            // Both the nav-channel and video-total requests ask for page 1 of the same call and
            // differ only in how their replies are validated.
            WebDataApi.requestWebVideo(item.url,1, this, item, false);
            
        }else if (videoTotalType.equals(item.title)){
            WebDataApi.requestWebVideo(item.url,1, this, item, false);
            
        }else if (videoListType.equals(item.title)){
            // The video list shares its request call with sourceListType but is summarised and
            // validated as a VideoListResult.
            WebDataApi.requestWebVideoFirstPage(item.url, this, item, false);
        }
    }
    
    
    /**
     * Title strings that select the request, summary and validator for each TestServerItem.
     * dispatchRequest and both passes of RequestComplete compare them with item.title, so when two
     * types share a text the first matching branch wins.
     */
    String indexType;
    String upgradeType;
    String plainTextType;
    String liveChannelsType;
    String videoListType;
    String resultCountType;
    String videosType;
    String idTitleType;
    String topicType;
    String detailType;
    String videoDetailType;
    String webVideosType;
    String navChannelType;
    String videoTotalType;
    String orderType;
    String sourceListType;
    
    /**
     * A failed request still counts as finished. The server message, or a default text when it is
     * empty, goes into sourceInfo, not requestResult; a notify task is posted to the UI thread,
     * and the next pending entry is dispatched just as after success.
     */
    @Override
    public void RequestError(Object userData, int webServiceErrorType, String webServiceResult) {
        if (isDestroyedFlag() || requestQueue == null || userData == null || !(userData instanceof TestServerItem)){
            return;
        }
        if (TextUtils.isEmpty(webServiceResult)){
            webServiceResult = getString(R.string.testinterface_weberror);
        }
        TestServerItem item = (TestServerItem)userData;
        item.sourceInfo = webServiceResult;
        item.resultReady = true;
        Utility.runInUIThread(new TestServerNotifyTask(this));
        if (pendingRequests != null && pendingRequests.size()>item.index){
            dispatchRequest((TestServerItem)pendingRequests.get(item.index));
        }
    }
}
