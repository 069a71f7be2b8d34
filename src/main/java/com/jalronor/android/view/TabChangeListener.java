/*
 * Empty interface that the tab indicator holds as its change listener.
 */
package com.jalronor.android.view;

public interface TabChangeListener {
}
