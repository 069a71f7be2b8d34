/*
 * Callback for one ParseManager run on a WebVideoGroup. Source lists trigger notifyResults, and
 * each site's results are matched to its ParseTask entries. onParseFinished decides the outcome
 * only if no handled result has set group.url by then. UI work is queued through
 * Utility.runInUIThread, and only while the group is still the manager's playing item.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.ParseCallback;
import com.jalronor.android.media.ParseManager;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.SiteSource;
import com.jalronor.android.media.VideoInfo;
import com.jalronor.android.media.WebVideoGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a web video's sources into stream URLs. Each site's results are matched to its parse
 * tasks and handed to handleParserSuccess; when every site is done and no task set the URL, the
 * fallback source is chosen, or, with no source at all, the item is reported invalid.
 */
final class UrlParseListener implements ParseCallback {
    final PlayerManager owner;
    final ParseManager parser;
    final WebVideoGroup group;

    UrlParseListener(PlayerManager manager, ParseManager parser, WebVideoGroup group) {
        this.owner = manager;
        this.parser = parser;
        this.group = group;
    }

    @Override
    public final void onSourcesReady(ArrayList sources, ArrayList videos) {
        // Null or empty source lists do not ask the parser for results.
        if (sources != null && sources.size() > 0)
            parser.notifyResults();
    }

    @Override
    public final void onParseResults(VideoInfo info, IParseSource source, List results) {
        // Results from sources other than SiteSource, or from a site with no video list, are
        // ignored.
        if (!(source instanceof SiteSource) || ((SiteSource) source).getVideos() == null)
            return;
        for (Object video : ((SiteSource) source).getVideos()) {
            if (video instanceof ParseTask) {
                // Each ParseTask gets its own chosen result; tasks without a match are skipped.
                IParseResult result = parser.selectResult(results, (ParseTask) video);
                if (result != null)
                    PlayerManager.handleParserSuccess(owner, group, (ParseTask) video, result);
            }
        }
    }

    @Override
    public final void onParseSource(IParseSource source) {
    }

    @Override
    public final void onParseFinished(VideoInfo info) {
        // A URL set by a handled result means the parse succeeded and needs no fallback.
        if (!Utility.stringIsEmpty(group.url))
            return;
        if (group.getSourceCount() > 0) {
            // The fallback pick reuses the manager's last source name and index, so a new episode
            // tends to keep the source used before.
            group.selectItem(owner.lastSourceName, owner.lastSourceIndex, false, false, false);
            // If the user has moved to another item, the group keeps its selection but nothing is
            // played.
            if (owner.playItem == group)
                Utility.runInUIThread(new ParsedUrlReadyTask(owner, group));
        } else if (owner.playItem == group) {
            // No sources at all, and the group is still playing: ResumeTask takes over on the UI
            // thread.
            Utility.runInUIThread(new ResumeTask(owner));
        }
    }
}
