/*
 * Chooses a source to play from a list of SourceItems using two comma-separated rankings read from
 * app config, with resource defaults: one of site names and one of name_definition tokens.
 * loadOrders parses them into shared static maps, including an index range per merged definition.
 * The pick methods narrow the list by site, definition or speed and hand the result to
 * pickFallback, which scores ParseTasks by their token position. Until loadOrders has filled the
 * maps, every lookup gives 9999 and no range exists, so pickFallback can return only an exact site
 * and definition match or the first list element.
 */
package com.jalronor.android.media;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import com.molibaby.android.R;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SourcePicker {
    /**
     * Maps a site name to its position among the non-blank entries of the site config.
     */
    private static HashMap siteOrderMap = new HashMap();
    /**
     * Maps a merged definition to a Pair of the first and last token index for it, with the start
     * widened downward by loadOrders.
     */
    private static SparseArray definitionRanges = new SparseArray();
    /**
     * Maps the whole trimmed token to its index among the accepted tokens.
     */
    private static HashMap sourceOrderMap = new HashMap();
    /**
     * Last config strings parsed; an identical string is not parsed again.
     */
    private static String siteOrderConfig = null;
    private static String sourceOrderConfig = null;

    public static synchronized int getSiteOrder(String siteName) {
        // 9999 ranks blank or unknown names after every configured one.
        int order = 9999;
        if (!Utility.stringIsEmpty(siteName)) {
            Integer value = (Integer)siteOrderMap.get(siteName);
            if (value != null) {
                order = value;
            }
        }
        return order;
    }

    private static synchronized int getSourceOrder(String sourceName, int definition) {
        // The key holds the raw definition number, so it matches only a token written with exactly
        // that number.
        if (!Utility.stringIsEmpty(sourceName) && definition > 0) {
            String key = sourceName + "_" + String.valueOf(definition);
            Integer value = (Integer)sourceOrderMap.get(key);
            if (value != null) {
                return value;
            }
        }
        // An unlisted source gets the last index of its definition's range; for example, with a_D
        // at 0 and b_D at 1, an unlisted site with D scores 1.
        if (definition > 0) {
            Pair range = SourcePicker.getDefinitionRange((int)definition);
            if (((Integer)range.second).intValue() >= 0) {
                return (Integer)range.second;
            }
        }
        return 9999;
    }

    private static synchronized Pair getDefinitionRange(int definition) {
        definition = VideoDefinition.merge((int)definition);
        // An unknown definition gets (-1, -1), which every caller treats as having no range.
        Pair range = (Pair)definitionRanges.get(definition, (Object)new Pair(-1, -1));
        return range;
    }

    public static SourceItem pickBySource(List sources, String siteName, int definition) {
        SourceItem source = null;
        if (sources == null || sources.size() == 0) {
            return null;
        }
        if (!Utility.stringIsEmpty(siteName)) {
            ArrayList<SourceItem> list = new ArrayList<SourceItem>();
            for (Iterator<SourceItem> iterator = sources.iterator(); iterator.hasNext(); ) {
                SourceItem item = iterator.next();
                // This site match ignores case, while pickFallback's first step compares
                // case-sensitively.
                if (!(item instanceof ParseTask) || !siteName.equalsIgnoreCase(((ParseTask)item).getSourceName())) continue;
                list.add(item);
            }
            // pickFallback returns null only for an empty list, so the full list is used only when
            // no task has this site.
            source = SourcePicker.pickFallback(list, siteName, definition);
            if (source != null) {
                return source;
            }
        }
        return SourcePicker.pickFallback(sources, siteName, definition);
    }

    /**
     * With force set, a part that already holds entries is kept as it is; otherwise each part is
     * rebuilt only when its config string differs from the last one parsed.
     */
    public static synchronized void loadOrders(boolean force) {
        int definition;
        Object def;
        Object key;
        Object array;
        String[] tokens;
        Context context = Utility.getContext();
        // Without a context no config can be read, so the maps keep their current contents.
        if (context == null) {
            return;
        }
        if (force && siteOrderMap.size() > 0) {
        } else {
            String config = ApiUrls.getConfig("webvideositeorder", context.getString(R.string.webvideosite_order));
            if (!Utility.stringIsEmpty(config) && !config.equals(siteOrderConfig)) {
                siteOrderConfig = config;
                siteOrderMap.clear();
                // Blank entries take no position; for example, "a, ,b" gives a 0 and b 1.
                String[] splits = config.split(",");
                if (splits != null) {
                    int i = 0;
                    for (String entry : splits) {
                        String split = entry.trim();
                        if (Utility.stringIsEmpty(split)) continue;
                        siteOrderMap.put(split, i);
                        ++i;
                    }
                }
            }
        }
        if (force && sourceOrderMap.size() > 0 && definitionRanges.size() > 0) {
            return;
        }
        String config = ApiUrls.getConfig("webvideosourceorder", context.getString(R.string.webvideosource_order));
        // An empty or unchanged config leaves the source maps and ranges as they are.
        if (Utility.stringIsEmpty(config) || config.equals(sourceOrderConfig) || (tokens = config.split(",")) == null) {
            return;
        }
        sourceOrderConfig = config;
        // Both maps are cleared together so the ranges never point at indexes from an older
        // config.
        sourceOrderMap.clear();
        definitionRanges.clear();
        ArrayList<Integer> defintionSets = new ArrayList<Integer>();
        int index = 0;
        for (String token : tokens) {
            String val = token.trim();
            if (Utility.stringIsEmpty(val)) continue;
            array = val.split("_");
            // A token without exactly one underscore is dropped and takes no index.
            if (array == null || ((String[])array).length != 2) continue;
            // The whole token is the key, which matches the name_definition key that
            // getSourceOrder builds.
            sourceOrderMap.put(val, index);
            definition = Utility.parseInt(((String[])array)[1]);
            // Ranges are keyed by merged definition, so several definition values can share one
            // range.
            definition = VideoDefinition.merge((int)definition);
            def = (Pair)definitionRanges.get(definition);
            int min = -1;
            int max = -1;
            if (def != null) {
                min = (Integer)((Pair)def).first;
                max = (Integer)((Pair)def).second;
            }
            // index only grows, so min keeps the first index and max becomes the current one.
            min = min < 0 ? index : Math.min(min, index);
            max = max < 0 ? index : Math.max((Integer)((Pair)def).second, index);
            definitionRanges.put(definition, (Object)new Pair(min, max));
            if (!defintionSets.contains(definition)) {
                defintionSets.add((Integer)definition);
            }
            ++index;
        }
        // a definition's range starts no later than the range of any lower definition
        for (Integer me : defintionSets) {
            // For tokens a_L, b_H and c_H, where L merges lower than H, H starts as (1,2) and L as
            // (0,0); this pass turns H into (0,2), so an H request also ranks a_L.
            key = (Pair)definitionRanges.get(me.intValue());
            index = (Integer)((Pair)key).first;
            for (Integer other : defintionSets) {
                if (other >= me) continue;
                def = (Pair)definitionRanges.get(other.intValue());
                index = Math.min(index, (Integer)((Pair)def).first);
            }
            // A range is rewritten only when its start actually moves.
            if (index == (Integer)((Pair)key).first) continue;
            definitionRanges.put(me.intValue(), (Object)new Pair(index, ((Pair)key).second));
        }
    }

    public static SourceItem pickByDefinition(List sources, String siteName, int definition) {
        SourceItem source = null;
        if (sources == null || sources.size() == 0) {
            return null;
        }
        // With no requested definition the filter is skipped and the whole list is used.
        if (definition > 0) {
            ArrayList<SourceItem> list = new ArrayList<SourceItem>();
            for (Iterator<SourceItem> iterator = sources.iterator(); iterator.hasNext(); ) {
                SourceItem item = iterator.next();
                // Merged groups are compared, so any definition in the requested group qualifies.
                if (VideoDefinition.merge((int)definition) != VideoDefinition.merge((int)item.definition)) continue;
                list.add(item);
            }
            source = SourcePicker.pickFallback(list, siteName, definition);
            if (source != null) {
                return source;
            }
        }
        return SourcePicker.pickFallback(sources, siteName, definition);
    }

    public static SourceItem pickByTiming(List sources, String siteName, int definition) {
        SourceItem source = null;
        if (sources == null || sources.size() == 0) {
            return null;
        }
        ArrayList<SourceItem> list = new ArrayList<SourceItem>();
        Iterator<SourceItem> iterator = sources.iterator();
        while (iterator.hasNext()) {
            SourceItem item = iterator.next();
            // Only sources with speed above 10 are kept, and there is no retry on the full list,
            // so this returns null when none qualify; selectItem then calls pickFallback itself.
            if (item.progress.getSpeed() <= 10L) continue;
            list.add(item);
        }
        source = SourcePicker.pickFallback(list, siteName, definition);
        return source;
    }

    /**
     * Tries, in turn, an exact site and definition match, the best-ranked task inside the
     * requested definition's range, the same search for the configured default definition, the
     * nearest-ranked task around that range, and finally the first element, which need not be a
     * ParseTask. Returns null only for a null or empty list.
     */
    public static SourceItem pickFallback(List sources, String siteName, int definition) {
        SourceItem fallback = null;
        int min = -1;
        int max = -1;
        if (sources == null || sources.size() == 0) {
            return null;
        }

        //站点名与清晰度都匹配时直接返回
        if (!Utility.stringIsEmpty(siteName) && definition > 0) {
            for (Object object : sources) {
                if (!(object instanceof ParseTask) || VideoDefinition.merge((int)((SourceItem)object).definition) != VideoDefinition.merge((int)definition) || !siteName.equals(((ParseTask)object).getSourceName())) continue;
                return (SourceItem)object;
            }
        }
        // lowest source order within the range of the requested definition
        if (definition > 0) {
            Pair range = SourcePicker.getDefinitionRange(definition);
            if ((Integer)range.first >= 0 && (Integer)range.second >= 0) {
                int best = -1;
                SourceItem parseTaskB = null;
                for (SourceItem parseTask : (List<SourceItem>)sources) {
                    // Tasks above the requested definition are excluded, while lower ones can win
                    // when the widened range covers their token.
                    if (!(parseTask instanceof ParseTask) || VideoDefinition.merge((int)parseTask.definition) > VideoDefinition.merge((int)definition)) continue;
                    int order = SourcePicker.getSourceOrder(((ParseTask)parseTask).getSourceName(), parseTask.definition);
                    if (order < (Integer)range.first || order > (Integer)range.second) continue;
                    // Only a strictly lower order replaces the current best, so among equal orders
                    // the earlier list item wins.
                    if (best >= 0 && order >= best) continue;
                    best = order;
                    parseTaskB = parseTask;
                }
                if (parseTaskB != null) {
                    return parseTaskB;
                }
            }
        }
        // A missing or None config falls back to HD2.
        int configDefinition = ApiUrls.getConfigInt("config_videodefinition", VideoDefinition.VideoDefinition_None.ordinal());
        if (configDefinition == VideoDefinition.VideoDefinition_None.ordinal()) {
            configDefinition = VideoDefinition.VideoDefinition_HD2.ordinal();
        }
        // same search with the configured default definition
        if (definition != configDefinition) {
            Pair range = SourcePicker.getDefinitionRange(configDefinition);
            if ((Integer)range.first >= 0 && (Integer)range.second >= 0) {
                int best = -1;
                SourceItem parseTaskB = null;
                for (SourceItem parseTask : (List<SourceItem>)sources) {
                    if (!(parseTask instanceof ParseTask) || VideoDefinition.merge((int)parseTask.definition) > VideoDefinition.merge((int)configDefinition)) continue;
                    int order = SourcePicker.getSourceOrder(((ParseTask)parseTask).getSourceName(), parseTask.definition);
                    if (order < (Integer)range.first || order > (Integer)range.second) continue;
                    if (best >= 0 && order >= best) continue;
                    best = order;
                    parseTaskB = parseTask;
                }
                if (parseTaskB != null) {
                    return parseTaskB;
                }
            }
            // The last step then uses the configured definition, which also gives a request
            // without a definition a range to work from.
            definition = configDefinition;
        }
        // nearest source after the range start, else nearest before the range end
        if (definition > 0) {
            Pair range = SourcePicker.getDefinitionRange(definition);
            if ((Integer)range.first >= 0 && (Integer)range.second >= 0) {
                for (SourceItem parseTask : (List<SourceItem>)sources) {
                    if (!(parseTask instanceof ParseTask)) continue;
                    int order = SourcePicker.getSourceOrder(((ParseTask)parseTask).getSourceName(), parseTask.definition);
                    // With range (2,5), scores 1, 4 and 9 pick 4; scores 1 and 2 pick nothing
                    // here, since 2 equals the start, so the second loop picks 2.
                    if (order <= (Integer)range.first) continue;
                    if (min < 0) {
                        min = order;
                        fallback = parseTask;
                        continue;
                    }
                    if (order >= min) continue;
                    min = order;
                    fallback = parseTask;
                }
                if (fallback == null) {
                    for (SourceItem parseTask : (List<SourceItem>)sources) {
                        if (!(parseTask instanceof ParseTask)) continue;
                        int order = SourcePicker.getSourceOrder(((ParseTask)parseTask).getSourceName(), parseTask.definition);
                        if (order >= (Integer)range.second) continue;
                        if (max < 0) {
                            max = order;
                            fallback = parseTask;
                            continue;
                        }
                        if (order <= max) continue;
                        max = order;
                        fallback = parseTask;
                    }
                }
                if (fallback != null) {
                    return fallback;
                }
            }
        }
        // Reached when no range exists or no task scored.
        return (SourceItem)sources.get(0);
    }
}
