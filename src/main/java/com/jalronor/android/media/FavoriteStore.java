/*
 * Keeps the in-memory list of live channels and their categories, parsed from live.json in the app
 * data directory plus user custom channels from userlive.json, and keeps favorites and the last
 * played channel in config values. The constructor seeds live.json from a bundled zip when it is
 * absent, loads everything, then starts a download of a fresh live.json and a background fetch of
 * custom channels. A finished download reaches RequestComplete, which reloads the channels through
 * InitDataTask, and finishRefresh then starts any refresh queued in the meantime. Per-channel
 * playable sources are fetched on demand by loadSources and held in an expiring cache. The
 * category, channel, user channel and favorite lists are mostly read and changed inside
 * synchronized blocks on lock.
 */
package com.jalronor.android.media;

import android.content.Context;

import com.molibaby.android.R;
import com.jalronor.android.LogCategory;
import com.jalronor.android.MoliLogHelper;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.ExpiringCache;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FavoriteStore implements AsyncRequest {
    /**
     * Created lazily by getInstance; isCreated reports whether it exists yet.
     */
    private static FavoriteStore instance;
    /**
     * Static so requestRefresh can set it before the store exists; the constructor passes it to
     * refresh as the forced flag and clears it, and refresh also sets it when a forced refresh
     * arrives during a download, for finishRefresh to consume.
     */
    private static boolean pendingRefresh = false;
    /**
     * A custom channel that appeared in a later load of userlive.json; getPendingCustomChannel
     * hands it out only while it is still in userChannels.
     */
    private LiveChannel pendingCustomChannel = null;
    private final Object lock;
    /**
     * Last selected channel; loadChannels swaps it for the matching object of the freshly parsed
     * list.
     */
    private LiveChannel lastChannel = null;
    /**
     * LabeledCount entries whose count is the category id, in display order: the -88 custom
     * category first when there are user channels, then -90 and -91, then the JSON categories.
     * nextCategoryId and previousCategoryId walk this order.
     */
    private ArrayList categories;
    /**
     * Channels from live.json followed by the user channels.
     */
    private ArrayList channels;
    /**
     * The same objects are also appended to channels, so loadUserCustomChannels can strip them
     * with removeAll before adding the new ones.
     */
    private ArrayList userChannels;
    /**
     * Channel id strings, persisted comma-joined in config_livechannel_fav.
     */
    private ArrayList favorites;
    /**
     * The createdTime field of the last parsed live.json; non-forced refreshes pass it to the
     * download URL, forced ones pass null.
     */
    private String lastCachedSources = null;
    /**
     * True from the start of a download until finishRefresh.
     */
    private boolean loading = false;
    /**
     * Start time of the last download; refresh skips non-forced calls within 60 seconds of it.
     * Zero at first, so the first call always downloads.
     */
    private long lastRefreshTime = 0L;
    /**
     * Channel id to list of LiveSource; each put sets its own lifetime from livesource_interval.
     */
    ExpiringCache sources;
    /**
     * Channel id to the time of its last source request, so loadSources requests a channel at most
     * once per 30 seconds.
     */
    private HashMap lastRequests;

    /**
     * Synchronized so two threads cannot build two stores; the first call runs the whole
     * constructor, including file loading and the start of network requests.
     */
    public static synchronized FavoriteStore getInstance() {
        if (instance == null)
            instance = new FavoriteStore();
        return instance;
    }

    public FavoriteStore() {
        this.lock = new Object();
        this.categories = new ArrayList();
        this.channels = new ArrayList();
        this.userChannels = new ArrayList();
        this.favorites = new ArrayList();
        this.sources = new ExpiringCache(500);
        this.lastRequests = new HashMap();
        // loadChannels needs a file to parse, so the bundled zip is unpacked before the first
        // load.
        if (!Utility.isFileExists(liveJsonPath()))
            copyDefaultLiveZip();
        loadChannels(false);
        // Must run after loadChannels, which clears channels; the user channels are then appended
        // to the loaded list.
        loadUserCustomChannels();
        // Without channels, restoreLastChannel would find nothing, so lastChannel stays null.
        if (channels.size() == 0) {
            MoliLogHelper.logError("LiveChannel items is empty", LogCategory.common);
        } else {
            lastChannel = restoreLastChannel();
        }
        loadFavorites();
        // Because lastRefreshTime is still zero, this downloads whether or not pendingRefresh is
        // set; the flag only decides whether createdTime is sent.
        refresh(pendingRefresh);
        pendingRefresh = false;
        Utility.runInBackgroundAsync(new FetchLiveListTask(this));
    }

    // Loads live.json; if no channels result, restores the backup (or the bundled default) and retries once.
    private void loadChannels(boolean isReload) {
        long tmpTime = System.currentTimeMillis();
        String jsonPath = liveJsonPath();
        String jsonString = Utility.readFile(jsonPath);
        // Results go into local lists so the shared ones are replaced only when parsing yields
        // channels.
        ArrayList localChannels = new ArrayList();
        ArrayList localCategories = new ArrayList();
        Context context = Utility.getContext();
        if (context != null) {
            // With a context, the -90 and -91 categories always lead the list, which also keeps
            // localCategories non-empty for the check further down.
            localCategories.add(new LabeledCount(context.getString(R.string.livechannel_fav), -90));
            localCategories.add(new LabeledCount(context.getString(R.string.livechannel_local), -91));
        }
        Utility.LogD("my", (new StringBuilder()).append("Init LiveChannel1:").append(String.valueOf(System.currentTimeMillis() - tmpTime)).toString());
        Object obj = Utility.parseJSONObject(jsonString);
        Utility.LogD("my", (new StringBuilder()).append("Init LiveChannel2:").append(String.valueOf(System.currentTimeMillis() - tmpTime)).toString());
        if (obj != null && (obj instanceof JSONObject)) {
            try {
                JSONObject liveJson = (JSONObject) obj;
                if (liveJson.has("createdTime"))
                    lastCachedSources = liveJson.getString("createdTime");
                JSONArray categorys = liveJson.getJSONArray("categorys");
                if (categorys != null) {
                    int count = categorys.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject _categorys = categorys.getJSONObject(i);
                        // A category without both categoryId and title is skipped.
                        if (_categorys != null && _categorys.has("categoryId") && _categorys.has("title"))
                            localCategories.add(new LabeledCount(_categorys.getString("title"), Utility.parseInt(_categorys.get("categoryId"))));
                    }
                }
                JSONArray lists = liveJson.getJSONArray("list");
                if (categorys != null) {
                    int count = lists.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject _list = lists.getJSONObject(i);
                        if (_list != null) {
                            LiveChannel channel = new LiveChannel(_list);
                            // Channels with an empty title are dropped.
                            if (!Utility.stringIsEmpty(channel.title))
                                localChannels.add(channel);
                        }
                    }
                }
            } catch (Exception json_e) {
                MoliLogHelper.logError((new StringBuilder()).append("LiveChannel json error: ").append(json_e.getMessage()).toString(), LogCategory.common);
                json_e.printStackTrace();
            }
        }
        // An empty or unreadable file leaves the shared lists untouched.
        if (localChannels.size() > 0 && localCategories.size() > 0) {
            Object obj1 = lock;
            if (obj1 == null)
                return;

            synchronized(this.lock) {
                if(this.categories != null) {
                    this.categories.clear();
                    this.categories.addAll(localCategories);
                }

                if(this.channels != null) {
                    this.channels.clear();
                    this.channels.addAll(localChannels);
                }

                // Clearing channels dropped the user channels too, so they are appended again and
                // their -88 category is put back at the front.
                if(this.userChannels != null && this.userChannels.size() > 0 && context != null) {
                    if(this.categories != null) {
                        this.categories.add(0, new LabeledCount(context.getString(R.string.livechannel_usercustom), -88));
                    }

                    if(this.channels != null) {
                        this.channels.addAll(this.userChannels);
                    }
                }
            }

            // The backup is written only after a parse produced channels, so live.json.bak holds
            // the last file that worked.
            Utility.copyFile(jsonPath, jsonPath + ".bak", true);
            // lastChannel is re-resolved by id to the new object; if the id is gone it becomes
            // null and listeners are told.
            if (lastChannel != null) {
                lastChannel = findChannel(lastChannel.channelId);
                if (lastChannel == null)
                    EventBus.getInstance().post("notify_lastlivechannel_changed", null, null);
            }
            EventBus.getInstance().post("notify_livechannellist_changed", null, null);
        }
        Utility.LogD("my", (new StringBuilder()).append("Init LiveChannel3:").append(String.valueOf(System.currentTimeMillis() - tmpTime)).toString());
        // Fallback when nothing is loaded: restore the backup, or the bundled zip if there is no
        // backup, and parse once more. isReload stops this from recursing a second time.
        if (channels != null && channels.isEmpty() && !isReload) {
            if (Utility.isFileExists(jsonPath + ".bak"))
                Utility.copyFile(jsonPath + ".bak", jsonPath, true);
            else
                copyDefaultLiveZip();
            loadChannels(true);
        }
    }

    /**
     * Picked up by the next constructor or the next finishRefresh; it does not start a download by
     * itself.
     */
    public static void requestRefresh() {
        pendingRefresh = true;
    }

    public static String liveJsonPath() {
        return Utility.combinePath(ApiUrls.getAppDataPath(), "live.json");
    }

    /**
     * Returns null when there is no cache or it has nothing for the id.
     */
    ArrayList getCachedSources(String channelId) {
        return sources != null ? (ArrayList) sources.get(channelId) : null;
    }

    public static String userLiveJsonPath() {
        return Utility.combinePath(ApiUrls.getAppDataPath(), "userlive.json");
    }

    // The stored value has the form "channelId##category##name".
    public static String getLastChannelId() {
        String config = ApiUrls.getConfig("config_lastlivechannel");
        // Gives an empty string unless the stored value splits into exactly three parts.
        if (!Utility.stringIsEmpty(config)) {
            String temp[] = config.split("##");
            if (temp.length == 3)
                return temp[2];
        }
        return "";
    }

    public static boolean isCreated() {
        return instance != null;
    }

    private static void copyDefaultLiveZip() {
        // The asset is copied into the cache directory and unzipped into the app data directory,
        // where liveJsonPath expects live.json.
        String destfile = Utility.combinePath(ApiUrls.getCachePath(), "live.zip");
        Utility.copyAssets("live.zip", destfile, true);
        Utility.unZipFile(destfile, ApiUrls.getAppDataPath());
    }

    /**
     * Reads the saved "id##category##name" value, finds the channel with that id in the current
     * list and stamps the saved category on it as primaryCategory. For example "c12##5##News"
     * returns channel c12 with primaryCategory 5; the name part is not used.
     */
    private LiveChannel restoreLastChannel() {
        String config = ApiUrls.getConfig("config_lastlivechannel");
        if (!Utility.stringIsEmpty(config)) {
            String temp[] = config.split("##");
            if (temp.length == 3) {
                String channelId = temp[0];
                int primaryCategory = Utility.parseInt(temp[1]);
                if (lock == null)
                    return null;

                synchronized (lock) {
                    if(channels == null)
                        return null;
                    Iterator iterator = channels.iterator();
                    LiveChannel localLiveChannel;
                    do {
                        if (!iterator.hasNext())
                            return null;
                        localLiveChannel = (LiveChannel) iterator.next();
                    } while (!localLiveChannel.channelId.equals(channelId));
                    localLiveChannel.primaryCategory = primaryCategory;
                    return localLiveChannel;
                }
            }
         }
        return null;
    }

    private void loadFavorites() {
        if (lock == null)
            return;
        synchronized (lock) {
            if (favorites == null)
                return;
            // Rebuilt from config each time, so duplicates in memory cannot pile up.
            favorites.clear();
            String config = ApiUrls.getConfig("config_livechannel_fav");
            if (!Utility.stringIsEmpty(config)) {
                String[] items = config.split(",");
                for (String channelId:items) {
                    // Empty pieces are dropped: "a,,b" gives [a, b].
                    if (!Utility.stringIsEmpty(channelId))
                        favorites.add(channelId);
                }
            }
        }
    }

    /**
     * Called after every download, successful or not, so loading never stays true; a queued forced
     * refresh is started on a background thread.
     */
    final void finishRefresh() {
        loading = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            Utility.runInBackgroundAsync(new RefreshTask(this));
        }
    }

    /**
     * Non-forced calls within 60 seconds of the last start do nothing: with lastRefreshTime at 100
     * s, a call at 130 s is ignored and one at 160 s downloads. A forced call during a download is
     * queued instead of starting a second one.
     */
    public final void refresh(boolean isRefresh) {
        if ((System.currentTimeMillis() - lastRefreshTime) / 1000L >= 60L || isRefresh) {
            if (loading && isRefresh) {
                pendingRefresh = true;
                return;
            }
            String createdTime = lastCachedSources;
            if (isRefresh)
                createdTime = null;
            loading = true;
            lastRefreshTime = System.currentTimeMillis();
            if (ApiUrls.getConfigInt("live_newinterface", 1) == 1) {
                // The tag 0 is what RequestComplete and RequestError check to recognize this
                // download.
                WebDataApi.requestDownload(ApiUrls.getVideoLiveLightUrl(createdTime), liveJsonPath(), this, Integer.valueOf(0));
            } else {
                WebDataApi.requestDownload(ApiUrls.getVideoLiveUrl(createdTime), liveJsonPath(), this, Integer.valueOf(0));
            }
        }
    }

    /**
     * Returns the id of the category after the given one, wrapping to the first. With counts [-90,
     * -91, 5], 5 gives -90 and -90 gives -91; an id not in the list gives the second entry, or the
     * first if there is only one.
     */
    public final int nextCategoryId(int currentCategoryId) {
        if (lock == null)
            return currentCategoryId;
        synchronized (lock) {
            if (categories == null || categories.size() == 0)
                return currentCategoryId;
            int index = 0;
            int size = categories.size();
            int i = 0;
            while (true) {
                if (i >= size) {
                    i = 0;
                    break;
                }
                if (((LabeledCount) categories.get(i)).count == currentCategoryId) {
                    break;
                }
                i++;
            }

            index = i + 1;
            if(index >= categories.size())
                index = 0;
            currentCategoryId = ((LabeledCount)categories.get(index)).count;
            return currentCategoryId;
        }
    }

    /**
     * Linear search returning the first channel whose id equals channelId, or null.
     */
    public final LiveChannel findChannel(String channelId) {
        if (lock == null)
            return null;
        synchronized (lock) {
            if (channels == null)
                return null;
            Iterator iterator = channels.iterator();
            LiveChannel localLiveChannel;
            do {
                if (!iterator.hasNext())
                    return null;
                localLiveChannel = (LiveChannel) iterator.next();
            } while (!localLiveChannel.channelId.equals(channelId));
            return localLiveChannel;
        }
    }

    @Override
    public final void RequestComplete(Object name, Object obj) {
        if (name.equals(Integer.valueOf(0))) {
            if (obj != null)
                Utility.runInBackgroundAsync(new InitDataTask(this));
            else
                finishRefresh();
        }
    }

    @Override
    public final void RequestError(Object name, int obj, String s1) {
        // Ends the refresh so loading is cleared and a queued refresh can still run.
        if (name.equals(Integer.valueOf(0))) {
            finishRefresh();
        }
    }

    /**
     * Returns the id of the category before the given one, wrapping to the last. With counts [-90,
     * -91, 5], -90 gives 5; an id not in the list is treated as index 0 and so also gives the last
     * entry.
     */
    public final int previousCategoryId(int categoryID) {
        if (lock == null)
            return categoryID;
        synchronized (lock) {
            if (categories == null || categories.size() == 0)
                return categoryID;

            int temp = 0;
            int count = categories.size();
            for (int i = 0; i < count; i++) {
                if (((LabeledCount) categories.get(i)).count == categoryID) {
                    temp = i;
                    break;
                }
            }

            temp -= 1;
            if (temp < 0)
                temp = categories.size() - 1;
            categoryID = ((LabeledCount) categories.get(temp)).count;
        }
        return categoryID;
    }

    /**
     * A channel with an empty id is ignored. Otherwise both the combined "id##category##title"
     * value read by restoreLastChannel and a per-category key read by getChannelForCategory are
     * saved.
     */
    public final void setLastChannel(LiveChannel channel) {
        if (!Utility.stringIsEmpty(channel.channelId)) {
            lastChannel = channel;
            ApiUrls.setConfig("config_lastlivechannel", String.format("%s##%d##%s", channel.channelId, channel.primaryCategory, channel.title));
            ApiUrls.setConfig("config_lastlivechannel_" + String.valueOf(channel.primaryCategory), channel.channelId);
            EventBus.getInstance().post("notify_lastlivechannel_changed", null, channel.title);
        }
    }

    public final boolean isFavorite(String channelId) {
        // Plain list lookup under the lock.
        synchronized (lock) {
            if(favorites == null)
                return false;
            return favorites.contains(channelId);
        }
    }

    /**
     * Returns the label of the first category whose count equals categoryId, or an empty string if
     * none does.
     */
    public final String getCategoryTitle(int categoryId) {
        if(lock == null)
            return null;
        synchronized (lock) {
            if(categories == null || categories.size() == 0)
                return "";
            Iterator iterator = categories.iterator();
            LabeledCount labeledcount;
                do
                {
                    if(!iterator.hasNext())
                        return "";
                    labeledcount = (LabeledCount)iterator.next();
                } while(labeledcount.count != categoryId);
                return labeledcount.label;
        }
    }

    /**
     * A channel already marked as favorite changes nothing; otherwise its id is added and the
     * whole list is written back comma-joined.
     */
    public final void addFavorite(LiveChannel channel) {
        if (lock == null)
            return;
        synchronized (lock) {
            do {
                if (favorites == null || favorites.contains(channel.channelId))
                    return;
                favorites.add(channel.channelId);
                String[] items = new String[favorites.size()];
                for (int i = 0; i < items.length; i++)
                    items[i] = (String) favorites.get(i);
                ApiUrls.setConfig("config_livechannel_fav", Utility.joinString(items, ","));
            } while (true);
        }
    }

    /**
     * True when the source cache returns a list for the id.
     */
    public final boolean hasSources(String channelId) {
        ArrayList arraylist;
        for (arraylist = getCachedSources(channelId); arraylist == null;)
            return false;
        return true;
    }

    /**
     * Picks a channel to show for a category. For -96 it returns lastChannel, else the first
     * channel. Otherwise it tries the channel remembered for that category by setLastChannel if it
     * still matches the category, then the first channel matching the category, then the first
     * channel at all. The first two cases overwrite primaryCategory on the shared channel object.
     */
    public final LiveChannel getChannelForCategory(int categoryId) {
        if (lock == null)
            return null;
        synchronized (lock) {
            if (categoryId == -96) {
                if (lastChannel != null)
                    return lastChannel;
                return channels == null || channels.size() <= 0 ? null : (LiveChannel) channels.get(0);
            }

            if (channels != null) {
                String channelId = ApiUrls.getConfig((new StringBuilder()).append("config_lastlivechannel_").append(String.valueOf(categoryId)).toString());
                if (!Utility.stringIsEmpty(channelId)) {
                    Iterator iterator = channels.iterator();
                    while (iterator.hasNext()) {
                        LiveChannel localLiveChannel = (LiveChannel) iterator.next();
                        if (localLiveChannel.matchesFilter(categoryId) && localLiveChannel.channelId.equals(channelId)) {
                            localLiveChannel.primaryCategory = categoryId;
                            return localLiveChannel;
                        }
                    }
                }

                for (Iterator iterator = channels.iterator(); iterator.hasNext(); ) {
                    LiveChannel channel = (LiveChannel) iterator.next();
                    if (channel.matchesFilter(categoryId)) {
                        channel.primaryCategory = categoryId;
                        return channel;
                    }
                }

                if (channels.size() > 0)
                    return (LiveChannel) channels.get(0);
                return null;
            }
        }

        return null;
    }

    public final void removeFavorite(LiveChannel liveChannel) {
        if(lock == null)
            return;
        synchronized(this.lock) {
            // Removing an absent id does nothing and leaves the config value alone.
            if(this.favorites != null && this.favorites.contains(liveChannel.channelId)) {
                this.favorites.remove(liveChannel.channelId);
                String strs[] = new String[this.favorites.size()];

                for(int i = 0; i < strs.length; ++i) {
                    strs[i] = String.valueOf(this.favorites.get(i));
                }

                ApiUrls.setConfig("config_livechannel_fav", Utility.joinString(strs, ","));
            }
        }
    }

    /**
     * Applies sortByPriority(mode) to every channel and to lastChannel, which setLastChannel may
     * have set to an object outside the list.
     */
    public final void sortChannels(int mode) {
        if (lock == null) {
            return;
        }
        synchronized (this.lock) {
            if (this.channels != null && this.channels.size() > 0) {
                Iterator iterator = this.channels.iterator();
                while (iterator.hasNext()) {
                    LiveChannel channel = (LiveChannel)iterator.next();
                    channel.sortByPriority(mode);
                }
            }
            if (this.lastChannel != null) {
                this.lastChannel.sortByPriority(mode);
            }
            return;
        }
    }

    /**
     * Shallow copy so callers can iterate without holding the lock; the LabeledCount entries
     * themselves are shared.
     */
    public final ArrayList copyCategories() {
        if (lock == null) {
            return null;
        }
        synchronized (this.lock) {
            if (this.categories != null) {
                return new ArrayList(this.categories);
            }
            return null;
        }
    }

    public final LiveChannel getPendingCustomChannel() {
        synchronized (this.lock) {
            LiveChannel channel;
            // The pending channel is cleared once it is no longer among the user channels.
            if (this.pendingCustomChannel != null && this.userChannels != null && this.userChannels.contains(this.pendingCustomChannel)) {
                channel = this.pendingCustomChannel;
            } else {
                channel = null;
                this.pendingCustomChannel = null;
            }
            return channel;
        }
    }

    /**
     * Replaces the user custom channels with the contents of userlive.json. An empty or missing
     * file changes nothing; a file yielding no channels removes the old user channels and the -88
     * category.
     */
    public final void loadUserCustomChannels() {
        String jsonString = Utility.readFile(userLiveJsonPath());
        if (!Utility.stringIsEmpty(jsonString)) {
            ArrayList localChannels = new ArrayList();
            Object obj = Utility.parseJSONObject(jsonString);
            if (obj != null && (obj instanceof JSONObject)) {
                try {
                    JSONObject liveJson = (JSONObject)obj;
                    JSONArray lists = liveJson.getJSONArray("list");
                    if (lists != null) {
                        int count = lists.length();
                        for (int i = 0; i < count; ++i) {
                            JSONObject _list = lists.getJSONObject(i);
                            if (_list != null) {
                                LiveChannel channel = new LiveChannel(_list);
                                // Every custom channel belongs to the -88 category.
                                channel.primaryCategory = -88;
                                if (!Utility.stringIsEmpty(channel.title)) {
                                    localChannels.add(channel);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    MoliLogHelper.logError("UserCustomLiveChannel json error: " + e.getMessage(), LogCategory.common);
                    e.printStackTrace();
                }
            }
            if (lock != null) {
                synchronized (this.lock) {
                    if (localChannels.size() > 0) {
                        // Only a reload on top of existing user channels flags a new one: the
                        // first loaded channel not contained in the old list. A first load clears
                        // the flag instead.
                        if (this.userChannels != null && this.userChannels.size() > 0) {
                            Iterator iterator = localChannels.iterator();
                            while (iterator.hasNext()) {
                                LiveChannel channel = (LiveChannel)iterator.next();
                                if (!this.userChannels.contains(channel)) {
                                    this.pendingCustomChannel = channel;
                                    break;
                                }
                            }
                        } else {
                            this.pendingCustomChannel = null;
                        }
                    }
                    if (this.channels != null && this.userChannels != null && this.userChannels.size() > 0) {
                        // Old user channels are taken out of channels before the new ones are
                        // appended, so reloading does not duplicate them.
                        this.channels.removeAll(this.userChannels);
                        this.userChannels.clear();
                    }
                    // The -88 category sits at index 0, so only the front entry is checked and
                    // removed.
                    if (this.categories != null && this.categories.size() > 0 && ((LabeledCount)this.categories.get(0)).count == -88) {
                        this.categories.remove(0);
                    }
                    if (localChannels.size() > 0 && this.userChannels != null) {
                        if (this.categories != null) {
                            LabeledCount first = null;
                            if (this.categories.size() > 0) {
                                first = (LabeledCount) this.categories.get(0);
                            }
                            if (first == null || first.count != -88) {
                                Context localContext = Utility.getContext();
                                this.categories.add(0, new LabeledCount(localContext.getString(R.string.livechannel_usercustom), -88));
                            }
                        }
                        this.userChannels.addAll(localChannels);
                        // New user channels go at the end of channels, after the live.json ones.
                        this.channels.addAll(this.userChannels);
                    }
                }
            }
        }
    }

    public final void reloadChannels() {
        // Non-recursive entry point; the fallback to the backup file still applies.
        loadChannels(false);
    }

    /**
     * Sets decode type -1 on every channel and on lastChannel.
     */
    public final void resetChannelOrder() {
        if (lock == null) {
            return;
        }
        synchronized (this.lock) {
            if (this.channels != null && this.channels.size() > 0) {
                Iterator iterator = this.channels.iterator();
                while (iterator.hasNext()) {
                    LiveChannel channel = (LiveChannel)iterator.next();
                    channel.setDecodeType(-1);
                }
            }
            if (this.lastChannel != null) {
                this.lastChannel.setDecodeType(-1);
            }
            return;
        }
    }

    public final void refreshChannels() {
        // Not forced, so it does nothing within 60 seconds of the last download.
        refresh(false);
    }

    /**
     * Builds a playlist of the channels sharing the given channel's primaryCategory, with that
     * channel selected. If the channel no longer matches its own primaryCategory,
     * refreshPrimaryCategory runs first. A null channel gives every channel with nothing selected.
     */
    public final PlayList getChannelGroup(LiveChannel channel) {
        if (lock == null) {
            return null;
        }
        synchronized (lock) {
            if (channels != null) {
                if (channel != null && !channel.matchesFilter(channel.primaryCategory)) {
                    channel.refreshPrimaryCategory();
                }
                ArrayList localArrayList1 = new ArrayList();
                Iterator localIterator = channels.iterator();
                while (localIterator.hasNext()) {
                    LiveChannel localLiveChannel = (LiveChannel) localIterator.next();
                    if (channel != null && !localLiveChannel.matchesFilter(channel.primaryCategory))
                        continue;
                    localArrayList1.add(localLiveChannel);
                }
                if (channel != null)
                    return new PlayList(localArrayList1, channel);
                return new PlayList((List) localArrayList1, (LiveChannel) null);
            }
        }
        return null;
    }

    /**
     * The channels of a category with the one at index selected (the player's category switcher).
     */
    public final PlayList getPlayList(int categoryId, int index) {
        PlayList list = getChannelGroup(categoryId, null);
        if (list != null)
            list.selectIndex(index);
        return list;
    }

    /**
     * Collects the channels matching categoryId; the given channel is selected only when it
     * matches the category too, otherwise the playlist has no selection.
     */
    public final PlayList getChannelGroup(int categoryId, LiveChannel channel) {
        if (lock == null) {
            return null;
        }
        synchronized (lock) {
            if (channels != null) {
                ArrayList localArrayList1 = new ArrayList();
                Iterator localIterator = channels.iterator();
                while (localIterator.hasNext()) {
                    LiveChannel localLiveChannel = (LiveChannel) localIterator.next();
                    if (localLiveChannel.matchesFilter(categoryId))
                        localArrayList1.add(localLiveChannel);
                }

                if (channel != null && channel.matchesFilter(categoryId))
                    return new PlayList(localArrayList1, channel);
                return new PlayList((List) localArrayList1, (LiveChannel) null);
            }
        }

        return null;
    }

    /**
     * A cache hit fills the task at once. On a miss with network, a request is sent unless one for
     * the same channel started within the last 30 seconds, and a ReloadSourcesTask is posted after
     * livesource_delay ms (default 1000) to fill from whatever the cache holds then. A call 10 s
     * after a request therefore only schedules that delayed fill.
     */
    public final void loadSources(SourceTask task) {
        if (task == null)
            return;
        if (lock == null)
            return;
        if (sources == null)
            return;
        if (lastRequests == null)
            return;
        ArrayList arraylist = (ArrayList) sources.get(task.name);
        // On a miss without network, control falls to the else branch and the task is filled with
        // null.
        if (arraylist == null && Utility.checkRealNetwork()) {
            Long timeStamp = (Long) lastRequests.get(task.name);
            if (timeStamp == null || System.currentTimeMillis() - timeStamp >= 30000L) {
                lastRequests.put(task.name, Long.valueOf(System.currentTimeMillis()));
                WebDataApi.requestLiveSource(ApiUrls.getVideoLiveSourceUrl(task.name), new SourceResponseHandler(this, task), task.name);
            }
            Utility.postInUIThread(new ReloadSourcesTask(this, task), ApiUrls.getConfigInt("livesource_delay", 1000));
            return;
        } else {
            // state counts delivered results; the response handler may later deliver again for the
            // same task.
            task.state++;
            task.fillResults(arraylist);
            return;
        }
    }
}
