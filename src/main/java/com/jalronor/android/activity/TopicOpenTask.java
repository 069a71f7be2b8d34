/*
 * Background fetch for a topic screen. An intent with a "topic" extra requests that topic's
 * navigation, tagged 1001; otherwise the "topicId" extra requests its item list, tagged 1002. The
 * topic id, 0 if absent, is then recorded as a ViewTopic count.
 */
package com.jalronor.android.activity;

import android.content.Intent;

import com.jalronor.android.MoliStat;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class TopicOpenTask implements Runnable {
    final TopicContentInitTask owner;
    final Intent intent;
    
    TopicOpenTask(TopicContentInitTask owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }
    
	@Override
	public final void run() {
		int topicId;
		if (intent.hasExtra("topic")) {
			topicId = intent.getIntExtra("topic", 0);
			WebDataApi.requestTopicNav(ApiUrls.getTvTopicNavUrl(topicId, 0), owner.activity, Integer.valueOf(1001));
		} else {
			topicId = intent.getIntExtra("topicId", 0);
			WebDataApi.requestTopicsItemList(ApiUrls.getTopicVideoUrl(topicId), owner.activity, Integer.valueOf(1002), true);
		}
		MoliStat.recordCounts("ViewTopic", new String[] { "topic" }, new String[] { String.valueOf(topicId) });
	}
}
