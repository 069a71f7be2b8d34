/*
 * A live channel built from JSON. The constructor reads id, title, icon, province, a
 * comma-separated category list and default LiveSource entries, then marks the item as HTTP live.
 * Playback uses the inherited sources list: mergeSources fills it from fresh sources or the
 * defaults, carries progress over by liveSourceId, reorders with sortByPriority, and picks the
 * current index and url. sortByPriority reads config_live_playpriority to choose between a plain
 * server-priority sort and two bands that placeSources writes back in place. matchesFilter answers
 * category, province and favorite queries.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiveChannel extends PlayItem {

    public LiveChannel(JSONObject channelJson) {
        channelId = "";
        categories = new ArrayList();
        defaultSources = new ArrayList();
        lastOpened = 0L;
        if(channelJson != null) {
            try {
                // channelId is required: a missing key throws, the catch below logs it, and every
                // later field keeps its default. String.valueOf turns numeric ids into strings.
                channelId = String.valueOf(channelJson.get("channelId"));
                if(channelJson.has("title"))
                    title = channelJson.getString("title");
                if(channelJson.has("icon"))
                    icon = channelJson.getString("icon");
                if(channelJson.has("province"))
                    province = channelJson.getString("province");
                if(channelJson.has("category")) {
                    String s = channelJson.getString("category");
                    // Entries that parse to 0 are dropped: "3,0,5" gives categories [3, 5] and
                    // primaryCategory 3.
                    String categoriesStr[] = s.split(",");
                    int k = categoriesStr.length;
                    for(int j = 0; j < k; j++) {
                        String categoryStr = categoriesStr[j];
                        int category = Utility.parseInt(categoryStr);
                        if(category != 0)
                            categories.add(Integer.valueOf(category));
                    }

                }
                if(categories.size() > 0)
                    primaryCategory = ((Integer)categories.get(0)).intValue();
                if(channelJson.has("list")) {
                    JSONArray listJsonArray = channelJson.getJSONArray("list");
                    if(listJsonArray != null) {
                        int count = listJsonArray.length();
                        for(int i = 0; i < count; i++) {
                            JSONObject jSource = listJsonArray.getJSONObject(i);
                            // Entries without "url" are skipped, but priority stays the list
                            // position i, so gaps can appear: with a url-less entry at 1, the next
                            // source gets priority 2.
                            if(jSource != null && jSource.has("url")) {
                                LiveSource source = new LiveSource(jSource);
                                source.priority = i;
                                defaultSources.add(source);
                            }
                        }

                        // sortByPriority works on the inherited sources list, not on
                        // defaultSources.
                        sortByPriority(ApiUrls.getConfigInt("config_live_playpriority", 0));
                    }
                }
                if(channelJson.has("num"))
                    number = Utility.parseInt(channelJson.get("num"));
                   
                
            }catch(Exception exception) {
                exception.printStackTrace();
            }
        }
        // These two are set only when the channel is built from JSON; the no-argument constructor
        // leaves the inherited values.
        sourceType = SourceType.Http;
        category = SourceCategory.Live;
    }

    public LiveChannel() {
        channelId = "";
        categories = new ArrayList();
        defaultSources = new ArrayList();
        lastOpened = 0L;
    }

    /**
     * Sorts one band by index, ascending or reversed, writes it over sources from startIdx and
     * returns the next free slot. Because set replaces rather than inserts, the list size never
     * changes. For example, with a first band of 2 and a second of 3, slots 0–1 take the first
     * band and 2–4 the second.
     */
    private int placeSources(int startIdx, ArrayList sortedSources, boolean ascending) {
        // A null band takes no slots and returns startIdx unchanged.
        if(sortedSources == null || sources == null)
            return startIdx;
        if(sortedSources.size() > 1) {
            if(ascending)
                Collections.sort(sortedSources, new SourceIndexComparator(this));
            else
                Collections.sort(sortedSources, new SourceIndexReverseComparator(this));
        }
        int sortedSourceCount = sortedSources.size();
        for(int i = 0; i < sortedSourceCount; i++)
            sources.set(i + startIdx, (SourceItem)sortedSources.get(i));

        return startIdx + sortedSourceCount;
    }

    /**
     * An empty category list leaves primaryCategory as it was.
     */
    public final void refreshPrimaryCategory() {
        if(categories.size() > 0)
            primaryCategory = ((Integer)categories.get(0)).intValue();
    }

    /**
     * Replaces the sources without keeping the current index or reselecting by url, so the first
     * source faster than 10 is chosen.
     */
    public final void updateSources(ArrayList newSources) {
        mergeSources(newSources, false, false);
    }

    public final void mergeSources(ArrayList newSources, boolean keepCurrentIndex, boolean autoSelectSource) {
        // Locks on the sources list itself; a null list here throws NullPointerException.
        synchronized(sources) {
            boolean hasNewSource = false;
            if(newSources != null && newSources.size() > 0) {
                Iterator newIterator = newSources.iterator();
                do {
                    if(!newIterator.hasNext())
                        break;
                    // Each incoming LiveSource with a non-empty liveSourceId takes the progress
                    // object of the first old LiveSource with the same id, so measured progress
                    // survives a refresh.
                    SourceItem source = (SourceItem)newIterator.next();
                    if(source instanceof LiveSource) {
                        String itemLiveSourceId = ((LiveSource)source).liveSourceId;
                        SourceItem oldItem;
                        if(sources != null && !Utility.stringIsEmpty(itemLiveSourceId)) {
                            Iterator oldIterator = sources.iterator();
                            do {
                                if(!oldIterator.hasNext()) {
                                    oldItem = null;
                                    break;
                                }
                                oldItem = (SourceItem)oldIterator.next();
                            } while(!(oldItem instanceof LiveSource) || !itemLiveSourceId.equals(((LiveSource)oldItem).liveSourceId));
                        } else {
                            oldItem = null;
                        }
                        if(oldItem != null)
                            source.progress = oldItem.progress;
                    }
                } while(true);
                // The new list replaces the old one wholesale, so old sources without a match are
                // dropped.
                sources.clear();
                sources.addAll(newSources);
                hasNewSource = true;
            } else if(sources.size() == 0) {
                sources.addAll(defaultSources);
                hasNewSource = true;
            }
            if(hasNewSource && !sources.isEmpty()) {
                sortByPriority(ApiUrls.getConfigInt("config_live_playpriority", 0));
                // The current index is kept only when asked and still in range. Otherwise it is
                // reset, and with autoSelectSource the source matching the current url is chosen.
                if(!keepCurrentIndex || sourceIndex < 0 || sourceIndex >= sources.size()) {
                    sourceIndex = -1;
                    if(url != null && autoSelectSource)
                        selectSourceByUrl(url);
                }
                // While still unset, the first source whose progress speed exceeds 10 is taken,
                // else 0. For example, speeds [5, 12, 30] select index 1.
                if(sourceIndex < 0) {
                    for(int i = 0; i < sources.size(); i++) {
                        if(((SourceItem)sources.get(i)).progress.getSpeed() <= 10L)
                            continue;
                        sourceIndex = i;
                        break;
                    }

                }
                if(sourceIndex < 0)
                    sourceIndex = 0;
                // url is then set from the chosen source.
                url = ((SourceItem)sources.get(sourceIndex)).url;
            }
        }
    }

    /**
     * Negative ids act as special filters. -91 compares province case-insensitively with
     * ApiUrls.getProvince, so an empty province never matches. -90 asks FavoriteStore about
     * channelId. -88 matches only when primaryCategory is -88. Any other id must appear in
     * categories, so [3, 5] matches 5 but not 4.
     */
    public final boolean matchesFilter(int categoryId) {
        boolean callbckResult = true;
        if(categoryId == -91) { //地方
            if(Utility.stringIsEmpty(province) || !province.equalsIgnoreCase(ApiUrls.getProvince()))
                callbckResult = false;
        } else if(categoryId == -90) { //收藏
            FavoriteStore store = FavoriteStore.getInstance();
            callbckResult = store.isFavorite(channelId);
        } else if(categoryId == -88) {
            if(primaryCategory != -88)
                callbckResult = false;
        }else if(categories == null || !categories.contains(Integer.valueOf(categoryId))) {
            callbckResult = false;
        }
        return callbckResult;
    }

    /**
     * With no preference (-1), the current source's status rank wins unless it is -1. After that
     * comes config_playlive_decode, with ApiUrls.getDefaultDecodeLive as its fallback. Any other
     * preferredDecodeType is returned as is.
     */
    @Override
    public final int getDecodeType() {
        int defaultDecodeType;
        if(preferredDecodeType == -1) {
            SourceItem source = getCurrentSource();
            if(source != null) {
                defaultDecodeType = source.getStatusRank();
                if(defaultDecodeType != -1)
                    return defaultDecodeType;
            }
            defaultDecodeType = ApiUrls.getConfigInt("config_playlive_decode", ApiUrls.getDefaultDecodeLive());
        } else if(preferredDecodeType == -1)
            defaultDecodeType = ApiUrls.getDefaultDecodeLive();
        else
            defaultDecodeType = preferredDecodeType;
        return defaultDecodeType;
    }

    /**
     * Mode 1 sorts the whole list by serverPriority. Modes 0 and 2 split LiveSources into a band
     * with serverPriority from 0 to a configured bound, and a band of the rest. The first band is
     * placed in ascending index order and the second in descending order. Other modes, and lists
     * of one or no source, are left alone.
     */
    public final void sortByPriority(int mode) {
        if(sources != null && sources.size() > 1)
            if(mode == 1) {
                Collections.sort(sources, new SourcePriorityComparator(this));
            } else if(mode == 0 || mode == 2) {
                ArrayList p1Sources = null;
                ArrayList p2Sources = null;
                // Mode 0 reads config_live_playpriority_close (default 2) and mode 2 reads
                // config_live_playpriority_vd (default 10). With bound 2, priorities [5, 1, -1, 2]
                // put 1 and 2 in the first band and 5 and -1 in the second.
                int bound = mode != 0 ? ApiUrls.getConfigInt("config_live_playpriority_vd", 10) : ApiUrls.getConfigInt("config_live_playpriority_close", 2);
                for(Iterator sourceIterator = sources.iterator(); sourceIterator.hasNext();) {
                	SourceItem source = (SourceItem)sourceIterator.next();
                    if(source != null && (source instanceof LiveSource))
                        if(((LiveSource)source).serverPriority >= 0 && ((LiveSource)source).serverPriority <= bound) {
                            if(p1Sources == null)
                                p1Sources = new ArrayList();
                            p1Sources.add(source);
                        } else {
                            if(p2Sources == null)
                                p2Sources = new ArrayList();
                            p2Sources.add(source);
                        }
                }

                // The second band starts right after the first, for example at 2 when two sources
                // fall within the bound.
                int placeIdx = placeSources(0, p1Sources, true);
                placeIdx = placeSources(placeIdx, p2Sources, false);
            }
    }

    /**
     * Returns "" when there is no current source.
     */
    public final String getCurrentSourceId() {
        LiveSource currentSource = (LiveSource)getCurrentSource();
        return currentSource != null ? currentSource.liveSourceId : "";
    }

    public final void markOpened() {
        lastOpened = System.currentTimeMillis();
    }

    public final boolean isSpecialCategory() {
        return primaryCategory == -88;
    }

    /**
     * Channels are equal when their channelId strings match, whatever their title or sources.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj != null && (obj instanceof LiveChannel) && ((LiveChannel)obj).channelId.equals(channelId);
    }

    public String channelId;
    public String icon;
    /**
     * Nonzero category ids in JSON order; the first entry becomes primaryCategory.
     */
    private ArrayList categories;
    public int primaryCategory;
    public String province;
    /**
     * Sources parsed from the channel JSON in list order. mergeSources copies them in when sources
     * is empty and no new ones are given.
     */
    private final ArrayList defaultSources;
    public int number;
    /**
     * Milliseconds since the epoch of the last markOpened call, or 0 if it was never called.
     */
    public long lastOpened;
}
