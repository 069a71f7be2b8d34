/*
 * Enumerates six panel kinds, beginning with None.
 */
package com.jalronor.android.view;

public enum PanelType {
    None,
    LiveChannelCategory,
    LiveChannel,
    LiveChannelOpts,
    Settings,
    SettingOpts
}
