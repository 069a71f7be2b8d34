/*
 * PopupWindow that is always full width and shown at the bottom-left of the activity's decor view.
 * Its height is the one given, or wrap content for HeightWrapContentBottom. The activity is used
 * only in show, to find that decor view.
 */
package com.jalronor.android.view.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width popup at the bottom of an activity, holding a menu or a filter/episode panel. It
 * takes the keys while shown; BACK or a touch outside closes it.
 */
public class MenuPopup extends PopupWindow {

    private final Activity activity;

    public MenuPopup(Activity activity, View contentView, PopupPosition position) {
        // This form passes WRAP_CONTENT as the height, so both positions wrap their content.
        this(activity, contentView, ViewGroup.LayoutParams.WRAP_CONTENT, position);
    }

    /**
     * The super call passes focusable true, which is how the popup takes the keys; the height
     * argument is ignored for HeightWrapContentBottom.
     */
    public MenuPopup(Activity activity, View contentView, int height, PopupPosition position) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                position == PopupPosition.HeightWrapContentBottom ? ViewGroup.LayoutParams.WRAP_CONTENT : height,
                true);
        this.activity = activity;
        // A background lets BACK and outside touches dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public final void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }
}
