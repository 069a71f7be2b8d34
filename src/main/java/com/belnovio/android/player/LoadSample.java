/*
 * Immutable value holder: all four fields are final and set only by the constructor, and owner
 * ties the sample to the monitor that recorded it.
 */
package com.belnovio.android.player;

/**
 * One buffering report kept by PlayerStateMonitor: the time since the episode began, the buffer
 * percent and the load at that moment.
 */
final class LoadSample {
    final PlayerStateMonitor owner;
    final long elapsed;
    final int percent;
    final double load;

    LoadSample(PlayerStateMonitor owner, long elapsed, int percent, double load) {
        this.owner = owner;
        this.elapsed = elapsed;
        this.percent = percent;
        this.load = load;
    }
}
