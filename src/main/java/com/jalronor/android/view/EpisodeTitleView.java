/*
 * List row holding a CheckedTextView for an episode title. The row's selected state is copied to
 * the title, and setTitleChecked toggles its check mark. The title view is found in
 * onFinishInflate, so before then the setters do nothing and getTitleView returns null.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.molibaby.android.R;

public class EpisodeTitleView extends LinearLayout {
    private CheckedTextView titleView;

    public EpisodeTitleView(Context context) {
        super(context);
    }

    public EpisodeTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EpisodeTitleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Pressed state stays on the row and, unlike selection, is not passed to the title.
     */
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (this.titleView != null) {
            this.titleView.setSelected(selected);
        }
    }

    public final void setTitleChecked(boolean checked) {
        if (this.titleView != null) {
            this.titleView.setChecked(checked);
        }
    }

    public final CheckedTextView getTitleView() {
        return this.titleView;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (CheckedTextView) findViewById(R.id.episode_title);
    }
}
