/*
 * Scroll container that shows or hides up and down arrow images as its MRScrollView moves.
 * onFinishInflate finds the arrows, the scroll view and the content layout, then registers this
 * view as the scroll listener. After that, each offset change calls onScrollOffsetChanged.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.jalronor.android.view.widget.MRScrollView;
import com.jalronor.android.view.widget.ScrollListener;

public class FunctionContainerView extends RelativeLayout implements ScrollListener {
    private LinearLayout contentLayout;
    private ImageView downImage;
    private MRScrollView contentScroll;
    private ImageView upImage;

    public FunctionContainerView(Context context) {
        super(context);
    }

    public FunctionContainerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FunctionContainerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE. The up arrow shows whenever the offset
     * is above 0. The down arrow shows until the offset reaches getScrollRange(): with a range of
     * 300, offset 120 shows it and 300 hides it. When the range is 0 or less, the method returns
     * after setting the up arrow and leaves the down arrow as it was.
     */
    public final void onScrollOffsetChanged(int i) {
        int i2 = 0;
        if (this.contentScroll != null) {
            if (this.upImage != null) {
                this.upImage.setVisibility(i > 0 ? 0 : 4);
            }
            if (this.downImage != null) {
                int scrollRange = this.contentScroll.getScrollRange();
                if (scrollRange > 0) {
                    if (i >= scrollRange) {
                        i2 = 4;
                    }
                } else {
                    return;
                }
                this.downImage.setVisibility(i2);
            }
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            this.upImage = (ImageView) findViewById(R.id.UpImageView);
            this.downImage = (ImageView) findViewById(R.id.DownImageView);
            this.contentScroll = (MRScrollView) findViewById(R.id.ContentScrollView);
            this.contentLayout = (LinearLayout) findViewById(R.id.ContentLayout);
            if (this.contentScroll != null) {
                // Registers this view so onScrollOffsetChanged receives every position change.
                this.contentScroll.setScrollListener(this);
            }
        }
    }
}
