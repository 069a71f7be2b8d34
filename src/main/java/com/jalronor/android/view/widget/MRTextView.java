/*
 * Text view built on MRCustomStateTextView whose fadeIn and fadeOut run an alpha animation between
 * fully transparent and fully opaque.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

/**
 * Custom-state text view (highlight, current-selected) that can also fade in and out.
 */
public class MRTextView extends MRCustomStateTextView {

    /**
     * Fade length in milliseconds.
     */
    private static final int FADE_DURATION = 300;

    public MRTextView(Context context) {
        super(context);
    }

    public MRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void fadeIn() {
        fade(0f, 1f);
    }

    public final void fadeOut() {
        fade(1f, 0f);
    }

    private void fade(float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(FADE_DURATION);
        // The end alpha stays after the animation.
        animation.setFillAfter(true);
        // A new animation replaces any running one and starts from its own from value, not from
        // the current alpha.
        startAnimation(animation);
    }
}
