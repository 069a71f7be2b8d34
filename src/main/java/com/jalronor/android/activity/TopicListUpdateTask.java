/*
 * Puts a topic's items into the horizontal list, or shows the empty view when there are none. It
 * also stores a per-item step in pageIndex: the dp_138 dimension divided by the item count,
 * truncated. For example, a 300-pixel dimension over 7 items gives 42.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;
import com.jalronor.android.adapter.TopicItemAdapter;

import java.util.ArrayList;

final class TopicListUpdateTask implements Runnable {
    final TopicContentListActivity activity;
    final ArrayList list;
    
    TopicListUpdateTask(TopicContentListActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }
    
	@Override
	public final void run() {
		if (list != null && list.size() > 0) {
			TopicContentListActivity.setEmptyVisible(activity, false);
			activity.pageIndex = (int) (activity.getResources().getDimension(R.dimen.dp_138) / list.size());
			if (activity.adapter != null) {
				// The limit is the last valid index, one less than the item count.
				TopicItemAdapter.setItemLimit(list.size() - 1);
				activity.adapter.setList(new ArrayList(list));
			}
		} else {
			TopicContentListActivity.setEmptyVisible(activity, true);
		}
	}
}
