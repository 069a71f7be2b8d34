/*
 * Callback with a single method; the offset arrives as a plain int.
 */
package com.jalronor.android.view.widget;

/**
 * Receives the vertical scroll offset of an MRScrollView.
 */
public interface ScrollListener {
    void onScrollOffsetChanged(int offset);
}
