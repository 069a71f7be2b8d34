/*
 * Builds the HTTP request URLs the app sends to its content, user, live, log and image hosts, and
 * reads and writes persisted settings through the inherited getConfig/setConfig store. Almost
 * every URL ends with one shared query string that getCommonQuery builds once and keeps in a
 * static field, so the device, user and version values in it are fixed at first use. Host names
 * come from config keys, with fixed fallbacks that differ for the two baby app types. Live URLs
 * also append region and ISP taken from the comma-separated "config_ipinfo" value, which
 * IpInfoCallback rewrites after requestIpInfo. The remaining helpers resolve storage paths, decode
 * and font preferences and page sizes, and clear play history in the database.
 */
package com.jalronor.android.api;

import android.content.Context;
import android.os.Environment;

import com.molibaby.android.R;
import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.db.DatabaseHelper;
import com.jalronor.android.db.VideoFileCache;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.LocalFile;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.WebVideoGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ApiUrls extends BaseSetting {
	/**
	 * Caches for getPageSize and getSearchPageSize, where 0 means not loaded yet; a stored size of
	 * 0 is therefore read again from config on every call.
	 */
	private static int cachedPageSize = 0;
	private static int cachedSearchPageSize = 0;

	/**
	 * Filled by getProvince or setProvince; only null triggers resolution again, so an empty
	 * result stays cached.
	 */
	private static String province = null;
	/**
	 * Built by getCommonQuery on first use and never rebuilt in the shown code.
	 */
	private static String commonQuery = null;
	
	public static String getIpInfoUrl(){
        return getConfig("ipinfo_url","http://api.tv-service.example/moli20/moli-tv/ipinfo.aspx");
    }
	
    public static String getChecklistUrl() {
        return String.format("http://%s/checklist.txt", getServerDomain());
    }

    /**
     * Fires an asynchronous request; IpInfoCallback merges the response into "config_ipinfo",
     * which getProvince and getIpInfo read later.
     */
    public static void requestIpInfo(){
        WebDataApi.requestString(getIpInfoUrl(), new IpInfoCallback(), 0);
    }
    
    /**
     * Resolution order: the stored "config_province", then the second comma field of
     * "config_ipinfo", checked case-insensitively against the R.array.province list. If that field
     * is not in the list, the first list entry is used. Example: ipinfo "A,Foo,B,C" gives "Foo"
     * only if the list holds "foo" in some case.
     */
    public static String getProvince(){
        if (province == null){
            province = ApiUrls.getConfig("config_province", "");
            if (Utility.stringIsEmpty(province)){
                String ipinfo = ApiUrls.getConfig("config_ipinfo");
                if (!Utility.stringIsEmpty(ipinfo)){
                    String[] ipinfoArray = ipinfo.split(",");
                    if (ipinfoArray.length > 1){
                        province = ipinfoArray[1];
                    }
                }
                // Without a context nothing is validated, and the ipinfo field, possibly empty, is
                // returned and cached as is.
                Context context = Utility.getContext();
                if (context != null){
                    String[] array = context.getResources().getStringArray(R.array.province);
                    boolean bFound = false;
                    if (!Utility.stringIsEmpty(province)){
                        for(int i=0;i<array.length;i++){
                            if (array[i].equalsIgnoreCase(province)){
                                bFound = true;
                                break;
                            }
                        }      
                    }
                    // Also reached when no province could be read at all, so a context always
                    // yields a list entry.
                    if (!bFound){
                        province = array[0];
                    }
                }                
            }
        }
        return province;
    }

    /**
     * Updates the cache and the stored key together, so later getProvince calls skip the ipinfo
     * lookup.
     */
    public static void setProvince(String value){
        province = value;
        ApiUrls.setConfig("config_province", value);
    }

    public static boolean isStandardApp(){
        // False for the two baby app types and for one specific market channel; true otherwise.
        return (Utility.getAppType() != AppType.JalroNorBaby && Utility.getAppType() != AppType.JalroNorBabyHD && !"Market_Amlogictv".equalsIgnoreCase(ApiUrls.getMarketChannel()));
    }
    
    /**
     * If the stored "setting_rt" time in epoch seconds has passed, fresh settings are requested
     * with the current setting version. Otherwise only the upgrade check is re-run in the
     * background from the cached upgrade JSON. When there is no current context, the call counts
     * as coming from a service and the URL gets "&service=1".
     */
    public static void syncSettings() {
        boolean isService = (Utility.getCurrentContext() == null);
        int version = ApiUrls.getConfigInt("setting_version", 0);
        // The default of 0 makes the request due whenever no refresh time has been stored.
        if (ApiUrls.getConfigInt("setting_rt", 0) + 0 <= System.currentTimeMillis() / 1000){
            String url = ApiUrls.getSettingUrl(version, isService);
            WebDataApi.requestSettings(url);
        }
        else{
            Utility.runInBackgroundAsync(new UpgradeRunnable());
        }
    }
    
    public static String getServerDomain() {
        // The two baby app types default to their own server host; a stored "serverdomain"
        // overrides both defaults.
        if (Utility.getAppType() != AppType.JalroNorBaby && Utility.getAppType() != AppType.JalroNorBabyHD)
        {
            return ApiUrls.getConfig("serverdomain", "api.tv-service.example");
        }
        else
        {
            return ApiUrls.getConfig("serverdomain", "baby.api.tv-service.example");
        }
    }

    private static String getLiveDomain() {
        // Live, EPG and danmaku-adjacent live URLs use this host, which falls back to the server
        // domain when "livedomain" is not set.
        return ApiUrls.getConfig("livedomain", ApiUrls.getServerDomain());
    }

    public static String getUserDomain() {
        return ApiUrls.getConfig("userdomain", "my.tv-service.example");
    }

    public static String getLogDomain() {
        // Same app-type split as getServerDomain, but for the log host used by getLogUrl and
        // getLog2Url.
        if (Utility.getAppType() != AppType.JalroNorBaby && Utility.getAppType() != AppType.JalroNorBabyHD)
        {
            return ApiUrls.getConfig("logdomain", "log.tv-service.example");
        }
        else
        {
            return ApiUrls.getConfig("logdomain", "baby.log.tv-service.example");
        }
    }
    
    /**
     * Builds the "Region=…&ISP=…" fragment from fields 0 (country), 1 (province) and 3 (ISP) of
     * "config_ipinfo"; field 2 is not used. Returns "" when nothing is stored. Example: "A,,B,C"
     * gives Region=A&ISP=C.
     */
    private static String getIpInfo(){
        String url = "";
        String ipinfo = ApiUrls.getConfig("config_ipinfo");
        if (!Utility.stringIsEmpty(ipinfo)) {
            String[] ipinfoArray = ipinfo.split(",");
            String country = ipinfoArray.length > 0 ? ipinfoArray[0] : "";
            String province = ipinfoArray.length > 1 ? ipinfoArray[1] : "";
            String isp = ipinfoArray.length > 3 ? ipinfoArray[3] : "";

            country = Utility.correctNullString(country);
            province = Utility.correctNullString(province);

            // region falls back to the country when no province is known
            url += "Region=" + Utility.encodeURI(!Utility.stringIsEmpty(province) || Utility.stringIsEmpty(country) ? province : country);
            url += "&ISP=" + Utility.encodeURI(Utility.correctNullString(isp));
        }
        return url;
    }
    
    /**
     * Sends the whole raw ipinfo string as one URI-encoded value instead of separate fields.
     */
    public static String getIpInfoEncoded() {
        String url = "";
        String ipinfo = ApiUrls.getConfig("config_ipinfo");
        if (!Utility.stringIsEmpty(ipinfo)) {
            url = Utility.encodeURI(ipinfo);
        }
        return url;
    }

    /**
     * Shared tail of nearly every request. Only the user ID, model and board go through
     * Utility.encode; the version, UUID, app arg, OS release, build-type ordinal, device ID and
     * market channel are inserted raw.
     */
    private static String getCommonQuery() {
        if (commonQuery == null) {
            commonQuery = String.format("v=%d&u=%s&app=%s&os=%s&c=%s&bt=%s&vn=%s&did=%s&uid=%s&vb=%s&md=%s&mc=%s&bd=%s",
                    Utility.getVersionCode(), ApiUrls.getMyUUID(), ApiUrls.getAppArg(),
                    android.os.Build.VERSION.RELEASE, "android", ApiUrls.getBuildType().ordinal(),
                    Utility.getVersionName(), ApiUrls.getDeviceID(), Utility.encode(ApiUrls.getUserID()),AppHelper.getVersionLabel(),
                    Utility.encode(android.os.Build.MODEL), ApiUrls.getMarketChannel(), Utility.encode(android.os.Build.BOARD));
        }

        return commonQuery;
    }


    /**
     * The private overload adds the service flag; the public one below always sends the
     * non-service form.
     */
    private static String getSettingUrl(int version, boolean isService) {
        return String.format("http://%s/moli20/moli-tv/setting?sv=%d&%s%s", ApiUrls.getServerDomain(),
                version, ApiUrls.getCommonQuery(), isService ? "&service=1" : "");
    }

    public static String getSettingUrl(int version) {
        return getSettingUrl(version, false);
    }

    public static String getTopUrl(int page, int size) {
        return String.format("http://%s/moli20/moli-tv/top?page=%d&size=%d&%s", ApiUrls.getServerDomain(),
                page, size, ApiUrls.getCommonQuery());
    }

    /**
     * group is inserted raw right after _channel, so the caller must pass "" or an already formed
     * "&name=value". Example: group "&type=2" gives "_channel=5&type=2&_tag=0".
     */
    public static String getVideoUrl(int page, int size, String group, int _channel, int _tag) {
        return String.format("http://%s/moli20/moli-tv/getvideo?page=%d&size=%d&_channel=%d%s&_tag=%d&%s", ApiUrls.getServerDomain(),
                page, size, _channel, group, _tag, ApiUrls.getCommonQuery());
    }

    /**
     * IDs are joined with commas and no trailing comma; a null or empty array sends "vids=" with
     * no value. Elements must be non-null, because intValue is called on each one.
     */
    public static String getVideosUrl(Integer[] videoIds) {
        StringBuilder ids = new StringBuilder("");
        if (videoIds != null && videoIds.length > 0) {
            for (int i = 0; i < videoIds.length; i++) {
                ids.append(videoIds[i].intValue());
                if (i != videoIds.length - 1) {
                    ids.append(",");
                }
            }
        }
        return String.format("http://%s/moli20/moli-tv/getvideo?vids=%s&%s", ApiUrls.getServerDomain(),
                ids.toString(), ApiUrls.getCommonQuery());
    }

    /**
     * tags is appended raw after size, with the same "" or "&name=value" rule as group in
     * getVideoUrl.
     */
    public static String getTopicUrl(int page, int size, String tags){
        return String.format("http://%s/moli20/moli-tv/gettopic?page=%d&size=%d%s&%s", ApiUrls.getServerDomain(),
                page, size, tags, ApiUrls.getCommonQuery());
    }

    public static String getExternalStoragePath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDeviceBindingUrl() {
        // Fixed action 0; the device name is the encoded build model.
        return String.format("http://%s/api/binding.aspx?deviceid=%s&userid=%s&devicename=%s&action=%d&%s", getUserDomain(), ApiUrls
                .getDeviceID(), Utility.encode(ApiUrls.getUserID()),Utility.encode(android.os.Build.MODEL),  0, ApiUrls.getCommonQuery());
    }

    public static String getBindingUrl(String deviceID, int action) {
        // The deviceID argument is sent as "code", while the "deviceid" parameter always carries
        // this device's own ID from getDeviceID.
        return String.format("http://%s/api/binding.aspx?deviceid=%s&userid=%s&code=%s&action=%d&%s", getUserDomain(), ApiUrls
                .getDeviceID(), Utility.encode(ApiUrls.getUserID()), deviceID , action, ApiUrls.getCommonQuery());
    }

    public static String getSyncChannelUrl(String userId, String deviceID, int action) {
        // An empty deviceID leaves out the "code" parameter; both forms send the encoded userId
        // and this device's own ID.
        return Utility.stringIsEmpty(deviceID) ? String.format("http://%s/api/syncchannel.aspx?userid=%s&deviceid=%s&action=%d&%s", getUserDomain(),
                Utility.encode(userId) ,ApiUrls
                .getDeviceID(), action,  ApiUrls.getCommonQuery()) : String.format("http://%s/api/syncchannel.aspx?userid=%s&deviceid=%s&code=%s&action=%d&%s", getUserDomain(),
                Utility.encode(userId) ,ApiUrls
                .getDeviceID(), deviceID, action,  ApiUrls.getCommonQuery());
    }

    public static String getSearchUrl(String keyword, int page, int size) {
        // The keyword is component-encoded so spaces and reserved characters survive as one value.
        return String.format("http://%s/moli20/moli-tv/search?page=%d&size=%d&key=%s&%s", ApiUrls.getServerDomain(),
                page, size, Utility.encodeURIComponent(keyword), ApiUrls.getCommonQuery());
    }

    public static String getTypedSearchUrl(String keyword, String type, int page, int size) {
        // Unlike the keyword, type is inserted unencoded.
        return String.format("http://%s/moli20/moli-tv/search?page=%d&size=%d&key=%s&type=%s&%s", ApiUrls.getServerDomain(),
                page, size, Utility.encodeURIComponent(keyword), type, ApiUrls.getCommonQuery());
    }

    public static String getVideoItemUrl(int episodeId) {
        return String.format("http://%s/moli20/moli-tv/videoitem-3?eid=%d&%s", ApiUrls.getServerDomain(),
                episodeId, ApiUrls.getCommonQuery());
    }

    public static String getSingleSourceUrl(int mediaId) {
        return String.format("http://%s/moli20/moli-tv/singlesource-3?mid=%d&%s", ApiUrls.getServerDomain(),
                mediaId, ApiUrls.getCommonQuery());
    }

    public static String getEpisodeSourceInfoUrl(int episodeId){
        return String.format("http://%s/moli20/moli-tv/sourceinfo-3?eid=%d&%s", ApiUrls.getServerDomain(),
                episodeId, ApiUrls.getCommonQuery());
    }
    public static String getSourceListUrl(int channelId) {
        return String.format("http://%s/moli20/moli-tv/sourcelist-2?cid=%d&%s", ApiUrls.getServerDomain(),
                channelId, ApiUrls.getCommonQuery());
    }
    public static String getSourceInfoUrl(int channelId, int videoId) {
        return String.format("http://%s/moli20/moli-tv/sourceinfo-2?cid=%d&episode=%d&%s", ApiUrls.getServerDomain(),
                channelId, videoId, ApiUrls.getCommonQuery());
    }

    public static String getImageUrl(int vid) {
        // Non-positive IDs mean no image and return "". Images are grouped in folders by vid /
        // 1000, so vid 12345 maps to "/12/12345.jpg" on the configured image host.
        if (vid <= 0)
            return "";
        return String.format("http://%s/%d/%d.jpg", ApiUrls.getConfig("imagedomain", "img.tv-service.example"), vid / 1000, vid);
    }

    public static String getVideoIntroUrl(int vid) {
        return String.format("http://%s/moli20/moli-tv/videointro-2?vid=%d&%s", ApiUrls.getServerDomain(),
                vid, ApiUrls.getCommonQuery());
    }

    public static String getStarInfoUrl(int starId) {
        return String.format("http://%s/moli20/moli-tv/starinfo?sid=%d&%s", ApiUrls.getServerDomain(), starId, ApiUrls.getCommonQuery());
    }
    
    public static String getStarVideoUrl(int page, int size, int starId) {
        return String.format("http://%s/moli20/moli-tv/starvideo?page=%d&size=%d&sid=%d&%s", ApiUrls.getServerDomain(),
                page, size, starId, ApiUrls.getCommonQuery());
    }

    public static String getDefaultMoreVideoUrl(int vid) {
        // Uses a fixed size of 7.
        return getMoreVideoUrl(vid, 7);
    }

    public static String getMoreVideoUrl(int vid, int size) {
        return String.format("http://%s/moli20/moli-tv/morevideo?vid=%d&size=%d&%s", ApiUrls.getServerDomain(),
                vid, size, ApiUrls.getCommonQuery());
    }

    public static String getTvNavUrl(int _tag) {
        return String.format("http://%s/moli20/moli-tv/tvnav?_tag=%d&%s", ApiUrls.getServerDomain(),
                _tag, ApiUrls.getCommonQuery());
    }

    public static String getTvTopicNavUrl(int _tag, int channel) {
        return String.format("http://%s/moli20/moli-tv/tvtopicnav?_tag=%d&type=%d&%s", ApiUrls.getServerDomain(),
                _tag, channel, ApiUrls.getCommonQuery());
    }

    public static String getTvFilterUrl(int channel){
        return String.format("http://%s/moli20/moli-tv/tvfilter?_channel=%d&%s", ApiUrls.getServerDomain(),
                channel, ApiUrls.getCommonQuery());
    }

    public static String getEpgUrl(String channelId) {
        // Uses the live host; channelId is inserted unencoded.
        return String.format("http://%s/moli20/moli-tv/epg?channel=%s&%s", ApiUrls.getLiveDomain(),channelId,  ApiUrls.getCommonQuery());
    }

    public static String getVideoLiveLightUrl(String channel) {
        // The encoded channel is sent as the "time" parameter, and null becomes empty. The ipinfo
        // fragment is appended only when it is non-empty, so the URL never ends with a dangling
        // "&".
        String url = ApiUrls.getIpInfo();
        if (!Utility.stringIsEmpty(url))
            return String.format("http://%s/moli20/moli-tv/videolive-light?time=%s&%s&%s", ApiUrls.getLiveDomain(), channel == null ? "" : Utility.encode(channel), ApiUrls.getCommonQuery(), url);
        return String.format("http://%s/moli20/moli-tv/videolive-light?time=%s&%s", ApiUrls.getLiveDomain(), channel == null ? "" : Utility.encode(channel), ApiUrls.getCommonQuery());
    }

    public static String getVideoLiveUrl(String channel) {
        // Same construction as getVideoLiveLightUrl against the videolive endpoint.
        String url = ApiUrls.getIpInfo();
        if (!Utility.stringIsEmpty(url))
            return String.format("http://%s/moli20/moli-tv/videolive?time=%s&%s&%s", ApiUrls.getLiveDomain(), channel == null ? "" : Utility.encode(channel), ApiUrls.getCommonQuery(), url);
        return String.format("http://%s/moli20/moli-tv/videolive?time=%s&%s", ApiUrls.getLiveDomain(), channel == null ? "" : Utility.encode(channel), ApiUrls.getCommonQuery());
    }

    public static String getVideoLiveSourceUrl(String channel) {
        // Same as the other live URLs, except that channel goes in unencoded.
        String url = ApiUrls.getIpInfo();
        if (!Utility.stringIsEmpty(url))
            return String.format("http://%s/moli20/moli-tv/videolive-source?channel=%s&%s&%s", ApiUrls.getLiveDomain(), channel, ApiUrls.getCommonQuery(), url);
        return String.format("http://%s/moli20/moli-tv/videolive-source?channel=%s&%s", ApiUrls.getLiveDomain(), channel, ApiUrls.getCommonQuery());
    }

    public static String getTvHomeUrl(String homeVersion){
        // A null home version is sent as an empty fv; def and defw carry the screen's short and
        // long side.
        if (homeVersion == null)
            homeVersion = "";
        return String.format("http://%s/moli20/moli-tv/tvhome?fv=%s&def=%d&defw=%d&%s", ApiUrls.getServerDomain(), homeVersion, AppHelper.getScreenShortSide(), AppHelper.getScreenLongSide(), ApiUrls.getCommonQuery());
    }

    /** The home tiles as plain JSON (not zipped like tvhome), saved as index.json by MReliPlayerActivity. */
    public static String getIndexUrl(String homeVersion){
        if (homeVersion == null)
            homeVersion = "";
        return String.format("http://%s/moli20/moli-tv/index.json?fv=%s&%s", ApiUrls.getServerDomain(), homeVersion, ApiUrls.getCommonQuery());
    }

    public static String getDanmakuUrl(PlayItem item) {
        // Live channels send their channelId with sourceType 0; web video groups with a positive
        // videoId send that ID with sourceType 1. Any other item, or one without an ID, returns
        // "". The timestamp is the device's local time, URL-encoded.
        if (item == null)
            return "";
        String id = "";
        int sourcetype = 0;
        if (item instanceof LiveChannel){
            id = ((LiveChannel) item).channelId;
            sourcetype = 0;
        }else if (item instanceof  WebVideoGroup){
            if (((WebVideoGroup)item).videoId > 0)
            {
                id = String.valueOf(((WebVideoGroup)item).videoId);
                sourcetype = 1;
            }
        }
        if (Utility.stringIsEmpty(id))
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
        Date now = new Date();

        return String.format("http://%s/moli20/moli-tv/danmaku?id=%s&sourceType=%d&datetime=%s&%s", ApiUrls.getServerDomain(), id, sourcetype, Utility.encode(sdf.format(now)), ApiUrls.getCommonQuery());
    }

    public static String getFilesDirPath(){
        return ApiUrls.getAppFilePath();
    }

    /**
     * The four index paths differ only by suffix and share the same app data folder.
     */
    public static String getIndexBakPath() {
        return Utility.combinePath(ApiUrls.getAppDataPath(), "index_bak");
    }

    public static String getIndexCachePath() {
        return Utility.combinePath(ApiUrls.getAppDataPath(), "index");
    }

    public static String getIndexTmpPath() {
        return Utility.combinePath(ApiUrls.getAppDataPath(), "index_tmp");
    }

    public static String getIndexNewPath() {
        return Utility.combinePath(ApiUrls.getAppDataPath(), "index_new");
    }

    /**
     * A configured folder is used if it exists or can be created; otherwise the fixed sdcard
     * "JalroNor/Download" path is returned. The result of creating that fallback folder is not
     * checked, so the path is returned even if it could not be made.
     */
    public static String getDownloadFolder(){
        String downloadFolder = ApiUrls.getConfig("download_folder");
        if (downloadFolder != null && downloadFolder.length() > 0)
        {
            File file = new File(downloadFolder);
            if (!file.exists()){
                try {
                    if (!file.mkdirs())
                        downloadFolder = null;
                } catch (SecurityException e) {
                    e.printStackTrace();	
                    downloadFolder = null;
                }
            }
        }
        else
        {
            downloadFolder = null;
        }
        
        if (downloadFolder == null)
        {
            downloadFolder = Utility.combinePath("/mnt/sdcard/JalroNor/","Download");  
            
            File file = new File(downloadFolder);
            if (!file.exists()){
                file.mkdirs();
            }            
        }

        return downloadFolder;
    }

    public static void setUpgradeLastTime(long lastTime){
        ApiUrls.setConfig("config_upgrade_lasttime", String.valueOf(lastTime));
    }

    /**
     * Missing or unparsable stored values give 0.
     */
    public static long getUpgradeLastTime(){
        String lastTimeString =  ApiUrls.getConfig("config_upgrade_lasttime");
        long lastTime = 0;
        if (!Utility.stringIsEmpty(lastTimeString)){
            try {
                lastTime = Long.valueOf(lastTimeString);
            } catch (Exception e) {
                lastTime = 0;
            }
        }
        return lastTime; 
    }

    public static void setPlayDecode(int decode) {
        ApiUrls.setConfig("config_play_decode", String.valueOf(decode));
    }

    /**
     * Only 0 or 1 are accepted from config; anything else, including missing or unparsable text,
     * becomes 0 on TV devices and 1 elsewhere.
     */
    public static int getDefaultDecode()  {
        String decode =  ApiUrls.getConfig("defaultdecode");
        int defaultdecode = -1;
        if(decode != null && decode.length() > 0)
            defaultdecode = Utility.parseInt(decode);
        if (defaultdecode != 0 && defaultdecode != 1) {
            if (Utility.isTV())
                defaultdecode = 0;
            else
                defaultdecode = 1;
        }        
        return defaultdecode;
    }

    /**
     * Same rule as getDefaultDecode, read from the separate live-playback key.
     */
    public static int getDefaultDecodeLive()  {
        String decode =  ApiUrls.getConfig("defaultdecode_live");
        int defaultdecode = -1;
        if(decode != null && decode.length() > 0)
            defaultdecode = Utility.parseInt(decode);
        if (defaultdecode != 0 && defaultdecode != 1) {
            if (Utility.isTV())
                defaultdecode = 0;
            else
                defaultdecode = 1;
        }        
        return defaultdecode;
    }
    /**
     * A stored user choice wins over getDefaultDecode and is not limited to 0 or 1; a non-numeric
     * stored value makes Integer.valueOf throw.
     */
    public static int getPlayDecode() {
        String decode =  ApiUrls.getConfig("config_play_decode");
        int defaultdecode = -1;
        if (decode != null && decode != "")
        {
            defaultdecode = Integer.valueOf(decode);
            return defaultdecode;            
        }
        return getDefaultDecode();           
    }

    /**
     * Any failure while storing is swallowed, so callers never see an error.
     */
    public static void setExceptionString(String exception) {
        try {
            ApiUrls.setConfig("config_exception_string", exception);
        } catch (Exception e) {
        }
    }

    public static String getExceptionString() {
        // A null result means no exception text is stored; read failures are swallowed and also
        // give null.
        String exception = null;
        try {
            exception = ApiUrls.getConfig("config_exception_string");
        } catch (Exception e) {
        }

        if (exception == null || exception == "") {
            exception = null;
        }
        return exception;
    }

    public static void setHasException(Boolean hasException) {
        ApiUrls.setConfig("IsHasException", hasException.toString());
    }

    public static Boolean hasException() {
        return ApiUrls.getConfigBoolean("IsHasException");
    }

    public static int getPlayInterval(){
        return getConfigInt("config_play_interval", 2);
    }

    /**
     * Clears the resume position of every stored video file; returns the database helper's success
     * flag.
     */
    public static Boolean clearPlayPositions() {
        return DatabaseHelper.executeUpdate("update VideoFile set PlayPosition=NULL", null);
    }

    /**
     * Empties the recent list, deletes the VideoFile rows that VideoFileCache lists as having no
     * folder, resets all play positions and then invalidates the cache so the next read reloads.
     * The return value reflects only the first delete.
     */
    public static boolean clearRecentVideos(){
        Boolean bOk = DatabaseHelper.executeUpdate("delete from RecentVideoFile", null);
        ArrayList<LocalFile> recentFiles = VideoFileCache.getFilesWithoutFolder();
        if(recentFiles.size() > 0){
            for(LocalFile file : recentFiles) {
                DatabaseHelper.executeUpdate("delete from VideoFile where FileName=?", new Object[]{file.path});
            }
        }
        DatabaseHelper.executeUpdate("update VideoFile set PlayPosition=NULL", null);
        VideoFileCache.invalidate();
        return bOk;
    }

    /**
     * Missing, unparsable or non-positive values fall back to 21.
     */
    public static int getPlayerFontSize(){
        String psize = getConfig("PlayerFontSize");
        int size = 0;
        if(psize != null && psize != "")
        {
            try {
            	size = Integer.valueOf(psize);
            }catch (Exception e){
            	
            }            
        }
        return size <=0 ? 21 : size;
    }

    /**
     * Read from config once, then served from the static cache.
     */
    public static int getPageSize(){
        if (cachedPageSize == 0)
        {
            cachedPageSize = getConfigInt("pagesize", 40);
        }
        return cachedPageSize;
    }

    public static int getSearchPageSize(){
        if (cachedSearchPageSize == 0)
        {
            cachedSearchPageSize = getConfigInt("searchpagesize", 30);
        }
        return cachedSearchPageSize;
    }

    public static String getTopicVideoUrl(int topicId){
        return String.format("http://%s/moli20/moli-tv/topicvideo?topic=%d&%s", ApiUrls.getServerDomain(),
                topicId, ApiUrls.getCommonQuery());
    }

    public static String getLogUrl(String filePath){
        return String.format("http://%s/log.aspx?f=%s&%s", ApiUrls.getLogDomain(), filePath, ApiUrls.getCommonQuery());
    }

    public static String getLog2Url(String filePath){
        return String.format("http://%s/log2.aspx?f=%s&%s", ApiUrls.getLogDomain(), filePath, ApiUrls.getCommonQuery());
    }
    /**
     * The libs folder under app data is created on demand; the mkdirs result is not checked.
     */
    public static String getLibsDirPath(){
        File libsPath = new File(Utility.combinePath(ApiUrls.getAppDataPath(), "libs"));
        if (!libsPath.exists())
            libsPath.mkdirs();
        return libsPath.getAbsolutePath();
    }
    
    /**
     * Empty JSON is ignored; otherwise ConfigLoader handles it off the calling thread.
     */
    public static void postUpgradeJson(String json) {
        if (!Utility.stringIsEmpty(json)) {
            Utility.runInBackgroundAsync(new ConfigLoader(json));
        }
    }

    /**
     * Sends the enum name of the library type so the server can pick the matching upgrade.
     */
    public static String getLibUpgradeUrl() {
        return String.format("http://%s/moli20/moli-tv/libupgrade?type=%s&%s", getServerDomain(), Utility.getLibType()
                .name(), getCommonQuery());
    }
}
