/*
 * Binds the channel navigation returned for the list screen into the condition strip. With no
 * strip or no navigation entries, it hides the strip, shows the empty view and dismisses loading.
 * Otherwise it fills the strip with each entry's display name and parameter, attaches
 * ListItemClickListener, posts a focus request and sends a DPAD_CENTER key to the strip when it
 * has children.
 */
package com.jalronor.android.activity;

import android.view.KeyEvent;
import android.view.View;

import com.jalronor.android.media.ChannelNavigation;
import com.jalronor.android.media.QueryParam;

final class ListBindTask implements Runnable {
    final WebVideoListActivity activity;
    final ChannelNavigation group;

    ListBindTask(WebVideoListActivity activity, ChannelNavigation channelGroup2) {
        this.activity = activity;
        this.group = channelGroup2;
    }

    @Override
    public final void run() {
        if (this.group != null) {
            // The group's channel is stored in scrollOffset, which ListRequestTask later passes
            // into the video URL.
            this.activity.scrollOffset = this.group.channel;
        }
        if (this.activity.conditionLayout == null || this.group == null || this.group.getNavs() == null || this.group.getNavs().size() <= 0) {
            if (this.activity.conditionLayout != null) {
                this.activity.conditionLayout.setVisibility(View.GONE);
            }
            WebVideoListActivity.setEmptyVisible(this.activity, true);
            this.activity.dismissLoadingDelayed();
            return;
        }
        WebVideoListActivity.setEmptyVisible(this.activity, false);
        this.activity.conditionLayout.setVisibility(View.VISIBLE);
        int size = this.group.getNavs().size();
        String[] texts = new String[size];
        Object[] datas = new Object[size];
        for (int i = 0; i < size; i++) {
            QueryParam param = (QueryParam) this.group.getNavs().get(i);
            // A null entry leaves null at that index in both arrays, which keeps texts and datas
            // aligned by position.
            if (param != null) {
                texts[i] = param.displayName;
                datas[i] = param;
            }
        }
        this.activity.conditionLayout.setOnItemClickListener(new ListItemClickListener(this));
        this.activity.conditionLayout.setItems(texts, datas);
        this.activity.conditionLayout.post(new ListFocusTask(this));
        if (this.activity.conditionLayout != null && this.activity.conditionLayout.getChildCount() > 0) {
            this.activity.conditionLayout.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        }
    }
}
