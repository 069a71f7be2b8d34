/*
 * Ways PlayList.advance chooses what plays after the current item.
 */
package com.jalronor.android.media;

public enum PlayMode {
    Single,
    Sequence,
    Circle,
    Repeat,
    Random
}
