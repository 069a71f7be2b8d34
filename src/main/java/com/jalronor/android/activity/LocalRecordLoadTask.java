/*
 * Loads the records that LocalRecordVideoListActivity shows and hands them to onRecordsLoaded,
 * choosing the source by type. Type -99 loads play history through WebVideo. Type -98 reads
 * favorites directly from webvideo.db. Any other type does nothing, and onRecordsLoaded is not
 * called. When autoLoad is set and records came back, a notify task syncs the loaded ids on a
 * background thread.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.db.DatabaseHelper;
import com.jalronor.android.media.WebVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class LocalRecordLoadTask implements Runnable {
    final LocalRecordVideoListActivity activity;
    /**
     * If true, a non-empty result also starts a background sync of the loaded ids.
     */
    final boolean autoLoad;
    final int type;

    LocalRecordLoadTask(LocalRecordVideoListActivity localRecordVideoListActivity, int i, boolean z) {
        this.activity = localRecordVideoListActivity;
        this.type = i;
        this.autoLoad = z;
    }

    @Override
    public final void run() {
        ArrayList loadPlayHistory;
        if (this.type == -99) {
            loadPlayHistory = WebVideo.loadPlayHistory();
            this.activity.onRecordsLoaded(loadPlayHistory);
            // A null history list is passed to onRecordsLoaded unchanged; the sync starts only for
            // a non-empty list.
            if (this.autoLoad && loadPlayHistory != null && loadPlayHistory.size() > 0) {
                Utility.runInBackgroundOnNewCachedThreadPool(new LocalRecordNotifyFirstTask(this));
            }
        } else if (this.type == -98) {
            ArrayList favoriteList = new ArrayList();
            DatabaseHelper openDatabase = DatabaseHelper.openDatabase("webvideo.db");
            if (openDatabase != null) {
                // Joins WebVideo with MyFavorite on Id and sorts by FavoriteTime descending, so
                // the newest favorite comes first.
                ArrayList query = openDatabase.query("select a.Id,a.ParentId,a.Name,a.Description,a.Label,a.Icon,a.Version,a.ChannelId,a.EpisodeType,a.SeasonNum,a.MaxSeason,a.EpisodeCount,a.MaxEpisode,a.UpdateTime,a.VideoDefinition from WebVideo as a inner join MyFavorite as b on a.Id=b.Id order by b.FavoriteTime desc");
                // The database is closed right after the query, before the rows are converted with
                // fromDbRow.
                openDatabase.close();
                if (query != null && query.size() > 0) {
                    Iterator it = query.iterator();
                    while (it.hasNext()) {
                        favoriteList.add(WebVideo.fromDbRow((HashMap) it.next()));
                    }
                }
            }
            // Favorites always arrive as a list, which is empty when the database could not be
            // opened or returned no rows.
            this.activity.onRecordsLoaded(favoriteList);
            if (this.autoLoad && favoriteList.size() > 0) {
                Utility.runInBackgroundOnNewCachedThreadPool(new LocalRecordNotifySecondTask(this));
            }
        }
    }
}
