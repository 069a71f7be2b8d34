/*
 * Handles clicks on condition strip items, whose tags carry QueryParams. The listener records the
 * last chosen item under the key "jalronor_condition_key" and reads the previous value before
 * replacing it, so updateCondition gets both the new and the old item. "sou_suo" opens the search
 * screen and "shai_xuan" opens the filter popup from cached or newly requested season lists. Any
 * other item that is not already selected restarts paging and loads the list.
 */
package com.jalronor.android.activity;

import android.content.Intent;
import android.view.View;

import com.jalronor.android.media.QueryParam;
import com.jalronor.android.media.VideoDataManager;

import java.util.ArrayList;
import java.util.HashMap;

final class ListItemClickListener implements View.OnClickListener {
    final ListBindTask bindTask;

    ListItemClickListener(ListBindTask bindTask) {
        this.bindTask = bindTask;
    }

    @Override
    public final void onClick(View v) {
        Object data = v.getTag();
        if (data != null && (data instanceof QueryParam)) {
            QueryParam param = (QueryParam) data;
            if (this.bindTask.activity.conditions == null) {
                this.bindTask.activity.conditions = new HashMap();
            }
            // Checked before the put below, so clicking the item that is already current counts as
            // selected and does nothing more.
            boolean selected = this.bindTask.activity.conditions.containsValue(param);
            // The previous choice is captured before it is overwritten, so updateCondition can
            // compare old and new.
            QueryParam paramNav = (QueryParam) this.bindTask.activity.conditions.get("jalronor_condition_key");
            // Every value except "sou_suo" resets paging and replaces the single entry under
            // "jalronor_condition_key".
            if (!"sou_suo".equals(param.value)) {
                WebVideoListActivity.resetPaging(this.bindTask.activity);
                this.bindTask.activity.conditions.put("jalronor_condition_key", param);
            }
            if ("sou_suo".equals(param.value)) {
                Intent intent = new Intent(this.bindTask.activity, SearchActivity.class);
                this.bindTask.activity.startActivity(intent);
            } else if ("shai_xuan".equals(param.value)) {
                WebVideoListActivity.updateCondition(this.bindTask.activity, param, paramNav);
                // Filter data is cached per loadedPage; a missing or empty list triggers a request
                // whose result reaches showFilterPopup through FilterLoadCallback.
                ArrayList datas = VideoDataManager.instance.getCachedSeasonList(this.bindTask.activity.loadedPage);
                if (datas == null || datas.size() <= 0) {
                    VideoDataManager.instance.requestSeasonList(this.bindTask.activity.loadedPage, new FilterLoadCallback(this));
                } else {
                    WebVideoListActivity.showFilterPopup(this.bindTask.activity, 0, datas);
                }
            } else if (!selected) {
                // Clearing pageToken drops the time-label parameter that ListRequestTask would
                // otherwise append.
                this.bindTask.activity.pageToken = "";
                WebVideoListActivity.resetPaging(this.bindTask.activity);
                WebVideoListActivity.updateCondition(this.bindTask.activity, param, paramNav);
                WebVideoListActivity.setEmptyVisible(this.bindTask.activity, false);
                WebVideoListActivity.loadPageWithLoading(this.bindTask.activity, param);
            }
        }
    }
}
