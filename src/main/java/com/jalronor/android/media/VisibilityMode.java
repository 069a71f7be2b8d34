package com.jalronor.android.media;

/**
 * Visibility setting with two values, Forbidden and All.
 */
public enum VisibilityMode {
    Forbidden,
    All
}
