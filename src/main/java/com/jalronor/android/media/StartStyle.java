/*
 * PlayItem.getStartPosition compares the configured setting with these ordinals, so their order
 * matters.
 */
package com.jalronor.android.media;

public enum StartStyle {
    OnlyMusicFromBeginning,
    AllFromBeginning,
    AllFromPosition
}
