/*
 * Base for the list adapters here. It holds a selected position, starting at -1 for none, and
 * enabled and pressed states that subclasses read in getView. Changing either state refreshes
 * every row; setSelectedPosition does not, so the caller must refresh after it.
 */
package com.jalronor.android.adapter;

public abstract class BaseDataAdapter extends AbstractDataAdapter {

    public BaseDataAdapter() {
        selectedPosition = -1;
    }

    public abstract Object getData();

    public abstract boolean isItemEnabled(int i);

    public final void setSelectedPosition(int i) {
        selectedPosition = i;
    }

    public abstract void setData(Object obj);

    public final void setEnabledState(boolean flag) {
        enabled = flag;
        notifyDataSetChanged();
    }

    public final void setPressedState(boolean flag) {
        pressed = flag;
        notifyDataSetChanged();
    }

    protected boolean enabled;
    protected boolean pressed;
    protected int selectedPosition;
}
