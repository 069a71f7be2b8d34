/*
 * Fills the detail screen's category, area, label and intro views from a VideoDetail, then toggles
 * the episode control and asks the related view for items. Each text view is set to "" when the
 * detail is null or the field is empty, so text from an earlier bind is replaced rather than kept.
 * The favorite state is refreshed at the end whether or not a detail was present.
 */
package com.jalronor.android.activity;

import android.view.View;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.view.widget.EllipsizingTextView;

final class InfoBindTask implements Runnable {
    final WebVideoInfoActivity activity;
    final VideoDetail info;

    InfoBindTask(WebVideoInfoActivity activity, VideoDetail videoDetail) {
        this.activity = activity;
        this.info = videoDetail;
    }

    @Override
    public final void run() {
        TextView categoryText = (TextView) this.activity.findViewById(R.id.info_rate);
        TextView areaText = (TextView) this.activity.findViewById(R.id.info_area);
        EllipsizingTextView introText = (EllipsizingTextView) this.activity.findViewById(R.id.info_intro);
        TextView labelText = (TextView) this.activity.findViewById(R.id.info_label);
        String temp = "";
        String temp2 = "";
        String temp3 = "";
        if (!(this.info == null || Utility.stringIsEmpty(this.info.type))) {
            // Category and area go through formatted string resources with the value as their
            // single argument, while label and intro are shown as they are.
            temp = this.activity.getResources().getString(R.string.webvideoinfo_category_text, new Object[]{this.info.type});
        }
        if (!(this.info == null || Utility.stringIsEmpty(this.info.area))) {
            temp2 = this.activity.getResources().getString(R.string.webvideoinfo_area_text, new Object[]{this.info.area});
        }
        if (!(this.info == null || Utility.stringIsEmpty(this.info.label))) {
            temp3 = this.info.label;
        }
        String temp4 = "";
        if (!(this.info == null || Utility.stringIsEmpty(this.info.intro))) {
            temp4 = this.info.intro;
        }
        categoryText.setText(temp);
        areaText.setText(temp2);
        labelText.setText(temp3);
        introText.setText(temp4);
        // The intro is capped at 5 lines on tablet resolutions and at 3 otherwise.
        introText.setMaxLines(AppHelper.isTabletResolution() ? 5 : 3);
        if (this.info != null) {
            // A single-item detail hides the episode control with GONE, so it takes no layout
            // space; any other detail shows it.
            if (this.info.isSingle()) {
                this.activity.findViewById(R.id.info_Episode).setVisibility(View.GONE);
            } else {
                this.activity.findViewById(R.id.info_Episode).setVisibility(View.VISIBLE);
            }
            // Related items are requested by the current video's id, and only when both the video
            // item and the related view exist.
            if (this.activity.videoItem != null && this.activity.relatedView != null) {
                this.activity.relatedView.requestRelated(this.activity.videoItem.id);
            }
        }
        WebVideoInfoActivity.refreshWithFavorite(this.activity);
    }
}
