/*
 * Pushes one video's summary into an index tile on the activity. Text comes from the WebVideo when
 * given. Without one, the history (-99) and favorites (-98) lists get a localized empty-list
 * subtitle, and other types get empty text. The group passed is the position minus its remainder
 * mod 10000, so position 30005 goes to group 30000. If the scene has no activity or is paused, it
 * sets needRefresh instead of drawing.
 */
package com.jalronor.android.scene;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.WebVideo;

final class UpdateTileContentTask implements Runnable {
    final IndexScene scene;
    final WebVideo item;
    final int listType;
    final int position;
    final int index;

    UpdateTileContentTask(IndexScene scene, WebVideo item, int listType, int position, int index) {
        this.scene = scene;
        this.item = item;
        this.listType = listType;
        this.position = position;
        this.index = index;
    }

    @Override
    public final void run() {
        int webVideoId = 0;
        int episodeCount = 0;
        String subtitle = "";
        String label = "";
        String cover = "";
        try {
            if (scene.activity == null || scene.paused) {
                scene.needRefresh = true;
                return;
            }
            if (item != null) {
                webVideoId = item.id;
                // The tile's subtitle is the item's title; every null field becomes an empty
                // string.
                subtitle = item.title;
                if (subtitle == null)
                    subtitle = "";
                label = item.label;
                if (label == null)
                    label = "";
                cover = item.thumbnail;
                if (cover == null)
                    cover = "";
                episodeCount = item.episodeCount;
            } else if (listType == -99) {
                subtitle = Utility.getContext().getString(R.string.label_no_playhistory);
            } else if (listType == -98) {
                subtitle = Utility.getContext().getString(R.string.label_no_myfavorite);
            }
            // State is checked again right before the draw call, with the same needRefresh
            // fallback.
            if (scene.activity == null || scene.paused) {
                scene.needRefresh = true;
                return;
            }
            // the tile group is the position rounded down to a multiple of 10000
            scene.activity.UpdateTileContent(
                position - position % 10000,
                position,
                webVideoId,
                Utility.checkNullString(subtitle),
                Utility.checkNullString(label),
                Utility.checkNullString(cover),
                episodeCount,
                index
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
