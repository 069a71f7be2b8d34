/*
 * A RelativeLayout with no behaviour of its own. Its three constructors let it be created in code
 * or inflated from XML with attributes and a style.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Picture shown over the video area while an audio-only item plays (playermusicview_layout).
 */
public class MusicView extends RelativeLayout {
    public MusicView(Context context) {
        super(context);
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
