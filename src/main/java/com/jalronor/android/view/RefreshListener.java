/*
 * Single callback asking the implementer to refresh its content.
 */
package com.jalronor.android.view;

public interface RefreshListener {
     void onRefresh();
 }
