/*
 * Describes one playable entry together with a list of alternative sources it can play from. The
 * sources list is guarded by synchronizing on itself. Selecting a source copies that source's url,
 * sourceName and definition into the item's own fields, so those fields mirror the entry that
 * sourceIndex points at. Decode type, music detection and start position are worked out on demand
 * from the current source, local file records, download task media info and app config. The label
 * methods turn the sources into 1-based strings for a picker and add definition names only for
 * LiveChannel items.
 */
package com.jalronor.android.media;

import android.content.Context;

import com.molibaby.android.R;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.db.VideoFileCache;
import com.jalronor.android.db.VideoFileDao;
import com.belnovio.android.model.LockArrayList;
import com.belnovio.android.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PlayItem implements Serializable {
    public SourceCategory category;
    public int definition;
    public int id;
    public String sourceName;
    /**
     * -1 means not yet determined, 0 music and 1 video; isMusic fills it in once, and markAsMusic
     * forces 0.
     */
    private int mediaKind;
    public int position;
    /**
     * -1 means no preference, so getDecodeType derives a value; any other value is returned as is.
     * The url-only constructor starts it at 1 and the other constructors start it at -1.
     */
    protected int preferredDecodeType;
    public boolean resumable;
    public boolean ready;
    /**
     * Alternative sources; every access locks on this list, and sourceIndex indexes into it, with
     * -1 meaning none is selected.
     */
    protected LockArrayList sources;
    public int sourceIndex;
    public SourceType sourceType;
    public int startPosition;
    public String subtitleUrl;
    public String title;
    public String url;
    public String uuid;

    /**
     * Classifies the url by prefix: "http" in any case (which includes https) gives Http and
     * anything else gives Local. A null url leaves the type Unknown and adds no source. The added
     * source is not selected, because sourceIndex stays -1 until a select method runs.
     */
    public PlayItem(String url) {
        this.resumable = true;
        this.sourceType = SourceType.Unknown;
        this.category = SourceCategory.None;
        this.sources = new LockArrayList();
        this.sourceIndex = -1;
        this.ready = false;
        this.definition = -1;
        this.uuid = UUID.randomUUID().toString();
        this.mediaKind = -1;
        this.url = url;
        this.title = null;
        this.startPosition = 0;
        this.preferredDecodeType = 1;
        if (url != null) {
            if (url.toLowerCase(Locale.getDefault()).startsWith("http")) {
                this.sourceType = SourceType.Http;
            } else {
                this.sourceType = SourceType.Local;
            }
            this.sources.add(new SourceItem(this.url));
        }
    }

    public PlayItem() {
        this.resumable = true;
        this.sourceType = SourceType.Unknown;
        this.category = SourceCategory.None;
        this.sources = new LockArrayList();
        this.sourceIndex = -1;
        this.ready = false;
        this.definition = -1;
        this.uuid = UUID.randomUUID().toString();
        this.mediaKind = -1;
        this.preferredDecodeType = -1;
    }

    /**
     * video must be non-null because its fields are read directly; the path, saved position and
     * subtitle come from it, and the title comes from the path's file name.
     */
    public PlayItem(LocalFile video) {
        this.resumable = true;
        this.sourceType = SourceType.Unknown;
        this.category = SourceCategory.None;
        this.sources = new LockArrayList();
        this.sourceIndex = -1;
        this.ready = false;
        this.definition = -1;
        this.uuid = UUID.randomUUID().toString();
        this.mediaKind = -1;
        this.url = video.path;
        this.startPosition = video.position;
        this.subtitleUrl = video.subtitle;
        this.preferredDecodeType = -1;
        this.title = Utility.getVideoName(video.path);
        this.sourceType = SourceType.Local;
        this.sources.add(new SourceItem(this.url));
    }

    /**
     * Unlike the url-only constructor, the type comes from the caller, and a source is added even
     * when url is null.
     */
    public PlayItem(String url, SourceType type) {
        this.resumable = true;
        this.sourceType = SourceType.Unknown;
        this.category = SourceCategory.None;
        this.sources = new LockArrayList();
        this.sourceIndex = -1;
        this.ready = false;
        this.definition = -1;
        this.uuid = UUID.randomUUID().toString();
        this.mediaKind = -1;
        this.url = url;
        this.preferredDecodeType = -1;
        this.sourceType = type;
        this.sources.add(new SourceItem(this.url));
    }

    public final String getDisplayTitle() {
        if (Utility.stringIsEmpty(this.title)) {
            return Utility.getVideoName(this.url);
        }
        return this.title;
    }

    /**
     * For Http items the url is decoded before the subtitle path is built, and the result is
     * URI-encoded again; for other items the path is passed through Utility.convertSubTitle.
     */
    public final String getSubtitleUrl() {
        if (isHttp()) {
            String str = this.url;
            String subTitleName = this.subtitleUrl;
            return Utility.encodeURIComponent(Utility.getSubTtileFullPath(Utility.decode(str), subTitleName));
        }
        String str2 = this.url;
        String subTitleName2 = this.subtitleUrl;
        return Utility.convertSubTitle(Utility.getSubTtileFullPath(str2, subTitleName2));
    }

    public final boolean isHttp() {
        return this.sourceType == SourceType.Http;
    }

    public final boolean isLocal() {
        return this.sourceType == SourceType.Local;
    }

    public final boolean isLive() {
        return this.category == SourceCategory.Live;
    }

    public final boolean isDownload() {
        return this.sourceType == SourceType.Download;
    }

    public boolean isUrlEmpty() {
        return Utility.stringIsEmpty(this.url);
    }

    /**
     * Returns "-" plus the label at index def, or an empty string when the item is not live, when
     * labels is null or empty, or when def is past the end; for example, def 2 with three labels
     * gives "-" followed by the third label.
     */
    private static String definitionSuffix(boolean live, String[] labels, int def) {
        if (!live || labels == null || labels.length == 0 || labels.length <= def) {
            return "";
        }
        return "-" + labels[def];
    }

    /**
     * Indexes outside 0..size-1 are ignored. A null entry at a valid index still moves sourceIndex
     * but leaves url, sourceName and definition unchanged.
     */
    public final void setSourceIndex(int index) {
        synchronized (this.sources) {
            if (this.sources != null && index >= 0) {
                if (index < this.sources.size()) {
                    this.sourceIndex = index;
                    SourceItem item = (SourceItem) this.sources.get(this.sourceIndex);
                    if (item != null) {
                        this.url = item.url;
                        this.sourceName = item.sourceName;
                        this.definition = item.definition;
                    }
                }
            }
        }
    }

    public final int getSourceCount() {
        int size;
        synchronized (this.sources) {
            size = this.sources.size();
        }
        return size;
    }

    /**
     * Returns null when sourceIndex is -1, as after construction or clearSources, or when it is
     * past the end of the list.
     */
    public final SourceItem getCurrentSource() {
        SourceItem item;
        synchronized (this.sources) {
            if (this.sources != null && this.sourceIndex >= 0 && this.sourceIndex < this.sources.size()) {
                item = (SourceItem) this.sources.get(this.sourceIndex);
            } else {
                item = null;
            }
        }
        return item;
    }

    public final String getCurrentSourceName() {
        SourceItem currentSource = getCurrentSource();
        return currentSource != null ? currentSource.sourceName : null;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it without holding the lock;
     * later changes to the sources don't appear in the copy.
     */
    public final ArrayList<SourceItem> getSources() {
        ArrayList<SourceItem> arrayList;
        synchronized (this.sources) {
            arrayList = new ArrayList<>(this.sources);
        }
        return arrayList;
    }

    // Looks at the next six sources and picks the fastest one above 10, if it beats the current source.
    public final int findBestSourceIndex() {
        int i;
        synchronized (this.sources) {
            // Starts from the current index, or from 0 when none is valid; with fewer than two
            // sources, that start index is returned unchanged.
            int best = this.sourceIndex >= 0 && this.sourceIndex < this.sources.size() ? this.sourceIndex : 0;
            if (this.sources == null || this.sources.size() < 2) {
                i = best;
            } else {
                long currentSpeed = ((SourceItem) this.sources.get(best)).progress.getSpeed();
                long bestLoadTime = 10;
                int bestIndex = -1;
                // The probe wraps modulo the size, so with three sources the six probes visit each
                // index twice, including best itself; a speed wins only if it is strictly above 10
                // and above every earlier winner.
                for (int i2 = 0; i2 < 6; i2++) {
                    int index = (best + 1 + i2) % this.sources.size();
                    long t1 = ((SourceItem) this.sources.get(index)).progress.getSpeed();
                    if (t1 > bestLoadTime) {
                        bestIndex = index;
                        bestLoadTime = t1;
                    }
                }
                // Example: the current speed is 40 and the probes find 25, then 60 at index 2, so
                // 2 is returned; if the top probe had been 35, which is not above 40, best would
                // be kept.
                if (bestIndex < 0 || bestIndex == best || bestLoadTime <= currentSpeed) {
                    bestIndex = best;
                }
                i = bestIndex;
            }
        }
        return i;
    }

    /**
     * True as soon as any source's estimated speed exceeds 10, the same threshold
     * findBestSourceIndex uses; an empty list gives false.
     */
    public final boolean hasFastSource() {
        boolean z = false;
        synchronized (this.sources) {
            Iterator<SourceItem> it = this.sources.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (it.next().progress.getSpeed() > 10) {
                        z = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return z;
    }

    public final void setDecodeType(int decodeType) {
        this.preferredDecodeType = decodeType;
    }

    /**
     * With no preferred value, the current source's status rank is used first. If that rank is -1,
     * a local item takes the state of its most recent file record, and any other item, or a local
     * item with no record, uses ApiUrls.getPlayDecode().
     */
    public int getDecodeType() {
        int decodeType;
        if (this.preferredDecodeType == -1) {
            SourceItem currentSource = getCurrentSource();
            if (currentSource != null && (decodeType = currentSource.getStatusRank()) != -1) {
                return decodeType;
            }
            if (isLocal()) {
                LocalFile localFile = VideoFileDao.findRecentFile(this.url);
                if (localFile != null) {
                    decodeType = localFile.state;
                } else {
                    decodeType = ApiUrls.getPlayDecode();
                }
            } else {
                decodeType = ApiUrls.getPlayDecode();
            }
        } else if (this.preferredDecodeType == -1) {
            return ApiUrls.getDefaultDecode();
        } else {
            return this.preferredDecodeType;
        }
        return decodeType;
    }

    /**
     * Decode type 1 counts as special. This calls getDecodeType, so for local items it may query
     * the file database.
     */
    public final boolean isSpecialDecode() {
        return getDecodeType() == 1;
    }

    /**
     * The url is set even when no source matches; in that case sourceIndex, sourceName and
     * definition keep their old values. The first case-insensitive url match wins.
     */
    public final void selectSourceByUrl(String url) {
        synchronized (this.sources) {
            this.url = url;
            if (this.sources != null) {
                if (this.sources.size() > 0) {
                    int count = this.sources.size();
                    for (int i = 0; i < count; i++) {
                        if (((SourceItem) this.sources.get(i)).url.equalsIgnoreCase(url)) {
                            this.sourceIndex = i;
                            this.sourceName = ((SourceItem) this.sources.get(i)).sourceName;
                            this.definition = ((SourceItem) this.sources.get(i)).definition;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like selectSourceByUrl, but a match also needs an equal definition, so a url listed at
     * two definitions resolves to the right entry; null entries are skipped.
     */
    public final void selectSourceByUrlAndDefinition(String decodeUrl, int definition) {
        synchronized (this.sources) {
            this.url = decodeUrl;
            if (this.sources != null && this.sources.size() > 0) {
                int count = this.sources.size();
                for (int i = 0; i < count; i++) {
                    SourceItem item = (SourceItem) this.sources.get(i);
                    if (item != null && item.url.equalsIgnoreCase(decodeUrl) && item.definition == definition) {
                        this.sourceIndex = i;
                        this.sourceName = item.sourceName;
                        this.definition = definition;
                        break;
                    }
                }
            }
        }
    }

    /**
     * The position is found with indexOf; an item it can't find leaves every field unchanged.
     */
    public final void selectSourceItem(SourceItem item) {
        synchronized (this.sources) {
            int index = this.sources.indexOf(item);
            if (index >= 0) {
                this.sourceIndex = index;
                this.url = item.url;
                this.sourceName = item.sourceName;
                this.definition = item.definition;
            }
        }
    }

    /**
     * A field that is null on either side is skipped rather than compared, so items that differ
     * only where one side is null count as equal; for example, the same url with one title null
     * gives true.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlayItem)) {
            return false;
        }
        PlayItem item2 = (PlayItem) obj;
        boolean be = true;
        if (!(item2.subtitleUrl == null || this.subtitleUrl == null)) {
            be = this.subtitleUrl.equals(item2.subtitleUrl);
        }
        boolean ue = be;
        if (this.url != null && item2.url != null) {
            ue = ue && this.url.equals(item2.url);
        }
        if (this.title != null && item2.title != null) {
            return ue && this.title.equals(item2.title);
        }
        return ue;
    }

    /**
     * Also clears url and resets sourceIndex to -1, so getCurrentSource returns null until a
     * source is added and selected again; sourceName and definition keep their values.
     */
    public final void clearSources() {
        synchronized (this.sources) {
            this.sources.clear();
            this.sourceIndex = -1;
            this.url = null;
        }
    }

    /**
     * Appending does not change sourceIndex, so the new source has to be selected separately.
     */
    public void addSource(SourceItem item) {
        synchronized (this.sources) {
            this.sources.add(item);
        }
    }

    public final void resetUuid() {
        this.uuid = UUID.randomUUID().toString();
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void markAsMusic() {
        this.mediaKind = 0;
    }

    /**
     * The result is cached in mediaKind after the first call. Media info XML comes from the local
     * file record (the database first, then the cache) or from the download task. If no media info
     * is found or it doesn't parse, the url's extension decides.
     */
    public final boolean isMusic() {
        if (this.mediaKind < 0) {
            String path = null;
            if (isLocal()) {
                LocalFile videoFile = VideoFileDao.findFileByName(this.url);
                if (videoFile == null) {
                    videoFile = VideoFileCache.findFile(this.url);
                }
                if (videoFile != null) {
                    path = videoFile.metaPath;
                }
            } else if (isDownload()) {
                DownloadTask task = DownloadTask.findById(this.id);
                if (task != null) {
                    path = task.mediaInfo;
                }
            }
            if (path != null) {
                Document mi = Utility.getDocument(path);
                if (mi != null) {
                    Node videoNode = Utility.getNode(mi, "video");
                    Node audioNode = Utility.getNode(mi, "audio");
                    // Only a document that has an audio node and no video node counts as music.
                    if (videoNode != null || audioNode == null) {
                        this.mediaKind = 1;
                    } else {
                        this.mediaKind = 0;
                    }
                }
            }
            if (this.mediaKind < 0) {
                this.mediaKind = Utility.isMusicExt(Utility.getExtension(this.url)) ? 0 : 1;
            }
        }
        return this.mediaKind == 0;
    }

    /**
     * config_playstartstyle holds a StartStyle ordinal and defaults to 0. With 0, music restarts
     * at 0 and video resumes at startPosition; with 1, everything restarts; any other value
     * resumes.
     */
    public final int getStartPosition() {
        int startPos = ApiUrls.getConfigInt("config_playstartstyle", 0);
        int position = this.startPosition;
        if (startPos == StartStyle.OnlyMusicFromBeginning.ordinal() && isMusic()) {
            return 0;
        }
        if (startPos == StartStyle.AllFromBeginning.ordinal()) {
            return 0;
        }
        return position;
    }

    /**
     * Wraps around: with three sources, index 2 goes to 0, and -1 also goes to 0. Only url is
     * updated, so sourceName and definition keep the previous source's values.
     */
    public final void nextSource() {
        synchronized (this.sources) {
            if (this.sources != null) {
                if (this.sources.size() != 0) {
                    this.sourceIndex = (this.sourceIndex + 1) % this.sources.size();
                    this.url = ((SourceItem) this.sources.get(this.sourceIndex)).url;
                }
            }
        }
    }

    /**
     * Returns 0..size-1 in order, one number per source.
     */
    public final ArrayList<Integer> getSourceIndexes() {
        ArrayList<Integer> indexes;
        synchronized (this.sources) {
            indexes = new ArrayList<>();
            if (this.sources != null) {
                int count = this.sources.size();
                for (int i = 0; i < count; i++) {
                    indexes.add(Integer.valueOf(i));
                }
            }
        }
        return indexes;
    }

    /**
     * Null entries are skipped, so positions in the result may not line up with source indexes; a
     * missing description gives an empty string.
     */
    public final ArrayList<String> getSourceNames() {
        ArrayList<String> arrayList;
        synchronized (this.sources) {
            arrayList = new ArrayList<>();
            if (this.sources != null) {
                int count = this.sources.size();
                for (int i = 0; i < count; i++) {
                    SourceItem item = (SourceItem) this.sources.get(i);
                    if (item != null) {
                        arrayList.add(Utility.stringIsEmpty(item.description) ? "" : item.description);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns an empty list when no Android context is available. Numbers are 1-based. A
     * LiveChannel adds its definition label and passes the description as a second format
     * argument, while other items append "-" and the description to the single argument.
     */
    public final ArrayList<String> getSourceLabelsWithUrl() {
        ArrayList<String> arrayList;
        synchronized (this.sources) {
            arrayList = new ArrayList<>();
            Context context = Utility.getContext();
            if (this.sources != null && context != null) {
                String[] definitionLabels = null;
                boolean live = false;
                if (this instanceof LiveChannel) {
                    String[] definitionLabels2 = context.getResources().getStringArray(R.array.videodefinition);
                    live = true;
                    definitionLabels = definitionLabels2;
                }
                int count = this.sources.size();
                for (int i = 0; i < count; i++) {
                    SourceItem item = (SourceItem) this.sources.get(i);
                    if (item != null) {
                        if (live) {
                            // i + 1 is added as an int before the suffix string is joined, so
                            // index 0 with label X gives "1-X".
                            arrayList.add(String.format(context.getString(R.string.format_videosource2), i + 1 + definitionSuffix(live, definitionLabels, item.definition), item.description == null ? "" : item.description));
                        } else {
                            arrayList.add(String.format(context.getString(R.string.format_videosource1), String.valueOf(i + 1) + definitionSuffix(live, definitionLabels, item.definition) + (Utility.stringIsEmpty(item.description) ? "" : "-" + item.description)));
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    public final ArrayList<String> getSourceLabels() {
        ArrayList<String> arrayList;
        synchronized (this.sources) {
            arrayList = new ArrayList<>();
            Context context = Utility.getContext();
            if (this.sources != null && context != null) {
                String[] definitionLabels = null;
                boolean live = false;
                if (this instanceof LiveChannel) {
                    String[] definitionLabels2 = context.getResources().getStringArray(R.array.videodefinition);
                    live = true;
                    definitionLabels = definitionLabels2;
                }
                int count = this.sources.size();
                for (int i = 0; i < count; i++) {
                    SourceItem item = (SourceItem) this.sources.get(i);
                    if (item != null) {
                        // Uses the same numbering as getSourceLabelsWithUrl but without a
                        // description; for example, a non-live item at index 1 gives "2".
                        arrayList.add(String.format(context.getString(R.string.format_videosource1), String.valueOf(i + 1 + definitionSuffix(live, definitionLabels, item.definition))));
                    }
                }
            }
        }
        return arrayList;
    }
}
