/*
 * Where a play item's content comes from; PlayItem.isLive tests for Live.
 */
package com.jalronor.android.media;

public enum SourceCategory {
    None,
    Upnp,
    Samba,
    Browser,
    Live,
    Weibo,
    CloudStorage,
    WebVideo
}
