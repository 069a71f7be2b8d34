/*
 * Device categories that BufferPollTask switches on when reading buffer progress.
 */
package com.belnovio.android.player;

public enum DeviceType {
    appXiaoMiBoxSeries,
    appXiaoMiTV,
    appXiaoMiTV2,
    appMiBOX_mini,
    appMoliSeries
}
