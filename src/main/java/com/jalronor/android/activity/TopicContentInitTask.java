/*
 * Sets up the topic content screen. It wires the horizontal item list to a new TopicItemAdapter, a
 * key listener and the activity as selection listener, and caches the list container and two image
 * views on the activity. It then shows loading and starts TopicOpenTask on a background thread.
 * While that runs, it loads the background and poster images named in the intent. Finally, a
 * non-empty "arg" extra is routed through LinkRouter.
 */
package com.jalronor.android.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.adapter.TopicItemAdapter;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.view.widget.MRHorizontalListView;

final class TopicContentInitTask implements Runnable {
    final TopicContentListActivity activity;
    
    TopicContentInitTask(TopicContentListActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void run() {
		// The two image layouts are made unfocusable so key focus stays on the item list.
		activity.findViewById(R.id.topicBgLayout).setFocusable(false);
		activity.findViewById(R.id.topicposterLayout).setFocusable(false);
		final MRHorizontalListView listView = (MRHorizontalListView) activity.findViewById(R.id.topicitem_listview);
		// Centre and enter presses on the list click its selected item.
		listView.setOnKeyListener(new HorizontalListKeyListener(this, listView));
		listView.setTag(null);
		
		activity.adapter = new TopicItemAdapter();
		listView.setAdapter(activity.adapter);
		listView.setOnItemSelectedListener(activity);
		// Focus is requested after the adapter and listeners are in place.
		listView.requestFocus();
		activity.listContainer = (LinearLayout)activity.findViewById(R.id.topicilist_parent);
		activity.leftArrow = (ImageView)activity.findViewById(R.id.topicBg);
		activity.rightArrow = (ImageView)activity.findViewById(R.id.topicposter);
		// The empty view is hidden while loading is shown; TopicListUpdateTask decides later
		// whether it appears.
		TopicContentListActivity.setEmptyVisible(activity, false);
		activity.showLoading();
		final Intent intent = activity.getIntent();
		// The fetch runs on a new cached-pool thread, so the image loads below start without
		// waiting for it.
		Utility.runInBackgroundOnNewCachedThreadPool(new TopicOpenTask(this, intent));
		TopicContentListActivity.loadImage(activity, intent.getStringExtra("topicBg"), activity.leftArrow);
		TopicContentListActivity.loadImage(activity, intent.getStringExtra("topicPosterImg"), activity.rightArrow);
		String arg = null;
		if (intent.hasExtra("arg")) {
			arg = intent.getStringExtra("arg");
		}
		if (!Utility.stringIsEmpty(arg)) {
			LinkRouter.dispatch(activity, new ActionItem(arg));
		}
	}
}
