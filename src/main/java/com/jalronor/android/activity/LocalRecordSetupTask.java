/*
 * Builds LocalRecordVideoListActivity's screen from its launch intent. It sets the title, creates
 * the WebVideoAdapter and the grid, loads the records for the intent's categoryId, and registers
 * the activity for three EventBus events. The adapter must exist before the grid is wired to it.
 * gridView and listType must both be set before reloadRecords runs, because later tasks read them.
 */
package com.jalronor.android.activity;

import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.jalronor.android.adapter.WebVideoAdapter;
import com.jalronor.android.view.widget.MRRefreshGridView;

final class LocalRecordSetupTask implements Runnable {
    final LocalRecordVideoListActivity activity;

    LocalRecordSetupTask(LocalRecordVideoListActivity localRecordVideoListActivity) {
        this.activity = localRecordVideoListActivity;
    }

    @Override
    public final void run() {
        ((TextView) this.activity.findViewById(R.id.localrecordvideolist_title)).setText(this.activity.getIntent().getStringExtra("categoryTitle"));
        // dp_301 and dp_207 are dimension resources in pixels, truncated to int for the adapter's
        // size arguments; 11 is passed through as is.
        int dimension = (int) this.activity.getResources().getDimension(R.dimen.dp_301);
        this.activity.adapter = new WebVideoAdapter((int) this.activity.getResources().getDimension(R.dimen.dp_207), dimension, 11);
        this.activity.gridView = (MRRefreshGridView) this.activity.findViewById(R.id.localrecordvideolist_gridview);
        this.activity.gridView.setImageLoadScrollListener(this.activity.adapter);
        // The key listener turns centre and enter presses into clicks on the selected cell.
        this.activity.gridView.setOnKeyListener(new RecordGridKeyListener(this));
        this.activity.gridView.setAdapter(this.activity.adapter);
        // categoryId falls back to 0 when the intent has none.
        this.activity.listType = this.activity.getIntent().getIntExtra("categoryId", 0);
        this.activity.reloadRecords(this.activity.listType);
        // Registration happens after the first reload request, with the activity itself as the
        // receiver of favorite, play-position and single-video change events.
        EventBus.getInstance().register("notify_myfavorite_changed", this.activity);
        EventBus.getInstance().register("notify_webvideoplayposition_changed", this.activity);
        EventBus.getInstance().register("notify_singlewebvideo_changed", this.activity);
    }
}
