package com.jalronor.android.media;

/**
 * Kinds of playback action: subtitle handling, and reconnecting, retrying or switching a source.
 */
public enum PlaybackAction {
    Subtitle,
    ReconnectSource,
    RetrySource,
    SwitchSourceWithIndex,
    SwitchSourceToNext,
    SwitchSourceAuto,
    SwitchSource
}
