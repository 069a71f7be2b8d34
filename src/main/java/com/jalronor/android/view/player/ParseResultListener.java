/*
 * Receives parse callbacks for PlayerManager's current item and hands the next step to the UI
 * thread through ParsedTask, ParseFailedTask, ParsedUrlTask or ParserCompleteTask. Each callback
 * first checks, by identity, that the item is still owner.playItem. Each task checks again when it
 * runs, because the play item can change in between. onSourcesReady and onParseSource do nothing.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.MediaEntry;
import com.jalronor.android.media.MediaList;
import com.jalronor.android.media.ParseCallback;
import com.jalronor.android.media.VideoInfo;

import java.util.ArrayList;
import java.util.List;

final class ParseResultListener implements ParseCallback {
    final PlayerManager owner;
    
    ParseResultListener(PlayerManager manager) {
        this.owner = manager;
    }
    
    @Override
    public final void onParseFinished(VideoInfo item) {
        // Results for an item that is no longer playing are dropped.
        if (owner.playItem == item) {
            Utility.LogD("Debug", "playSource parsed completed:" + owner.playItem.getSourceCount());
            // With no direct url, the first source is selected if any exist; otherwise the item
            // fails.
            if (Utility.stringIsEmpty(owner.playItem.url)) {
                if (owner.playItem.getSourceCount() > 0) {
                    owner.playItem.setSourceIndex(0);
                    Utility.runInUIThread(new ParsedTask(this, item));
                } else {
                    Utility.runInUIThread(new ParseFailedTask(this, item));
                }
            } else {
                // A url is already set, so only the player callback's state is updated, and only
                // when both a player and a callback exist.
                if (owner.mediaPlayer != null && owner.callback != null) {
                    Utility.runInUIThread(new ParserCompleteTask(this));
                }
            }
        }
    }

    @Override
    public final void onSourcesReady(ArrayList arraylist, ArrayList others) {
        
    }

    @Override
    public final void onParseResults(VideoInfo item, IParseSource source, List results) {
        if (owner.context == null || results == null || results.size() == 0) {
            return;
        }
        // Only the last result in the list is used.
        IParseResult result = (IParseResult) results.get(results.size() - 1);
        MediaList list = (MediaList) item;
        MediaEntry media = (MediaEntry) source;
        
        // The source's url is written even when the item is no longer current.
        media.url = result.getVideoUrl();
        // The source is selected only while the current item still has no url, so a later result
        // cannot replace a url already chosen.
        if (owner.playItem == list && Utility.stringIsEmpty(owner.playItem.url)) {
            Utility.LogD("Debug", "playSourceUrl:" + media.url);
            owner.playItem.selectSourceItem(media);
            Utility.runInUIThread(new ParsedUrlTask(this, item));
        }
    }

    @Override
    public final void onParseSource(IParseSource source) {
        
    }

}
