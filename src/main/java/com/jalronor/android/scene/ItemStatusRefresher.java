/*
 * Refreshes episode status marks for the current season from saved play history, then copies newer
 * episode ids, titles and descriptions from the loaded episode list back into that history. It
 * works only on the current WebVideo, and only when that video matches the owner's source id and
 * has a detail with a current season. A first pass marks each history entry. A second pass indexes
 * the episode list by number, rewrites stale history rows and patches the current episode too.
 */
package com.jalronor.android.scene;

import android.util.SparseArray;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.EpisodeList;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.WebVideo;

import java.util.ArrayList;

final class ItemStatusRefresher implements Runnable
{

    final WebVideoInfoScene owner;

    ItemStatusRefresher(WebVideoInfoScene webvideoinfoscene)
    {
        owner = webvideoinfoscene;
    }

    @Override
    public final void run()
    {
        WebVideo webvideo = VideoDataManager.instance.getCurrentWebVideo();
        // Any missing link, or a current video for another source, means there is nothing to
        // refresh.
        if (webvideo == null || webvideo.id != owner.sourceId || webvideo.getDetail() == null || webvideo.getDetail().getCurrentSeason() == null)
            return;
        PlayHistory playhistory = PlayHistory.loadLatest(owner.sourceId);
        Episode episode = webvideo.getDetail().lastEpisode;
        int j = webvideo.getDetail().getCurrentSeason().getCollectionId();
        // The last episode and the latest history only count when they belong to the current
        // season's collection id.
        if (episode != null && episode.collectionId != j)
            episode = null;
        if (playhistory != null && playhistory.season != j)
            playhistory = null;
        ArrayList arraylist = PlayHistory.loadSeason(owner.sourceId, j);
        boolean flag = false;
        boolean flag1 = false;
        if (arraylist != null && arraylist.size() > 0)
        {
            flag = true;
            for (PlayHistory playhistory1 : (ArrayList<PlayHistory>) arraylist)
            {
                if (playhistory1 != null)
                {
                    // Status 1 marks the entry matching the latest history and 0 every other
                    // entry; flag1 records that the last episode matched that latest history.
                    // Progress is scaled to a percent and truncated, so 0.456 becomes 45.
                    int k = 0;
                    if (playhistory != null && playhistory.episode == playhistory1.episode)
                    {
                        k = 1;
                        if (episode != null && episode.number == playhistory.episode)
                            flag1 = true;
                    }
                    WebVideoInfoScene.updateEpisodeStatus(owner, k, (int) (playhistory1.getProgress() * 100F), playhistory1.episode);
                }
            }
        }
        // A last episode with no matching latest history still gets status 2 and progress -1.
        if (episode != null && !flag1)
            WebVideoInfoScene.updateEpisodeStatus(owner, 2, -1, episode.number);
        EpisodeList episodelist = webvideo.getDetail().getCurrentSeason().getGroup();

        // The second pass needs at least one history row and a non-empty episode list.
        if (!flag || episodelist == null || episodelist.getItems() == null || episodelist.getItems().size() <= 0)
        {
            return;
        }
        // Keyed by episode number; a later item with the same number replaces the earlier one.
        SparseArray sparsearray = new SparseArray();
        for (Episode episode1 : (ArrayList<Episode>) episodelist.getItems())
        {
            // stop once the shown video or season has changed
            if (webvideo.id != owner.sourceId || j != owner.continueId)
                return;
            if (episode1 != null)
                sparsearray.put(episode1.number, episode1);
        }
        if (sparsearray.size() <= 0)
            return;
        Episode currentEpisode = webvideo.getDetail().getCurrentEpisode();
        for (PlayHistory playhistory2 : (ArrayList<PlayHistory>) arraylist)
        {
            if (webvideo.id != owner.sourceId || j != owner.continueId)
                return;
            if (playhistory2 == null)
                continue;
            Episode episode2 = (Episode) sparsearray.get(playhistory2.episode);
            // Skip rows whose number has no episode, or whose season or number does not match.
            if (episode2 == null || episode2.collectionId != playhistory2.season || episode2.number != playhistory2.episode)
                continue;
            int k1 = 0;
            int l1 = 0;
            int i2 = 0;
            int j2 = playhistory2.eid;
            String s3 = playhistory2.episodeTitle;
            String s4 = playhistory2.episodeDesc;
            // Each field is taken from the list only when the list has a differing value: a
            // positive episode id, or a non-empty title or description.
            if (episode2.episodeId > 0 && episode2.episodeId != playhistory2.eid)
            {
                k1 = 1;
                j2 = episode2.episodeId;
            }
            if (!Utility.stringIsEmpty(episode2.title) && !episode2.title.equals(playhistory2.episodeTitle))
            {
                i2 = 1;
                s3 = episode2.title;
            }
            if (!Utility.stringIsEmpty(episode2.desc) && !episode2.desc.equals(playhistory2.episodeDesc))
            {
                l1 = 1;
                s4 = episode2.desc;
            }
            if (k1 == 0 && i2 == 0 && l1 == 0)
                continue;
            // Position and duration are saved unchanged; only the id, title and description may
            // differ.
            PlayHistory.saveProgress(playhistory2.id, playhistory2.url, playhistory2.position, playhistory2.duration,
                    playhistory2.season, playhistory2.episode, j2, s3, s4);
            // The in-memory current episode is patched the same way, and a title change schedules
            // the owner's refresh task after 10 ms.
            if (currentEpisode != null && currentEpisode.collectionId == episode2.collectionId && currentEpisode.number == episode2.number)
            {
                if (k1 != 0)
                    currentEpisode.episodeId = episode2.episodeId;
                if (i2 != 0)
                    currentEpisode.title = episode2.title;
                if (l1 != 0)
                    currentEpisode.desc = episode2.desc;
                webvideo.getDetail().setCurrentEpisode(currentEpisode);
                if (i2 != 0 && owner.refreshTask != null)
                    WebVideoInfoScene.postDelayed(owner, owner.refreshTask, 10L);
            }
        }
    }
}
