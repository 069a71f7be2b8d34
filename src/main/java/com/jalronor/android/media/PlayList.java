/*
 * Keeps an ordered list of PlayItem entries and a current position, and moves that position
 * according to a PlayMode. The constructors build the list from local files or live channels and
 * point the position at a requested entry, inserting that entry at the front when it is not
 * already in the list. Some navigation methods repair an out-of-range position: getCurrentItem,
 * nextItem and previousItem. Others report null for it: peekCurrentItem and findItemAt.
 */
package com.jalronor.android.media;

import android.content.Context;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class PlayList implements Serializable {
    private int currentIndex;
    private List items;
    private List subtitleFiles;

    public PlayList() {
        this.currentIndex = 0;
        this.items = new ArrayList();
    }

    /**
     * Paths are matched case-insensitively, and the last match wins. When a non-empty currentVideo
     * is not found, a local item for it is put first; the existing items shift by one and index 0
     * is selected.
     */
    public PlayList(List<LocalFile> videoList, String currentVideo) {
        this.currentIndex = 0;
        this.items = new ArrayList();
        int currentIndex = 0;
        boolean find = false;
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                addItem(new PlayItem(videoList.get(i)));
                if (currentVideo != null && currentVideo.equalsIgnoreCase(videoList.get(i).path)) {
                    find = true;
                    currentIndex = i;
                }
            }
        }
        if (!find && !Utility.stringIsEmpty(currentVideo)) {
            PlayItem mi = new PlayItem(currentVideo, SourceType.Local);
            insertFirst(mi);
            currentIndex = 0;
        }
        this.currentIndex = currentIndex;
    }

    /**
     * Channels are matched by channelId, and a found channel takes tempChannel's primaryCategory.
     * With no match and a null tempChannel, the index stays -1, which getCurrentItem later resets
     * to 0.
     */
    public PlayList(List<LiveChannel> channels, LiveChannel tempChannel) {
        this.currentIndex = 0;
        this.items = new ArrayList();
        int currentIndex = -1;
        boolean find = false;
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                LiveChannel item = channels.get(i);
                addItem(item);
                if (tempChannel != null && tempChannel.channelId.equals(item.channelId)) {
                    find = true;
                    item.primaryCategory = tempChannel.primaryCategory;
                    currentIndex = i;
                }
            }
        }
        if (!find && tempChannel != null) {
            insertFirst(tempChannel);
            currentIndex = 0;
        }
        this.currentIndex = currentIndex;
    }

    /**
     * Unlike peekCurrentItem, this resets an out-of-range index to 0 and stores it before
     * returning.
     */
    public final PlayItem getCurrentItem() {
        if (this.items.size() == 0) {
            return null;
        }
        if (this.currentIndex < 0 || this.currentIndex >= this.items.size()) {
            this.currentIndex = 0;
        }
        return getItemAt(this.currentIndex);
    }

    /**
     * Has no bounds check, so an out-of-range index throws from the list; findItemAt returns null
     * instead.
     */
    public final PlayItem getItemAt(int index) {
        return (PlayItem) this.items.get(index);
    }

    public final int size() {
        return this.items.size();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    public final PlayItem findItemAt(int pos) {
        if (pos < 0 || pos >= this.items.size()) {
            return null;
        }
        return (PlayItem) this.items.get(pos);
    }

    public final PlayItem peekCurrentItem() {
        if (this.currentIndex < 0 || this.currentIndex >= this.items.size()) {
            return null;
        }
        return getItemAt(this.currentIndex);
    }

    /**
     * Stores the index without validation; later reads either repair or reject it.
     */
    public final void selectIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Wraps from the last item to 0; on an empty list it returns null.
     */
    public final PlayItem nextItem() {
        this.currentIndex++;
        if (this.currentIndex >= this.items.size() || this.currentIndex < 0) {
            this.currentIndex = 0;
        }
        return peekCurrentItem();
    }

    /**
     * Wraps from 0 to the last item; on an empty list the index becomes -1 and null is returned.
     */
    public final PlayItem previousItem() {
        this.currentIndex--;
        if (this.currentIndex >= this.items.size() || this.currentIndex < 0) {
            this.currentIndex = this.items.size() - 1;
        }
        return peekCurrentItem();
    }

    public final void insertFirst(PlayItem item) {
        this.items.add(0, item);
    }

    public final void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public final boolean addItem(PlayItem item) {
        return this.items.add(item);
    }

    public final boolean removeItem(Object item) {
        return this.items.remove(item);
    }

    public final int indexOf(Object object) {
        return this.items.indexOf(object);
    }

    /**
     * Keeps subtitle files whose name starts, case-insensitively, with the video's base name plus
     * a dot, and returns the remainder; for example, movie.mp4 with movie.en.srt gives en.srt.
     * When a context exists, the sorted names get a trailing settings entry. No match gives an
     * empty array, and a missing list or empty path gives null.
     */
    public final String[] getSubtitleNames(String videoPath) {
        if (this.subtitleFiles == null || this.subtitleFiles.size() == 0 || Utility.stringIsEmpty(videoPath)) {
            return null;
        }
        ArrayList<String> subTitles2 = new ArrayList<>();
        String fileName = Utility.getFileNameWithoutExt(videoPath);
        for (String sub : (List<String>) this.subtitleFiles) {
            String sub2 = Utility.getFileName(sub);
            if (sub2.toLowerCase().startsWith(fileName.toLowerCase() + ".")) {
                subTitles2.add(sub2.substring(fileName.length() + 1));
            }
        }
        if (subTitles2.size() > 0) {
            Collections.sort(subTitles2, new SubtitleNameComparator(this));
            Context context = Utility.getContext();
            if (context != null) {
                subTitles2.add(context.getString(R.string.setting_subtitle_title));
            }
        }
        return (String[]) subTitles2.toArray(new String[0]);
    }

    /**
     * Single returns null and leaves the index. Sequence returns the following item, or null at
     * the end, and moves the index only when autoSwitch is true. Repeat returns the current item,
     * Circle wraps through nextItem, and Random picks any index, including the current one.
     */
    public final PlayItem advance(PlayMode playMode, boolean autoSwitch) {
        PlayItem nextItem = null;
        if (playMode != PlayMode.Single) {
            if (playMode == PlayMode.Sequence) {
                int nextIndex = this.currentIndex + 1;
                if (nextIndex >= 0 && nextIndex < this.items.size()) {
                    nextItem = (PlayItem) this.items.get(nextIndex);
                }
                if (autoSwitch && nextItem != null) {
                    this.currentIndex++;
                }
            } else if (playMode == PlayMode.Repeat) {
                nextItem = peekCurrentItem();
            } else if (playMode == PlayMode.Circle) {
                nextItem = nextItem();
            } else if (playMode == PlayMode.Random) {
                this.currentIndex = new Random().nextInt(this.items.size());
                nextItem = peekCurrentItem();
            }
        }
        return nextItem;
    }
}
