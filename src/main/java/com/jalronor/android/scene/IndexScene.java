/*
 * Runs the home scene: it builds a set of tagged tiles and tabs from an index.json file and images
 * held in a cache directory, and draws them through small task objects posted to the GL thread.
 * Resources come from a newly downloaded file first, then a backup file, then bundled asset zips.
 * onEnter registers bus listeners and calls loadIndexData, which stages downloaded files and
 * starts background loaders. initIndexData and initViews both run under initLock, and the flags
 * indexInitDone and viewInitialized stop either from repeating. While the scene is paused, work is
 * recorded in flags such as needRefresh, needUpdate and favoriteChanged instead of being done.
 * Live channels play in an overlay on the activity, either directly or after a P2P plugin reports
 * that it is ready.
 */
package com.jalronor.android.scene;

import android.os.Bundle;
import android.util.SparseArray;

import com.molibaby.android.R;
import com.belnovio.android.plugin.IP2PPlayerReadyCallback;
import com.belnovio.android.plugin.P2PPlayerPluginManager;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.belnovio.android.util.VideoListManager;
import com.jalronor.android.AppHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.IndexResManager;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.MoliStat;
import com.jalronor.android.NativeLibManager;
import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.StartupPhase;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.media.WebVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IndexScene extends Scene implements IP2PPlayerReadyCallback, NotifyListener {
    /**
     * Set when initViews is called while paused, and when onIndexDataChanged has copied new
     * resources into the cache.
     */
    boolean needUpdate = false;
    /**
     * Tiles keyed by tag, filled by readIndexItems and holding no entry with tag 0. The field
     * stays null until initIndexData runs.
     */
    SparseArray items;

    /**
     * Id of the running live overlay, where 0 means none. updateLiveOverlay(false) and
     * P2PPlayerReadyCallback reset it, and setLiveOverlayId is the only shown way to store another
     * value.
     */
    int liveOverlayId = 0;

    boolean hasIndexLoaded = false;

    long lastResumeTime = 0;

    boolean favoriteChanged = false;
    boolean needRefresh = false;

    /**
     * A valid ActionItem built from the extras becomes resumeRequest. Setting hasLiveRequest also
     * keeps handleStartAction from taking its ShowWebVideoTask branch.
     */
    public IndexScene(Cocos2dRootActivity activity, Bundle extra) {
        super(activity, "", 0, null, false);
        if (extra != null) {
            ActionItem actionItem = new ActionItem(extra);
            if (actionItem.isValid()) {
                hasLiveRequest = true;
                resumeRequest = actionItem;
            }
        }
    }

    /**
     * Scans the tiles in SparseArray order, which is ascending tag, and returns the tag of the
     * first tile whose item value equals the argument. Returning 0 means no match, because
     * readIndexItems never stores a tile with tag 0.
     */
    final int getTagByValue(Object value) {
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                WebVideoItem item = (WebVideoItem) items.valueAt(i);
                if (item != null && item.item != null && item.item.value.equals(value)) {
                    return item.tag;
                }
            }
        }
        return 0;
    }

    final void updateTile(int tag, int position, WebVideo info, int extra) {
        // The tile is updated only while the scene is visible. A paused scene leaves the work to
        // whoever later checks needRefresh.
        if (activity != null && !paused) {
            activity.runOnGLThread(new UpdateTileContentTask(this, info, tag, position, extra));
        } else {
            // refresh later, when the scene is resumed
            needRefresh = true;
        }
    }

    /**
     * Empty text is dropped without setting any deferred flag, unlike updateTile.
     */
    final void setTileText(int tag, int position, String text) {
        if (!Utility.stringIsEmpty(text) && activity != null) {
            activity.runOnGLThread(new SetLabelTextTask(this, tag, position, text));
        }
    }

    /**
     * A null channel is ignored. A channel with no sources is also skipped, but only after the id
     * check has run, so it can still become currentLiveId.
     */
    final void playLiveChannel(LiveChannel channel) {
        if (channel == null) {
            return;
        }
        // only the first channel is remembered; the same channel is not started twice
        if (currentLiveId < 0) {
            currentLiveId = channel.id;
        } else if (currentLiveId == channel.id) {
            return;
        }
        if (channel != null && channel.getSourceCount() != 0) {
            String name = channel.title;
            activity.runOnGLThread(new SetOverlayTitleTask(this, name));
            String url = channel.url;
            P2PPlayerPluginManager p2pPlugin = PluginFactory.single().getP2PPlugin();
            // A P2P url is prepared by the plugin, which calls P2PPlayerReadyCallback back on this
            // scene. Any other url is played at once through the same callback.
            if (p2pPlugin != null && p2pPlugin.isP2P(url)) {
                p2pPlugin.setPreparedCallback(this);
                p2pPlugin.prepareP2PPlayer();
            } else {
                P2PPlayerReadyCallback(url);
            }
        }
    }

    /**
     * With stop true, StopOverlayTask runs on a new thread; onPause uses this path. With stop
     * false, the overlay is stopped on the calling thread. When the neon fallback is in use the
     * native stop is skipped, but the id and the shown flag are still reset.
     */
    private void updateLiveOverlay(boolean stop) {
        if (stop) {
            new Thread(new StopOverlayTask(this)).start();
        } else {
            if (this.activity != null) {
                if (!NativeLibManager.isNeonFallbackUsed()) {
                    this.activity.StopLiveOverlay(this.liveOverlayId);
                }
                this.liveOverlayId = 0;
                this.liveOverlayShown = false;
                Utility.LogD("my", "StopLiveOverlay");
            }
        }
    }

    /**
     * Fallback order with applyNewData true: the staged download is synced into the cache; if
     * there is none, the backup is applied; if there is no backup either, the asset defaults are
     * unzipped. The image check and the read then follow. A read that yields no tiles retries,
     * first with the backup and then with the defaults.
     */
    final void initIndexData(boolean applyNewData) {
        synchronized (initLock) {
            if (!indexInitDone && activity != null) {
                Utility.LogD("my", "initIndexData duration = " + (System.currentTimeMillis() - startTime));
                // The flag is set before the slow work starts. Only loadIndexData clears it, so a
                // later call does nothing until the next load.
                indexInitDone = true;
                AppHelper.setAppState(StartupPhase.IndexScene_InitData_Start);
                if (applyNewData) {
                    // The temporary download is renamed to the new path, where syncIndexResources
                    // looks for it.
                    Utility.RenameFile(ApiUrls.getIndexTmpPath(), ApiUrls.getIndexNewPath());
                    if (!syncIndexResources() && !applyIndexPatch()) {
                        extractDefaultIndexRes();
                    }
                }
                // isIndexImagesReady returns true when images.json is absent. The backup is
                // therefore applied only when a listed image is missing or the list cannot be
                // read.
                if (!isIndexImagesReady()) {
                    applyIndexPatch();
                }
                items = readIndexItems();
                // Two more attempts are made: the backup is reread if it exists, then the bundled
                // defaults are used if there are still no tiles.
                if (items.size() <= 0) {
                    if (applyIndexPatch()) {
                        items = readIndexItems();
                    }
                    if (items.size() <= 0) {
                        extractDefaultIndexRes();
                        items = readIndexItems();
                    }
                }
                AppHelper.setAppState(StartupPhase.IndexScene_InitData_End);
                if (activity != null) {
                    Utility.runInBackground(new SetReadyTask(this));
                }
            }
        }
    }

    /**
     * The tile size depends on the screen's long side. Above 1280 it gives 384x216 with spacing
     * 30, otherwise 256x144 with spacing 20. For example, a long side of 1920 takes the large size
     * and exactly 1280 takes the small one.
     */
    final void initTileSize() {
        int screenWidth = AppHelper.getScreenLongSide();
        int width = 256;
        int height = 144;
        int spacing = 20;
        if (screenWidth > 1280) {
            width = 384;
            height = 216;
            spacing = 30;
        }
        if (activity != null) {
            activity.runOnGLThread(new InitLiveOverlayTask(this, spacing, width, height));
        }
    }

    /**
     * Unlike updateTile, a paused scene sets no needRefresh flag here, so the refresh is simply
     * dropped.
     */
    final void postUpdateTiles() {
        if (!paused && activity != null) {
            activity.runOnGLThread(new RefreshViewTask(this));
        }
    }

    // Collects the tiles that are treated specially on some market channels
    final void applyMarketTiles() {
        // Tags collected here are posted together to HideTilesTask. The value checks use equals
        // with boxed Integers, so a value stored as the String "3" would not match.
        ArrayList list = new ArrayList<Integer>();
        if ("Market_Alibaba".equalsIgnoreCase(ApiUrls.getMarketChannel())) {
            if (items != null) {
                try {
                    // On the first market channel the loop stops at the first App tile with value
                    // 3. The other two channels collect every App tile with value 3 and every
                    // Topic tile with value 48.
                    for (int i = 0; i < items.size(); i++) {
                        int tag = items.keyAt(i);
                        WebVideoItem item = (WebVideoItem) items.get(tag);
                        if (item.item != null && item.item.type == TopicCardType.App.ordinal() && item.item.value != null
                                && item.item.value.equals(3)) {
                            list.add(Integer.valueOf(tag));
                            break;
                        }
                    }
                } catch (Exception e) {}
            }
        } else if (("Market_Konka".equalsIgnoreCase(ApiUrls.getMarketChannel())
                || "Market_Changhong".equalsIgnoreCase(ApiUrls.getMarketChannel())) && items != null) {
            try {
                for (int i = 0; i < items.size(); i++) {
                    int tag = items.keyAt(i);
                    WebVideoItem item = (WebVideoItem) items.get(tag);
                    if (item.item != null && item.item.type == TopicCardType.App.ordinal() && item.item.value != null
                            && item.item.value.equals(3)) {
                        list.add(Integer.valueOf(tag));
                    } else if (item.item != null && item.item.type == TopicCardType.Topic.ordinal() && item.item.value.equals(48)) {
                        list.add(Integer.valueOf(tag));
                    }
                }
            } catch (Exception e) {}
        }
        if (!list.isEmpty() && activity != null) {
            activity.runOnGLThread(new HideTilesTask(this, list));
        }
    }

    /**
     * Each call starts a new loader thread with no guard against overlapping runs. reloadIndexData
     * does the same, but only while the scene is visible.
     */
    final void startLoadThread() {
        new Thread(new LoadChannelDataTask(this)).start();
    }

    /**
     * When the new index file exists, loose files in the cache directory are deleted, except the
     * listed background and UI images and any subdirectories. The file is then copied in. The
     * method returns true whenever the source existed, whatever the copy's result.
     */
    static boolean syncIndexResources() {
        boolean bNeedUpdate = false;
        if (Utility.isFileExists(ApiUrls.getIndexNewPath())) {
            bNeedUpdate = true;
            String dstRoot = ApiUrls.getIndexCachePath();

            File root = new File(dstRoot);
            if (!root.exists()) {
                root.mkdirs();
            } else {
                for (File f : root.listFiles()) {
                    if (f.isFile() && !f.getName().equalsIgnoreCase("start.jpg") &&
                        !f.getName().equalsIgnoreCase("bg.jpg") &&
                        !f.getName().equalsIgnoreCase("bg.png") &&
                        !f.getName().equalsIgnoreCase("tab_focused.png") &&
                        !f.getName().equalsIgnoreCase("tab_default.png") &&
                        !f.getName().equalsIgnoreCase("loading.png") &&
                        !f.getName().equalsIgnoreCase("bg_prompt.png") &&
                        !f.getName().equalsIgnoreCase("bg_videolist.png") && !f.getName().equalsIgnoreCase("bg_videoinfo.jpg")) {
                        f.delete();
                    }
                }
            }

            Utility.copyFile(ApiUrls.getIndexNewPath(), ApiUrls.getIndexCachePath());
        }
        return bNeedUpdate;
    }

    /**
     * Same cleanup and copy as syncIndexResources, but the source is the backup path.
     */
    static boolean applyIndexPatch() {
        boolean bNeedUpdate = false;
        if (Utility.isFileExists(ApiUrls.getIndexBakPath())) {
            bNeedUpdate = true;
            String dstRoot = ApiUrls.getIndexCachePath();

            File root = new File(dstRoot);
            if (!root.exists()) {
                root.mkdirs();
            } else {
                for (File f : root.listFiles()) {
                    if (f.isFile() && !f.getName().equalsIgnoreCase("start.jpg") &&
                        !f.getName().equalsIgnoreCase("bg.jpg") &&
                        !f.getName().equalsIgnoreCase("bg.png") &&
                        !f.getName().equalsIgnoreCase("tab_focused.png") &&
                        !f.getName().equalsIgnoreCase("tab_default.png") &&
                        !f.getName().equalsIgnoreCase("loading.png") &&
                        !f.getName().equalsIgnoreCase("bg_prompt.png") &&
                        !f.getName().equalsIgnoreCase("bg_videolist.png") && !f.getName().equalsIgnoreCase("bg_videoinfo.jpg")) {
                        f.delete();
                    }
                }
            }

            Utility.copyFile(ApiUrls.getIndexBakPath(), ApiUrls.getIndexCachePath());
        }
        return bNeedUpdate;
    }

    /**
     * The zip is chosen by resolution: tablet resolution first, then a short side above 720 picks
     * the 1080 zip, otherwise the 720 zip. For example, a short side of 1080 gives
     * index_res_1080.zip, and a short side of 720 gives index_res_720.zip.
     */
    static void extractDefaultIndexRes() {
        String dstRoot = ApiUrls.getIndexCachePath();
        String assetResFile = null;
        int screenShortSide = AppHelper.getScreenShortSide();
        if (AppHelper.isTabletResolution()) {
            assetResFile = "index_res_mipad.zip";
        } else if (screenShortSide > 720) {
            assetResFile = "index_res_1080.zip";
        } else {
            assetResFile = "index_res_720.zip";
        }
        String defaultResZipTmp = Utility.combinePath(ApiUrls.getAppDataPath(), "default_" + assetResFile);
        String defaultIndexResZipTmp = Utility.combinePath(ApiUrls.getAppDataPath(), "default_index_res.zip");
        Utility.copyAssets(assetResFile, defaultResZipTmp, false);
        // The cache is not cleared first, and index_res.zip is unzipped second, so files with the
        // same name come from that generic archive.
        Utility.unZipFile(defaultResZipTmp, dstRoot);

        Utility.copyAssets("index_res.zip", defaultIndexResZipTmp, false);
        Utility.unZipFile(defaultIndexResZipTmp, dstRoot);

        Utility.deleteFile(new File(defaultResZipTmp));
        Utility.deleteFile(new File(defaultIndexResZipTmp));
    }

    /**
     * Only the file name of each entry is used, so "img/a/tile1.png" is checked as tile1.png
     * directly inside the cache directory. The method returns false on the first missing file or
     * on any parse error, and true when the list is absent or is not a JSON array.
     */
    static boolean isIndexImagesReady() {
        boolean ret = true;
        String imagelistPath = Utility.combinePath(ApiUrls.getIndexCachePath(), "images.json");
        if (Utility.isFileExists(imagelistPath)) {
            try {
                Object json = Utility.parseJSONObject(Utility.readFile(imagelistPath));
                if (json != null && json instanceof JSONArray) {
                    JSONArray imagelist = (JSONArray) json;
                    for (int i = 0; i < imagelist.length(); i++) {
                        String imgPath = imagelist.getString(i);
                        String imgFileName = new File(imgPath).getName();
                        String imgFullPath = Utility.combinePath(ApiUrls.getIndexCachePath(), imgFileName);
                        if (!Utility.isFileExists(imgFullPath)) {
                            ret = false;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * postAtFrontOfQueue makes the start action run ahead of messages already queued on the main
     * handler. The web video branch needs config_innerlive equal to 2; a missing key reads as 0.
     */
    final void handleStartAction() {
        if (activity != null && activity.MainHandler != null) {
            if (resumeRequest != null) {
                activity.MainHandler.postAtFrontOfQueue(new PreloadSceneTask(this));
            } else if (ApiUrls.getConfigInt("config_innerlive", 0) == 2 && !hasLiveRequest) {
                activity.MainHandler.postAtFrontOfQueue(new ShowWebVideoTask(this));
            }
        }
    }

    /**
     * The resume request was opened together with the home scene, so handleStartAction must not
     * open it again.
     */
    static void onSceneCreated(IndexScene scene) {
        scene.resumeRequest = null;
    }

    /**
     * The home scene is shown: its data counts as ready, and the live overlay and the market
     * tiles are set up.
     */
    static void onSceneLoaded(IndexScene scene) {
        scene.viewIniting = false;
        scene.hasIndexLoaded = true;
        scene.dataReady = true;
        scene.initTileSize();
        scene.applyMarketTiles();
    }

    /**
     * Removing the callback before posting it keeps at most one refreshTask pending at a time.
     */
    static void postRefreshView(IndexScene scene) {
        if (scene.activity != null && scene.activity.MainHandler != null) {
            scene.activity.MainHandler.removeCallbacks(scene.refreshTask);
            scene.activity.MainHandler.post(scene.refreshTask);
        }
    }

    /**
     * Always returns a new, non-null array, since initIndexData calls size() on it directly. When
     * two entries share a tag, the later one replaces the earlier. If an entry throws, whatever
     * was parsed before it is kept.
     */
    final SparseArray readIndexItems() {
        SparseArray sparse = new SparseArray();
        ArrayList list = new ArrayList<TabInfo>();
        Object json = Utility.parseJSONObject(Utility.readFile(Utility.combinePath(ApiUrls.getIndexCachePath(), "index.json")));
        if (json != null && (json instanceof JSONObject)) {
            try {
                if (((JSONObject) json).has("items")) {
                    JSONArray items = ((JSONObject) json).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        WebVideoItem item = new WebVideoItem(this, items.getJSONObject(i));
                        if (item.tag != 0) {
                            sparse.put(item.tag, item);
                        }
                    }
                }
                if (((JSONObject) json).has("newtabs")) {
                    JSONArray newtabs = ((JSONObject) json).getJSONArray("newtabs");
                    for (int i = 0; i < newtabs.length(); i++) {
                        TabInfo tabInfo = new TabInfo(this, newtabs.getJSONObject(i));
                        if (tabInfo.tag > 0 && tabInfo.version > 0) {
                            list.add(tabInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // newTabs is replaced only when at least one tile was read, so an empty or broken
        // index.json keeps the previous tabs.
        if (sparse.size() > 0) {
            newTabs = list;
        }
        return sparse;
    }

    final void refreshIndexAsync() {
        Utility.runInBackground(new FlushTilesTask(this));
    }

    /**
     * Nothing happens unless a staged file existed and was synced. Missing images then pull in the
     * backup before the tiles are refreshed in the background.
     */
    final void onIndexDataChanged() {
        Utility.LogD("my", "NOTIFY_INDEXDATA_CHANGED needUpdate");
        Utility.RenameFile(ApiUrls.getIndexTmpPath(), ApiUrls.getIndexNewPath());
        if (syncIndexResources()) {
            if (!isIndexImagesReady()) {
                applyIndexPatch();
            }
            needUpdate = true;
            refreshIndexAsync();
        }
    }

    final void reloadIndexData() {
        if (!paused && activity != null) {
            new Thread(new LoadChannelDataTask(this)).start();
        }
    }

    /**
     * The RefreshTask runs one second later, and only when there is label text and the scene is
     * visible.
     */
    final void showLastLiveChannel() {
        if (!Utility.stringIsEmpty(liveChannelText) && activity != null && activity.MainHandler != null && !paused) {
            activity.MainHandler.postDelayed(new RefreshTask(this), 1000);
        }
    }

    int lastProgress = 1;

    /**
     * If no scene exists yet and the configured version is at or above the threshold, UpdateTask
     * is posted 100 ms later and the method returns, up to retryCount times. Otherwise, including
     * after the retries run out, the calling thread sleeps 200 ms and continues.
     */
    public final void loadIndexData() {
        if (!SceneManager.instance.hasScene() && activity != null && activity.MainHandler != null) {
            Utility.LogD("my", "getIndexData SceneChanging");
            int initver = NativeLibManager.getConfiguredVersion("cocos2d");
            if (initver >= 201412230 && retryCount > 0) {
                retryCount--;
                activity.MainHandler.postDelayed(new UpdateTask(this), 100);
                return;
            } else {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Clearing this allows initIndexData to run again for this load.
        indexInitDone = false;

        boolean ready = false;
        if (Utility.isFileExists(ApiUrls.getIndexTmpPath())) {
            Utility.RenameFile(ApiUrls.getIndexTmpPath(), ApiUrls.getIndexNewPath());
            ready = true;
        }

        // With no fresh download and an initial state of InitView_Start, the staged new file is
        // deleted and LoadStateOnTask runs. Otherwise any staged file is synced, LoadStateOffTask
        // runs, and a download is requested from the stored time stamp.
        if (!ready && AppHelper.initialAppState == StartupPhase.IndexScene_InitView_Start) {
            Utility.deleteFile(new File(ApiUrls.getIndexNewPath()));
            Utility.runInBackgroundAsync(new LoadStateOnTask(this));
        } else {
            if (Utility.isFileExists(ApiUrls.getIndexNewPath())) {
                syncIndexResources();
            }
            Utility.runInBackgroundAsync(new LoadStateOffTask(this));
            IndexResManager.downloadIndexRes(IndexResManager.readTimeStamp(), new IndexDataCallback(this));
        }
    }

    /**
     * Tabs with a positive tag and version from the last successful read; onEvent searches them
     * when the page changes.
     */
    ArrayList newTabs = null;
    /**
     * Text set by notify for the last live channel; showLastLiveChannel acts only when it is
     * non-empty.
     */
    String liveChannelText = null;
    boolean hasLiveRequest = false;
    ActionItem resumeRequest = null;

    /**
     * A negative result from PlayLiveOverlay advances the channel of category -96 to its next
     * source and clears the shown flag. The index data is then reloaded, but only while the scene
     * is still visible.
     */
    @Override
    public final void P2PPlayerReadyCallback(String url) {
        if (!paused && activity != null && url != null && url.length() > 0) {
            if (!NativeLibManager.isNeonFallbackUsed()) {
                int ret = this.activity.PlayLiveOverlay(url);
                this.liveOverlayId = 0;
                Utility.LogD("my", "PlayLiveOverlay");
                if (ret < 0 && !paused && activity != null) {
                    FavoriteStore.getInstance().getChannelForCategory(-96).nextSource();
                    liveOverlayShown = false;
                    reloadIndexData();
                }
            }
        }
    }

    @Override
    public final void P2PPlayerReadyCallbackWithHttpHeader(String url, Map httpHeader) {
        // The HTTP headers are ignored, and only the url is played.
        P2PPlayerReadyCallback(url);
    }

    public final void setLiveOverlayId(int id) {
        liveOverlayId = id;
    }

    @Override
    public final void onImageReady(long requestId, int requestType, int responseId, int imgType, int tag, int extraData, String url) {
        if (!isActivityGone()) {
            switch (imgType) {
                case 17: {
                    if (paused) {
                        needRefresh = true;
                    } else {
                        if (Utility.stringIsEmpty(url)) {
                            url = ApiUrls.getImageUrl(tag);
                        }
                        String imgPath = Utility.stringIsEmpty(url) ? "" : CacheManager.getCacheFile(url, CacheType.Image);
                        CacheManager.prepareCacheFile(imgPath, CacheType.Image);
                        VideoListManager.getInstance().loadImage(url, imgPath, new LoadCallback(this, requestId, requestType, responseId, imgType, extraData));
                    }
                    break;
                }
                default: {
                    super.onImageReady(requestId, requestType, responseId, imgType, tag, extraData, url);
                }
            }
        }
    }

    /**
     * Set false when the overlay is stopped or fails to play.
     */
    boolean liveOverlayShown = false;
    /**
     * Starts at -1 so the first played channel is recorded.
     */
    int currentLiveId = -1;

    /**
     * Runs under initLock and only once, since no shown code resets viewInitialized. A paused
     * scene only sets needUpdate and can be retried later. viewIniting stays true until
     * onSceneLoaded clears it; until then notify postpones index changes.
     */
    public final void initViews(boolean withLiveOverlay) {
        synchronized (initLock) {
            if (viewInitialized || activity == null) return;
            if (paused) {
                needUpdate = true;
                return;
            }
            Utility.LogD("my", "initViews duration = " + (System.currentTimeMillis() - startTime));
            viewInitialized = true;
            viewIniting = true;

            if (!withLiveOverlay) {
                // Without a live overlay, any running overlay is stopped on this thread before the
                // scene loads.
                updateLiveOverlay(false);
            }

            AppHelper.setAppState(StartupPhase.IndexScene_InitView_Start);

            IndexResManager.syncImages();

            if (this.activity != null) {
                this.activity.runOnGLThread(new LoadSceneTask(this, withLiveOverlay));
            }
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, int event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onEvent(int id, int param, int index) {
        if (activity == null) return false;

        // tile clicked
        if (id == 1) {
            // Tile clicks are consumed only while AppHelper.isAssetsPending() is true: copyUiAssets
            // clears it and UiResourceInstaller sets it once the UI assets are installed. Until
            // then false is returned so the event is not treated as handled.
            if (AppHelper.isAssetsPending()) {
                if (items != null && !paused) {
                    // param is the tile tag. The stat event records the item type and the parsed
                    // value joined by an underscore, for example "1_3".
                    WebVideoItem item = (WebVideoItem) items.get(param);
                    if (item != null) {
                        if (item.item != null) {
                            MoliStat.recordEvent("TileClicked", String.format("%d_%d", item.item.type, Utility.parseInt(item.item.value)));
                            LinkRouter.dispatch(activity, item.item);
                        }
                    }
                }
                return true;
            }
            return false;
        // live tile clicked
        } else if (id == 2) {
            if (!paused) {
                // The result is true even when the scene is paused and nothing is dispatched.
                LinkRouter.dispatch(activity, new ActionItem(TopicCardType.Live.ordinal(), -96));
            }
            return true;
        // page switched
        } else if (id == 15) {
            if (newTabs != null && newTabs.size() > 0) {
                TabInfo tabInfo = null;
                Iterator iterator = newTabs.iterator();
                while (iterator.hasNext()) {
                    TabInfo tab = (TabInfo) iterator.next();
                    // The first tab whose index equals param is saved asynchronously.
                    if (tab.index == param) {
                        tabInfo = tab;
                        break;
                    }
                }
                if (tabInfo != null) {
                    Utility.runInBackgroundAsync(new SaveTabIndexTask(this, tabInfo));
                }
            }
        }
        return super.onEvent(id, param, index);
    }

    /**
     * Shared by initIndexData and initViews, so data setup and view initialisation never run at
     * the same time.
     */
    Object initLock = new Object();
    boolean viewInitialized = false;
    boolean viewIniting = false;

    /**
     * Set in onEnter and used only for the duration logs.
     */
    long startTime = 0;

    /**
     * The five notification names are registered before loadIndexData, so notifications raised
     * once loading starts reach this scene. onDestroy drops them all with one unregister call.
     */
    @Override
    public final void onEnter() {
        super.onEnter();
        startTime = System.currentTimeMillis();
        lastResumeTime = startTime;
        EventBus.getInstance().register("notify_lastlivechannel_changed", this);
        EventBus.getInstance().register("notify_indexdata_changed", this);
        EventBus.getInstance().register("notify_myfavorite_changed", this);
        EventBus.getInstance().register("notify_webvideoplayposition_changed", this);
        EventBus.getInstance().register("notify_webvideoplayhistory_clear", this);

        loadIndexData();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.activity != null && this.activity.MainHandler != null) {
            // IndexInitTask is posted to the main handler rather than run inside onStart.
            this.activity.MainHandler.post(new IndexInitTask(this));
        }
    }

    /**
     * A single instance is needed because removeCallbacks matches this exact object; a new
     * RefreshViewTask would not be removed.
     */
    final Runnable refreshTask = new RefreshViewTask(this);

    @Override
    public final void onPause() {
        if (activity != null && activity.MainHandler != null) {
            // The pending refresh is removed before pausing, so it cannot run against a paused
            // scene.
            activity.MainHandler.removeCallbacks(refreshTask);
        }
        super.onPause();
        updateLiveOverlay(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (activity != null && activity.MainHandler != null) {
            activity.MainHandler.removeCallbacks(refreshTask);
            // Any earlier pending refresh is removed first, leaving one refresh 300 ms after
            // resume.
            activity.MainHandler.postDelayed(refreshTask, 300);
        }
    }

    @Override
    public final void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void notify(String name, Object sender, Object data) {
        if (this.activity != null) {
            if (name.equals("notify_lastlivechannel_changed")) {
                if (data != null && (data instanceof String)) {
                    liveChannelText = String.format(this.activity.getString(R.string.format_lastlivechannel), (String) data);
                } else if (items != null) {
                    WebVideoItem item = (WebVideoItem) items.get(30001);
                    if (item != null && item.item != null) {
                        liveChannelText = item.item.title;
                    }
                }
                showLastLiveChannel();
            } else if (name.equals("notify_indexdata_changed")) {
                if (viewInitialized && !viewIniting) {
                    onIndexDataChanged();
                } else {
                    Utility.LogD("my", "NOTIFY_INDEXDATA_CHANGED viewIniting");
                    Utility.postInUIThread(new IndexDataChangedTask(this), 8000);
                }
            } else if (name.equals("notify_myfavorite_changed")) {
                favoriteChanged = true;
            } else if (name.equals("notify_webvideoplayposition_changed") ||
                       name.equals("notify_webvideoplayhistory_clear")) {
                needRefresh = true;
            }
        }
    }

    /**
     * Cleared in loadIndexData and set in initIndexData.
     */
    boolean indexInitDone = false;

    /**
     * Up to 10 retries 100 ms apart, about one second, before loadIndexData falls back to the 200
     * ms sleep.
     */
    private int retryCount = 10;

    /**
     * Set in onSceneLoaded once the home scene is shown.
     */
    boolean dataReady = false;
}
