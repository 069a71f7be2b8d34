package com.jalronor.android.view.player;

import android.view.animation.Animation;

//动画结束之后
final class ExpandAnimationEndListener implements Animation.AnimationListener {
    final ExpandAnimationListener holder;

    ExpandAnimationEndListener(ExpandAnimationListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    	// The setting view is removed and cleared only when it still exists. dismiss()
    	// runs in every case.
    	if(holder.expandView.settingView != null) {
    		holder.expandView.settingView.clearAnimation();
    		holder.expandView.removeView(holder.expandView.settingView);
    		holder.expandView.settingView = null;
    	}
        holder.expandView.dismiss();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
