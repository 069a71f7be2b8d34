/*
 * A RelativeLayout with one extra drawable state, state_highlight, switched on and off through
 * setCustomPressed. The state is added in onCreateDrawableState, so drawables with a selector for
 * that attribute can show it.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.molibaby.android.R;

/**
 * Row root with a custom pressed state (state_highlight) that its background can draw, set by the
 * adapters while their panel is active.
 */
public class MRCustomStateRelativelayout extends RelativeLayout {

    private static final int[] CUSTOM_PRESSED_STATE = new int[] { R.attr.state_highlight };

    private boolean customPressed = false;

    public MRCustomStateRelativelayout(Context context) {
        super(context);
    }

    public MRCustomStateRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRCustomStateRelativelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setCustomPressed(boolean pressed) {
        // Refreshing only on a real change avoids rebuilding the drawable state on repeated calls
        // with the same value.
        if (customPressed != pressed) {
            customPressed = pressed;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot, so merging the single custom state cannot overflow the array.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        // When off, the spare slot stays unused and the state shows only the base states.
        if (customPressed)
            mergeDrawableStates(states, CUSTOM_PRESSED_STATE);
        return states;
    }
}
