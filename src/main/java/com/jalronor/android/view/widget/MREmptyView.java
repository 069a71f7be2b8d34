/*
 * Plain TextView subclass with the two standard constructors and no added behaviour, so its text
 * and styling come from the layout or the caller.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The single row a list adapter shows in place of empty data.
 */
public class MREmptyView extends TextView {

    public MREmptyView(Context context) {
        super(context);
    }

    public MREmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
