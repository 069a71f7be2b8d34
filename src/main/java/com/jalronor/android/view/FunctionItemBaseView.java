/*
 * Adds one custom drawable state on top of MRCustomStateRelativelayout. While current is true,
 * onCreateDrawableState merges state_currentselected, so selectors can style the current row.
 * setCurrent refreshes the drawable state only when the value actually changes. The selected and
 * pressed setters simply forward to setSelected and to the base's setCustomPressed.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.molibaby.android.R;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;

/**
 * Row root of the setting and live channel lists. Besides the highlight state of its base it
 * shows whether it is the current row (state_currentselected), and in touch mode the adapters
 * mark the selected row with setItemSelected.
 */
public class FunctionItemBaseView extends MRCustomStateRelativelayout {

    private static final int[] CURRENT_STATE = new int[] { R.attr.state_currentselected };

    private boolean current = false;

    public FunctionItemBaseView(Context context) {
        super(context);
    }

    public FunctionItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionItemBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setItemSelected(boolean selected) {
        setSelected(selected);
    }

    public final void setCurrent(boolean current) {
        if (this.current != current) {
            this.current = current;
            refreshDrawableState();
        }
    }

    public final void setPressedState(boolean pressed) {
        setCustomPressed(pressed);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested for the merged state; without it, mergeDrawableStates would
        // have no room for it.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (current)
            mergeDrawableStates(states, CURRENT_STATE);
        return states;
    }
}
