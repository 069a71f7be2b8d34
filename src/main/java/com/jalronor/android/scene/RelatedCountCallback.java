/*
 * Turns the outcome of a related-video search into the count shown in a SearchScene's related tab
 * title. Both paths first check that the scene still has an activity, that its requestId equals
 * the requestTime captured by the SearchTask holder, and that the source keyword equals the
 * scene's keyword, so a reply to an older or different search changes nothing.
 */
package com.jalronor.android.scene;

import com.molibaby.android.R;
import com.belnovio.android.plugin.ITVSearchCallback;
import com.belnovio.android.plugin.ITVSearchResult;
import com.belnovio.android.plugin.ITVSearchSource;
import com.belnovio.android.plugin.ParserException;

final class RelatedCountCallback implements ITVSearchCallback {
    final SearchTask holder;

    RelatedCountCallback(SearchTask holder) {
        this.holder = holder;
    }

    @Override // com.belnovio.android.plugin.ITVSearchCallback
    public final void parseFailed(ITVSearchSource searchSource, ParserException parserException) {
        // A failed parse shows a count of "0" rather than leaving the previous title in place.
        if (this.holder.scene.activity != null && this.holder.scene.requestId == this.holder.requestTime && searchSource != null && searchSource.getKeyword() != null && searchSource.getKeyword().equals(this.holder.scene.keyword)) {
            SearchScene.showRelatedTabTitle(this.holder.scene, String.format(this.holder.scene.activity.getString(R.string.searchscene_tab_relatedvideoformat), "0"));
        }
    }

    @Override // com.belnovio.android.plugin.ITVSearchCallback
    public final void parseSuccess(ITVSearchSource searchSource, ITVSearchResult searchResult, boolean attachable) {
        if (this.holder.scene.activity != null && this.holder.scene.requestId == this.holder.requestTime && searchSource != null && searchSource.getKeyword() != null && searchSource.getKeyword().equals(this.holder.scene.keyword)) {
            if (searchResult == null) {
                SearchScene.showRelatedTabTitle(this.holder.scene, String.format(this.holder.scene.activity.getString(R.string.searchscene_tab_relatedvideoformat), "0"));
                return;
            }
            long total = searchResult.getTotal();
            // Totals of 100 or more are capped in the title: a total of 37 shows as "37", while
            // 150 shows as "99+".
            SearchScene.showRelatedTabTitle(this.holder.scene, String.format(this.holder.scene.activity.getString(R.string.searchscene_tab_relatedvideoformat), total >= 100 ? "99+" : "" + total));
        }
    }
}
