/*
 * Holds the native wrapper it was built with; instances are passed to Anchor3JNILib.getState.
 */
package com.belnovio.android.player;

public final class CacheState {

    public CacheState(Anchor3JNILib jni) {
        this.jni = jni;
    }

    final Anchor3JNILib jni;
}
