/*
 * Callback for a value change, given its index and the new value.
 */
package com.jalronor.android.view;

public interface IndexedValueListener {
     void onValueChanged(int index, Object value);
 }
