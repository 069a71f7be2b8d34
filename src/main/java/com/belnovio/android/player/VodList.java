/*
 * Mutable holder whose single public field is written from outside by the native call.
 */
package com.belnovio.android.player;

/**
 * One transcoded segment, filled in by native TrsGetItemByIndex. url is the segment's local file.
 */
public final class VodList {
    public String url;
}
