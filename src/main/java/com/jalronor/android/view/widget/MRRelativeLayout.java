/*
 * RelativeLayout that adds the state_currentselected attribute to its drawable state while
 * setSelectedState(true) is in effect, so state-list drawables can style the current row.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.molibaby.android.R;

/**
 * Row root that marks the current item with the state_currentselected drawable state.
 */
public class MRRelativeLayout extends RelativeLayout {

    private static final int[] CURRENT_SELECTED_STATE = new int[] { R.attr.state_currentselected };

    private boolean selectedState = false;

    public MRRelativeLayout(Context context) {
        super(context);
    }

    public MRRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setSelectedState(boolean selected) {
        // Refreshing only on an actual change avoids rebuilding the drawable state when the flag
        // is unchanged.
        if (selectedState != selected) {
            selectedState = selected;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to append the custom
        // state.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (selectedState)
            mergeDrawableStates(states, CURRENT_SELECTED_STATE);
        return states;
    }
}
