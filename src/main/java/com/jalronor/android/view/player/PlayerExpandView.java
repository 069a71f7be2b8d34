/*
 * A full-area container for the player's settings panel. When a touch is released, the settings
 * layout fades out over 100 ms with ExpandAnimationListener attached. onTouchEvent returns true
 * for every touch, so all touches stop here. The item methods forward to settingView when it is
 * present. dismiss hides the container and reports code 1020 to the controller only when there is
 * no settings view.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.jalronor.android.media.PlayItem;

public class PlayerExpandView extends RelativeLayout {
    public PlayerExpandView(Context context) {
        super(context);
        settingView = null;
        controller = null;
    }

    public PlayerExpandView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        settingView = null;
        controller = null;
    }

    public PlayerExpandView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        settingView = null;
        controller = null;
    }

    /**
     * When null, dismiss hides the container, and the forwarding and fade methods do nothing.
     */
    SettingView settingView;
    private PlayerController controller;

    @Override
    protected void onDetachedFromWindow() {
        controller = null;
        if(settingView != null) {
            settingView.clearAnimation();
            settingView = null;
        }
        removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	switch(event.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_UP:
			if(settingView != null)
				fadeOut();
			break;
		}
        // Consuming every touch keeps events from reaching the views underneath this container.
        return true;
    }

    public final void selectSettingItem(int i) {
        if(settingView != null) {
            settingView.refreshItem(i);
        }
    }

    public final void setSettingItem(PlayItem playitem) {
        if(settingView != null) {
            settingView.refreshItems(playitem);
        }
    }

    public final void setController(PlayerController playercontroller) {
        controller = playercontroller;
    }

    public final boolean isShowing() {
        boolean flag = true;
        if(this.getVisibility() != VISIBLE) {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns without any change while a settings view is present.
     */
    public final void dismiss() {
        if(settingView != null) {
            return;
        } else {
            setVisibility(GONE);
            if(controller != null) {
                // The container is hidden even when no controller has been set.
                controller.onValueChanged(1020, null);
            }
            return;
        }
    }

    public final void refreshSettingItem(PlayItem playitem) {
        if(settingView != null) {
            settingView.refreshItems(playitem);
        }
    }

    public final boolean hasSettingView() {
        return settingView != null;
    }

    public final void fadeOut() {
        if(settingView != null) {
            settingView.clearAnimation();
            if(settingView != null) {
                AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
                alphaanimation.setDuration(100L);
                alphaanimation.setRepeatCount(0);
                // Fill-after keeps the layout at zero alpha once the 100 ms run ends, so it stays
                // invisible until something resets it.
                alphaanimation.setFillAfter(true);
                alphaanimation.setAnimationListener(new ExpandAnimationListener(this));
                // The animation runs on the settings view's inner layout, not on settingView
                // itself, whose own animation was cleared above.
                settingView.getSettingLayout().startAnimation(alphaanimation);
            }
        }
    }

	public static void doNothing() {
		
	}
}
