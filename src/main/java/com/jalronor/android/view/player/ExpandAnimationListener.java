/*
 * Chains a second animation onto a first one. When the animation this listener is attached to
 * ends, the expand view's setting view slides downward over 500 ms. A follow-up listener, which
 * receives this object, handles the end of that slide.
 */
package com.jalronor.android.view.player;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ExpandAnimationListener implements Animation.AnimationListener {

    final PlayerExpandView expandView;

    ExpandAnimationListener(PlayerExpandView expandView) {
        this.expandView = expandView;
    }

    public final void onAnimationEnd(Animation animation) {
        // The height is read when the first animation ends, not earlier. The slide moves the
        // setting view down by exactly that height, e.g. 300 px for a 300 px expand view.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, expandView.getHeight());
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new ExpandAnimationEndListener(this));
        // When there is no setting view, the slide is built but never started.
        if (expandView.settingView != null)
            expandView.settingView.startAnimation(translateAnimation);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
