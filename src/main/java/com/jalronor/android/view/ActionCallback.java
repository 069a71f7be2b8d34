/*
 * Single-method callback that an owner invokes to signal that an action happened.
 */
package com.jalronor.android.view;

public interface ActionCallback {
     void onAction();
 }
