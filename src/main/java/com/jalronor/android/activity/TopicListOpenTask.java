/*
 * Requests one page of topics for a tab. The QueryParam becomes a query string, the activity's
 * current pageIndex picks the page, and the results go to the activity tagged 1002.
 */
package com.jalronor.android.activity;

import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.QueryParam;

final class TopicListOpenTask implements Runnable {
    final TopicListActivity activity;
    final QueryParam topic;
    
    TopicListOpenTask(TopicListActivity activity, QueryParam topic) {
        this.activity = activity;
        this.topic = topic;
    }
    
	@Override
	public final void run() {
		String tag = QueryParam.toQueryString(topic);
		WebDataApi.requestTopicsList(ApiUrls.getTopicUrl(activity.pageIndex, ApiUrls.getSearchPageSize(), tag), activity.pageIndex, activity, Integer.valueOf(1002), true);
	}
}
