/*
 * LinearLayout that builds one MRTextView tab per text in setItems and remembers currentIndex.
 * Clicks, and CENTER or ENTER keys, all end in selectTab. selectTab clears the old tab's
 * current-selected mark, marks the new tab and hands the tab view to the click listener, which
 * reads the item from the view's tag. requestFocus sends incoming focus to the current tab when
 * that tab is visible.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.molibaby.android.R;

/**
 * Row of focusable text tabs, one per item. A click makes the tab the current one and passes it,
 * tagged with its item, to the click listener; focus coming into the row goes to the current tab.
 */
public class MRTabContainerView extends LinearLayout {

    /**
     * Receives the tab view itself, so its tag carries the item passed to setItems.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Index among the children; setItems resets it to 0, and no tab is marked as current until
     * selectTab runs.
     */
    private int currentIndex = 0;

    public MRTabContainerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MRTabContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public final void setItems(String[] texts, Object[] tags) {
        // Old tabs are removed and currentIndex is reset before the null check, so null texts
        // leave an empty row.
        removeAllViews();
        currentIndex = 0;
        if (texts == null)
            return;
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_20);
        for (int i = 0; i < texts.length; i++) {
            MRTextView tab = new MRTextView(getContext());
            tab.setText(texts[i]);
            // A missing or short tags array leaves the later tabs with a null tag.
            tab.setTag(tags != null && i < tags.length ? tags[i] : null);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_26));
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            tab.setBackgroundResource(R.drawable.dialog_button_bg);
            // Each handler keeps the index it was built with, so the indices hold only until the
            // next setItems.
            tab.setOnClickListener(new TabClickHandler(this, i));
            addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Makes the tab at index current and reports the click.
     */
    final void selectTab(int index) {
        // The old tab is looked up before currentIndex changes; for an index out of range
        // getChildAt returns null and the instanceof checks skip it.
        View old = getChildAt(currentIndex);
        if (old instanceof MRTextView)
            ((MRTextView) old).setCurrentSelected(false);
        currentIndex = index;
        View tab = getChildAt(index);
        if (tab instanceof MRTextView)
            ((MRTextView) tab).setCurrentSelected(true);
        // The listener is called even when the tab was already current.
        if (tab != null && itemClickListener != null)
            itemClickListener.onClick(tab);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // CENTER or ENTER clicks the focused tab, or the current one when none has focus; the
        // screens send it with a null event to pick the first tab.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            View focused = getFocusedChild();
            // With no focused child the current tab is used; when that index is out of range, for
            // example in an empty row, false lets the key go on.
            int index = focused != null ? indexOfChild(focused) : currentIndex;
            if (index >= 0 && index < getChildCount()) {
                selectTab(index);
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Returning the tab's result keeps focus on the remembered tab instead of the first
        // focusable child; a missing or hidden tab falls back to the default focus search.
        View tab = getChildAt(currentIndex);
        if (tab != null && tab.getVisibility() == VISIBLE)
            return tab.requestFocus();
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    static final class TabClickHandler implements View.OnClickListener {
        final MRTabContainerView container;
        final int index;

        TabClickHandler(MRTabContainerView container, int index) {
            this.container = container;
            this.index = index;
        }

        @Override
        public final void onClick(View v) {
            container.selectTab(index);
        }
    }
}
