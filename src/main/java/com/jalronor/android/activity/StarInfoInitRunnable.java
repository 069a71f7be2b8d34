/*
 * Sets up the star info screen. It builds the video grid and its adapter, then, when the intent
 * carries a starId, shows the star's title and image and starts the star info request and the
 * video paging. The grid and adapter fields set here are the ones StarVideoUpdateRunnable fills
 * later, so they must exist before results arrive.
 */
package com.jalronor.android.activity;

import android.content.Intent;

import com.molibaby.android.R;
import com.jalronor.android.adapter.WebVideoAdapter;
import com.jalronor.android.view.widget.MRRefreshGridView;

final class StarInfoInitRunnable implements Runnable {
    final StarInfoActivity activity;

    StarInfoInitRunnable(StarInfoActivity act) {
        this.activity = act;
    }

    public final void run() {
        this.activity.gridView = (MRRefreshGridView) this.activity.findViewById(R.id.starinfovideogridview);
        if (this.activity.gridView != null) {
            // Sizes come from dimension resources in pixels and are cut down to whole ints; 9 is
            // passed to the adapter as it stands.
            float photoHeight = this.activity.getResources().getDimension(R.dimen.dp_311);
            int itemWidth = (int) this.activity.getResources().getDimension(R.dimen.dp_207);
            int itemHeight = (int) photoHeight;
            this.activity.adapter = new WebVideoAdapter(itemWidth, itemHeight, 9);
            this.activity.gridView.setAdapter(this.activity.adapter);
            // The activity handles the grid's refresh events, and the adapter receives the scroll
            // events used for image loading.
            this.activity.gridView.setRefreshListener(this.activity);
            this.activity.gridView.setImageLoadScrollListener(this.activity.adapter);
            this.activity.gridView.setOnKeyListener(new GridKeyListener(this));
        }
        Intent intent = this.activity.getIntent();
        // Without a starId nothing is requested, and the grid stays empty.
        if (intent.hasExtra("starId")) {
            StarInfoActivity.resetPaging(this.activity);
            // A missing imageUrl extra leaves an empty string for showStarInfo.
            String imgUrl = "";
            if (intent.hasExtra("imageUrl")) {
                imgUrl = intent.getStringExtra("imageUrl");
            }
            if (intent.hasExtra("starName")) {
                String starName = intent.getStringExtra("starName");
                StarInfoActivity.updateTitle(this.activity, starName);
            }
            StarInfoActivity.showStarInfo(this.activity, imgUrl);
            // The id defaults to 0, although hasExtra above has already confirmed the extra is
            // present.
            int starId = this.activity.getIntent().getIntExtra("starId", 0);
            this.activity.showLoading();
            // The loading view is shown before both requests, and StarVideoUpdateRunnable later
            // dismisses it.
            StarInfoActivity.requestStarInfo(this.activity, starId);
            StarInfoActivity.loadNextPage(this.activity, starId);
        }
    }
}
