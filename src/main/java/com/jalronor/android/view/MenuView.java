/*
 * Stores the option listener and passes the item arrays to MenuItemsBuildTask. The task is posted,
 * so it runs on the UI thread after the current work, and itemLayout was set in onFinishInflate.
 * When the view leaves the window, the listener reference is dropped.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.molibaby.android.R;

import java.util.Arrays;

/**
 * Content of the MENU popup (menuview_layout): a row of icon items built by MenuItemsBuildTask.
 * A click on an enabled item reports its title resource id to the OptionSelectListener.
 */
public class MenuView extends RelativeLayout {
    LinearLayout itemLayout = null;
    OptionSelectListener selectListener = null;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setItems(int[] titles, int[] icons, boolean[] enabled, OptionSelectListener listener) {
        selectListener = listener;
        post(new MenuItemsBuildTask(this, titles, enabled, icons));
    }

    /**
     * Every item is enabled.
     */
    public final void setItems(int[] titles, int[] icons, OptionSelectListener listener) {
        // A null titles array gives an empty enabled array instead of a NullPointerException.
        // Example: four titles give four true flags.
        boolean[] enabled = new boolean[titles == null ? 0 : titles.length];
        Arrays.fill(enabled, true);
        setItems(titles, icons, enabled, listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the item row is not looked up, so itemLayout stays null there.
        if (!isInEditMode())
            itemLayout = (LinearLayout) findViewById(R.id.MenuItemLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        selectListener = null;
    }
}
