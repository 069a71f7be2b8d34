/*
 * Marker interface: a ViewPager page-change listener that adds no members of its own.
 */
package com.jalronor.android.view;

import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageListener extends OnPageChangeListener {
}
